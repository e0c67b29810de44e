package f6;

/** Stand-in for a library's flow collector; nothing in the app calls it. */
public abstract class l_2 implements e_2 {
}
