package cipher;

/** Stand-in for the secure storage's cipher; nothing in the app calls it. */
public interface StorageCipher {
    byte[] encrypt(byte[] input) throws Exception;
}
