package app.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import core.Services;
import kotlin.io.CloseableKt;
import callback.ResultCallback;
import paths.PathResolver;
import refs.CompletionFlag;
import refs.SoundCounter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

// Loads sounds and ambient players off the main thread, then posts the result
public final class SoundLoader implements Runnable {

     /**
      * Ambient key to a file name under assets/sounds/, extension included.
      */
     public final Map ambientSounds;
     public final AudioPlugin host;
     /**
      * Sound key to volume; each key is loaded from assets/sounds/<key>.wav.
      */
     public final Map sounds;
     public final SoundPool soundPool;
     public final AudioAttributes attributes;
     /**
      * Both counters pass through unchanged to the finisher.
      */
     public final SoundCounter expectedCount;
     public final SoundCounter loadedCount;
     public final CompletionFlag loadedFlag;
     public final ResultCallback loadCallback;


    public SoundLoader(Map soundMap, AudioPlugin plugin, SoundPool pool, Map ambientMap, AudioAttributes attrs, SoundCounter expectedCount, SoundCounter loadedCount, CompletionFlag doneFlag, ResultCallback callback) {
        // Initialize sounds map entry
        this.sounds = soundMap;

        // Initialize host plugin entry
        this.host = plugin;

        // Initialize sound pool entry
        this.soundPool = pool;

        // Initialize ambient sounds map entry
        this.ambientSounds = ambientMap;

        // Initialize audio attributes entry
        this.attributes = attrs;

        // Initialize expected count entry
        this.expectedCount = expectedCount;

        // Initialize loaded count entry
        this.loadedCount = loadedCount;

        // Initialize loaded flag entry
        this.loadedFlag = doneFlag;

        // Initialize load callback entry
        this.loadCallback = callback;
    }

    /**
     * Builds local maps only; the plugin receives them through one SoundLoadFinisher posted to its
     * handler.
     */
    @Override
    public final void run() {
        AudioPlugin plugin = this.host;
        SoundPool pool = this.soundPool;
        Context context = plugin.context;

        // Allocate new HashMap for loaded sounds
        HashMap loadedMap = new HashMap();

        // Allocate new HashMap for mixed volumes
        HashMap volumeMap = new HashMap();

        // Iterate over sounds map entries
        for (Map.Entry entry : (Set<Map.Entry>)this.sounds.entrySet()) {
            String key = (String)entry.getKey();

            // Map value read as a Number
            Number boxed = (Number)entry.getValue();
            // The cast and unboxing sit outside the try, so a null or non-number volume ends the
            // run before anything is posted.
            double volume = boxed.doubleValue();

            // Try to load and map each sound
            try {
                // Build asset path with key and wav extension
                String assetPath = "assets/sounds/" + key + ".wav";
                // Stays null when resolving or opening fails, which selects the cached file below.
                AssetFileDescriptor fd = null;

                // Try opening from assets
                try {
                    AssetManager assets = context.getAssets();
                    PathResolver resolver = Services.instance().resolver;

                    // Resolve via global path resolver service
                    String resolved = resolver.resolve(assetPath);

                    fd = assets.openFd(resolved);
                } catch (Exception ignored) {
                    fd = null;
                }

                // Choose load source depending on FD availability
                int soundId;
                if (fd == null) {
                    // Load from cached file path when asset missing
                    File cachedFile = plugin.getCachedFile(assetPath);
                    // Load priority is 1 for every sound. The id returns at once while decoding
                    // finishes later in the pool.
                    soundId = pool.load(cachedFile.getPath(), 1);
                } else {
                    // Ensure FD closing when loading fails
                    try {
                        // Load the sound from the asset descriptor
                        soundId = pool.load(fd, 1);
                    } catch (Throwable tr) {
                        // Close resource ignoring potential suppressed exceptions
                        CloseableKt.closeFinally(fd, tr);
                        // An exception rethrown here is logged below and the key gets neither id
                        // nor volume.
                        throw tr;
                    }

                    // Close FD on normal exit
                    fd.close();
                }

                // Record mapping of key to loaded sound id
                loadedMap.put(key, Integer.valueOf(soundId));

                // Record mixed volume by key
                volumeMap.put(key, Float.valueOf((float) volume));
            } catch (Exception e) {
                // Log warning when loading a sound fails
                Log.w("GameAudio", "sound " + key + ": " + e);
            }
        }

        // Allocate new HashMap for ambient sounds
        HashMap ambientMap = new HashMap();

        // Iterate ambient sounds map entries
        for (Map.Entry entry : (Set<Map.Entry>)this.ambientSounds.entrySet()) {
            // The value is a full file name, unlike sounds, which get .wav appended.
            String key = (String)entry.getKey();

            // Build asset path string with prefix for ambient file
            String assetPath = "assets/sounds/" + ((String)entry.getValue());

            // Declare player variable before try block
            MediaPlayer player = null;
            MediaPlayer mp = null;

            // Try to construct and configure MediaPlayer
            try {
                mp = new MediaPlayer();
                // Attributes are applied before the data source and prepare(), as MediaPlayer
                // requires.
                mp.setAudioAttributes(this.attributes);

                // Assign local variable for fd
                AssetFileDescriptor fd = null;

                // Try opening from assets
                try {
                    fd = context.getAssets().openFd(Services.instance().resolver.resolve(assetPath));
                } catch (Exception ignored) {
                    fd = null;
                }

                // Configure data source from FD or cached file path
                if (fd != null) {
                    try {
                        // Use AssetFileDescriptor overload to set data source
                        mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                    } catch (Throwable tr) {
                        // Close resource ignoring potential suppressed exceptions
                        CloseableKt.closeFinally(fd, tr);
                        throw tr;
                    }

                    // Close FD on normal exit
                    fd.close();
                } else {
                    // Use the cached file path when the asset is missing
                    File cachedFile = plugin.getCachedFile(assetPath);
                    // Any failure opening the cached path is logged and the entry skipped.
                    mp.setDataSource(cachedFile.getPath());
                }

                // Configure and prepare the MediaPlayer for use
                mp.setLooping(true);
                // Looping and muted; nothing here starts playback.
                mp.setVolume(0.0f, 0.0f);
                // Blocking prepare; a failure skips this entry after logging.
                mp.prepare();

                // Assigned only after prepare() succeeds, so unprepared players never reach the
                // map.
                player = mp;
            } catch (Exception e) {
                // Log warning when MediaPlayer setup fails
                Log.w("GameAudio", "ambient: " + e);
                // The player that failed to set up is released, so its decoder does not leak.
                if (mp != null) {
                    mp.release();
                }
            }

            // Record mapping of key to MediaPlayer when available
            if (player != null) {
                ambientMap.put(key, player);
            }
        }

        // Post to main thread to finalize loading and set ready state
        plugin.handler.post(new SoundLoadFinisher(plugin, pool, ambientMap, loadedMap, volumeMap, this.expectedCount, this.loadedCount, this.sounds, this.loadedFlag, this.loadCallback));
    }
}
