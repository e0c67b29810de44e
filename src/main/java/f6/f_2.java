package f6;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume state for t_2.b: invokeSuspend stores the result in h and flags i.
 */
public final class f_2 extends ContinuationImpl {
    public e_2 d;
    public e6.g_2 e;
    public e6.b_2 f;
    public boolean g;
    public Object h;
    public int i;

    @Override
    public final Object invokeSuspend(Object result) {
        this.h = result;
        // Marks the call as a resumption before re-entering the suspended function.
        i |= 0x80000000;
        return t_2.b(null, null, false, this);
    }

    public f_2(Continuation<Object> completion) {
        super(completion);
    }
}
