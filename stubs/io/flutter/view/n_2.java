package io.flutter.view;

/** Stand-in for Flutter's locale attribute: d is its language tag. */
public class n_2 extends p_2 {
    public String d;
}
