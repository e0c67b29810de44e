package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Stand-in for Flutter's Dart messenger, in process. There is no Dart side: what the app
 * sends to Dart is kept in order in sent, and whoever plays the Dart side delivers Dart's messages
 * to the registered handlers with deliver.
 */
public final class DartMessenger implements BinaryMessenger {
    /** One message from the app to Dart. */
    public record Message(String channel, Object payload) {
    }

    private final Map<String, MessageHandler> handlers = new ConcurrentHashMap<>();
    private final List<Message> sent = new ArrayList<>();

    @Override
    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public synchronized void send(String channel, Object message) {
        sent.add(new Message(channel, message));
    }

    /** Takes the messages sent to Dart since the last call, oldest first. */
    public synchronized List<Message> takeSent() {
        List<Message> taken = new ArrayList<>(sent);
        sent.clear();
        return taken;
    }

    /** Delivers a message from Dart; with no handler on the channel the reply is null. */
    public void deliver(String channel, Object message, Reply reply) {
        MessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            // Calls the handler at once on the caller's thread. Flutter's own messenger dispatches
            // it through a task queue, by default on the main thread.
            handler.onMessage(message, reply);
        }
    }
}
