package compat;

/** Stand-in for a compat notification style; nothing in the app calls it. */
public abstract class CompatStyle {
    public String getClassName() {
        return null;
    }

    public abstract void apply(NotificationBuilderCompat builder);
}
