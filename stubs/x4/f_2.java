package x4;

/**
 * Stand-in for Flutter's binary messenger (the engine is not here). Messages are plain objects,
 * so no byte codec is needed. e sets, or with null clears, the handler of one channel.
 */
public interface f_2 {
    /** Handles one message from Dart on a channel and answers through reply, now or later. */
    interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }

    interface Reply {
        void reply(Object reply);
    }

    void e(String channel, MessageHandler handler);

    /** Sends a message from the app to Dart on a channel. */
    void send(String channel, Object message);
}
