package securestorage;

/** Stand-in for the secure storage's result callback; nothing in the app calls it. */
public interface Callback {
    void onSuccess(Object result);

    void onError(Exception e);
}
