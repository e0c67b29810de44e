package f6;

/**
 * Resume state for h on the o_2 in g; the result goes in e, the flag in f.
 */
public final class n_2 extends l5.c_2 {
    public o_2 d;
    public Object e;
    public int f;
    public Object h;
    public final o_2 g;

    public n_2(o_2 owner, j5.c_2 completion) {
        super(completion);
        g = owner;
    }

    @Override
    public final Object l(Object result) {
        this.e = result;
        // Marks the call as a resumption before re-entering the suspended function.
        f |= 0x80000000;
        return g.h(null, this);
    }
}
