package f6;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume state for t_2.a: the result goes in e, the top bit into f.
 */
public final class g_2 extends ContinuationImpl {
    public Throwable d;
    public Object e;
    public int f;

    @Override
    public final Object invokeSuspend(Object result) {
        this.e = result;
        // Marks the call as a resumption before re-entering the suspended function.
        f |= 0x80000000;
        return t_2.a(null, null, null, this);
    }

    public g_2(Continuation<Object> completion) {
        super(completion);
    }
}
