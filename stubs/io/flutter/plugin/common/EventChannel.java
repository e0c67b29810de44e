package io.flutter.plugin.common;

import java.util.Collections;

/**
 * Stand-in for Flutter's event channel. new EventChannel(messenger, name) is the channel (a, b);
 * new EventChannel(channel, streamHandler) is its message handler, which turns Dart's "listen" and
 * "cancel" calls into onListen(sink) and onCancel(); the sink sends each event to Dart on the
 * channel.
 */
public final class EventChannel implements BinaryMessenger.MessageHandler {
    /** Dart's listen and cancel on an event channel. */
    public interface StreamHandler {
        void onListen(EventSink sink);

        void onCancel();
    }

    /** Each value goes to Dart on the event channel. */
    public interface EventSink {
        void success(Object event);
    }

    public final Object a;
    public final Object b;

    public EventChannel(BinaryMessenger messenger, String name) {
        a = messenger;
        b = name;
    }

    public EventChannel(EventChannel channel, StreamHandler handler) {
        a = channel;
        b = handler;
    }

    @Override
    public void onMessage(Object message, BinaryMessenger.Reply reply) {
        EventChannel channel = (EventChannel) a;
        StreamHandler handler = (StreamHandler) b;
        String method = ((MethodCall) message).method;
        // Flutter's own event channel cancels an active stream before a second listen, and it
        // answers a cancel with no open stream with an error. This stub does neither: it always
        // calls onCancel and replies with success.
        if (method.equals("listen")) {
            EventSink sink = event -> ((BinaryMessenger) channel.a).send((String) channel.b, event);
            handler.onListen(sink);
        } else if (method.equals("cancel")) {
            handler.onCancel();
        } else {
            reply.reply(null);
            return;
        }
        reply.reply(Collections.singletonList(null));
    }
}
