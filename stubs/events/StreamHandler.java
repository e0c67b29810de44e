package events;

/** Stand-in for Flutter's stream handler: Dart's listen and cancel on an event channel. */
public interface StreamHandler {
    void onListen(EventSink sink);

    void onCancel();
}
