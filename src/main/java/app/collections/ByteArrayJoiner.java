/*
 * Joins a byte array into text by viewing it as a list and passing it to the shared joinToString,
 * always with an empty prefix and postfix.
 */
package app.collections;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public abstract class ByteArrayJoiner {
    /**
     * joinToString over the bytes: the mask picks the defaults as in
     * CollectionUtilsKt.joinToString.
     */
    public static String joinBytes(byte[] bytes, CharSequence separator, Function1 transform, int mask) {
        return CollectionUtilsKt.joinToString(ArraysKt.asList(bytes), separator.toString(), "", "", transform, mask);
    }
}
