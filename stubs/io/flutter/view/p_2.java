package io.flutter.view;

/** Stand-in for Flutter's accessibility string attribute: range a..b of kind c. */
public class p_2 {
    public enum Kind { SPELL_OUT, LOCALE }

    public int a;
    public int b;
    public Kind c;
}
