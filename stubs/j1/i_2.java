package j1;

/** Stand-in for a library's upload request; nothing in the app calls it. */
public class i_2 {
}
