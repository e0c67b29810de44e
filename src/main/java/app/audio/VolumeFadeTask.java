/*
 * Fades an ambient player in by reposting itself on the host's handler. Its step count lives in a
 * shared counter outside the task, and it hands back control by nulling the host's pendingFade,
 * either at the last step or on failure.
 */
package app.audio;

import android.media.MediaPlayer;

import refs.SoundCounter;

/**
 * Raises an ambient player from silence to the host's ambientVolume in STEPS steps, one every
 * STEP_MS on the host's handler, then clears the host's pendingFade. A player that refuses the
 * volume ends the fade quietly.
 */
public final class VolumeFadeTask implements Runnable {
    public static final int STEPS = 8;
    public static final long STEP_MS = 60;

    public final SoundCounter frameTick;
    public final AudioPlugin host;
    public final MediaPlayer player;
    public final int kind;

    public VolumeFadeTask(SoundCounter frameTick, AudioPlugin host, MediaPlayer player, int kind) {
        this.frameTick = frameTick;
        this.host = host;
        this.player = player;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // A fresh counter starts at 0, so the first run is step 1. With ambientVolume 0.8, step 1
        // sets 0.8*1/8 = 0.1 and step 8 sets the full 0.8, after which no repost happens.
        int step = ++frameTick.value;
        float volume = host.ambientVolume * step / STEPS;
        try {
            player.setVolume(volume, volume);
        } catch (IllegalStateException e) {
            host.pendingFade = null;
            return;
        }
        if (step < STEPS) {
            host.handler.postDelayed(this, STEP_MS);
        } else {
            host.pendingFade = null;
        }
    }
}
