package core;

import paths.PathResolver;

/** Stand-in for Flutter's injector: resolver finds a Flutter asset in the APK's assets. */
public final class Services {
    private static final Services INSTANCE = new Services();

    public final PathResolver resolver = new PathResolver();

    public static Services instance() {
        return INSTANCE;
    }
}
