/*
 * A single-method callback, so it can be given as a lambda taking an Object.
 */
package callback;

// Receives the one result of a sound load
public interface ResultCallback {
    void complete(Object result);
}
