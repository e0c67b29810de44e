package datastore;

/**
 * Stand-in for a data store: its state sits in cache; the coordinator runs a migration task
 * under one lock and reads the state. Nothing in the app calls it.
 */
public class Store {
    public static final class Cache {
        public volatile State state = new State();

        public void tryUpdate(State newState) {
            state = newState;
        }
    }

    public static final class Coordinator {
        public synchronized Object lock(MigrationTask task) {
            return readState(task.store, true);
        }
    }

    public final Cache cache = new Cache();
    private final Coordinator coordinator = new Coordinator();

    public Coordinator coordinator() {
        return coordinator;
    }

    public static Object readState(Store store, Boolean locked) {
        return store.cache.state;
    }
}
