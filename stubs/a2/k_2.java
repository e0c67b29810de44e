package a2;

/** Stand-in for a library's flow; nothing in the app collects it. */
public abstract class k_2 implements f6.d_2 {
}
