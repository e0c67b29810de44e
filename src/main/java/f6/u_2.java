/*
 * Holds one AtomicReference field, a, which starts out holding null.
 */
package f6;

import java.util.concurrent.atomic.AtomicReference;

public final class u_2 {
    public final AtomicReference a = new AtomicReference<>(null);
}
