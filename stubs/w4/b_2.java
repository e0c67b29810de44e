package w4;

/** Stand-in for Flutter's platform channel: b is its method channel to Dart. */
public final class b_2 {
    public x4.MethodChannel b;
}
