package f6;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Stand-in for a library's suspending step a; nothing in the app calls it. */
public abstract class c_2 {
    public abstract Object a(Object value, ContinuationImpl continuation);
}
