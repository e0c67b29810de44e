package provider;

/** Stand-in for a library's value provider; nothing in the app calls it. */
public interface Provider {
    Object get();
}
