package io.flutter.embedding.engine;

import android.util.Log;

/** Stand-in for Flutter's native bridge: a logs the message. */
public final class FlutterJNI {
    public static void a(String message) {
        Log.i("flutter", message);
    }
}
