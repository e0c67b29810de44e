package app.audio;

import android.content.pm.PackageManager;

import ir.draritec.draritec.MainActivity;
import x4.n_2;
import x4.o_2;
import x4.p_2;

import java.security.NoSuchAlgorithmException;

/**
 * callKind picks the MainActivity handler for each call: 0 goes to the report handler, 1 to the
 * app handler, and any other value to the share handler.
 */
public final class ActivityMethodRouter implements o_2 {
    public final int callKind;
    public final MainActivity activity;

    public ActivityMethodRouter(MainActivity activity, int i) {
        this.callKind = i;
        this.activity = activity;
    }

    @Override
    public final void onMethodCall(n_2 methodCall, p_2 r) throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        switch (this.callKind) {
            case 0:
                MainActivity.handleReport(this.activity, methodCall, (j4.l_2) r);
                break;
            case 1:
                MainActivity.handleApp(this.activity, methodCall, (j4.l_2) r);
                break;
            default:
                MainActivity.handleShare(this.activity, methodCall, (j4.l_2) r);
                break;
        }
    }
}
