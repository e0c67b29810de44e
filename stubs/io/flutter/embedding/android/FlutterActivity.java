package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for Flutter's activity: onCreate makes an engine and hands it to
 * configureFlutterEngine; onDestroy hands it to cleanUpFlutterEngine.
 */
public class FlutterActivity extends Activity {
    public FlutterEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new FlutterEngine();
        configureFlutterEngine(engine);
    }

    @Override
    protected void onDestroy() {
        if (engine != null) {
            cleanUpFlutterEngine(engine);
        }
        super.onDestroy();
    }

    /**
     * This stub's body is empty. Flutter's own FlutterActivity registers the generated plugins in
     * this method.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }
}
