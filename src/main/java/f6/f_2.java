package f6;

/**
 * Resume state for t_2.b: l stores the result in h and flags i.
 */
public final class f_2 extends l5.c_2 {
    public e_2 d;
    public e6.g_2 e;
    public e6.b_2 f;
    public boolean g;
    public Object h;
    public int i;

    @Override
    public final Object l(Object result) {
        this.h = result;
        // Marks the call as a resumption before re-entering the suspended function.
        i |= 0x80000000;
        return t_2.b(null, null, false, this);
    }

    public f_2(j5.c_2 completion) {
        super(completion);
    }
}
