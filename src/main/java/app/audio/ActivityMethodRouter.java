/*
 * Routes calls from a Flutter method channel to one of three static handlers on MainActivity. The
 * handler is picked by callKind, which is fixed at construction: 0 goes to onIntegrityCall, 1 to
 * onAppCall, and any other value to onShareCall. Each handler gets the activity, the call and the
 * result, and it answers the result itself.
 */
package app.audio;

import android.content.pm.PackageManager;

import ir.draritec.draritec.MainActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.security.NoSuchAlgorithmException;

public final class ActivityMethodRouter implements MethodChannel.MethodCallHandler {
    /**
     * Selects the handler for every call on this instance. Negative values and values above 1 fall
     * to onShareCall as well.
     */
    public final int callKind;
    public final MainActivity activity;

    public ActivityMethodRouter(MainActivity activity, int callKind) {
        this.callKind = callKind;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        switch (this.callKind) {
            case 0:
                MainActivity.onIntegrityCall(this.activity, methodCall, result);
                break;
            case 1:
                MainActivity.onAppCall(this.activity, methodCall, result);
                break;
            default:
                MainActivity.onShareCall(this.activity, methodCall, result);
                break;
        }
    }
}
