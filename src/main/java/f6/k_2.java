/*
 * Holds resume state for the owner's h method: invokeSuspend saves the result in f, sets the top
 * bit of h, then calls h again.
 */
package f6;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class k_2 extends ContinuationImpl {
    public l_2 d;
    public Object e;
    public Object f;
    public int h;
    /**
     * The owner whose h is re-entered on each resumption.
     */
    public final l_2 g;

    public k_2(l_2 owner, Continuation<Object> completion) {
        super(completion);
        g = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.f = result;
        // Marks the call as a resumption before re-entering the suspended function.
        h |= 0x80000000;
        return g.h(null, this);
    }
}
