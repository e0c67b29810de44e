package support;

/** Stand-in for a library's numbered marker; nothing in the app calls it. */
public final class Marker {
    public final int id;

    public Marker(int id) {
        this.id = id;
    }
}
