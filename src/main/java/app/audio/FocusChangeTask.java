/*
 * Runs on a handler either an audio focus change for MusicPlayerPlugin (kind 0) or a system UI
 * visibility change for PlatformPlugin (any other kind). For kind 0, ducking lowers the current
 * player to 0.25. A transient loss pauses playback and marks it paused. A full loss drops the
 * focus and play-request flags and pauses. A gain restores full volume and calls applyPlayback
 * only when a transient loss had set paused. Every other kind reports to Flutter whether the
 * fullscreen flag is absent.
 */
package app.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import java.util.Arrays;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;
import io.flutter.plugin.platform.PlatformPlugin;

public final class FocusChangeTask implements Runnable {
    public final int kind;
    public final int change;
    public final Object target;

    public FocusChangeTask(Object target, int change, int kind) {
        this.kind = kind;
        this.target = target;
        this.change = change;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MusicPlayerPlugin plugin = (MusicPlayerPlugin) this.target;
                MediaPlayer mediaPlayer = plugin.mediaPlayer;
                // Without a current player, focus changes leave the plugin state untouched.
                if (mediaPlayer != null) {
                    int change = this.change;
                    // Any other change is ignored.
                    if (change != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                        if (change != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            if (change != AudioManager.AUDIOFOCUS_LOSS) {
                                if (change != AudioManager.AUDIOFOCUS_GAIN) {
                                    return;
                                }
                                try {
                                    // Volume 1.0 undoes the 0.25 set while ducking.
                                    mediaPlayer.setVolume(1.0f, 1.0f);
                                    // Only a transient loss sets paused, so after a full loss a
                                    // gain restores volume but does not call applyPlayback.
                                    if (plugin.paused) {
                                        plugin.paused = false;
                                        plugin.applyPlayback();
                                    }
                                    return;
                                } catch (IllegalStateException e) {
                                    Log.w("PhoneMusic", "focus: " + e);
                                    return;
                                }
                            }
                            try {
                                // A full loss clears playRequested as well, unlike a transient
                                // loss, so a later gain does not resume playback on its own.
                                plugin.hasAudioFocus = false;
                                plugin.playRequested = false;
                                // isPlaying is queried only on a prepared player, and sendState
                                // reports the change in either case.
                                if (plugin.prepared) {
                                    if (mediaPlayer.isPlaying()) {
                                        mediaPlayer.pause();
                                    }
                                }
                                plugin.sendState();
                                return;
                            } catch (IllegalStateException e) {
                                Log.w("PhoneMusic", "focus: " + e);
                                return;
                            }
                        }
                        try {
                            // The paused flag is what the gain branch checks to resume, and
                            // playRequested is left as it was.
                            plugin.paused = true;
                            if (plugin.prepared) {
                                if (mediaPlayer.isPlaying()) {
                                    mediaPlayer.pause();
                                }
                            }
                            plugin.sendState();
                            return;
                        } catch (IllegalStateException e) {
                            Log.w("PhoneMusic", "focus: " + e);
                            return;
                        }
                    }
                    try {
                        // The volume stays at 0.25 until AUDIOFOCUS_GAIN sets it back to 1.0.
                        mediaPlayer.setVolume(0.25f, 0.25f);
                        return;
                    } catch (IllegalStateException e) {
                        Log.w("PhoneMusic", "focus: " + e);
                        return;
                    }
                }
                return;
            default:
                PlatformPlugin platformPlugin = (PlatformPlugin) this.target;
                // The message is true when change has no SYSTEM_UI_FLAG_FULLSCREEN (4) and false when
                // it has. For example, 0 sends true and 6 sends false.
                if ((this.change & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    PlatformChannel platformChannel = platformPlugin.channels.platformChannel;
                    // The single Boolean is sent as a one-element list, with no result callback.
                    platformChannel.channel.invokeMethod("SystemChrome.systemUIChange", Arrays.asList(new Boolean[]{Boolean.TRUE}), null);
                    return;
                }
                PlatformChannel platformChannel2 = platformPlugin.channels.platformChannel;
                platformChannel2.channel.invokeMethod("SystemChrome.systemUIChange", Arrays.asList(new Boolean[]{Boolean.FALSE}), null);
                return;
        }
    }
}
