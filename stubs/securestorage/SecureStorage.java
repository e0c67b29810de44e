package securestorage;

import android.content.SharedPreferences;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import core.Request;

/**
 * Stand-in for a secure storage plug-in: values sit in SharedPreferences; recoverFromError always
 * refuses. Nothing in the app calls it.
 */
public class SecureStorage {
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    public static final class Options {
        public boolean resetOnError;
    }

    public final SharedPreferences preferences;
    public final Options options = new Options();

    public SecureStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static boolean recoverFromError(SecureStorage storage, String operation, String key, Exception e) {
        return false;
    }

    public void deleteAll(Request request, Callback callback) {
        preferences.edit().clear().apply();
        callback.onSuccess(null);
    }
}
