/*
 * Declares w, taking an e_2 collector and a continuation, returning Object.
 */
package f6;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public interface d_2 {
    Object w(e_2 collector, ContinuationImpl continuation);
}
