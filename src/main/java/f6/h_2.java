package f6;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume state for w on the i_2 in f; the result goes in d, the flag in e.
 */
public final class h_2 extends ContinuationImpl {
    public Object d;
    public int e;
    public Object g;
    public e_2 h;
    public final i_2 f;

    public h_2(i_2 owner, ContinuationImpl completion) {
        super(completion);
        f = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.d = result;
        // Marks the call as a resumption before re-entering the suspended function.
        e |= 0x80000000;
        return f.w(null, this);
    }
}
