package r1;

/** Stand-in for a library's "synchronization failed" error; nothing in the app calls it. */
public class a_2 extends RuntimeException {
}
