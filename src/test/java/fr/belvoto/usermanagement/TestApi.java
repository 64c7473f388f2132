/*
 * Starts the user-management code in Robolectric against the local ApiServer and runs the main
 * looper until asynchronous answers arrive. start sets the API URL property first, resets the
 * device, token and current-user singletons, then initialises storage and UserManagement;
 * anonymous builds on it, and tests poll a Result or any condition through waitFor.
 */
package fr.belvoto.usermanagement;

import android.app.Activity;
import android.content.Context;

import fr.belvoto.stubs.api.ApiServer;
import fr.belvoto.telenet.NetworkStorage;
import fr.belvoto.telenet.helpers.AuthTokenHelper;
import fr.belvoto.telenet.helpers.EnvironmentHelper;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.Error;
import fr.belvoto.telenet.network.NetworkingHelper;
import fr.belvoto.tlmqbatch.TLMQBatch;
import fr.belvoto.toolbox.DeviceInfo;
import fr.belvoto.usermanagement.model.TLMQUser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Points the app at the stand-in API, sets up what the app's start sets up, and waits for answers. */
final class TestApi {

    static Context start() throws Exception {
        System.setProperty(EnvironmentHelper.API_URL_PROPERTY, ApiServer.start().getUrl());
        Context context = RuntimeEnvironment.getApplication();
        TLMQBatch.getInstance().setApplication(RuntimeEnvironment.getApplication());
        // Dropping the cached instance makes the next getInstance build one for this test's
        // context.
        DeviceInfo.killInstance();
        DeviceInfo deviceInfo = DeviceInfo.getInstance(null, context);
        NetworkStorage.getInstance().initNetworkStorage(deviceInfo, context);
        // Tokens are cleared before init and the current user after it, so a test does not begin
        // with an earlier test's sign-in.
        NetworkingHelper.getInstance().cleanAuthToken();
        AuthTokenHelper.cleanAuthToken(context);
        UserManagement.getInstance().init(context, deviceInfo, Activity.class, Activity.class);
        UserManagement.getInstance().cleanCurrentUser();
        return context;
    }

    /** Starts as the app does and waits for the anonymous user. */
    static TLMQUser anonymous() throws Exception {
        TLMQUser.getUserIdToStart(start());
        waitFor(() -> UserManagement.getInstance().getCurrentUser() != null);
        return UserManagement.getInstance().getCurrentUser();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds: each advances the main looper by 25 ms, which runs answers posted to
        // it, and sleeps 5 ms so other threads can post; after at least 2 s of sleep the assert
        // below fails the test.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** A callback that keeps its answer or error. */
    static class Result<T> implements ActivityCallback<T> {
        T value;
        Error error;

        @Override
        public void onResponse(T response) {
            value = response;
        }

        @Override
        public void onError(Error e) {
            error = e;
        }

        boolean done() {
            // A null response with no error never counts as done, so waitFor on such a Result runs
            // out and fails.
            return value != null || error != null;
        }
    }
}
