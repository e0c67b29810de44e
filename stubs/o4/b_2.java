package o4;

/** Stand-in for Flutter's Dart executor: e is its messenger. */
public final class b_2 {
    public final n3.c_2 e = new n3.c_2();
}
