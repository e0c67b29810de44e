/*
 * Tests the network event channel. listen sends the current connectivity at once and then one
 * event per change that Phone reports. cancel unregisters the callback, so later changes stay
 * silent until the next listen.
 */
package ir.draritec.draritec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.dart.DartMessenger;

/** Job 7: the network event channel. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChannelTest {
    /**
     * Drains the messenger once; every message must be on the network channel, and its payload is
     * the boolean state.
     */
    private static List<Object> events(DartSide dart) {
        DartSide.idle();
        List<Object> events = new ArrayList<>();
        for (DartMessenger.Message message : dart.messenger.takeSent()) {
            assertEquals("ir.draritec/network", message.channel());
            events.add(message.payload());
        }
        return events;
    }

    @Test
    public void listenSendsTheActiveStateThenEachChange() {
        Phone phone = new Phone();
        DartSide dart = new DartSide(null);
        dart.value("ir.draritec/network", "listen", null);
        // The phone starts connected, so the first event is true.
        assertEquals(Arrays.asList(true), events(dart));
        phone.network(false);
        phone.network(true);
        assertEquals(Arrays.asList(false, true), events(dart));
    }

    @Test
    public void cancelUnregistersAndAListenAgainWorks() {
        Phone phone = new Phone();
        // Going offline before the activity starts makes the first listen report false.
        phone.network(false);
        DartSide dart = new DartSide(null);
        ConnectivityManager manager = (ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        dart.value("ir.draritec/network", "listen", null);
        assertEquals(Arrays.asList(false), events(dart));

        dart.value("ir.draritec/network", "cancel", null);
        assertTrue(shadowOf(manager).getNetworkCallbacks().isEmpty());
        phone.network(true);
        assertEquals(Arrays.asList(), events(dart));

        // Listening again first sends the now-true state, then the loss that follows.
        dart.value("ir.draritec/network", "listen", null);
        phone.network(false);
        assertEquals(Arrays.asList(true, false), events(dart));
    }
}
