/*
 * Test helper acting as the Dart end of the channels. It builds MainActivity with an optional
 * launch intent, sends method calls through the engine's messenger and runs the main looper until
 * replies arrive. Splitting a call into send and await lets a test act in between, for example by
 * answering a permission dialog.
 */
package ir.draritec.draritec;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.flutter.embedding.engine.dart.DartMessenger;
import io.flutter.plugin.common.MethodCall;

/**
 * Plays the Dart side for the tests and the start runner: starts MainActivity under Robolectric
 * and delivers channel calls through the stand-in messenger, running the main looper until the
 * reply comes.
 */
public final class DartSide {
    /** A call whose reply may come later; reply holds the reply once it came. */
    public static final class Pending {
        public final String method;
        /**
         * Written by the reply callback and read by await's loop; volatile so a write from another
         * thread is seen.
         */
        public volatile boolean done;
        public volatile Object reply;

        Pending(String method) {
            this.method = method;
        }
    }

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final DartMessenger messenger;

    public DartSide(Intent intent) {
        // setup() takes the activity through create, start and resume, so its channels are in
        // place before any call.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        messenger = activity.engine.dartExecutor.binaryMessenger;
    }

    public Pending send(String channel, String method, Object arguments) {
        Pending pending = new Pending(method);
        messenger.deliver(channel, new MethodCall(method, arguments), reply -> {
            pending.reply = reply;
            // done is set after reply, so await never reads a reply that is not yet stored.
            pending.done = true;
        });
        return pending;
    }

    /** Runs the main looper until the call is answered: [value], [code, message, details], or null. */
    public Object await(Pending pending) {
        // Ten seconds of wall time, after which the test fails with an AssertionError naming the
        // method.
        long end = System.currentTimeMillis() + 10000;
        while (!pending.done) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply to " + pending.method);
            }
            idle();
        }
        return pending.reply;
    }

    public Object call(String channel, String method, Object arguments) {
        return await(send(channel, method, arguments));
    }

    /** The value of a success reply. */
    public Object value(String channel, String method, Object arguments) {
        Object reply = call(channel, method, arguments);
        // A success is a one-element list; an error's three elements or a null reply fail here
        // with the reply shown.
        if (!(reply instanceof List) || ((List<?>) reply).size() != 1) {
            throw new AssertionError(method + " answered " + reply);
        }
        return ((List<?>) reply).get(0);
    }

    /** Lets background threads run a little, then runs what is due on the main looper. */
    public static void idle() {
        try {
            // The short sleep gives worker threads time to post their results before the looper is
            // drained.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
