package f6;

/**
 * Resume state for t_2.c: the result goes in f, and the top bit of g marks resumption.
 */
public final class q_2 extends l5.c_2 {
    public kotlin.jvm.internal.Ref.ObjectRef d;
    public p_2 e;
    public Object f;
    public int g;

    @Override
    public final Object l(Object result) {
        this.f = result;
        // Marks the call as a resumption before re-entering the suspended function.
        g |= 0x80000000;
        return t_2.c(null, this);
    }

    public q_2(j5.c_2 completion) {
        super(completion);
    }
}
