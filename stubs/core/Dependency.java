package core;

/** Stand-in for a library's lazy dependency; nothing in the app calls it. */
public interface Dependency {
    Object get();
}
