package f6;

/** Stand-in for a library's flow; nothing in the app collects it. */
public abstract class i_2 implements d_2 {
}
