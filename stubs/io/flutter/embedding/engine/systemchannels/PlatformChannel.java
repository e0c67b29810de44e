package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.MethodChannel;

/** Stand-in for Flutter's platform channel. */
public final class PlatformChannel {
    public MethodChannel channel;
}
