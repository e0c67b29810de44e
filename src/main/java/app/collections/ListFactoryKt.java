package app.collections;

import java.util.Arrays;
import java.util.List;

public abstract class ListFactoryKt extends a.a_2 {
    /**
     * A non-empty result is a fixed-size view over objArr. Writes pass through, and add or remove
     * throws.
     */
    public static List listOfItems(Object... objArr) {
        List list;
        if (objArr.length > 0) {
            list = Arrays.asList(objArr);
            list.getClass();
        } else {
            list = EmptyList.INSTANCE;
        }
        return list;
    }
}
