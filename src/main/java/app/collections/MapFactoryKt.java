/*
 * Builds insertion-ordered maps from Kotlin Pairs, presizing the LinkedHashMap so the expected
 * entries fit under the default 0.75 load factor.
 */
package app.collections;

import kotlin.Pair;
import kotlin.collections.MapsKt;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapFactoryKt {
    public static int mapCapacityFor(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        // Small sizes get one extra slot, e.g. 2 gives 3.
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < 1073741824) {
            // size / 0.75 + 1, truncated; e.g. 12 gives 17.
            return (int) ((expectedSize / 0.75f) + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    public static Map pairsToMap(Pair... pairArr) {
        if (pairArr.length <= 0) {
            return MapsKt.emptyMap();
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap(mapCapacityFor(pairArr.length));
        for (Pair pair : pairArr) {
            // A repeated key keeps its first position but takes the later value.
            linkedHashMap.put(pair.getFirst(), pair.getSecond());
        }
        return linkedHashMap;
    }
}
