/*
 * A boxed int that lambdas and tasks can change, which a captured local cannot be; VolumeFadeTask
 * uses one as its step count.
 */
package refs;

// A mutable count shared between the sound loader, its finisher and the load listener
public final class SoundCounter {
    public int value;
}
