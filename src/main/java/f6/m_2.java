package f6;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume state for w on the a2.k_2 kept in f; the result goes in d, the flag in e.
 */
public final class m_2 extends ContinuationImpl {
    public Object d;
    public int e;
    public o_2 g;
    public final a2.k_2 f;

    public m_2(a2.k_2 owner, ContinuationImpl completion) {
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
