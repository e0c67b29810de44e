/*
 * Robolectric tests for the music channel. Phone fakes the library, the permission dialog, media
 * players and audio focus, and DartSide sends start and transport commands. Assertions read what
 * the app sent back to Dart as compact strings built by sent. Songs added by library() are music
 * by Ava, 200 seconds long, and playable unless the title starts with "broken".
 */
package ir.draritec.draritec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.plugin.common.MethodCall;

/** Job 10: the phone's music, through the permission dialog and the transport commands. */
@RunWith(RobolectricTestRunner.class)
public class MusicChannelTest {
    private static final String MUSIC = "ir.draritec/music";
    private final Phone phone = new Phone();

    private void library(String... titles) {
        for (String title : titles) {
            phone.addSong(title, "Ava", 200000, true, !title.startsWith("broken"));
        }
    }

    /** What the app sent to Dart on the music channel since the last look, as "method title playing". */
    private static List<String> sent(DartSide dart) {
        // Several idle rounds let player preparation and posted callbacks finish; takeSent also
        // empties the record, so each look sees only new messages.
        for (int i = 0; i < 5; i++) {
            DartSide.idle();
        }
        List<String> sent = new ArrayList<>();
        for (DartMessenger.Message message : dart.messenger.takeSent()) {
            MethodCall call = (MethodCall) message.payload();
            Map<?, ?> state = (Map<?, ?>) call.arguments;
            // A state message becomes "title playing", e.g. "One true"; any other becomes its
            // method and argument map, e.g. "failed {reason=unplayable}".
            sent.add(call.method.equals("state") ? state.get("title") + " " + state.get("playing") : call.method + " " + state);
        }
        return sent;
    }

    private static String last(List<String> sent) {
        return sent.get(sent.size() - 1);
    }

    /**
     * The permission is granted before the activity starts, so start opens no dialog and answers
     * null.
     */
    private DartSide started(String... titles) {
        library(titles);
        phone.grant(Manifest.permission.READ_MEDIA_AUDIO);
        DartSide dart = new DartSide(null);
        assertNull(dart.value(MUSIC, "start", null));
        return dart;
    }

    @Test
    public void startWithThePermissionPlaysTheFirstSongOverTwoMinutes() {
        // The 30-second jingle and the non-music ringtone are both passed over, leaving Long Road
        // as the only song, so next returns to it.
        phone.addSong("Jingle", "Ads", 30000, true, true);
        phone.addSong("Ringtone", "Phone", 200000, false, true);
        DartSide dart = started("Long Road");
        assertEquals("Long Road true", last(sent(dart)));
        assertTrue(shadowOf(phone.players.get(0)).isReallyPlaying());
        dart.value(MUSIC, "next", null);
        assertEquals("Long Road true", last(sent(dart)));
    }

    @Test
    public void theDialogsAnswerGivesTheLibraryOrDenied() {
        library("One", "Two");
        DartSide dart = new DartSide(null);
        // With ask false and no permission, start answers denied at once and opens no dialog.
        assertEquals(Map.of("ok", false, "reason", "denied"), dart.value(MUSIC, "start", Map.of("ask", false)));
        assertTrue(shadowOf(dart.activity).getLastRequestedPermission() == null);

        DartSide.Pending start = dart.send(MUSIC, "start", Map.of("ask", true));
        // ask true opens the dialog with request code 7401, and a start sent while it is open
        // answers denied at once.
        assertEquals(7401, shadowOf(dart.activity).getLastRequestedPermission().requestCode);
        assertEquals(Map.of("ok", false, "reason", "denied"), dart.value(MUSIC, "start", null));
        phone.answerPermission(dart.activity, false);
        assertEquals(Arrays.asList(Map.of("ok", false, "reason", "denied")), dart.await(start));

        start = dart.send(MUSIC, "start", null);
        phone.answerPermission(dart.activity, true);
        // After a grant, the pending start answers ok with the library's count and the current
        // song's title and artist, and the song starts paused.
        Map<?, ?> answer = (Map<?, ?>) ((List<?>) dart.await(start)).get(0);
        assertEquals(true, answer.get("ok"));
        assertEquals(2, answer.get("count"));
        assertEquals("Ava", answer.get("artist"));
        assertEquals(answer.get("title") + " false", last(sent(dart)));
    }

