/*
 * Runs MainActivity under Robolectric and plays the Dart side from a script file given with
 * -Dscript, printing every reply and every message the app sends to Dart. Blank lines and lines
 * starting with # are skipped. Every other line is split into at most four whitespace-separated
 * words, and the first word picks a step. After each step, report lets the main looper settle and
 * prints what arrived. The phone is built once, before the first step. The DartSide is built by
 * launch, or lazily by the first step that needs it. A launch intent only takes effect if launch
 * is the first step to create the app, because later launches replace the current DartSide.
 */
package ir.draritec.draritec;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.plugin.common.MethodCall;

/**
 * The start: runs MainActivity under Robolectric and plays its Dart side from a script
 * (-Dscript=FILE, one step a line, see the README), printing each reply and each message the app
 * sends to Dart. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {
    /**
     * Sends that are still waiting for their reply. report removes each one once it is done, so
     * every reply is printed exactly once.
     */
    private final List<DartSide.Pending> pending = new ArrayList<>();
    private Phone phone;
    private DartSide dart;

    @Test
    public void run() throws Exception {
        // The phone exists before any step runs, so steps such as grant, sign or song can prepare
        // it before launch.
        phone = new Phone();
        // The path is relative to the working directory when no script property is given.
        String script = System.getProperty("script", "examples/all-channels.script");
        for (String line : Files.readAllLines(Paths.get(script))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // The limit of four keeps the last word whole, so JSON arguments may contain spaces.
            // For example, call sound load {"a": 1} splits into call, sound, load and {"a": 1}.
            step(line.split("\\s+", 4));
            report();
        }
    }

    private void step(String[] word) throws Exception {
        switch (word[0]) {
            case "launch":
                // Replaces any current DartSide. Sends already waiting stay in pending and are
                // still reported.
                dart = new DartSide(word.length > 1 ? new Intent(Intent.ACTION_VIEW, Uri.parse(word[1])) : null);
                return;
            case "intent":
                dart().controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(word[1])));
                return;
            case "call":
                // The reply of call is printed at once. A send is answered later and printed by
                // report.
                System.out.println("  reply: " + describe(dart().call(channel(word[1]), word[2], arguments(word))));
                return;
            case "send":
                pending.add(dart().send(channel(word[1]), word[2], arguments(word)));
                return;
            case "sign":
                // All words after sign are joined with single spaces, so runs of spaces between
                // the first words shrink to one.
                phone.sign(line(word, 1).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                return;
            case "installer":
                // The one name given is used for both installer arguments of the shadow package
                // manager.
                shadowOf(phone.app.getPackageManager()).setInstallSourceInfo(phone.app.getPackageName(), word[1], word[1]);
                return;
            case "grant":
                phone.grant(word[1]);
                return;
            case "permission":
                // Only the word granted answers the permission request with a grant. Any other
                // word denies it.
                phone.answerPermission(dart().activity, word[1].equals("granted"));
                return;
            case "song": {
                // title, artist and duration must be present, and duration must be a number, or
                // the cast or longValue throws. music and playable count as true unless they are
                // explicitly false. For example, {"title":"A","artist":"B","duration":1000} gives
                // true for both.
                Map<?, ?> song = (Map<?, ?>) json(line(word, 1));
                phone.addSong((String) song.get("title"), (String) song.get("artist"),
                        ((Number) song.get("duration")).longValue(), !Boolean.FALSE.equals(song.get("music")),
                        !Boolean.FALSE.equals(song.get("playable")));
                return;
            }
            case "network":
                // Any word other than on turns the network off.
                phone.network(word[1].equals("on"));
                return;
            case "focus":
                // A word that is not a number throws NumberFormatException and ends the run.
                phone.focus(Integer.parseInt(word[1]));
                return;
            case "sounds-loaded":
                // With no word, or any word other than failed, the loads are reported as
                // successful.
                phone.soundsLoaded(dart().activity, word.length < 2 || !word[1].equals("failed"));
                return;
            case "wait":
                // Moves the main looper's clock forward by this many milliseconds, running every
                // task that becomes due, such as fade steps.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(word[1])));
                return;
            case "device":
                device();
                return;
            default:
                // An unknown step throws, which fails the run and stops the rest of the script.
                throw new IllegalArgumentException("unknown step: " + word[0]);
        }
    }

    /**
     * Lazily makes a DartSide with no launch intent, so steps work without launch. A later launch
     * still replaces it.
     */
    private DartSide dart() {
        if (dart == null) {
            dart = new DartSide(null);
        }
        return dart;
    }

    /** Lets the app settle, then prints the replies that came and what the app sent to Dart. */
    private void report() {
        // Idles twenty times, so work that posts more work gets several rounds to finish. Anything
        // that needs more rounds shows up in a later step's report.
        for (int i = 0; i < 20; i++) {
            DartSide.idle();
        }
        for (Iterator<DartSide.Pending> it = pending.iterator(); it.hasNext(); ) {
            DartSide.Pending call = it.next();
            // Sends that are not done stay in the list for a later report.
            if (call.done) {
                System.out.println("  reply to " + call.method + ": " + describe(call.reply));
                it.remove();
            }
        }
        // dart is still null when only phone steps have run, and then there is nothing to print.
        if (dart != null) {
            // takeSent empties the messenger's record, so each message is printed once.
            for (DartMessenger.Message message : dart.messenger.takeSent()) {
                System.out.println("  to Dart on " + message.channel() + ": " + describe(message.payload()));
            }
        }
    }

    /** Prints what the phone shows: started activities, sound effects played, media players. */
    private void device() {
        Intent started;
        // Drains every activity started since the last device step. A wrapped intent found in
        // EXTRA_INTENT, as a chooser carries, is printed after the outer one.
        while ((started = shadowOf(dart().activity).getNextStartedActivity()) != null) {
            Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("  started: " + describe(started) + (inner != null ? " with " + describe(inner) : ""));
        }
        // The pool is null until a load creates one, and then no effect playbacks are printed.
        SoundPool pool = Phone.soundPool(dart().activity);
        for (File file : phone.soundFiles()) {
            if (pool != null) {
                for (ShadowSoundPool.Playback playback : shadowOf(pool).getPathPlaybacks(file.getPath())) {
                    System.out.println("  effect played: " + file.getName() + " at volume " + playback.leftVolume);
                }
            }
        }
        for (MediaPlayer player : phone.players) {
            ShadowMediaPlayer shadow = shadowOf(player);
            // A player with no sound file is labelled song.
            String source = phone.soundFile(player);
            System.out.println("  player " + (source != null ? source : "song") + ": " + shadow.getState() + ", volume " + shadow.getLeftVolume());
        }
    }

    /**
     * Prints the action, followed by the data, type, package and text extra when each is present.
     */
    private static String describe(Intent intent) {
        return intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "")
                + (intent.getType() != null ? " " + intent.getType() : "")
                + (intent.getPackage() != null ? " package " + intent.getPackage() : "")
                + (intent.hasExtra(Intent.EXTRA_TEXT) ? " text \"" + intent.getStringExtra(Intent.EXTRA_TEXT) + "\"" : "");
    }

    /**
     * A MethodCall is shown as its method and arguments. Anything else is printed as it is.
     * Intents resolve to the other overload only when their static type is Intent.
     */
    private static Object describe(Object value) {
        if (value instanceof MethodCall) {
            MethodCall call = (MethodCall) value;
            return call.method + " " + call.arguments;
        }
        return value;
    }

    private static String channel(String name) {
        // A short name gets the app's prefix. For example, sound becomes ir.draritec/sound, while
        // a name that already has a slash is used unchanged.
        return name.contains("/") ? name : "ir.draritec/" + name;
    }

    private static String line(String[] word, int from) {
        return String.join(" ", java.util.Arrays.copyOfRange(word, from, word.length));
    }

    private static Object arguments(String[] word) throws Exception {
        // Arguments exist only when there is a fourth word. Otherwise the call carries null.
        return word.length > 3 ? json(word[3]) : null;
    }

    /** JSON text as the channel's values: objects become maps, arrays lists. */
    private static Object json(String text) throws Exception {
        // nextValue reads only the first JSON value. Any text after it is ignored.
        return plain(new JSONTokener(text).nextValue());
    }

    private static Object plain(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new LinkedHashMap<>();
            // The LinkedHashMap keeps the keys in the order the JSON object returns them.
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.get(i)));
            }
            return list;
        }
        // JSON null becomes Java null, which is what the channel's handlers receive for a missing
        // value.
        return value == JSONObject.NULL ? null : value;
    }
}
