package app.audio;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import ir.draritec.draritec.MainActivity;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the phone's own music library under the control of a method channel:
 * the dashboard sends the transport commands (start, play, pause, next,
 * previous, stop) and receives the current song's state after every change.
 */
public final class MusicPlayerPlugin implements MethodChannel.MethodCallHandler {
    private static final String TAG = "PhoneMusic";

    /**
     * Request code sent with the permission request, so its answer can be told apart from other
     * requests.
     */
    public static final int REQ_PERMISSION = 7401;

    public final MainActivity activity;
    public final Context context;
    public final MethodChannel channel;
    public final Handler handler;
    public final AudioManager audioManager;

    /**
     * Starts empty so size and isEmpty checks work before any scan; it is never set to null.
     */
    public List<SongInfo> playlist = Collections.emptyList();
    /**
     * Index into playlist, kept in [0, size) by moveBy and reset to 0 whenever the playlist is
     * replaced or dropped.
     */
    public int songIndex;
    public MediaPlayer mediaPlayer;
    /** playRequested is the commanded state; paused is set while audio
     * focus is temporarily lost. */
    public boolean playRequested;
    public boolean paused;
    /**
     * True only after the current player's onPrepared fires; start and pause are only attempted
     * while it holds.
     */
    public boolean prepared;
    public boolean hasAudioFocus;
    public AudioFocusRequest focusRequest;
    /** Bumped on every stop, so a library scan started before it can tell
     * that its result is stale. */
    public int resetCount;
    /**
     * Counts unplayable songs in a row; a new start and any song that plays to its end reset it.
     */
    public int failCount;
    /**
     * The start call waiting on the permission dialog; while it is set, further starts answer
     * denied instead of opening a second dialog.
     */
    public MethodChannel.Result pendingPermissionResult;

