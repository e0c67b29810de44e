package messaging;

/** Stand-in for a messaging library's reply; nothing in the app calls it. */
public interface Reply {
}
