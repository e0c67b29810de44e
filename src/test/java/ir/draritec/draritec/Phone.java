/*
 * Test double for the device around MainActivity, built on Robolectric shadows and the static
 * hooks of ShadowMediaPlayer. Creating a Phone installs the library provider and the player hooks,
 * so tests make it before building DartSide, and songs added later become visible to the app's
 * queries. The sound helpers read the app's audio plug-in by reflection and poll the main looper
 * until its loader thread has produced sound ids. Only then does soundsLoaded report each cached
 * file to the pool.
 */
package ir.draritec.draritec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import app.audio.AudioPlugin;

/**
 * Plays the phone around the app through Robolectric's shadows, the way a phone holds things: the
 * music library, the media stack, permissions, networks, audio focus and the sound pool's
 * loading.
 */
public final class Phone {
    /** The phone's music library: MediaStore's audio table under the media authority. */
    public static final class MusicLibrary extends ContentProvider {
        /**
         * An in-memory database made in onCreate; its rows live only as long as this provider
         * instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Only these columns exist, so a query projecting any other column fails; is_music
            // holds 0 or 1 and duration holds milliseconds.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT,"
                    + " is_music INTEGER, duration INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored: every query reads the one audio table with the caller's
            // projection, selection and sort.
            return db.query("audio", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the uri with the new row id appended, the same uri addSong uses as the
            // song's data source.
            return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public final Application app = RuntimeEnvironment.getApplication();
    /** Every media player the app made, oldest first. */
    public final List<MediaPlayer> players = new ArrayList<>();

    public Phone() {
        // Registers the provider under the media authority, so content resolver queries for
        // MediaStore reach MusicLibrary.
        Robolectric.setupContentProvider(MusicLibrary.class, MediaStore.AUTHORITY);
        // The media stack plays every file it is given as three minutes of sound, but for the
        // songs added as unplayable.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // Every player made during the test is recorded, so players.get(0) is the first one the
        // app created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Adds a song to the music library; the player fails on an unplayable one. */
    public Uri addSong(String title, String artist, long durationMs, boolean music, boolean playable) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("artist", artist);
        values.put("is_music", music ? 1 : 0);
        values.put("duration", durationMs);
        Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
        if (!playable) {
            // Ties an IOException to the data source of this song's content uri, so a player given
            // that song fails when loading it.
            ShadowMediaPlayer.addException(DataSource.toDataSource(app, uri), new IOException("unplayable"));
        }
        return uri;
    }

    /** The app's package is signed with these certificates. */
    public void sign(byte[]... certificates) {
        android.content.pm.Signature[] signatures = new android.content.pm.Signature[certificates.length];
        for (int i = 0; i < certificates.length; i++) {
            signatures[i] = new android.content.pm.Signature(certificates[i]);
        }
        // Replaces the signing info on the package's stored info, so later lookups of the package
        // see these signatures.
        android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signingInfo = new android.content.pm.SigningInfo();
        shadowOf(info.signingInfo).setSignatures(signatures);
    }

    public void grant(String permission) {
        shadowOf(app).grantPermissions(permission);
    }

    /** The user answers the permission dialog the activity opened last. */
    public void answerPermission(Activity activity, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (granted) {
            // Granting comes before the dispatch, so the app already holds the permission when its
            // result callback runs.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
        java.util.Arrays.fill(results, granted ? 0 : -1);
        // As the system does: the dialog's answer comes back through the activity's dispatch,
        // which also ends the request in progress.
        android.content.Intent answer = new android.content.Intent()
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        try {
            // The dispatch method is not public, so it is reached by reflection; if it cannot be
            // found or called, the test fails with an AssertionError.
            java.lang.reflect.Method dispatch = Activity.class.getDeclaredMethod("dispatchRequestPermissionsResult", int.class, android.content.Intent.class);
            dispatch.setAccessible(true);
            dispatch.invoke(activity, request.requestCode, answer);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A network appears (or is lost), and the registered callbacks hear of it. */
    public void network(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is read before the change, so a loss reports the network that was
        // active.
        android.net.Network network = manager.getActiveNetwork();
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        if (on) {
            // After going online the new active network is read, so onAvailable receives it.
            network = manager.getActiveNetwork();
        }
        // A copy is iterated, so a callback that unregisters while being notified does not disturb
        // the loop.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(manager).getNetworkCallbacks())) {
            if (on) {
                callback.onAvailable(network);
            } else {
                callback.onLost(network);
            }
        }
    }

    /** The audio focus holder hears of a focus change (1 gain, -1 loss, -2 transient loss). */
    public void focus(int change) {
        AudioManager manager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Only the listener of the most recent focus request hears the change.
        shadowOf(manager).getLastAudioFocusRequest().listener.onAudioFocusChange(change);
    }

    /** The sound files the app has copied into its cache. */
    public File[] soundFiles() {
        File[] files = new File(app.getCacheDir(), "sounds").listFiles();
        // listFiles gives null when the directory does not exist, which becomes an empty array.
        return files != null ? files : new File[0];
    }

    /** The name of the app's cached sound file that the player plays, or null. */
    public String soundFile(MediaPlayer player) {
        for (File file : soundFiles()) {
            // Compares the player's data source with each cached file's path.
            if (DataSource.toDataSource(file.getPath()).equals(shadowOf(player).getDataSource())) {
                return file.getName();
            }
        }
        return null;
    }

    /** The app's sound plug-in, read from the activity. */
    public static AudioPlugin audio(MainActivity activity) {
        try {
            // The field is private, so it is read by reflection; a missing field fails the test
            // with an AssertionError.
            Field field = MainActivity.class.getDeclaredField("audio");
            field.setAccessible(true);
            return (AudioPlugin) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The app's sound pool (null before a load). */
    public static SoundPool soundPool(MainActivity activity) {
        return audio(activity).soundPool;
    }

    /** Waits until the app's loader thread has handed its sounds to the pool. */
    public static void awaitSoundLoader(MainActivity activity) {
        // Polls up to 1000 idle rounds of about 5 ms each and stops as soon as soundIds has an
        // entry; if none appears it returns without failing.
        for (int i = 0; i < 1000 && audio(activity).soundIds.isEmpty(); i++) {
            DartSide.idle();
        }
    }

    /** The sound pool finishes loading every sound file it was given from the app's cache. */
    public void soundsLoaded(MainActivity activity, boolean success) {
        awaitSoundLoader(activity);
        SoundPool pool = soundPool(activity);
        // With no pool yet, nothing is reported.
        if (pool == null) {
            return;
        }
        for (File file : soundFiles()) {
            try {
                // Each cached file is reported as loaded or failed; a path the pool does not know
                // throws and is skipped.
                shadowOf(pool).notifyPathLoaded(file.getPath(), success);
            } catch (IllegalArgumentException notInThisPool) {
                // a cached track file, played by a media player rather than the pool
            }
        }
    }
}
