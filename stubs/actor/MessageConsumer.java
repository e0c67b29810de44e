package actor;

/** Stand-in for a library's actor message consumer; nothing in the app calls it. */
public interface MessageConsumer {
}
