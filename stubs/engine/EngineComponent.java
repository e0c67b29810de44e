package engine;

/** Stand-in for a library's numbered engine component; nothing in the app calls it. */
public final class EngineComponent {
    public final int id;

    public EngineComponent(int id) {
        this.id = id;
    }
}
