package x4;

import java.util.Collections;

import events.EventSink;
import events.StreamHandler;

/**
 * Stand-in for Flutter's event channel. new i_2(messenger, name) is the channel (a, b); new
 * i_2(channel, streamHandler) is its message handler, which turns Dart's "listen" and "cancel"
 * calls into onListen(sink) and onCancel(); the sink sends each event to Dart on the channel.
 */
public final class i_2 implements f_2.MessageHandler {
    public final Object a;
    public final Object b;

    public i_2(f_2 messenger, String name) {
        a = messenger;
        b = name;
    }

    public i_2(i_2 channel, StreamHandler handler) {
        a = channel;
        b = handler;
    }

    @Override
    public void onMessage(Object message, f_2.Reply reply) {
        i_2 channel = (i_2) a;
        StreamHandler handler = (StreamHandler) b;
        String method = ((MethodCall) message).method;
        if (method.equals("listen")) {
            EventSink sink = event -> ((f_2) channel.a).send((String) channel.b, event);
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
