/*
 * Shared setup for the telechat tests. signIn points the network layer at an ApiServer started
 * locally and resets the device, network, auth and user singletons. It then waits for an anonymous
 * user, sets that user's profile and writes two psychics to Firestore. The other helpers write
 * conversations and psychic messages as documents, wait on callbacks or conditions while pumping
 * the main looper, and open the chat through the app's own start path. psychic needs the
 * DeviceInfo that signIn sets up.
 */
package fr.belvoto.telechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.firestore.FirebaseFirestore;

import fr.belvoto.stubs.api.ApiServer;
import fr.belvoto.telenet.NetworkStorage;
import fr.belvoto.telenet.helpers.EnvironmentHelper;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.network.NetworkingHelper;
import fr.belvoto.toolbox.DeviceInfo;
import fr.belvoto.usermanagement.UserManagement;
import fr.belvoto.usermanagement.model.TLMQUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the chat as the app does, against the stand-in API and the in-memory Firestore. */
final class ChatTest {

    /** An anonymous user with a first name and a birth date; psychics psy-1 (available) and psy-2 (busy) in Firestore. */
    static TLMQUser signIn() throws Exception {
        // Set first, before any networking singleton below is initialised.
        System.setProperty(EnvironmentHelper.API_URL_PROPERTY, ApiServer.start().getUrl());
        Context context = RuntimeEnvironment.getApplication();
        fr.belvoto.tlmqbatch.TLMQBatch.getInstance().setApplication(RuntimeEnvironment.getApplication()); // as MyApplication.onCreate does
        // Drops the cached DeviceInfo from an earlier test so a new one is built for this
        // application context.
        DeviceInfo.killInstance();
        DeviceInfo deviceInfo = DeviceInfo.getInstance(null, context);
        NetworkStorage.getInstance().initNetworkStorage(deviceInfo, context);
        // Clears any token and current user left by an earlier test, so a fresh user is obtained
        // below.
        NetworkingHelper.getInstance().cleanAuthToken();
        UserManagement.getInstance().init(context, deviceInfo, Activity.class, Activity.class);
        UserManagement.getInstance().cleanCurrentUser();
        TLMQUser.getUserIdToStart(context);
        // The user arrives asynchronously; waitFor fails the test if none appears within 60 s.
        waitFor(() -> UserManagement.getInstance().getCurrentUser() != null);
        Map<String, String> profile = new HashMap<>();
        profile.put("firstname", "Alice");
        profile.put("birthDate", "1990-04-02");
        // The result, which is either the response or an Error, is not checked; the user is read
        // again from UserManagement afterwards.
        ChatTest.<Object>await(cb -> TLMQUser.updateUser(profile, deviceInfo.getAndroidID(), (ActivityCallback) cb));
        TLMQUser user = UserManagement.getInstance().getCurrentUser();
        psychic("psy-1", "Maya", 2);
        psychic("psy-2", "Luna", 1);
        return user;
    }

    /**
     * Writes a psychic document keyed by id under the app's psychics collection. Firestore's set
     * without merge replaces any document already there.
     */
    static void psychic(String id, String name, int status) {
        Map<String, Object> p = new HashMap<>();
        p.put("id", id);
        p.put("name", name);
        p.put("status", status);
        p.put("rating", 4.5);
        p.put("commentsNumber", 6);
        p.put("domain", "Voyance");
        p.put("minutePrice", "2,99");
        p.put("introduction", "Bonjour, je suis " + name);
        p.put("pictureUrl", "http://127.0.0.1:9/p.png?v=1");
        // The path needs the appId of the DeviceInfo that signIn set up.
        db().collection("apps/" + NetworkStorage.getInstance().getDeviceInfo().appId + "/psychics").document(id).set(p);
    }

    /** The user's conversation with the psychic, as the chat's server opens it; its id. */
    static String conversationWith(String userId, String psychicId) {
        Map<String, Object> conversation = new HashMap<>();
        conversation.put("userId", userId);
        conversation.put("psychicId", psychicId);
        conversation.put("userHasHidden", false);
        // The id is userId_psychicId, and the tests rebuild the same id by concatenation, so both
        // must keep this format.
        db().collection("conversations").document(userId + "_" + psychicId).set(conversation);
        return userId + "_" + psychicId;
    }

    /** A message of the psychic of this type, as the chat's server writes it, for the caller to fill in and set. */
    static Map<String, Object> psychicMessage(String userId, String psychicId, String mimeType) {
        Map<String, Object> m = new HashMap<>();
        m.put("userId", userId);
        m.put("psychicId", psychicId);
        m.put("isUserMessage", false);
        m.put("MIMEType", mimeType);
        // serverTimestamp leaves sentTime for Firestore to fill in when it commits the write.
        m.put("sentTime", com.google.firebase.firestore.FieldValue.serverTimestamp());
        return m;
    }

    /** A text of the psychic, as the chat's server writes it. */
    static void psychicSays(String userId, String psychicId, String text) {
        Map<String, Object> m = psychicMessage(userId, psychicId, "text/plain");
        m.put("text", text);
        // document() with no argument makes a new random id, so each call adds a separate message.
        db().collection("conversations/" + userId + "_" + psychicId + "/messages").document().set(m);
    }

    /** Waits for the answer of a model call. */
    static <T> T await(java.util.function.Consumer<ActivityCallback<T>> call) throws InterruptedException {
        // A one-element array lets the anonymous callback store its result, since it can only
        // capture effectively final locals.
        Object[] answer = new Object[1];
        call.accept(new ActivityCallback<T>() {
            @Override public void onResponse(T response) { answer[0] = response; }
            @Override public void onError(fr.belvoto.telenet.model.Error error) { answer[0] = error; }
        });
        // A null response never ends this wait, so waitFor fails after 60 s.
        waitFor(() -> answer[0] != null);
        // If onError ran, the value is an Error, and a caller that uses it as T gets a
        // ClassCastException.
        @SuppressWarnings("unchecked") T value = (T) answer[0];
        return value;
    }

    static FirebaseFirestore db() {
        return FirebaseFirestore.getInstance();
    }

    /** Opens the chat as the home screen's chat tile does (MyApplication.retrieveChat) and returns the screen it shows. */
    static Activity open(Intent extras) throws Exception {
        // retrieveChat starts an activity through the application. Robolectric records that start
        // instead of running it, so the intent is read back here.
        fr.belvoto.horoscope.MyApplication.retrieveChat();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Caller extras are merged into the recorded intent before ResumeActivity sees it.
        if (extras != null) start.putExtras(extras);
        ResumeActivity resume = Robolectric.buildActivity(ResumeActivity.class, start).setup().get();
        // peek leaves the intent in place for the getNextStartedActivity call below.
        waitFor(() -> shadowOf(resume).peekNextStartedActivity() != null);
        Intent next = shadowOf(resume).getNextStartedActivity();
        // Builds the activity that ResumeActivity chose, found by its class name, and runs it
        // through setup with that intent.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A 60 s deadline. Each round advances the main looper 25 ms, running tasks due in that
        // time, then sleeps 10 ms so background threads can progress.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // The condition is checked again after the loop, so a timeout fails the test here.
        assertTrue(done.getAsBoolean());
    }
}
