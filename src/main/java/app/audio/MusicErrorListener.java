/*
 * Logs a MediaPlayer error with the song title and the what and extra codes. It then calls
 * skipUnplayable only when the failing player is still the plugin's current one, so errors from
 * replaced players change nothing.
 */
package app.audio;

import android.media.MediaPlayer;
import android.util.Log;

public final class MusicErrorListener implements MediaPlayer.OnErrorListener {
    public final SongInfo song;
    public final MusicPlayerPlugin plugin;

    public MusicErrorListener(SongInfo song, MusicPlayerPlugin plugin) {
        this.song = song;
        this.plugin = plugin;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.w("PhoneMusic", "song " + this.song.title + ": " + what + " " + extra);
        if (plugin.mediaPlayer == mediaPlayer) {
            plugin.skipUnplayable();
        }
        // Returning true tells MediaPlayer that the error was handled, so its completion listener
        // is not called for this error.
        return true;
    }
}
