/*
 * Declares h, which takes one value and a continuation and returns Object.
 */
package f6;

import kotlin.coroutines.Continuation;

public interface e_2 {
    Object h(Object value, Continuation<Object> continuation);
}
