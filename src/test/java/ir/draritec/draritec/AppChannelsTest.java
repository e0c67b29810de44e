/*
 * Robolectric tests for the activity's app-facing channels, driving MainActivity through DartSide
 * and arranging the device through Phone. They cover window setup, the integrity report, app info,
 * openUrl, the payment return link, text sharing and the hex byte formatter. Each test builds its
 * own DartSide, so no activity state carries from one test to the next.
 */
package ir.draritec.draritec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1 to 6: the window, integrity report, app info, links, payment return and sharing. */
@RunWith(RobolectricTestRunner.class)
public class AppChannelsTest {
    /**
     * The bar counts as hidden when the controller's requested visible types lack the navigation
     * bars bit.
     */
    private static boolean navigationBarHidden(Window window) {
        return (window.getInsetsController().getRequestedVisibleTypes() & WindowInsets.Type.navigationBars()) == 0;
    }

    @Test
    public void windowIsEdgeToEdgeWithTheNavigationBarHiddenAgainOnFocusAndResume() {
        DartSide dart = new DartSide(null);
        Window window = dart.activity.getWindow();
        // Edge-to-edge needs system bar backgrounds drawn, translucent navigation off and a status
        // bar color of 0.
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
        assertEquals(0, window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        assertEquals(0, window.getStatusBarColor());
        assertEquals(1, window.getAttributes().layoutInDisplayCutoutMode);
        assertFalse(window.decorFitsSystemWindows());
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, window.getInsetsController().getSystemBarsBehavior());
        assertTrue(navigationBarHidden(window));

        // Showing the bar by hand must be undone both by a focus gain and, below, by a pause,
        // resume and postResume cycle.
        window.getInsetsController().show(WindowInsets.Type.navigationBars());
        assertFalse(navigationBarHidden(window));
        dart.activity.onWindowFocusChanged(true);
        assertTrue(navigationBarHidden(window));

        window.getInsetsController().show(WindowInsets.Type.navigationBars());
        dart.controller.pause().resume().postResume();
        assertTrue(navigationBarHidden(window));
    }

    @Test
    public void integrityReportGivesEachSigningCertificatesFingerprint() throws Exception {
        byte[] first = "first certificate".getBytes(StandardCharsets.UTF_8);
        byte[] second = "second certificate".getBytes(StandardCharsets.UTF_8);
        // The signatures and installer are set before DartSide builds the activity, so the report
        // reads them.
        new Phone().sign(first, second);
        DartSide dart = new DartSide(null);
        shadowOf(dart.activity.getPackageManager()).setInstallSourceInfo(dart.activity.getPackageName(), "com.android.vending", "com.android.vending");

        Map<?, ?> report = (Map<?, ?>) dart.value("ir.draritec/integrity", "report", null);
        // Each entry is the SHA-256 of one certificate as colon-joined upper-case hex, in signing
        // order.
        assertEquals(Arrays.asList(fingerprint(first), fingerprint(second)), report.get("certificates"));
        assertEquals("com.android.vending", report.get("installer"));
        assertEquals(Boolean.FALSE, report.get("debuggable"));
    }

    @Test
    public void integrityReportWithoutSigningDataGivesNoCertificates() {
        // With no signing info set, certificates is an empty list, not a missing key.
        Map<?, ?> report = (Map<?, ?>) new DartSide(null).value("ir.draritec/integrity", "report", null);
        assertEquals(Collections.emptyList(), report.get("certificates"));
    }

    /**
     * Builds the expected fingerprint independently: digest bytes 0x0A and 0xFF give "0A:FF"; b &
     * 0xff stops a negative byte from formatting as FFFFFFFF.
     */
    private static String fingerprint(byte[] certificate) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(certificate)) {
            hex.append(hex.length() == 0 ? "" : ":").append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    @Test
    public void appInfoDescribesTheInstalledPackage() {
        DartSide dart = new DartSide(null);
        Map<?, ?> info = (Map<?, ?>) dart.value("ir.draritec/app", "info", null);
        // Key order is compared too, so the reply map must iterate its keys in exactly this order.
        assertEquals(Arrays.asList("versionName", "versionCode", "sdk", "model", "filesDir"), List.copyOf(info.keySet()));
        assertEquals("1.0", info.get("versionName"));
        assertEquals(1, info.get("versionCode"));
        assertEquals(Build.VERSION.SDK_INT, info.get("sdk"));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, info.get("model"));
        assertEquals(dart.activity.getFilesDir().getAbsolutePath(), info.get("filesDir"));
    }

    /**
     * Null entries are still put, so the arguments map always holds all three keys.
     */
    private static Map<String, Object> link(String url, String action, String pkg) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("url", url);
        arguments.put("action", action);
        arguments.put("package", pkg);
        return arguments;
    }

    @Test
    public void openUrlStartsViewOrEditRestrictedToThePackage() {
        DartSide dart = new DartSide(null);
        assertEquals(true, dart.value("ir.draritec/app", "openUrl", link("https://example.org/a", null, null)));
        Intent view = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.org/a"), view.getData());
        // With no action and no package, a VIEW intent open to any app is started.
        assertNull(view.getPackage());

        assertEquals(true, dart.value("ir.draritec/app", "openUrl", link("https://example.org/b", "edit", "com.example.editor")));
        Intent edit = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("com.example.editor", edit.getPackage());

        // A null or empty url answers false and starts nothing, even when an action is given.
        assertEquals(false, dart.value("ir.draritec/app", "openUrl", link(null, null, null)));
        assertEquals(false, dart.value("ir.draritec/app", "openUrl", link("", "edit", null)));
        assertNull(shadowOf(dart.activity).getNextStartedActivity());
    }

    @Test
    public void paymentReturnIsReadOnceAndReplacedByANewLink() {
        // The launch intent carries a payment link with id A; the first read returns A and the
        // second finds it cleared.
        DartSide dart = new DartSide(new Intent(Intent.ACTION_VIEW, Uri.parse("draritec://payment?id=A")));
        assertEquals("A", dart.value("ir.draritec/app", "paymentReturn", null));
        assertNull(dart.value("ir.draritec/app", "paymentReturn", null));

        // Of these four intents only the first is a payment link with an id; the others, with no
        // id, another scheme or another host, leave B in place.
        dart.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("draritec://payment?id=B")));
        dart.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("draritec://payment")));
        dart.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("other://payment?id=C")));
        dart.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("draritec://shop?id=D")));
        assertEquals("B", dart.value("ir.draritec/app", "paymentReturn", null));
        assertNull(dart.value("ir.draritec/app", "paymentReturn", null));
    }

    @Test
    public void shareTextStartsAChooserForPlainText() {
        DartSide dart = new DartSide(null);
        assertEquals(true, dart.value("ir.draritec/share", "text", Collections.singletonMap("text", "Come and play")));
        Intent chooser = shadowOf(dart.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual SEND intent in its EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Come and play", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void hexBytesAreTwoUpperCaseDigitsUnsigned() {
        // Bytes are read unsigned and padded to two upper-case digits, so -128 gives 80 and -1
        // gives FF.
        assertEquals("00", MainActivity.formatHexByte((byte) 0).toString());
        assertEquals("0A", MainActivity.formatHexByte((byte) 10).toString());
        assertEquals("7F", MainActivity.formatHexByte((byte) 127).toString());
        assertEquals("80", MainActivity.formatHexByte((byte) -128).toString());
        assertEquals("FF", MainActivity.formatHexByte((byte) -1).toString());
    }
}
