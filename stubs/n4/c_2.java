package n4;

/** Stand-in for Flutter's engine: c is its Dart executor. */
public final class c_2 {
    public final o4.b_2 c = new o4.b_2();
}
