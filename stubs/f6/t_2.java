package f6;

import kotlin.coroutines.Continuation;

/**
 * Stand-in for a library's flow operators a, b and c; nothing in the app calls them, and this
 * stand-in does not run them.
 */
public final class t_2 {
    public static Object a(Object collector, Object flow, Object cause, Continuation<Object> continuation) {
        throw new UnsupportedOperationException("flow operator not part of this app");
    }

    public static Object b(Object collector, Object channel, boolean consume, Continuation<Object> continuation) {
        throw new UnsupportedOperationException("flow operator not part of this app");
    }

    public static Object c(Object flow, Continuation<Object> continuation) {
        throw new UnsupportedOperationException("flow operator not part of this app");
    }
}
