package app.audio;

import android.media.MediaPlayer;
import android.util.Log;

public final class MusicErrorListener implements MediaPlayer.OnErrorListener {
    public final SongInfo song;
    public final MusicPlayerPlugin player;

    public MusicErrorListener(SongInfo song, MusicPlayerPlugin player) {
        this.song = song;
        this.player = player;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        Log.w("PhoneMusic", "song " + this.song.title + ": " + i + " " + i2);
        MusicPlayerPlugin musicPlayerPlugin = this.player;
        // Only the current player's errors skip ahead. Errors from replaced players are just
        // logged.
        if (musicPlayerPlugin.mediaPlayer == mediaPlayer) {
            musicPlayerPlugin.skipUnplayable();
        }
        // Returning true marks the error handled, so MediaPlayer does not also call the completion
        // listener.
        return true;
    }
}
