/*
 * Sends app-activity events and notification-preference tags to Batch, with every event name and
 * tag read from string resources. The four fixed events all go through eventActivity, and
 * visitedPage adds the page name as the event value.
 */
package fr.belvoto.tlmqbatch;

import android.content.res.Resources;

import com.batch.android.Batch;
import com.batch.android.BatchUserDataEditor;

public class ToolsBatch {
    /**
     * This is resolved when the class is first loaded, so TLMQBatch must already hold an
     * Application by then.
     */
    private static Resources resource = TLMQBatch.getApplication().getApplicationContext().getResources();

    public static void ratedApp() {
        eventActivity(resource.getString(R.string.BATCH_HAS_RATED_APP_KEY));
    }

    public static void sharedApp() {
        eventActivity(resource.getString(R.string.BATCH_HAS_SHARED_APP_KEY));
    }

    public static void onBoardingFinished() {
        eventActivity(resource.getString(R.string.BATCH_ONBOARDING_FINISHED_KEY));
    }

    public static void phoneNumberFinished() {
        eventActivity(resource.getString(R.string.BATCH_PHONE_NUMBER_FINISHED_KEY));
    }

    public static void visitedPage(String page) {
        Batch.User.trackEvent(resource.getString(R.string.BATCH_VISITED_PAGE_KEY), page);
    }

    public static void eventActivity(String event) {
        Batch.User.trackEvent(event);
    }

    /**
     * Replaces the notification-options tag collection. It is cleared first, then one tag is added
     * for each true flag, so all false leaves it empty. For example, today=true and news=true
     * gives only the today and news tags.
     */
    public static void pushNotificationOptions(boolean today, boolean tomorrow, boolean news) {

        BatchUserDataEditor editor = Batch.User.editor();
        editor.clearTagCollection(resource.getString(R.string.BATCH_NOTIFICATION_OPTIONS));
        if (today) {
            editor.addTag(resource.getString(R.string.BATCH_NOTIFICATION_OPTIONS),
                    resource.getString(R.string.BATCH_NOTIFICATION_TODAY));
        }

        if (tomorrow) {
            editor.addTag(resource.getString(R.string.BATCH_NOTIFICATION_OPTIONS),
                    resource.getString(R.string.BATCH_NOTIFICATION_TOMORROW));
        }

        if (news) {
            editor.addTag(resource.getString(R.string.BATCH_NOTIFICATION_OPTIONS),
                    resource.getString(R.string.BATCH_NOTIFICATION_NEWS));
        }

        editor.save();
    }
}
