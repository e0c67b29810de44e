package androidx.fragment.app;

/** Stand-in for the owner of a library's actor; nothing in the app calls it. */
public class p_2 {
}