    public final AudioAttributes audioAttributes;
    /** Audio focus is shared with navigation prompts and calls: a temporary
     * loss pauses the song until focus comes back, a permanent loss stops
     * the session. */
    public final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Clears only the focus pause; a user pause held in playRequested stays in force.
                paused = false;
                applyPlayback();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            // No ducking is done: a duckable loss pauses just like a transient one.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                paused = true;
                applyPlayback();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Also drops the playlist, so only a new start resumes after a permanent loss.
                stopPlayback();
                break;
        }
    };

    public MusicPlayerPlugin(MainActivity activity, DartMessenger messenger) {
        this.activity = activity;
        context = activity.getApplicationContext();
        channel = new MethodChannel(messenger, "ir.draritec/music");
        // Scan results and error hops are posted to this main-looper handler, and on API 26+ focus
        // changes arrive on it too.
        handler = new Handler(Looper.getMainLooper());
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        channel.setMethodCallHandler(this);
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "start": {
                Boolean argument = call.argument("ask");
                // A missing ask argument counts as true.
                final boolean ask = argument != null ? argument : true;
                // Without the permission, ask=false answers "denied" instead of
                // showing the system dialog. Android 13+ has a separate
                // permission for audio files.
                final String permission = Build.VERSION.SDK_INT >= 33
                        ? Manifest.permission.READ_MEDIA_AUDIO
                        : Manifest.permission.READ_EXTERNAL_STORAGE;
                if (context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED) {
                    // A stop during the scan bumps resetCount, so comparing with this snapshot
                    // drops a stale result.
                    int baseline = resetCount;
                    new Thread(() -> {
                        List<SongInfo> songs = querySongs();
                        handler.post(() -> {
                            if (resetCount != baseline) {
                                // The call still completes, but a session stopped meanwhile is not
                                // restarted.
                                result.success(null);
                                return;
                            }
                            playlist = songs;
                            songIndex = 0;
                            paused = false;
                            failCount = 0;
                            playRequested = true;
                            prepareSong();
                            result.success(null);
                        });
                    }).start();
                } else if (!ask || pendingPermissionResult != null) {
                    // A refusal is a success carrying a map, not a channel error.
                    result.success(okMap(false, "denied"));
                } else {
                    pendingPermissionResult = result;
                    activity.requestPermissions(new String[]{permission}, REQ_PERMISSION);
                }
                break;
            }
            case "play":
                // An explicit play also overrides a focus pause.
                playRequested = true;
                paused = false;
                applyPlayback();
                result.success(null);
                break;
            case "pause":
                playRequested = false;
                applyPlayback();
                result.success(null);
                break;
            case "next":
                moveBy(1);
                result.success(null);
                break;
            case "previous":
                // Past the first four seconds, previous restarts the song
                // instead of stepping back.
                if (prepared && mediaPlayer != null && mediaPlayer.getCurrentPosition() > 4000) {
                    mediaPlayer.seekTo(0);
                } else {
                    moveBy(-1);
                }
                result.success(null);
                break;
            case "stop":
                stopPlayback();
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }

    public final void moveBy(int delta) {
        if (playlist.isEmpty()) return;
        // Floor modulo keeps negative steps in range. With 5 songs, index 0 and delta -1 give ((-1
        // % 5) + 5) % 5 = 4.
        songIndex = ((songIndex + delta) % playlist.size() + playlist.size()) % playlist.size();
        prepareSong();
    }

    /** Skips a song that could not be played; gives up once as many songs
     *  have failed as the playlist holds. */
    public final void skipUnplayable() {
        // With 3 songs, the third failure in a row gives up.
        if (++failCount >= playlist.size()) {
            stopPlayback();
            channel.invokeMethod("failed", Collections.singletonMap("reason", "unplayable"), null);
            return;
        }
        moveBy(1);
    }

    /** Prepares the current song; playback starts only once it's prepared,
     *  and only if the commands so far still want it. */
    public final void prepareSong() {
        // The old player is released before a new one is built, so only one is live at a time.
        if (mediaPlayer != null) mediaPlayer.release();
        prepared = false;
        if (playlist.isEmpty()) return;
        SongInfo song = playlist.get(songIndex);
        MediaPlayer player = new MediaPlayer();
        // Stored before setup, so later commands and the catch path see the new player.
        mediaPlayer = player;
        try {
            player.setAudioAttributes(audioAttributes);
            player.setDataSource(context, song.uri);
            // Preparation is asynchronous; whether to start is decided only here, so commands sent
            // meanwhile still take effect.
            player.setOnPreparedListener(mp -> {
                prepared = true;
                applyPlayback();
            });
            // A song that just FINISHED is not a failure: reset the skip
            // budget, which only unplayable-song hops should spend down.
            player.setOnCompletionListener(mp -> {
                failCount = 0;
                moveBy(1);
            });
            player.setOnErrorListener((mp, what, extra) -> {
                // One unplayable song (codec, deleted file) must not stall
                // the session: hop to the next once, give up once the
                // whole playlist fails.
                Log.w(TAG, "song " + song.title + ": " + what + "/" + extra);
                player.release();
                if (++failCount >= playlist.size()) {
                    stopPlayback();
                    channel.invokeMethod("failed", Collections.singletonMap("reason", "unplayable"), null);
                } else {
                    // Posted, so the next player is not built inside this player's error callback.
                    handler.post(() -> moveBy(1));
                }
                // Returning true marks the error handled, so the completion listener does not also
                // run and skip a second song.
                return true;
            });
            player.prepareAsync();
        } catch (Exception error) {
            Log.w(TAG, "song " + song.title + ": " + error);
            // Posted, so the skip runs after this prepareSong has returned and sent its state.
            handler.post(this::skipUnplayable);
        }
        // Sent while still preparing; sendState counts a pending play as playing.
        sendState();
    }

    /** Makes the real player match the commands: focus first, then play or
     *  pause; when playback is not requested, focus is released. */
    public final void applyPlayback() {
        if (mediaPlayer == null) return;
        try {
            if (playRequested && !paused) {
                // Starts only with focus granted; a refused request leaves the song paused but
                // still requested.
                if (prepared && !mediaPlayer.isPlaying() && requestFocus()) {
                    mediaPlayer.start();
                }
            } else if (prepared && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException error) {
            // The player can be in a state that refuses play or pause; the
            // state is still reported below.
            Log.w(TAG, "play: " + error);
        }
        // Focus is kept through a focus-loss pause, so the gain that ends the pause can still
        // arrive.
        if (!playRequested) abandonFocus();
        sendState();
    }

    public final boolean requestFocus() {
        if (hasAudioFocus) return true;
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Built once and reused, because abandoning takes the same request object.
            if (focusRequest == null) {
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(audioAttributes)
                        .setOnAudioFocusChangeListener(focusListener, handler)
                        // Otherwise Android ducks by itself and never reports a duckable loss.
                        .setWillPauseWhenDucked(true)
                        .build();
            }
            result = audioManager.requestAudioFocus(focusRequest);
        } else {
            result = audioManager.requestAudioFocus(focusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // Any answer other than GRANTED leaves hasAudioFocus false, and the next play asks again.
        hasAudioFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        return hasAudioFocus;
    }

    public final void abandonFocus() {
        if (!hasAudioFocus) return;
        // Cleared first, so a second call does nothing.
        hasAudioFocus = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest != null) audioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    /** Stops playback and drops the playlist. */
    public final void stopPlayback() {
        // Invalidates any library scan started before this stop.
        resetCount++;
        playRequested = false;
        paused = false;
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
        abandonFocus();
        playlist = Collections.emptyList();
        songIndex = 0;
    }

    public final ArrayList<SongInfo> querySongs() {
        // API 29+ names the external volume explicitly. Song URIs below are built on the same
        // collection.
        Uri collection = Build.VERSION.SDK_INT >= 29
                ? MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
                : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
        };
        // Ringtones, notification sounds and voice notes report is_music=0;
        // the two-minute floor also leaves out short clips tagged as music.
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0 AND "
                + MediaStore.Audio.Media.DURATION + " > ?";
        // Duration is in milliseconds: 120000 ms is two minutes.
        String[] args = {"120000"};
        ArrayList<SongInfo> songs = new ArrayList<>();
        // The sort order is null, so songs play in whatever order the provider returns.
        try (Cursor cursor = context.getContentResolver()
                .query(collection, projection, selection, args, null)) {
            // A null cursor gives an empty playlist, not an error.
            if (cursor == null) return songs;
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
            int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
            int artistColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
            while (cursor.moveToNext()) {
                songs.add(new SongInfo(
                        ContentUris.withAppendedId(collection, cursor.getLong(idColumn)),
                        str(cursor.getString(titleColumn)),
                        str(cursor.getString(artistColumn))));
            }
        }
        return songs;
    }

    public final void sendState() {
        // The bounds check covers the empty playlist left by stop.
        SongInfo song = songIndex >= 0 && songIndex < playlist.size()
                ? playlist.get(songIndex) : null;
        // Without a current song nothing is sent, so stop sends no final state.
        if (song == null) return;
        boolean playing = false;
        try {
            playing = prepared && mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException ignored) {
            // the player refuses isPlaying() in its current state
        }
        Map<String, Object> state = new HashMap<>();
        state.put("title", song.title);
        state.put("artist", song.artist);
        // While the song is still preparing, a requested play already
        // counts as playing.
        state.put("playing", playing || (playRequested && !prepared));
        channel.invokeMethod("state", state, null);
    }

    private Map<String, Object> okMap(boolean ok, String reason) {
        Map<String, Object> map = new HashMap<>();
        map.put("ok", ok);
        map.put("reason", reason);
        return map;
    }

    private static String str(String value) {
        return value != null ? value : "";
    }

}
