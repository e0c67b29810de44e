package io.flutter.plugin.platform;

/** Stand-in for Flutter's platform plugin: b holds its platform channel in b. */
public final class f_2 {
    public static final class Channels {
        public w4.b_2 b;
    }

    public Channels b;
}
