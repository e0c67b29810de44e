/*
 * Wraps varargs as a fixed-size list backed by the array itself; no arguments give the shared
 * EmptyList.
 */
package app.collections;

import java.util.Arrays;
import java.util.List;

import kotlin.collections.EmptyList;

public abstract class ListFactoryKt {
    public static List listOfItems(Object... objArr) {
        List list;
        if (objArr.length > 0) {
            list = Arrays.asList(objArr);
        } else {
            list = EmptyList.INSTANCE;
        }
        return list;
    }
}
