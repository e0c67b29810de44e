package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

/** Stand-in for Flutter's engine. */
public final class FlutterEngine {
    /**
     * Flutter's own engine is built from a Context and starts native code. This one only holds the
     * executor.
     */
    public final DartExecutor dartExecutor = new DartExecutor();
}
