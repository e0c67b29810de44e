/*
 * Turns connectivity callbacks into NetworkStateTask runs posted to the Handler held in
 * owner.second, with true for onAvailable and false for onLost.
 */
package app.audio;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;

import app.plugin.PluginHost;

public final class NetworkMonitor extends ConnectivityManager.NetworkCallback {
    public final PluginHost owner;

    public NetworkMonitor(PluginHost host) {
        this.owner = host;
    }

    @Override
    public final void onAvailable(Network network) {
        // Calling getClass makes a null network throw NullPointerException here, before anything
        // is posted.
        network.getClass();
        ((Handler) owner.second).post(new NetworkStateTask(owner, true));
    }

    @Override
    public final void onLost(Network network) {
        network.getClass();
        ((Handler) owner.second).post(new NetworkStateTask(owner, false));
    }
}
