package io.flutter.plugin.platform;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

/** Stand-in for Flutter's platform plugin. */
public final class PlatformPlugin {
    public static final class Channels {
        public PlatformChannel platformChannel;
    }

    public Channels channels;
}
