package q1;

/** Stand-in for a library's guarded executor; nothing in the app calls it. */
public interface f_2 {
    void i(Object task);
}
