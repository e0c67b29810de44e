/*
 * Smoke test that one started MainActivity answers a known method on each of its six channels, and
 * answers unknown methods with a null reply.
 */
package ir.draritec.draritec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsAndEveryChannelAnswers() {
        DartSide dart = new DartSide(null);
        assertTrue(dart.value("ir.draritec/integrity", "report", null) instanceof Map);
        assertTrue(dart.value("ir.draritec/app", "info", null) instanceof Map);
        assertNull(dart.value("ir.draritec/network", "listen", null));
        assertEquals(Boolean.TRUE, dart.value("ir.draritec/share", "text", Collections.singletonMap("text", "hi")));
        // Playing the sound named "none" still succeeds, with a null value.
        assertNull(dart.value("ir.draritec/sound", "play", "none"));
        assertNull(dart.value("ir.draritec/music", "pause", null));
        for (String channel : new String[]{"integrity", "app", "network", "share", "sound", "music"}) {
            // call returns the raw reply, so null here means the method is not implemented, not a
            // null value.
            assertNull(channel, dart.call("ir.draritec/" + channel, "unknown", null));
        }
    }
}
