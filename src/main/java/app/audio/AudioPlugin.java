/*
 * Plays short game effects and background tracks in answer to calls on a Flutter method channel.
 * "load" builds a SoundPool once. It then hands the effect and track maps, the pool and the shared
 * counters to a SoundLoader thread, and a single reply callback answers every load call that
 * waited on that load. "play" restarts one effect's stream. "ambient" and "track" set the state
 * that updatePlayers uses to start the chosen MediaPlayer with a fade and to pause every other
 * player. "release" tears down the pool, any pending fade and all players, so a later "load"
 * builds them again.
 */
package app.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import callback.ResultCallback;
import core.Services;
import kotlin.collections.MapsKt;
import kotlin.io.CloseableKt;
import refs.CompletionFlag;
import refs.SoundCounter;
import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Serves the "ir.draritec/sound" channel. Short effects play through one SoundPool, and
 * background tracks play through MediaPlayers keyed by track name.
 */
public final class AudioPlugin implements MethodChannel.MethodCallHandler {
    public final Context context;
    public final MethodChannel channel;
    public final Handler handler;
    public SoundPool soundPool;
    /**
     * Maps an effect name to its Integer SoundPool sound id, which "play" reads.
     */
    public final HashMap soundIds = new HashMap();
    /**
     * Maps an effect name to its Float playback level. A name with no entry plays at 1.0.
     */
    public final HashMap volumes = new HashMap();
    /**
     * Maps an effect name to the last stream it started, so a repeated play can stop that stream
     * first.
     */
    public final HashMap streamIds = new HashMap();
    /**
     * Maps a track name to its MediaPlayer. updatePlayers compares these keys against
     * currentTrack.
     */
    public final HashMap players = new HashMap();
    public boolean ambientActive;
    public String currentTrack;
    /**
     * Reset on each fresh load, to the "ambientVolume" argument or to 0.35 when that argument is
     * absent.
     */
    public float ambientVolume = 0.35f;

    /**
     * The fade posted most recently. It is removed from the handler before a new fade starts and
     * on release, so at most one fade stays queued from here.
     */
    public VolumeFadeTask pendingFade;
    /** The load calls waiting on the load in progress; null once it has answered. */
    public ArrayList<MethodChannel.Result> loadCalls;

    public AudioPlugin(Context context, DartMessenger messenger) {
        this.context = context;
        this.channel = new MethodChannel(messenger, "ir.draritec/sound");
        // A handler on the main looper, so that fades posted from updatePlayers run on the main
        // thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.channel.setMethodCallHandler(this);
    }

