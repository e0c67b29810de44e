package io.flutter.view;

/** Stand-in for Flutter's accessibility string attribute: the range start..end of a type. */
public class StringAttribute {
    public enum Type { SPELL_OUT, LOCALE }

    public int start;
    public int end;
    public Type type;
}
