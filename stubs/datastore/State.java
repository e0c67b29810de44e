package datastore;

/** Stand-in for a data store's state; nothing in the app calls it. */
public class State {
}
