package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's binary messenger (the engine is not here). Messages are plain objects,
 * so no byte codec is needed. setMessageHandler sets, or with null clears, the handler of one
 * channel.
 */
public interface BinaryMessenger {
    /** Handles one message from Dart on a channel and answers through reply, now or later. */
    interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }

    interface Reply {
        void reply(Object reply);
    }

    void setMessageHandler(String channel, MessageHandler handler);

    /** Sends a message from the app to Dart on a channel. */
    void send(String channel, Object message);
}
