/*
 * Once the plugin's current MediaPlayer finishes preparing, marks it prepared, resets failCount to
 * 0 and calls applyPlayback. Callbacks from a player already replaced are dropped.
 */
package app.audio;

import android.media.MediaPlayer;

public final class MusicPreparedListener implements MediaPlayer.OnPreparedListener {
    public final MusicPlayerPlugin plugin;

    public MusicPreparedListener(MusicPlayerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        if (plugin.mediaPlayer != mediaPlayer) {
            return;
        }
        plugin.prepared = true;
        plugin.failCount = 0;
        plugin.applyPlayback();
    }
}
