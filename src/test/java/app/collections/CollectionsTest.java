/*
 * Unit tests pinning the collection helpers: pairsToMap's key order and overwrite, joinToString's
 * mask bits and transform, and toList and toSet on empty, single and many-element inputs, both as
 * sized collections and as bare Iterables.
 */
package app.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

import org.junit.Test;

/** The helpers the jobs rest on. */
public class CollectionsTest {
    @Test
    public void pairsToMapKeepsARepeatedKeyAtItsFirstPlaceWithTheLastValue() {
        // The repeated "a" keeps its first place in iteration order, so the keys read a then b,
        // while its later value 3 replaces 1.
        Map<?, ?> map = MapFactoryKt.pairsToMap(new Pair("a", 1), new Pair("b", 2), new Pair("a", 3));
        assertEquals(Arrays.asList("a", "b"), List.copyOf(map.keySet()));
        assertEquals(3, map.get("a"));
        assertTrue(MapFactoryKt.pairsToMap().isEmpty());
    }

    @Test
    public void joinToStringAppliesTheMaskAndTransform() {
        List<Object> items = Arrays.asList("a", 'b', 3, null);
        assertEquals("[a, b, 3, null]", CollectionUtilsKt.joinToString(items, ", ", "[", "]", null, 0));
        // Mask 6 makes the given "[" and "]" be ignored, so no brackets appear; mask 0 uses every
        // argument given.
        assertEquals("a-b-3-null", CollectionUtilsKt.joinToString(items, "-", "[", "]", null, 6));
        Function1<Object, CharSequence> upper = item -> String.valueOf(item).toUpperCase();
        assertEquals("<A|B|3|NULL>", CollectionUtilsKt.joinToString(items, "|", "<", ">", upper, 0));
        // Mask 32 makes the given transform be ignored, so the items join as their plain string
        // forms.
        assertEquals("<a|b|3|null>", CollectionUtilsKt.joinToString(items, "|", "<", ">", upper, 32));
        assertEquals("()", CollectionUtilsKt.joinToString(Collections.emptyList(), ",", "(", ")", null, 0));
        // The transform is applied and nothing wraps the result: 1 and -1 become 01 and FF, joined
        // by the colon.
        assertEquals("01:FF", ByteArrayJoiner.joinBytes(new byte[]{1, -1}, ":", b -> String.format("%02X", (Byte) b), 30));
    }

    @Test
    public void toListAndToSetForEmptyOneAndMany() {
        assertEquals(Collections.emptyList(), CollectionUtilsKt.toList(Collections.emptyList()));
        // An ArrayDeque covers an empty collection that is not a List.
        assertEquals(Collections.emptyList(), CollectionUtilsKt.toList(new ArrayDeque<>()));
        assertEquals(Collections.singletonList("x"), CollectionUtilsKt.toList(Collections.singleton("x")));
        // A lambda Iterable has no size, so these cases reach the result by iteration alone, for
        // many, one and zero items, with duplicates kept.
        Iterable<String> lazy = () -> Arrays.asList("x", "y", "x").iterator();
        assertEquals(Arrays.asList("x", "y", "x"), CollectionUtilsKt.toList(lazy));
        assertEquals(Collections.singletonList("x"), CollectionUtilsKt.toList((Iterable<String>) () -> Collections.singletonList("x").iterator()));
        assertEquals(Collections.emptyList(), CollectionUtilsKt.toList((Iterable<String>) Collections::emptyIterator));

        assertEquals(Collections.emptySet(), CollectionUtilsKt.toSet(Collections.emptyList()));
        assertEquals(Collections.singleton("x"), CollectionUtilsKt.toSet(Arrays.asList("x")));
        Set<?> many = CollectionUtilsKt.toSet(Arrays.asList("y", "x", "y"));
        // toSet keeps first-seen order and drops the later duplicate y.
        assertEquals(Arrays.asList("y", "x"), List.copyOf(many));
        assertEquals(Arrays.asList("y", "x"), List.copyOf(CollectionUtilsKt.toSet(lazyOf("y", "x", "y"))));
        assertEquals(Collections.singleton("x"), CollectionUtilsKt.toSet(lazyOf("x", "x")));
    }

    /**
     * Each iteration makes a fresh iterator, so the Iterable can be walked more than once.
     */
    private static Iterable<String> lazyOf(String... items) {
        return () -> Arrays.asList(items).iterator();
    }
}
