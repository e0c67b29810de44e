package io.flutter.view;

/** Stand-in for Flutter's locale attribute. */
public class LocaleStringAttribute extends StringAttribute {
    public String locale;
}
