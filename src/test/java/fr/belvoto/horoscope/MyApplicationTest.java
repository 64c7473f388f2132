/*
 * Checks that starting the app installs MyApplication as the context and shares one device info
 * object and that context between DataStorage and NetworkStorage.
 */
package fr.belvoto.horoscope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.belvoto.telenet.NetworkStorage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startSetsUpDeviceInfoAndNetwork() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getAppContext());
        assertNotNull(DataStorage.getInstance().getDeviceInfo());
        // The same instance, not a copy, is handed to the network layer.
        assertSame(DataStorage.getInstance().getDeviceInfo(), NetworkStorage.getInstance().getDeviceInfo());
        assertSame(MyApplication.getAppContext(), NetworkStorage.getInstance().getContext());
    }
}
