package f6;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume state for f.a on its c_2 owner; the result goes in e, the flag in g.
 */
public final class b_2 extends ContinuationImpl {
    public e6.q_2 d;
    public Object e;
    public int g;
    public final c_2 f;

    public b_2(c_2 owner, ContinuationImpl completion) {
        super(completion);
        f = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.e = result;
        // Marks the call as a resumption before re-entering the suspended function.
        g |= 0x80000000;
        return f.a(null, this);
    }
}
