/*
 * Sends two Batch user events, one carrying a psychic id and one with no value, with event names
 * read from string resources of the Application held by TLMQBatch.
 */
package fr.belvoto.tlmqbatch;

import android.content.res.Resources;

import com.batch.android.Batch;

public class PsychicBatch {
    private static Resources resource = TLMQBatch.getApplication().getApplicationContext().getResources();

    public static void lastPsychicTalked(String psychicId) {
        Batch.User.trackEvent(resource.getString(R.string.BATCH_LAST_PSYCHIC_KEY), psychicId);
    }

    public static void psychicCalled(){
        Batch.User.trackEvent(resource.getString(R.string.BATCH_PSYCHIC_CALLED_KEY));
    }


}
