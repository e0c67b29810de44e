package app.audio;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;

import com.adivery.sdk.x2_2;

import app.plugin.a0_2;

/**
 * Reports connectivity to the owner by posting to the owner's handler: true when a network
 * appears, false when one is lost.
 */
public final class NetworkMonitor extends ConnectivityManager.NetworkCallback {
    public final a0_2 owner;

    public NetworkMonitor(a0_2 host) {
        this.owner = host;
    }

    @Override
    public final void onAvailable(Network network) {
        // getClass() throws on a null network before anything is posted.
        network.getClass();
        a0_2 host = this.owner;
        ((Handler) host.c).post(new x2_2(host, true));
    }

    @Override
    public final void onLost(Network network) {
        network.getClass();
        a0_2 host = this.owner;
        ((Handler) host.c).post(new x2_2(host, false));
    }
}