    @Test
    public void anEmptyLibraryOrAStopDuringTheScanAnswersNotOk() {
        DartSide dart = new DartSide(null);
        DartSide.Pending start = dart.send(MUSIC, "start", null);
        phone.answerPermission(dart.activity, true);
        // Granted but with an empty library, the answer is empty.
        assertEquals(Arrays.asList(Map.of("ok", false, "reason", "empty")), dart.await(start));

        library("One");
        shadowOf(phone.app).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        start = dart.send(MUSIC, "start", null);
        phone.answerPermission(dart.activity, true);
        // A stop right after the grant makes the pending start answer unsupported; a stop before
        // any answer gives a null value, and neither case sends anything to Dart.
        dart.value(MUSIC, "stop", null);
        assertEquals(Arrays.asList(Map.of("ok", false, "reason", "unsupported")), dart.await(start));
        start = dart.send(MUSIC, "start", null);
        dart.value(MUSIC, "stop", null);
        assertEquals(Collections.singletonList(null), dart.await(start));
        assertEquals(Arrays.asList(), sent(dart));
    }

    @Test
    public void transportCommandsMoveAndPlay() {
        // With three songs, previous from the first wraps to the last, and next from the last
        // wraps to the first.
        DartSide dart = started("One", "Two", "Three");
        dart.value(MUSIC, "pause", null);
        assertEquals("One false", last(sent(dart)));
        dart.value(MUSIC, "play", null);
        assertEquals("One true", last(sent(dart)));
        dart.value(MUSIC, "previous", null);
        assertEquals("Three true", last(sent(dart)));
        dart.value(MUSIC, "next", null);
        assertEquals("One true", last(sent(dart)));
        dart.value(MUSIC, "next", null);
        assertEquals("Two true", last(sent(dart)));
        // Five seconds into Two, previous restarts the song instead of moving back: nothing new is
        // sent and the position is under one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        dart.value(MUSIC, "previous", null);
        assertEquals(Arrays.asList(), sent(dart));
        assertTrue(phone.players.get(phone.players.size() - 1).getCurrentPosition() < 1000);
        // After stop, play and next send nothing.
        dart.value(MUSIC, "stop", null);
        dart.value(MUSIC, "play", null);
        dart.value(MUSIC, "next", null);
        assertEquals(Arrays.asList(), sent(dart));
    }

    @Test
    public void anUnplayableSongIsSkippedAndAllUnplayableFails() {
        android.net.Uri two = phone.addSong("Two", "Ava", 200000, true, true);
        // The broken song fails to prepare and is skipped, so Two plays.
        DartSide dart = started("broken one");
        assertEquals("Two true", last(sent(dart)));

        // Once Two fails too, every song is unplayable: start still answers null but sends failed
        // with reason unplayable, and play afterwards sends nothing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(phone.app, two), new IOException("damaged"));
        dart.value(MUSIC, "stop", null);
        assertNull(dart.value(MUSIC, "start", null));
        assertEquals("failed {reason=unplayable}", last(sent(dart)));
        dart.value(MUSIC, "play", null);
        assertEquals(Arrays.asList(), sent(dart));
    }

    @Test
    public void audioFocusPausesResumesAndStops() {
        DartSide dart = started("One");
        // A transient loss pauses and a gain resumes; a full loss stops the player, after which
        // play sends nothing.
        phone.focus(-2);
        assertEquals("One false", last(sent(dart)));
        phone.focus(1);
        assertEquals("One true", last(sent(dart)));
        phone.focus(-1);
        assertFalse(shadowOf(phone.players.get(0)).isReallyPlaying());
        dart.value(MUSIC, "play", null);
        assertEquals(Arrays.asList(), sent(dart));
    }
}
