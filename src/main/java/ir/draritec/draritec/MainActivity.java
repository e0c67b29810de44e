/*
 * Flutter host activity that lays the app out edge to edge with a hidden navigation bar and
 * exposes native services over platform channels. configureFlutterEngine creates the audio and
 * music plugins and the integrity, app, network and share channels. cleanUpFlutterEngine releases
 * both plugins and detaches their handlers. Calls reaching onIntegrityCall, onAppCall and
 * onShareCall are answered by reportRequest, appRequest and shareRequest. A payment id from a
 * payment deep link is kept in paymentReturn by onCreate and onNewIntent until the Dart side
 * fetches it once. Permission results for the music plugin return through
 * onRequestPermissionsResult, which completes the request that plugin left pending.
 */
package ir.draritec.draritec;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import app.audio.ActivityMethodRouter;
import app.audio.AudioPlugin;
import app.audio.DeferredTask;
import app.audio.MusicPlayerPlugin;

import app.collections.ByteArrayJoiner;
import app.collections.MapFactoryKt;

import kotlin.Pair;

import io.flutter.embedding.android.FlutterActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.flutter.embedding.engine.FlutterEngine;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.dart.DartMessenger;

import app.plugin.PluginHost;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class MainActivity extends FlutterActivity {
    /**
     * Both plugins exist only from configureFlutterEngine until cleanUpFlutterEngine and are null
     * outside that span.
     */
    private AudioPlugin audio;
    private MusicPlayerPlugin music;
    /**
     * Latest payment id taken from a deep link; it is cleared when the paymentReturn call reads
     * it.
     */
    private String paymentReturn;

    /**
     * Always returns the same five keys in insertion order; a failed lookup only blanks the two
     * version fields.
     */
    private final Map<String, Object> appInfo() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int sdk = Build.VERSION.SDK_INT;
            return MapFactoryKt.pairsToMap(
                    new Pair("versionName", packageInfo.versionName == null ? "" : packageInfo.versionName),
                    new Pair("versionCode", Integer.valueOf(sdk >= 28 ? (int) packageInfo.getLongVersionCode() : packageInfo.versionCode)),
                    new Pair("sdk", Integer.valueOf(sdk)),
                    new Pair("model", Build.MANUFACTURER + " " + Build.MODEL),
                    new Pair("filesDir", getFilesDir().getAbsolutePath())
            );
        } catch (Exception unused) {
            // Reached e.g. on NameNotFoundException; versionName becomes "" and versionCode 0.
            return MapFactoryKt.pairsToMap(
                    new Pair("versionName", ""),
                    new Pair("versionCode", 0),
                    new Pair("sdk", Integer.valueOf(Build.VERSION.SDK_INT)),
                    new Pair("model", Build.MANUFACTURER + " " + Build.MODEL),
                    new Pair("filesDir", getFilesDir().getAbsolutePath())
            );
        }
    }

    // SHA-256 fingerprints of the signing certificates, as colon-separated hex
    private final List<String> certificates() throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        Signature[] signatureArr;
        if (Build.VERSION.SDK_INT >= 28) {
            // With several signers all current signers are reported, otherwise the whole signing
            // history, so a rotated key yields several fingerprints.
            SigningInfo signingInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
            if (signingInfo != null) {
                signatureArr = signingInfo.hasMultipleSigners() ? signingInfo.getApkContentsSigners() : signingInfo.getSigningCertificateHistory();
            } else {
                signatureArr = null;
            }
        } else {
            signatureArr = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        }
        // A null signature array becomes an empty one, so the result is an empty list rather than
        // null.
        if (signatureArr == null) {
            signatureArr = new Signature[0];
        }
        ArrayList fingerprints = new ArrayList(signatureArr.length);
        for (Signature signature : signatureArr) {
            // A fresh digest instance hashes each signature's encoded certificate bytes.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
            // Each of the 32 digest bytes is rendered through formatHexByte.
            fingerprints.add(ByteArrayJoiner.joinBytes(digest, ":", b -> formatHexByte((Byte) b), 30));
        }
        return fingerprints;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // getClass() null-checks the engine argument.
        flutterEngine.getClass();
        super.configureFlutterEngine(flutterEngine);
        DartExecutor dartExecutor = flutterEngine.dartExecutor;
        DartMessenger binaryMessenger = dartExecutor.binaryMessenger;
        // The audio plugin gets the application context. The music plugin gets the activity
        // itself, whose onRequestPermissionsResult completes that plugin's pending permission
        // requests.
        audio = new AudioPlugin(Objects.requireNonNull(getApplicationContext()), Objects.requireNonNull(binaryMessenger));
        music = new MusicPlayerPlugin(this, Objects.requireNonNull(binaryMessenger));
        // Each router gets the activity and a distinct number: 0 for integrity, 1 for app and 2
        // for share.
        new MethodChannel(binaryMessenger, "ir.draritec/integrity").setMethodCallHandler(new ActivityMethodRouter(this, 0));
        new MethodChannel(binaryMessenger, "ir.draritec/app").setMethodCallHandler(new ActivityMethodRouter(this, 1));
        EventChannel channel = new EventChannel(binaryMessenger, "ir.draritec/network");
        PluginHost pluginHost = new PluginHost(Objects.requireNonNull(getApplicationContext()));
        // The network channel's handler is registered directly on its messenger
        ((BinaryMessenger) channel.a).setMessageHandler((String) channel.b, new EventChannel(channel, pluginHost));
        new MethodChannel(binaryMessenger, "ir.draritec/share").setMethodCallHandler(new ActivityMethodRouter(this, 2));
    }

    @Override
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
        flutterEngine.getClass();
        // Audio is released before its channel handler is detached.
        if (audio != null) {
            audio.release();
            audio.channel.setMethodCallHandler(null);
        }
        audio = null;
        if (music != null) {
            music.stopPlayback();
            // Dropping the pending result means a late permission answer is never delivered. The
            // nulled field also makes onRequestPermissionsResult ignore it.
            music.pendingPermissionResult = null;
            music.channel.setMethodCallHandler(null);
        }
        music = null;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Window flags are applied before super.onCreate sets up the Flutter content.
        edgeToEdge();
        super.onCreate(bundle);
        // A cold start through a payment link records its id here.
        rememberPayment(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        intent.getClass();
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        rememberPayment(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus hides the navigation bar again, since a dialog or swipe may have shown
        // it.
        if (hasFocus) {
            hideNavigationBar();
        }
    }

    /**
     * Public static entry points that forward to the private per-channel handlers.
     */
    public static void onIntegrityCall(MainActivity activity, MethodCall call, MethodChannel.Result result) throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        reportRequest(activity, call, result);
    }

    public static void onAppCall(MainActivity activity, MethodCall call, MethodChannel.Result result) {
        appRequest(activity, call, result);
    }

    public static void onShareCall(MainActivity activity, MethodCall call, MethodChannel.Result result) {
        shareRequest(activity, call, result);
    }

    /**
     * Exceptions from certificates() propagate out of the handler. Any other method name is
     * answered notImplemented.
     */
    private static final void reportRequest(MainActivity mainActivity, MethodCall methodCall, MethodChannel.Result methodResult) throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        methodCall.getClass();
        methodResult.getClass();
        // The report map carries the fingerprints, the installer package name or null, and whether
        // the app is debuggable.
        if (methodCall.method.equals("report")) {
            Pair[] entries = new Pair[3];
            entries[0] = new Pair("certificates", mainActivity.certificates());
            entries[1] = new Pair("installer", mainActivity.installer());
            // The debuggable value comes from FLAG_DEBUGGABLE in this app's ApplicationInfo flags.
            entries[2] = new Pair("debuggable", Boolean.valueOf((mainActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0));
            methodResult.success(MapFactoryKt.pairsToMap(entries));
            return;
        }
        methodResult.notImplemented();
    }

    private static final void appRequest(MainActivity mainActivity, MethodCall methodCall, MethodChannel.Result methodResult) {
        methodCall.getClass();
        methodResult.getClass();
        String method = methodCall.method;
        // Dispatches on the method name: info, openUrl and paymentReturn are handled, and anything
        // else gets notImplemented.
        if (!method.equals("info")) {
            if (!method.equals("openUrl")) {
                if (!method.equals("paymentReturn")) {
                    methodResult.notImplemented();
                    return;
                } else {
                    // Read and clear: the first call returns the id, and a second returns null
                    // until another payment link arrives.
                    String pending = mainActivity.paymentReturn;
                    mainActivity.paymentReturn = null;
                    methodResult.success(pending);
                    return;
                }
            }
            // Answers true only if an activity was started for the url.
            methodResult.success(Boolean.valueOf(mainActivity.openUrl(methodCall.argument("url"), methodCall.argument("action"), methodCall.argument("package"))));
            return;
        }
        methodResult.success(mainActivity.appInfo());
    }

    private static final void shareRequest(MainActivity mainActivity, MethodCall methodCall, MethodChannel.Result methodResult) {
        methodCall.getClass();
        methodResult.getClass();
        String method = methodCall.method;
        // Only the text method is handled.
        if (!method.equals("text")) {
            methodResult.notImplemented();
            return;
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        // The text argument becomes EXTRA_TEXT; a missing argument leaves it null.
        intent.putExtra("android.intent.extra.TEXT", (String) methodCall.argument("text"));
        try {
            // The chooser has no title. The result is true only when startActivity did not throw,
            // and false e.g. on ActivityNotFoundException.
            mainActivity.startActivity(Intent.createChooser(intent, null));
            methodResult.success(true);
        } catch (Exception unused) {
            methodResult.success(false);
        }
    }

    private final void edgeToEdge() {
        // Drop translucent bars and draw the system bar backgrounds ourselves
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Colour 0 is fully transparent ARGB, so the Flutter content shows through both bars.
        getWindow().setStatusBarColor(0);
        getWindow().setNavigationBarColor(0);
        if (Build.VERSION.SDK_INT >= 28) {
            // Extend the layout into the display cutout
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            // Turning enforcement off keeps the system from adding a contrast scrim behind the
            // transparent bars.
            getWindow().setStatusBarContrastEnforced(false);
            getWindow().setNavigationBarContrastEnforced(false);
        }
        // The navigation bar is hidden as soon as the window is set up.
        hideNavigationBar();
    }

    private final void hideNavigationBar() {
        View decorView = getWindow().getDecorView();
        decorView.getClass();
        // Below API 30 the legacy system UI visibility flags are set in a single call.
        if (Build.VERSION.SDK_INT < 30) {
            // Sticky immersive mode with a hidden navigation bar
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            return;
        }
        // On 30+ content draws behind the bars, and a swipe shows them temporarily.
        getWindow().setDecorFitsSystemWindows(false);
        WindowInsetsController insetsController = getWindow().getInsetsController();
        // When the controller is null, only the decor-fits change is applied.
        if (insetsController != null) {
            insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            insetsController.hide(WindowInsets.Type.navigationBars());
            insetsController.show(WindowInsets.Type.statusBars());
            // Clearing the light status and light navigation appearance draws bar icons light.
            insetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
        }
    }

    /**
     * Formats a byte as two uppercase hex digits, treating negative bytes as unsigned; e.g. -1
     * gives FF and 10 gives 0A.
     */
    public static CharSequence formatHexByte(byte value) {
        return formatByte(value);
    }

    /**
     * Returns null when the package lookup fails or no installer is recorded.
     */
    private final String installer() {
        try {
            // API 30 and later use getInstallSourceInfo; older levels use getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= 30) {
                return getPackageManager().getInstallSourceInfo(getPackageName()).getInstallingPackageName();
            }
            return getPackageManager().getInstallerPackageName(getPackageName());
        } catch (Exception unused) {
            return null;
        }
    }

    private static final CharSequence formatByte(byte value) {
        return String.format("%02X", value);
    }

    private final boolean openUrl(String url, String requestedAction, String packageName) {
        // A null or empty url returns false without trying to start anything.
        if (url == null || url.length() == 0) {
            return false;
        }
        try {
            // Only "edit" selects ACTION_EDIT; null or any other value gives ACTION_VIEW.
            String action = Objects.equals(requestedAction, "edit") ? "android.intent.action.EDIT" : "android.intent.action.VIEW";
            Intent intent = new Intent(action, Uri.parse(url));
            // A non-empty package pins the intent to that app. If no activity there handles it,
            // startActivity throws and false is returned.
            if (packageName != null && packageName.length() != 0) {
                intent.setPackage(packageName);
            }
            startActivity(intent);
            return true;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Only data URIs with scheme draritec and host payment are considered; e.g. a query of id=42
     * stores "42".
     */
    private final void rememberPayment(Intent intent) {
        Uri data;
        if (intent == null || (data = intent.getData()) == null || !Objects.equals(data.getScheme(), "draritec") || !Objects.equals(data.getHost(), "payment")) {
            return;
        }
        String queryParameter = data.getQueryParameter("id");
        // A payment link without an id keeps the earlier stored value instead of clearing it.
        if (queryParameter == null) {
            queryParameter = this.paymentReturn;
        }
        this.paymentReturn = queryParameter;
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // The bar hiding is applied again on every resume, as well as on focus gain.
        hideNavigationBar();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissions.getClass();
        grantResults.getClass();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission request started by the music plugin
        if (music == null || requestCode != MusicPlayerPlugin.REQ_PERMISSION) {
            return;
        }
        MusicPlayerPlugin musicPlayerPlugin = music;
        MethodChannel.Result result = musicPlayerPlugin.pendingPermissionResult;
        // The result is cleared first so it is answered at most once. Only the first grant entry
        // is checked.
        if (result != null) {
            musicPlayerPlugin.pendingPermissionResult = null;
            // An empty grantResults, as for a cancelled request, counts as denied.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant, a DeferredTask runs on a new thread, given the plugin, its resetCount
                // and the saved result.
                new Thread(new DeferredTask(musicPlayerPlugin, musicPlayerPlugin.resetCount, result, 0)).start();
                return;
            }
            // A denial answers with a map where ok is false and reason is denied.
            result.success(MapFactoryKt.pairsToMap(new Pair("ok", Boolean.FALSE), new Pair("reason", "denied")));
        }
    }
}
