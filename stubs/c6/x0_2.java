package c6;

/** Stand-in for a library's coroutine internals; nothing in the app calls it. */
public class x0_2 {
}