    // Copies the bundled asset into the cache once, so it can be loaded from a file path.
    public final File getCachedFile(String assetPath) throws IOException {
        // The cache name is the text after the last slash. For example, "sfx/click.ogg" is cached
        // as sounds/click.ogg, so assets with the same final name share one cache file.
        int slash = assetPath.lastIndexOf('/');
        String name = slash == -1 ? assetPath : assetPath.substring(slash + 1);
        File file = new File(this.context.getCacheDir(), "sounds/" + name);
        // An existing file is returned as it is, with no check of its size or contents.
        if (file.exists()) {
            return file;
        }
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            parentFile.mkdirs();
        }
        // The asset is opened through the resolver's mapping, while the cache name comes from the
        // unmapped path.
        InputStream input = this.context.getAssets().open(Services.instance().resolver.resolve(assetPath));
        try {
            FileOutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, and that ends the copy loop.
                for (int read = input.read(buffer); read >= 0; read = input.read(buffer)) {
                    output.write(buffer, 0, read);
                }
            } catch (Throwable th) {
                // closeFinally closes the output and keeps the original failure. The rethrow then
                // reaches the outer catch, which closes the input and deletes the partial file.
                CloseableKt.closeFinally(output, th);
                throw th;
            }
            output.close();
        } catch (Throwable th) {
            CloseableKt.closeFinally(input, th);
            // A copy that failed midway is deleted, so a truncated file is never taken as cached.
            file.delete();
            throw th;
        }
        input.close();
        return file;
    }

    public final void release() {
        // The pool is released and set to null, so the next "load" sees no pool and builds a new
        // one instead of answering true.
        SoundPool soundPool = this.soundPool;
        if (soundPool != null) {
            soundPool.release();
        }
        this.soundPool = null;
        this.soundIds.clear();
        this.streamIds.clear();
        // The pending fade is removed before the players are released, so it cannot run against a
        // released MediaPlayer.
        VolumeFadeTask volumeFadeTask = this.pendingFade;
        if (volumeFadeTask != null) {
            this.handler.removeCallbacks(volumeFadeTask);
        }
        this.pendingFade = null;
        for (Object player : this.players.values()) {
            ((MediaPlayer) player).release();
        }
        this.players.clear();
    }

    /**
     * Brings each player in line with ambientActive and currentTrack. For example, with
     * ambientActive true and currentTrack "menu", a stopped "menu" player starts at volume 0 and
     * fades in, while a playing "battle" player is paused. With a null currentTrack, no key
     * matches, so every player pauses.
     */
    public final void updatePlayers() {
        String currentTrack = this.currentTrack;
        for (Map.Entry entry : (Set<Map.Entry>) this.players.entrySet()) {
            String key = (String) entry.getKey();
            MediaPlayer player = (MediaPlayer) entry.getValue();
            try {
                boolean want = this.ambientActive && Objects.equals(key, currentTrack);
                // Starting at volume 0 lets the posted VolumeFadeTask take the level up from
                // silence instead of jumping in at full volume.
                if (want && !player.isPlaying()) {
                    player.setVolume(0.0f, 0.0f);
                    player.start();
                    Handler handler = this.handler;
                    VolumeFadeTask volumeFadeTask = this.pendingFade;
                    if (volumeFadeTask != null) {
                        handler.removeCallbacks(volumeFadeTask);
                    }
                    SoundCounter frameTick = new SoundCounter();
                    VolumeFadeTask fadeTick = new VolumeFadeTask(frameTick, this, player, 0);
                    handler.post(fadeTick);
                    this.pendingFade = fadeTick;
                }
                if (!want && player.isPlaying()) {
                    player.pause();
                }
            } catch (IllegalStateException e) {
                Log.w("GameAudio", "music " + key + ": " + e);
            }
        }
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Object arguments = call.arguments;
        switch (call.method) {
            case "ambient": {
                // A null or non-Boolean argument counts as false, which pauses every track.
                Boolean active = arguments instanceof Boolean ? (Boolean) arguments : null;
                this.ambientActive = active != null ? active.booleanValue() : false;
                updatePlayers();
                result.success(null);
                return;
            }
            case "load": {
                // A pool that already exists is loaded, so this answers true without reloading, or
                // still loading, so this call waits for that load's answer.
                if (this.soundPool != null) {
                    if (this.loadCalls != null) {
                        this.loadCalls.add(result);
                    } else {
                        result.success(Boolean.TRUE);
                    }
                    return;
                }
                // call.argument yields null when the key is absent, and the code below replaces
                // that null with an empty map.
                Map effects = call.argument("effects");
                if (effects == null) {
                    // Missing maps fall back to an empty map so the loader never gets null.
                    effects = MapsKt.emptyMap();
                }
                Map tracks = call.argument("tracks");
                if (tracks == null) {
                    tracks = MapsKt.emptyMap();
                }
                String track = call.argument("track");
                if (track != null) {
                    this.currentTrack = track;
                }
                Double volume = call.argument("ambientVolume");
                // The Dart double is narrowed to a float. For example, 0.5 becomes 0.5f.
                this.ambientVolume = (float) (volume != null ? volume.doubleValue() : 0.35);
                AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
                // At most 6 effect streams play at once from this pool.
                SoundPool pool = new SoundPool.Builder().setMaxStreams(6).setAudioAttributes(attributes).build();
                this.soundPool = pool;
                SoundCounter totalCount = new SoundCounter();
                totalCount.value = -1;
                SoundCounter loadedCount = new SoundCounter();
                CompletionFlag completed = new CompletionFlag();
                // This call is the first waiter. Load calls that arrive while this load runs are
                // appended to the same list through loadCalls.
                ArrayList<MethodChannel.Result> waiting = new ArrayList<>(Collections.singletonList(result));
                this.loadCalls = waiting;
                // The reply clears loadCalls only if it still points at this load's list, so a
                // list belonging to another load is not dropped. Every waiter then gets the same
                // value, and later loads answer true directly.
                ResultCallback reply = value -> {
                    if (this.loadCalls == waiting) {
                        this.loadCalls = null;
                    }
                    waiting.forEach(each -> each.success(value));
                };
                // The completion listener and the loader thread share the counters, the completed
                // flag and the reply. No answer is sent here, because the reply answers later.
                pool.setOnLoadCompleteListener(new LoadCompleteCounter(loadedCount, totalCount, completed, reply));
                // Loading runs on a new thread, so the caller's thread is not blocked while the
                // sounds are prepared.
                new Thread(new SoundLoader(effects, this, pool, tracks, attributes, totalCount, loadedCount,
                        completed, reply)).start();
                return;
            }
            case "play": {
                // A non-String argument, an unknown name or a missing pool skips playback, but the
                // call is still answered with null.
                String name = arguments instanceof String ? (String) arguments : null;
                if (name != null) {
                    SoundPool pool = this.soundPool;
                    if (pool != null) {
                        Integer soundId = (Integer) this.soundIds.get(name);
                        if (soundId != null) {
                            Integer streamId = (Integer) this.streamIds.get(name);
                            if (streamId != null) {
                                // The earlier stream for this name is stopped, so a repeated
                                // effect restarts instead of overlapping itself.
                                pool.stop(streamId.intValue());
                            }
                            Float volume = (Float) this.volumes.get(name);
                            float level = volume != null ? volume.floatValue() : 1.0f;
                            // The arguments are the left and right level, priority 1, no loop (0)
                            // and normal rate (1.0). SoundPool returns 0 when the play fails.
                            int stream = pool.play(soundId.intValue(), level, level, 1, 0, 1.0f);
                            // On a failed play the old stream id stays in streamIds, and that
                            // stream was already stopped above.
                            if (stream != 0) {
                                this.streamIds.put(name, stream);
                            }
                        }
                    }
                }
                result.success(null);
                return;
            }
            case "track":
                // A non-String argument sets currentTrack to null, so updatePlayers pauses every
                // player.
                this.currentTrack = arguments instanceof String ? (String) arguments : null;
                updatePlayers();
                result.success(null);
                return;
            case "release":
                release();
                result.success(null);
                return;
            default:
                break;
        }
        // Reached only by method names that match no case.
        result.notImplemented();
    }

}
