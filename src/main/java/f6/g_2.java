package f6;

/**
 * Resume state for t_2.a: the result goes in e, the top bit into f.
 */
public final class g_2 extends l5.c_2 {
    public Throwable d;
    public Object e;
    public int f;

    @Override
    public final Object l(Object result) {
        this.e = result;
        // Marks the call as a resumption before re-entering the suspended function.
        f |= 0x80000000;
        return t_2.a(null, null, null, this);
    }

    public g_2(j5.c_2 completion) {
        super(completion);
    }
}
