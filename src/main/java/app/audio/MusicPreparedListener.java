package app.audio;

import android.media.MediaPlayer;

public final class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
    public final MusicPlayerPlugin player;

    public MusicPreparedListener(MusicPlayerPlugin player) {
        this.player = player;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        MusicPlayerPlugin musicPlayerPlugin = this.player;
        // Callbacks from a player that has since been replaced are ignored, so a stale prepare
        // cannot restart playback.
        if (musicPlayerPlugin.mediaPlayer != mediaPlayer) {
            return;
        }
        musicPlayerPlugin.prepared = true;
        // A successful prepare resets the run of consecutive failures.
        musicPlayerPlugin.failCount = 0;
        musicPlayerPlugin.applyPlayback();
    }
}
