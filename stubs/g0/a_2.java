package g0;

/** Stand-in for a library's owner of a result receiver c; nothing in the app calls it. */
public class a_2 {
    public Object c;
}
