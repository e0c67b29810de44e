package f6;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume state for f.w: invokeSuspend stores the result in e and flags g first.
 */
public final class a_2 extends ContinuationImpl {
    public g6.j_2 d;
    public Object e;
    public int g;
    public final d_2 f;

    public a_2(d_2 flow, ContinuationImpl completion) {
        super(completion);
        f = flow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.e = result;
        // Marks the call as a resumption before re-entering the suspended function.
        g |= 0x80000000;
        return f.w(null, this);
    }
}
