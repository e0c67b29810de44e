package core;

/** Stand-in for a secure-storage request; nothing in the app calls it. */
public class Request {
}
