package app.audio;

import android.media.AudioManager;

// Focus changes are handled on the main thread.
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final MusicPlayerPlugin player;

    public AudioFocusListener(MusicPlayerPlugin player) {
        this.player = player;
    }

    @Override
    public final void onAudioFocusChange(int i) {
        MusicPlayerPlugin musicPlayerPlugin = this.player;
        // kind 0 selects the audio focus branch of FocusChangeTask.
        musicPlayerPlugin.handler.post(new FocusChangeTask(musicPlayerPlugin, i, 0));
    }
}
