package p1;

/** Stand-in for a library's task on an executor; nothing in the app calls it. */
public final class d_2 {
    public final q1.f_2 executor;
    public final int kind;

    public d_2(q1.f_2 executor, int kind) {
        this.executor = executor;
        this.kind = kind;
    }
}
