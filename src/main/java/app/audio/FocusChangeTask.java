package app.audio;

import android.media.MediaPlayer;
import android.util.Log;

import java.util.Arrays;

import x4.MethodChannel;

/**
 * kind 0 applies an audio focus change to MusicPlayerPlugin. Other kinds report system UI
 * visibility from change.
 */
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
                if (mediaPlayer != null) {
                    int change = this.change;
                    // -3 is AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, -2 is LOSS_TRANSIENT, -1 is LOSS
                    // and 1 is GAIN. Any other value is ignored.
                    if (change != -3) {
                        if (change != -2) {
                            if (change != -1) {
                                if (change != 1) {
                                    return;
                                }
                                try {
                                    // Gain undoes ducking. Playback resumes only if a transient
                                    // loss set paused.
                                    mediaPlayer.setVolume(1.0f, 1.0f);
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
                                // A permanent loss clears the focus flag and the play request but
                                // leaves paused alone, so a later gain does not resume.
                                plugin.hasAudioFocus = false;
                                plugin.playRequested = false;
                                // Only a prepared player is paused.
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
                            // paused marks this pause as focus-driven, so the next gain resumes
                            // playback.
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
                        // Ducking lowers the volume to a quarter instead of pausing.
                        mediaPlayer.setVolume(0.25f, 0.25f);
                        return;
                    } catch (IllegalStateException e) {
                        Log.w("PhoneMusic", "focus: " + e);
                        return;
                    }
                }
                return;
            default:
                io.flutter.plugin.platform.f_2 platformPlugin = (io.flutter.plugin.platform.f_2) this.target;
                // The message is true when bit 4 of change is clear and false when it is set. For
                // example, 0 sends true and 6 sends false.
                if ((this.change & 4) == 0) {
                    w4.b_2 platformChannel = platformPlugin.b.b;
                    ((MethodChannel) platformChannel.b).invokeMethod("SystemChrome.systemUIChange", Arrays.asList(new Boolean[]{Boolean.TRUE}), null);
                    return;
                }
                w4.b_2 platformChannel2 = platformPlugin.b.b;
                ((MethodChannel) platformChannel2.b).invokeMethod("SystemChrome.systemUIChange", Arrays.asList(new Boolean[]{Boolean.FALSE}), null);
                return;
        }
    }
}
