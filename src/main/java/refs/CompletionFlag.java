/*
 * A mutable boolean holder that lambdas and separate objects can share by reference.
 */
package refs;

// Set once the load result has been reported
public final class CompletionFlag {
    public boolean value;
}
