package n3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import x4.f_2;

/**
 * Stand-in for Flutter's Dart executor messenger, in process. There is no Dart side: what the app
 * sends to Dart is kept in order in sent, and whoever plays the Dart side delivers Dart's messages
 * to the registered handlers with deliver.
 */
public final class c_2 implements f_2 {
    /** One message from the app to Dart. */
    public record Message(String channel, Object payload) {
    }

    private final Map<String, MessageHandler> handlers = new ConcurrentHashMap<>();
    private final List<Message> sent = new ArrayList<>();

    @Override
    public void e(String channel, MessageHandler handler) {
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
            handler.onMessage(message, reply);
        }
    }
}
