/*
 * Fetches one advisor's profile in the background with a fiche action keyed by the advisor's id.
 * On the UI thread it fills the activity's fields and views from the answer map, builds the grid
 * adapter, loads the photo and reveals the profile views. A failed call shows an error dialog; a
 * non-true response changes nothing.
 */
package fr.belvoto.horoscope.libchat;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;

import fr.belvoto.horoscope.R;

import java.util.List;
import java.util.Map;

/** Loads the advisor's profile (details, job, medium, photo, grid) from the server and shows it. */
public class FicheVoyantLoadTask extends AsyncTask<Void, Void, Map<String, Object>> {
    private final FicheVoyant fiche;
    private final Context context;

    public FicheVoyantLoadTask(FicheVoyant fiche, Context context) {
        this.fiche = fiche;
        this.context = context;
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        try {
            // Any exception is logged and turned into null, which onPostExecute treats as a
            // connection error.
            return SessionManager.getInstance().call(context, "action=fiche&id=" + fiche.voyant.getId());
        } catch (Exception e) {
            Log.e("FicheVoyantLoadTask", "Failed to load advisor profile", e);
            return null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Map<String, Object> answer) {
        if (answer == null) {
            // The error dialog is skipped while the activity is finishing, since showing a dialog
            // over a finishing activity can fail.
            if (!fiche.isFinishing())
                new AlertDialog.Builder(context).setMessage(context.getString(R.string.error_connection)).setPositiveButton("OK", null).show();
            return;
        }
        // String.valueOf accepts a Boolean true or the string "true". Anything else, including a
        // missing key, returns with no view changed.
        if (!"true".equals(String.valueOf(answer.get("response")))) return;
        fiche.extras = answer;
        // String.valueOf turns a missing key into the text "null", and that text is what gets
        // displayed.
        fiche.detailsView.setText(String.valueOf(answer.get("details")));
        fiche.jobView.setText(String.valueOf(answer.get("job")));
        fiche.supportView.setText(String.valueOf(answer.get("support")));
        fiche.photoUrl = String.valueOf(answer.get("photo"));
        fiche.detailsUrl = String.valueOf(answer.get("details_url"));
        fiche.freeFlag = String.valueOf(answer.get("free"));
        // A grid that is not a List is skipped. Each element must be a Map, or the loop throws
        // ClassCastException.
        if (answer.get("grid") instanceof List) {
            // Rows are appended to fiche.items, which is shared with the adapter built below.
            for (Map<String, Object> cell : (List<Map<String, Object>>) answer.get("grid")) {
                fiche.items.add(new GridItem(String.valueOf(cell.get("label")), String.valueOf(cell.get("value"))));
            }
        }
        // The adapter is given the same list the loop filled, so it shows every row added above.
        fiche.adapter = new GridItemAdapter(context, fiche.items);
        fiche.gridView.setExpanded(true);
        fiche.gridView.setAdapter(fiche.adapter);
        ImageLoader.getInstance().displayImage(fiche.photoUrl, fiche.frameView, fiche.imageOptions);
        // These views are made visible only after their data is set.
        for (View view : new View[] {fiche.infoLayout, fiche.availabilityView, fiche.detailsView, fiche.jobView, fiche.supportView}) {
            view.setVisibility(View.VISIBLE);
        }
        // The chat button is shown only for an online advisor. The phone button is shown only when
        // the session has a non-empty phone number; INVISIBLE keeps its space in the layout.
        fiche.chatButton.setVisibility(fiche.voyant.isOnline() ? View.VISIBLE : View.INVISIBLE);
        fiche.phoneButton.setVisibility(SessionManager.getInstance().getPhoneNumber().length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
