package g0;

/** Stand-in for a library's result receiver; nothing in the app calls it. */
public interface d_2 {
    void e(int code, Object value);
}
