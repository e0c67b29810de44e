package app.audio;

import android.media.SoundPool;

import callback.ResultCallback;
import refs.CompletionFlag;
import refs.SoundCounter;

// LoadCompleteCounter: Soundpool load complete callback wrapper
public final class LoadCompleteCounter implements SoundPool.OnLoadCompleteListener {

    // Current loaded sounds counter entry
    public final SoundCounter loadedCounter;

    // Expected count counter entry
    public final SoundCounter expectedCount;

    // Completion flag referenced by loaded sounds
    public final CompletionFlag doneFlag;

    // Result callback invoked when fully loaded
    public final ResultCallback callback;

    // Constructor for LoadCompleteCounter
    public LoadCompleteCounter(SoundCounter loadedCounter, SoundCounter expectedCount, CompletionFlag doneFlag, ResultCallback callback) {
        // Call superclass constructor
        super();

        // Initialize loaded counter entry
        this.loadedCounter = loadedCounter;

        // Initialize expected count entry
        this.expectedCount = expectedCount;

        // Initialize completion flag entry
        this.doneFlag = doneFlag;

        // Initialize callback entry
        this.callback = callback;
    }

    /**
     * Runs once per finished load whatever its status, so failed loads count toward completion
     * too.
     */
    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Counting before the check lets the last load trigger completion: expected 3, the third
        // call makes loaded 3.
        int loaded = loadedCounter.value + 1;

        // Increment loaded counter entry
        loadedCounter.value = loaded;
        // A negative expected count holds completion back; the flag keeps the callback to one
        // call.
        if (expectedCount.value >= 0 && loaded >= expectedCount.value && !doneFlag.value) {
            // Set completion flag entry to true
            doneFlag.value = true;
            // Notify callback of completion status
            callback.complete(Boolean.TRUE);
        }
    }
}
