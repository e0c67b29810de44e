package f6;

import c6.x0_2;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume state for j.w. Unlike the other classes here, invokeSuspend never passes on what w returns.
 */
public final class r_2 extends ContinuationImpl {
    public s_2 d;
    public e_2 e;
    public u_2 f;
    public x0_2 g;
    public Object h;
    public Object i;
    public int k;
    public final s_2 j;

    public r_2(s_2 owner, ContinuationImpl completion) {
        super(completion);
        j = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.i = result;
        // Marks the call as a resumption before re-entering the suspended function.
        k |= 0x80000000;
        // The call's own result is ignored: this always reports suspension.
        j.w(null, this);
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
