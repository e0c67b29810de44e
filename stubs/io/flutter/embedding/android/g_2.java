package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import n4.c_2;

/**
 * Stand-in for Flutter's activity: onCreate makes an engine and hands it to
 * configureFlutterEngine; onDestroy hands it to cleanUpFlutterEngine.
 */
public class g_2 extends Activity {
    public c_2 engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new c_2();
        configureFlutterEngine(engine);
    }

    @Override
    protected void onDestroy() {
        if (engine != null) {
            cleanUpFlutterEngine(engine);
        }
        super.onDestroy();
    }

    public void configureFlutterEngine(c_2 flutterEngine) {
    }

    public void cleanUpFlutterEngine(c_2 flutterEngine) {
    }
}
