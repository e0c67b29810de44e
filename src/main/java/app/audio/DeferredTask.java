/*
 * Runs deferred work chosen by kind. Kind 0 runs the plugin's querySongs on whatever thread runs
 * this task. It then posts a PlaylistTask to the plugin's handler, carrying argument as the
 * generation and extra as the pending result. If the query throws, the error is logged and null
 * songs are posted, which PlaylistTask answers as "unsupported". Any other kind passes argument
 * and extra to a call on the target's field c.
 */
package app.audio;

import android.util.Log;

import java.util.ArrayList;

import io.flutter.plugin.common.MethodChannel;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int argument;
    public final Object extra;

    public DeferredTask(Object target, int argument, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MusicPlayerPlugin plugin = (MusicPlayerPlugin) this.target;
                MethodChannel.Result result = (MethodChannel.Result) this.extra;
                ArrayList songs = null;
                try {
                    songs = plugin.querySongs();
                } catch (Exception e) {
                    Log.w("PhoneMusic", "songs: " + e);
                }
                plugin.handler.post(new PlaylistTask(this.argument, plugin, result, songs));
                break;
            default:
                ((g0.d_2)  ((g0.a_2) target).c).e(this.argument, extra);
                break;
        }
    }
}
