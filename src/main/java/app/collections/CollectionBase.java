/*
 * Appends every element of one ArrayList onto another, after null-checking the source.
 */
package app.collections;

import java.util.ArrayList;

public abstract class CollectionBase {
    public static void addAllInto(ArrayList list, ArrayList elements) {
        elements.getClass();
        list.addAll(elements);
    }
}
