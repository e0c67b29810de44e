/*
 * Holds resume state for the owner's h method: invokeSuspend saves the result in e, sets the top
 * bit of f, then calls h again.
 */
package f6;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class n_2 extends ContinuationImpl {
    public o_2 d;
    public Object e;
    public int f;
    public Object h;
    /**
     * The owner whose h is re-entered on each resumption.
     */
    public final o_2 g;

    public n_2(o_2 owner, Continuation<Object> completion) {
        super(completion);
        g = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.e = result;
        // Marks the call as a resumption before re-entering the suspended function.
        f |= 0x80000000;
        return g.h(null, this);
    }
}
