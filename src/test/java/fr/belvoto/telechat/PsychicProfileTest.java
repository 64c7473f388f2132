/*
 * Drives PsychicProfileActivity under Robolectric for the psychic "psy-1", using ChatTest's
 * sign-in, chat opening and polling helpers. One test posts a rating, waits for it to appear as
 * the profile's only comment, then taps the favourite button and waits for the signed-in user to
 * hold it. The other test counts the user's listeners across repeated lifecycle cycles.
 */
package fr.belvoto.telechat;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import fr.belvoto.telechat.model.Comment;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telechat.views.PsychicProfileActivity;
import fr.belvoto.telenet.model.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PsychicProfileTest {

    @Test
    public void profileShowsCommentsAndSavesTheFavourite() throws Exception {
        ChatTest.signIn();
        ChatTest.open(null);
        // The instanceof check passes only when await hands back a non-null Api, so a rating call
        // that yields null fails here before the profile opens.
        assertTrue(ChatTest.<Api>await(cb -> Comment.createRating("psy-1", "5", "Très juste", cb)) instanceof Api);

        PsychicProfileActivity profile = Robolectric.buildActivity(PsychicProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PsychicProfileActivity.class).putExtra("selectedPsychicId", "psy-1")).setup().get();
        RecyclerView comments = profile.findViewById(R.id.comments);
        // Exactly one item is expected: the rating posted above.
        ChatTest.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() == 1);

        profile.findViewById(R.id.favorite).performClick();
        ChatTest.waitFor(() -> DataStorage.getInstance().getCurrentFirestoreUser().isFavorite("psy-1"));
    }

    @Test
    public void comingBackToTheProfileListensOnceAndLeavingStopsListening() throws Exception {
        ChatTest.signIn();
        ChatTest.open(null);
        ActivityController<PsychicProfileActivity> profile = Robolectric.buildActivity(PsychicProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PsychicProfileActivity.class).putExtra("selectedPsychicId", "psy-1")).setup();
        // The baseline is taken while the profile is resumed after setup, so it already includes
        // the profile's own listener.
        int listening = DataStorage.getInstance().getCurrentFirestoreUser().getListeners().size();
        for (int i = 0; i < 3; i++) {
            // Three full background-and-return cycles must each bring the count back to the
            // baseline. A resume that registered again without a matching removal on pause would
            // raise it.
            profile.pause().stop().restart().start().resume();
        }
        assertEquals(listening, DataStorage.getInstance().getCurrentFirestoreUser().getListeners().size());
        profile.pause();
        // One pause drops the count by exactly one, so the profile holds a single listener while
        // resumed and releases it on pause.
        assertEquals(listening - 1, DataStorage.getInstance().getCurrentFirestoreUser().getListeners().size());
    }
}
