/*
 * Calls OldHoroscope.getOldHoroscope against the ApiServer and checks both callback paths. The
 * callback puts either the parsed horoscope or the Error into one shared slot, and await polls
 * that slot while running main-looper tasks. Sign 5 gives a horoscope that DataStorage also keeps.
 * Sign 13 gives error code 107.
 */
package fr.belvoto.horoscope.contents;

import fr.belvoto.horoscope.DataStorage;
import fr.belvoto.stubs.api.ApiServer;
import fr.belvoto.telenet.helpers.EnvironmentHelper;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.Error;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OldHoroscopeTest {

    /**
     * A one-element array lets the anonymous callback write its result into the test's state; it
     * holds the response or the Error, whichever arrives.
     */
    private final Object[] answer = new Object[1];

    private final ActivityCallback<OldHoroscope> callback = new ActivityCallback<OldHoroscope>() {
        @Override
        public void onResponse(OldHoroscope response) {
            answer[0] = response;
        }

        @Override
        public void onError(Error error) {
            answer[0] = error;
        }
    };

    @Before
    public void api() throws Exception {
        System.setProperty(EnvironmentHelper.API_URL_PROPERTY, ApiServer.start().getUrl());
    }

    /**
     * Polls at most 500 rounds of 10 ms, about 5 s, and returns null if no answer came.
     */
    private Object await() throws InterruptedException {
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return answer[0];
    }

    @Test
    public void theHoroscopeOfTheAskedSignIsKeptForTheHomePages() throws Exception {
        OldHoroscope.getOldHoroscope(5, callback);

        OldHoroscope horoscope = (OldHoroscope) await();
        // assertSame requires the exact object the callback got to be stored, not a copy.
        assertSame(horoscope, DataStorage.getInstance().getContent());
        OldHoroscope.Day today = horoscope.getContent().getToday();
        // The love text itself is the assertion's failure message, so a mismatch shows what came
        // back.
        assertTrue(today.getHoroscopes().getLoveCouple(), today.getHoroscopes().getLoveCouple().contains("Leo"));
        assertEquals("gold", today.getExtra().getPersonalColor());
        // Key order matters: the eighth key, at index 7, must be "vitality_wellness".
        assertEquals("vitality_wellness", today.getHoroscopes().getArrayListKeys().get(7));
        assertEquals(12, horoscope.getContent().getYear().getArrayListKeys().size());
    }

    @Test
    public void aRefusedRequestReachesTheErrorPath() throws Exception {
        // The server refuses sign 13, so the callback gets an Error instead of a horoscope.
        OldHoroscope.getOldHoroscope(13, callback);

        assertEquals(107, ((Error) await()).getCode());
    }
}
