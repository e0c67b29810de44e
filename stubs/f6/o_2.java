package f6;

/** Stand-in for a library's flow collector; nothing in the app calls it. */
public abstract class o_2 implements e_2 {
}
