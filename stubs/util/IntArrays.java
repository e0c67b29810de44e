package util;

/** Stand-in for an enum's values table: the ordinals 0 .. count - 1. */
public final class IntArrays {
    public static int[] values(int count) {
        int[] ordinals = new int[count];
        for (int i = 0; i < count; i++) {
            ordinals[i] = i;
        }
        return ordinals;
    }
}
