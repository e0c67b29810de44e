/*
 * Does one of two jobs, chosen by the constructor used. Kind 0 turns a song query into a playlist.
 * It answers ok false with reason "unsupported" when the query is stale or failed, ok false with
 * "empty" for no songs, and otherwise releases the old player, shuffles a copy of the songs,
 * prepares a song and answers with the count, title and artist. Kind 1 checks the active network
 * and either calls the host now or queues the request. It runs onDone in every case.
 */
package app.audio;

import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.collections.MapFactoryKt;
import kotlin.Pair;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class PlaylistTask implements Runnable {
    public final int kind;
    /**
     * For kind 0, the plugin's resetCount at query time. For kind 1, the attempt number.
     */
    public final int generation;
    public final Object target;
    public final Object reply;
    public final Object songs;

    public PlaylistTask(int generation, MusicPlayerPlugin target, MethodChannel.Result reply, ArrayList songs) {
        this.kind = 0;
        this.generation = generation;
        this.target = target;
        this.reply = reply;
        this.songs = songs;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MusicPlayerPlugin plugin = (MusicPlayerPlugin) this.target;
                MethodChannel.Result result = (MethodChannel.Result) this.reply;
                List songs = (List) this.songs;
                String unsupported = "unsupported";
                // A task made with generation 3 that runs after resetCount has reached 4 is stale,
                // so its songs are discarded and the answer is "unsupported".
                if (this.generation != plugin.resetCount) {
                    result.success(MapFactoryKt.pairsToMap(new Pair("ok", Boolean.FALSE), new Pair("reason", unsupported)));
                } else if (songs != null && !songs.isEmpty()) {
                    MediaPlayer mediaPlayer = plugin.mediaPlayer;
                    if (mediaPlayer != null) {
                        // The old player is released and the prepared flag cleared before the new
                        // list is built.
                        mediaPlayer.release();
                    }
                    plugin.mediaPlayer = null;
                    plugin.prepared = false;
                    plugin.abandonFocus();
                    // The songs are shuffled as a copy, so the list passed in is left in its
                    // original order.
                    plugin.playlist = new ArrayList(songs);
                    Collections.shuffle(plugin.playlist);
                    plugin.songIndex = 0;
                    plugin.failCount = 0;
                    plugin.playRequested = false;
                    plugin.prepareSong();
                    // The reply describes the entry at songIndex as it stands after prepareSong
                    // returns.
                    SongInfo first = plugin.playlist.get(plugin.songIndex);
                    result.success(MapFactoryKt.pairsToMap(new Pair("ok", Boolean.TRUE), new Pair("count", plugin.playlist.size()),
                            new Pair("title", first.title), new Pair("artist", first.artist)));
                } else {
                    // null songs mean the query failed and keep the reason "unsupported", while an
                    // empty list reports "empty".
                    if (songs != null) {
                        unsupported = "empty";
                    }
                    result.success(MapFactoryKt.pairsToMap(new Pair("ok", Boolean.FALSE), new Pair("reason", unsupported)));
                }
                break;
            default:
                p1.h_2 host = (p1.h_2) this.target;
                j1.i_2 request = (j1.i_2) this.reply;
                int attempt = this.generation;
                Runnable onDone = (Runnable) this.songs;
                q1.f_2 executor = host.f;
                try {
                    q1.f_2 workerExecutor = host.c;
                    Objects.requireNonNull(workerExecutor);
                    // The executor gets a p1.d_2 built from host.c before the network is checked.
                    executor.i(new p1.d_2(workerExecutor, 1));
                    // "connectivity" is the string value of Context.CONNECTIVITY_SERVICE.
                    ConnectivityManager connectivityManager = (ConnectivityManager) host.a.getSystemService("connectivity");
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // With a connected active network the request goes to host.a now. Otherwise a
                    // p1.e_2 for it is handed to the executor.
                    if (networkInfo != null && networkInfo.isConnected()) {
                        host.a(request, attempt);
                    } else {
                        executor.i(new p1.e_2(host, request, attempt));
                    }
                } catch (r1.a_2 e) {
                    // On r1.a_2, host.d.r is called with the attempt raised by one and false.
                    host.d.r(request, attempt + 1, false);
                } finally {
                    // onDone runs whether the request went through, was queued or failed.
                    onDone.run();
                }
                break;
        }
    }

    /**
     * For kind 1, the kind-0 fields are reused: generation holds the attempt and songs holds
     * onDone.
     */
    public PlaylistTask(p1.h_2 uploader, j1.i_2 request, int attempt, Runnable onDone) {
        this.kind = 1;
        this.target = uploader;
        this.reply = request;
        this.generation = attempt;
        this.songs = onDone;
    }
}
