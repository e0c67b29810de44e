package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;

/**
 * Stand-in for Flutter's method channel over a BinaryMessenger. A reply to Dart is a one-element
 * list [value] for success, [code, message, details] for an error, and null for notImplemented.
 */
public final class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result) throws Exception;
    }

    public interface Result {
        void success(Object result);

        void error(String code, String message, Object details);

        void notImplemented();
    }

    public final BinaryMessenger messenger;
    public final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            Result result = new Result() {
                @Override
                public void success(Object value) {
                    reply.reply(Collections.singletonList(value));
                }

                @Override
                public void error(String code, String text, Object details) {
                    reply.reply(Arrays.asList(code, text, details));
                }

                @Override
                public void notImplemented() {
                    reply.reply(null);
                }
            };
            // Flutter's own handler also sends the exception's stack trace with this error, while
            // here the error details are always null.
            try {
                handler.onMethodCall((MethodCall) message, result);
            } catch (Exception e) {
                // As in Flutter, a handler's exception answers Dart with an error.
                result.error("error", e.getMessage(), null);
            }
        });
    }

    /** Sends a call to Dart. No Dart side answers here, so callback is never called. */
    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, new MethodCall(method, arguments));
    }
}
