/*
 * An e_2 whose h ignores its value and rethrows the stored Throwable a.
 */
package f6;

import kotlin.coroutines.Continuation;

public final class v_2 implements e_2 {
    public final Throwable a;

    public v_2(Throwable a) {
        this.a = a;
    }

    @Override
    public final Object h(Object value, Continuation<Object> continuation) {
        try {
            // If a is null, this raises a NullPointerException instead.
            throw a;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any Throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
