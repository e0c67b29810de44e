package datastore;

import app.plugin.PluginHost;

/** Stand-in for a data store's migration step; nothing in the app calls it. */
public final class MigrationTask {
    public final Store store;
    public final PluginHost host;
    public final Object previous;

    public MigrationTask(Store store, PluginHost host, Object previous) {
        this.store = store;
        this.host = host;
        this.previous = previous;
    }
}
