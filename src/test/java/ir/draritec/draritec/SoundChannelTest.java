/*
 * Checks the app's sound channel by sending method calls as Dart would and then reading what
 * Robolectric's SoundPool and MediaPlayer shadows recorded. Each test drives the same order: a
 * load call first, then play, ambient, track or release calls against what was loaded. The load
 * helper sends the call and, when effects were given, tells the phone that the pool finished
 * loading before it waits for the reply. Replies are read as the list of answers received, so a
 * list holding one value shows that a call was answered exactly once. Cached sound files sit under
 * sounds/ in the app's cache folder, named after the effect with .wav added.
 */
package ir.draritec.draritec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.audio.LoadCompleteCounter;
import app.audio.SoundLoadFinisher;
import refs.CompletionFlag;
import refs.SoundCounter;

/** Jobs 8 and 9: game sound effects and ambient tracks. */
@RunWith(RobolectricTestRunner.class)
public class SoundChannelTest {
    /**
     * The channel that every call in these tests goes to.
     */
    private static final String SOUND = "ir.draritec/sound";
    private final Phone phone = new Phone();
    /**
     * Built with no launch intent. JUnit makes a fresh test instance for each test method, so
     * every test gets its own.
     */
    private final DartSide dart = new DartSide(null);

    /**
     * Every load names forest as the current track and 0.4 as the ambient volume. The fade test
     * depends on these values, because it expects the fade to end at exactly 0.4.
     */
    private static Map<String, Object> sounds(Map<String, Object> effects, Map<String, Object> tracks) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("effects", effects);
        arguments.put("tracks", tracks);
        arguments.put("track", "forest");
        arguments.put("ambientVolume", 0.4);
        return arguments;
    }

    /**
     * The pool is told that loading finished only when effects were given. A load with no effects
     * answers without waiting for the pool, as the last step of the first test shows.
     */
    private Object load(Map<String, Object> effects, Map<String, Object> tracks) {
        DartSide.Pending pending = dart.send(SOUND, "load", sounds(effects, tracks));
        if (!effects.isEmpty()) {
            phone.soundsLoaded(dart.activity, true);
        }
        return dart.await(pending);
    }

    private File cached(String name) {
        return new File(phone.app.getCacheDir(), "sounds/" + name);
    }

    @Test
    public void loadAnswersOnceEveryIssuedIdLoadedSkippingMissingFiles() {
        // The missing effect has no asset, so it never gets a pool id. Only hit is waited for.
        DartSide.Pending pending = dart.send(SOUND, "load", sounds(Map.of("hit", 0.8, "missing", 1.0), Map.of()));
        Phone.awaitSoundLoader(dart.activity);
        // The reply must stay open until the pool reports the issued load as finished.
        assertFalse(pending.done);
        phone.soundsLoaded(dart.activity, true);
        // The reply list holds a single true, so the call was answered once and not once per
        // effect.
        assertEquals(Arrays.asList(true), dart.await(pending));
        assertEquals(true, dart.value(SOUND, "load", sounds(Map.of(), Map.of())));
    }

    @Test
    public void loadAnswersFalseWhenNoEffectReachesThePool() {
        // When nothing reaches the pool, the answer is false straight away instead of waiting for
        // load events that will never come.
        assertEquals(false, dart.value(SOUND, "load", sounds(Map.of("missing", 1.0), Map.of())));
    }

    @Test
    public void playPlaysTheNamedEffectAtItsVolume() {
        // Playing before any load answers null and plays nothing. The check at the end counts only
        // two playbacks, which confirms this.
        assertNull(dart.value(SOUND, "play", "hit"));
        load(Map.of("hit", 0.8, "coin", 0.5), Map.of());
        assertNull(dart.value(SOUND, "play", "hit"));
        assertNull(dart.value(SOUND, "play", "hit"));
        // An unknown effect name is ignored and gets no error reply.
        assertNull(dart.value(SOUND, "play", "unknown"));
        SoundPool pool = Phone.soundPool(dart.activity);
        List<Float> volumes = new ArrayList<>();
        // Playbacks are recorded by file path, so the effect hit is looked up as the cached file
        // hit.wav.
        shadowOf(pool).getPathPlaybacks(cached("hit.wav").getPath()).forEach(playback -> volumes.add(playback.leftVolume));
        // Three plays of hit were requested but only two were recorded, because the first came
        // before the load. Each played at the effect's loaded volume of 0.8.
        assertEquals(Arrays.asList(0.8f, 0.8f), volumes);
        // coin was loaded but never played, so it has no playback.
        assertFalse(shadowOf(pool).wasPathPlayed(cached("coin.wav").getPath()));
    }

    /**
     * Finds the media player that the phone says is playing the given sound file. It throws
     * AssertionError when there is none, so the test fails with the file's name.
     */
    private ShadowMediaPlayer player(String file) {
        for (MediaPlayer player : phone.players) {
            if (file.equals(phone.soundFile(player))) {
                return shadowOf(player);
            }
        }
        throw new AssertionError("no player for " + file);
    }

    @Test
    public void ambientFadesTheCurrentTrackInAndTrackSwitchesWhichPlays() {
        // Only tracks are loaded here, so the load helper never signals the pool.
        load(Map.of(), Map.of("forest", "forest.wav", "river", "river.wav"));
        dart.value(SOUND, "ambient", true);
        assertTrue(player("forest.wav").isReallyPlaying());
        assertFalse(player("river.wav").isReallyPlaying());
        // The fade starts from silence right after ambient is switched on.
        assertEquals(0f, player("forest.wav").getLeftVolume(), 0f);
        // One idle pass runs one fade step, which leaves a volume strictly between 0 and the
        // target of 0.4.
        DartSide.idle();
        float step = player("forest.wav").getLeftVolume();
        assertTrue(step > 0f && step < 0.4f);
        // Two seconds on the main looper is enough for the fade to reach the 0.4 ambient volume
        // given at load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0.4f, player("forest.wav").getLeftVolume(), 0.0001f);

        // Switching the track stops forest and starts river while ambient stays on.
        dart.value(SOUND, "track", "river");
        assertFalse(player("forest.wav").isReallyPlaying());
        assertTrue(player("river.wav").isReallyPlaying());
        dart.value(SOUND, "ambient", false);
        assertFalse(player("river.wav").isReallyPlaying());
    }

    @Test
    public void releaseFreesPoolAndPlayersAndStopsTheFade() {
        load(Map.of("hit", 0.8), Map.of("forest", "forest.wav"));
        // The first pool is kept so it can be compared with the pool built by the load after
        // release.
        SoundPool first = Phone.soundPool(dart.activity);
        dart.value(SOUND, "ambient", true);
        dart.value(SOUND, "release", null);
        // END is the shadow's state for a player that has been released.
        assertEquals(ShadowMediaPlayer.State.END, player("forest.wav").getState());
        // An idle main looper means no fade step is still scheduled after release.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        // A load after release works again and builds a new pool, not the released one.
        assertEquals(Arrays.asList(true), load(Map.of("hit", 0.8), Map.of()));
        assertNotSame(first, Phone.soundPool(dart.activity));
    }

    @Test
    public void aSoundAlreadyCachedIsLoadedFromTheCacheAsItIs() throws Exception {
        // mkdirs returns true only if the sounds folder did not exist yet, so the test starts from
        // an empty cache.
        assertTrue(cached("hit.wav").getParentFile().mkdirs());
        Files.write(cached("hit.wav").toPath(), new byte[]{1, 2, 3});
        load(Map.of("hit", 0.8, "coin", 0.5), Map.of());
        // The hit file that was already cached keeps its three bytes and is not overwritten from
        // the assets.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(cached("hit.wav").toPath()));
        // coin was not cached before, so its cached copy must match the bundled Flutter asset byte
        // for byte.
        byte[] asset = phone.app.getAssets().open("flutter_assets/assets/sounds/coin.wav").readAllBytes();
        assertArrayEquals(asset, Files.readAllBytes(cached("coin.wav").toPath()));
    }

    @Test
    public void completionIsReportedOnceWhicheverOfListenerAndFinisherComesLast() {
        // Runs both orders: all load events before the finisher, and the finisher before the load
        // events.
        for (boolean listenerFirst : new boolean[]{true, false}) {
            SoundCounter expected = new SoundCounter();
            expected.value = -1;
            SoundCounter loaded = new SoundCounter();
            CompletionFlag done = new CompletionFlag();
            List<Object> results = new ArrayList<>();
            LoadCompleteCounter listener = new LoadCompleteCounter(loaded, expected, done, results::add);
            // The issued ids 1 and 2 are the ones that the listener events below report as loaded.
            HashMap<String, Integer> ids = new HashMap<>(Map.of("a", 1, "b", 2));
            app.audio.AudioPlugin plugin = Phone.audio(dart.activity);
            Runnable finisher = new SoundLoadFinisher(plugin, plugin.soundPool,
                    new HashMap<>(), ids, new HashMap<>(), expected, loaded, Map.of("a", 1.0, "b", 1.0), done, results::add);
            if (listenerFirst) {
                listener.onLoadComplete(null, 1, 0);
                listener.onLoadComplete(null, 2, 0);
                finisher.run();
            } else {
                finisher.run();
                listener.onLoadComplete(null, 1, 0);
                // After the finisher and only one of the two loads, nothing may be reported yet.
                assertEquals(Arrays.asList(), results);
                listener.onLoadComplete(null, 2, 0);
            }
            // A late event for id 3, which was never issued, must not report a second time. The
            // results stay a single true.
            listener.onLoadComplete(null, 3, 0);
            assertEquals(Arrays.asList(true), results);
        }
    }
}
