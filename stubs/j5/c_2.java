package j5;

import kotlin.coroutines.Continuation;

/** Stand-in name for kotlin's Continuation. */
public interface c_2 extends Continuation<Object> {
}
