package f6;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume state for t_2.c: the result goes in f, and the top bit of g marks resumption.
 */
public final class q_2 extends ContinuationImpl {
    public kotlin.jvm.internal.Ref.ObjectRef d;
    public p_2 e;
    public Object f;
    public int g;

    @Override
    public final Object invokeSuspend(Object result) {
        this.f = result;
        // Marks the call as a resumption before re-entering the suspended function.
        g |= 0x80000000;
        return t_2.c(null, this);
    }

    public q_2(Continuation<Object> completion) {
        super(completion);
    }
}
