/*
 * Runs on the host's handler after SoundLoader posts it, and either hands the freshly loaded sound
 * ids, volumes and ambient players to the host or drops them if the host has switched to another
 * SoundPool. It shares the loaded count, expected count and done flag with LoadCompleteCounter, so
 * whichever of the two sees the last load finish reports the result.
 */
package app.audio;

import android.media.MediaPlayer;
import android.media.SoundPool;

import callback.ResultCallback;
import refs.CompletionFlag;
import refs.SoundCounter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// Applies loaded sounds to the plugin on the main thread
public final class SoundLoadFinisher implements Runnable {

    public final HashMap ambientPlayers;
    public final CompletionFlag doneFlag;
    public final SoundCounter expectedCount;
    public final SoundCounter loadedCount;
    public final Map sounds;
    public final ResultCallback callback;

    public final AudioPlugin host;

    // Sound ids keyed by sound name
    public final HashMap loadedSounds;

    // Volumes keyed by sound name
    public final HashMap volumes;

    // Pool the sounds were loaded into
    public final SoundPool soundPool;

    public SoundLoadFinisher(AudioPlugin host, SoundPool soundPool, HashMap ambientPlayers, HashMap loadedSounds, HashMap volumes, SoundCounter expectedCount, SoundCounter loadedCount, Map sounds, CompletionFlag doneFlag, ResultCallback callback) {
        super();
        this.host = host;
        this.soundPool = soundPool;
        this.ambientPlayers = ambientPlayers;
        this.loadedSounds = loadedSounds;
        this.volumes = volumes;
        this.expectedCount = expectedCount;
        this.loadedCount = loadedCount;
        this.sounds = sounds;
        this.doneFlag = doneFlag;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Pool was replaced meanwhile: discard the prepared players
        if (host.soundPool != soundPool) {
            // The players were prepared for a pool the host no longer uses and are never handed
            // over, so each one is released here.
            Iterator iterator = ambientPlayers.values().iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    if (!doneFlag.value) {
                        doneFlag.value = true;
                        callback.complete(false);
                        return;
                    }
                    return;
                }

                ((MediaPlayer) iterator.next()).release();
            }
        } else {
            host.soundIds.putAll(loadedSounds);
            host.volumes.putAll(volumes);
            host.players.putAll(ambientPlayers);
            host.updatePlayers();

            int size = loadedSounds.size();
            // Setting the expected count lets LoadCompleteCounter finish the job, since it does
            // nothing while the count is negative. For example, with 2 ids issued and 1 load done
            // this returns, and the second onLoadComplete reports true.
            expectedCount.value = size;

            boolean success;
            // While fewer sounds have loaded than ids were issued, nothing is reported here.
            if (loadedCount.value < size) {
                return;
            } else {
                // Success is true when at least one id was issued or nothing was requested; 3
                // requested and 0 issued gives false.
                success = !loadedSounds.isEmpty() || sounds.isEmpty();
                // The shared flag means the callback fires at most once between this and
                // LoadCompleteCounter.
                if (doneFlag.value) {
                    return;
                } else {
                    doneFlag.value = true;
                    callback.complete(success);
                }
            }
        }
    }
}
