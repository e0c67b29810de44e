package p1;

/** Stand-in for a library's deferred upload attempt; nothing in the app calls it. */
public final class e_2 {
    public final h_2 host;
    public final j1.i_2 request;
    public final int attempt;

    public e_2(h_2 host, j1.i_2 request, int attempt) {
        this.host = host;
        this.request = request;
        this.attempt = attempt;
    }
}
