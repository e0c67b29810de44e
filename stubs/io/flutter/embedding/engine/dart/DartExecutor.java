package io.flutter.embedding.engine.dart;

/** Stand-in for Flutter's Dart executor. */
public final class DartExecutor {
    public final DartMessenger binaryMessenger = new DartMessenger();
}
