package scheduling;

/** Stand-in for a library's scheduling service; nothing in the app calls it. */
public interface Service {
}
