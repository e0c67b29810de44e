package securestorage;

/** Stand-in for the secure storage's write callback; nothing in the app calls it. */
public interface WriteCallback {
    void onSuccess(Object result);

    void onError(Exception e);
}
