/*
 * Checks that each of the three EventTracker calls sends one POST to the analytics path whose form
 * fields match its arguments. A local HTTPS server is started before the test and stopped after
 * it, and every call's post is taken off its queue and compared in turn.
 */
package events;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    @Before
    public void startServer() throws Exception {
        EventServer.start();
    }

    @After
    public void stopServer() {
        EventServer.stop();
    }

    @Test
    public void eachEventIsPostedWithItsFormFields() throws Exception {
        // Each nextPost below waits up to 20 seconds and takes exactly one post, so the calls and
        // their checks must stay in this order.
        EventTracker eventTracker = new EventTracker(RuntimeEnvironment.getApplication());
        eventTracker.impression("u1", "com.example.game", "DE", "interstitial");
        assertEquals(EventServer.fields("impression", "u1", "com.example.game", "DE", "interstitial"), EventServer.nextPost(20));
        eventTracker.click("u2", "com.example.chess", "FR", "banner");
        assertEquals(EventServer.fields("click", "u2", "com.example.chess", "FR", "banner"), EventServer.nextPost(20));
        eventTracker.install("u3", "com.example.maps", "IT", "interstitial");
        assertEquals(EventServer.fields("install", "u3", "com.example.maps", "IT", "interstitial"), EventServer.nextPost(20));
    }
}
