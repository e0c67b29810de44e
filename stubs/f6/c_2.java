package f6;

/** Stand-in for a library's suspending step a; nothing in the app calls it. */
public abstract class c_2 {
    public abstract Object a(Object value, l5.c_2 continuation);
}
