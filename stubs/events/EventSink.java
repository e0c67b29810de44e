package events;

/** Stand-in for Flutter's event sink: each value goes to Dart on the event channel. */
public interface EventSink {
    void success(Object event);
}
