/*
 * Receives audio focus changes and posts each code, unchanged, onto the plugin's handler as a
 * kind-0 FocusChangeTask, which then updates the player state.
 */
package app.audio;

import android.media.AudioManager;

// Focus changes are handled on the main thread.
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final MusicPlayerPlugin plugin;

    public AudioFocusListener(MusicPlayerPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        plugin.handler.post(new FocusChangeTask(plugin, focusChange, 0));
    }
}
