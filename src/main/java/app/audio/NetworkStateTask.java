/*
 * Delivers one boolean connectivity state, when run, to the event sink held in the host's third
 * slot, and does nothing once that slot is null.
 */
package app.audio;

import app.plugin.PluginHost;
import io.flutter.plugin.common.EventChannel.EventSink;

// Hands one connectivity state to the network channel's sink, if one still listens
public final class NetworkStateTask implements Runnable {
    public final PluginHost host;
    /**
     * The value sent, fixed when the task is made.
     */
    public final boolean connected;

    public NetworkStateTask(PluginHost host, boolean connected) {
        this.host = host;
        this.connected = connected;
    }

    @Override
    public final void run() {
        // The host's third slot holds the sink while Dart listens and is cleared on cancel.
        EventSink sink = (EventSink) host.third;
        if (sink != null) {
            sink.success(connected);
        }
    }
}
