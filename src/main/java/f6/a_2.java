package f6;

/**
 * Resume state for f.w: l stores the result in e and flags g first.
 */
public final class a_2 extends l5.c_2 {
    public g6.j_2 d;
    public Object e;
    public int g;
    public final d_2 f;

    public a_2(d_2 flow, l5.c_2 completion) {
        super(completion);
        f = flow;
    }

    @Override
    public final Object l(Object result) {
        this.e = result;
        // Marks the call as a resumption before re-entering the suspended function.
        g |= 0x80000000;
        return f.w(null, this);
    }
}
