package securestorage;

/** Stand-in for the secure storage's string helper; nothing in the app calls it. */
public final class StringUtils {
    public static String concat(String... parts) {
        return String.join("", parts);
    }
}
