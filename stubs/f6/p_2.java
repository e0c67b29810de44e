package f6;

/** Stand-in for a library's flow state; nothing in the app calls it. */
public class p_2 {
}
