/*
 * Kotlin-style collection helpers. joinTo renders elements into a StringBuilder, and joinToString
 * wraps it with defaults chosen by a bit mask. toList and toSet pick the result shape from the
 * element count, copying through addAllTo. Empty inputs map to the shared EmptyList or EmptySet
 * instance and single elements to singleton forms, so results of those sizes cannot be modified.
 */
package app.collections;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.jvm.functions.Function1;

public abstract class CollectionUtilsKt extends CollectionBase {
    public static final void joinTo(Iterable iterable, StringBuilder stringBuilder, CharSequence separator, CharSequence prefix, CharSequence postfix, CharSequence truncated, Function1 transform) {
        // getClass() throws NullPointerException for a null iterable before anything is appended.
        iterable.getClass();
        stringBuilder.append(prefix);
        Iterator iterator = iterable.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            Object next = iterator.next();
            // count is bumped before the check, so the separator goes before every element except
            // the first; e.g. [1, 'x', null] with ", ", "[" and "]" gives "[1, x, null]".
            count++;
            if (count > 1) {
                stringBuilder.append(separator);
            }
            if (transform != null) {
                // The transform's result must be a CharSequence, or the cast throws
                // ClassCastException.
                stringBuilder.append((CharSequence) transform.invoke(next));
            } else {
                if (next == null || (next instanceof CharSequence)) {
                    // A null element goes through append(CharSequence), which writes the text
                    // null.
                    stringBuilder.append((CharSequence) next);
                } else if (next instanceof Character) {
                    stringBuilder.append(((Character) next).charValue());
                } else {
                    stringBuilder.append(next.toString());
                }
            }
        }
        // The postfix is written even when there are no elements, so an empty input with "[" and
        // "]" gives "[]".
        stringBuilder.append(postfix);
    }

    public static String joinToString(Collection iterable, String separator, String prefix, String postfix, Function1 transform, int mask) {
        // Each set mask bit replaces a caller argument with its default: 2 the prefix, 4 the
        // postfix, 32 the transform; e.g. mask 6 with prefix "<" writes no prefix or postfix. The
        // separator is always used as passed.
        if ((mask & 2) != 0) {
            prefix = "";
        }
        if ((mask & 4) != 0) {
            postfix = "";
        }
        if ((mask & 32) != 0) {
            transform = null;
        }
        iterable.getClass();
        StringBuilder sb = new StringBuilder();
        joinTo(iterable, sb, separator, prefix, postfix, "...", transform);
        return sb.toString();
    }

    /**
     * Adds in iteration order, and the target's add decides what happens to duplicates, so a
     * LinkedHashSet keeps only the first occurrence.
     */
    public static final void addAllTo(Iterable iterable, AbstractCollection collection) {
        iterable.getClass();
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            collection.add(next);
        }
    }

    /**
     * For an empty input, the shared EmptyList.INSTANCE is returned. A single element goes through
     * listOf. Otherwise the result is a new ArrayList.
     */
    public static List toList(Iterable iterable) {
        iterable.getClass();
        // Collections are sized first, so an empty one falls through to EmptyList without copying.
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            if (size != 0) {
                // For one element, a List is read by index and other collections through their
                // iterator.
                return size != 1 ? new ArrayList(collection) : CollectionsKt.listOf(iterable instanceof List ? ((List) iterable).get(0) : collection.iterator().next());
            }
        } else {
            ArrayList arrayList;
            if (iterable instanceof Collection) {
                arrayList = new ArrayList((Collection) iterable);
            } else {
                // A plain Iterable has no size, so its elements are gathered first and their count
                // decides the result.
                arrayList = new ArrayList();
                addAllTo(iterable, arrayList);
            }
            int size2 = arrayList.size();
            if (size2 != 0) {
                return size2 != 1 ? arrayList : CollectionsKt.listOf(arrayList.get(0));
            }
        }
        return EmptyList.INSTANCE;
    }

    public static Set toSet(Iterable iterable) {
        Set set;
        iterable.getClass();
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            if (size != 0) {
                if (size != 1) {
                    // Presizing through mapCapacityFor avoids rehashing, e.g. 3 elements give
                    // capacity 5. Duplicates collapse while keeping first-seen order, so [a, b, a]
                    // becomes {a, b}.
                    LinkedHashSet linkedHashSet = new LinkedHashSet(MapFactoryKt.mapCapacityFor(collection.size()));
                    addAllTo(iterable, linkedHashSet);
                    return linkedHashSet;
                } else if (iterable instanceof List) {
                    set = Collections.singleton(((List) iterable).get(0));
                } else {
                    set = Collections.singleton(collection.iterator().next());
                }
                return set;
            }
        } else {
            // Elements are collected before sizing, so a singleton is made only when the
            // deduplicated count is 1; e.g. a, a, a gives singleton(a).
            LinkedHashSet linkedHashSet2 = new LinkedHashSet();
            addAllTo(iterable, linkedHashSet2);
            int size2 = linkedHashSet2.size();
            if (size2 != 0) {
                return size2 != 1 ? linkedHashSet2 : Collections.singleton(linkedHashSet2.iterator().next());
            }
        }
        return EmptySet.INSTANCE;
    }
}
