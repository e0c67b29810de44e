package paths;

/** Stand-in for Flutter's loader: an asset's key in the APK's assets. */
public final class PathResolver {
    public String resolve(String asset) {
        return "flutter_assets/" + asset;
    }
}
