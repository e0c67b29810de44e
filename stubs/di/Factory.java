package di;

/** Stand-in for a library's dependency factory; nothing in the app calls it. */
public interface Factory {
    Object get();
}
