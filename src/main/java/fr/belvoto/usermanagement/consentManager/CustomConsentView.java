/*
 * Builds a vertical LinearLayout with one CheckBox per consent, in the same order as the consent
 * list, so index i of boxes matches index i of consents. mandatoryIsCheck checks that every
 * mandatory box is ticked. sendConsents posts the comma-joined ids of the ticked boxes for a given
 * source and only logs the result when it fails.
 */
package fr.belvoto.usermanagement.consentManager;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import fr.belvoto.telenet.model.Error;
import fr.belvoto.telenet.model.response.ApiCallback;
import fr.belvoto.telenet.model.response.BaseApiResponse;
import fr.belvoto.usermanagement.network.UserHelperApi;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * One check box per consent of a group; sends the accepted ones to the API.
 */
public class CustomConsentView {

    private final LinearLayout view;
    private final List<ConsentManager.Consent> consents;
    private final List<CheckBox> boxes = new ArrayList<>();

    CustomConsentView(Activity activity, List<ConsentManager.Consent> consents, int textColor, int textSize) {
        // A null list becomes empty, which gives an empty layout and makes mandatoryIsCheck return
        // true.
        this.consents = consents == null ? new ArrayList<>() : consents;
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        for (ConsentManager.Consent consent : this.consents) {
            CheckBox box = new CheckBox(activity);
            // Mandatory consents get " *" appended to their text.
            box.setText(consent.mandatory ? consent.text + " *" : consent.text);
            box.setTextColor(ContextCompat.getColor(activity, textColor));
            // getDimension returns pixels, so the size is set in px to avoid scaling it twice.
            box.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(textSize));
            view.addView(box);
            boxes.add(box);
        }
    }

    public View getView() {
        return view;
    }

    public boolean mandatoryIsCheck() {
        for (int i = 0; i < consents.size(); i++) {
            // Relies on boxes and consents having the same length and order, as the constructor
            // builds them.
            if (consents.get(i).mandatory && !boxes.get(i).isChecked()) {
                return false;
            }
        }
        return true;
    }

    public void sendConsents(String source) {
        StringBuilder accepted = new StringBuilder();
        for (int i = 0; i < consents.size(); i++) {
            if (boxes.get(i).isChecked()) {
                // Comma-joined ids: ticked ids "a" and "c" give "a,c". With no box ticked, an
                // empty string is still sent.
                accepted.append(accepted.length() > 0 ? "," : "").append(consents.get(i).id);
            }
        }
        UserHelperApi.getInstance().sendConsents(source, accepted.toString(), new ApiCallback<BaseApiResponse>() {
            @Override
            public void onSuccess(Response response, BaseApiResponse model) {
            }

            @Override
            public void onFailed(Error errorResponse, BaseApiResponse response) {
                Log.e("ConsentManager", "sendConsents failed: " + errorResponse);
            }
        });
    }
}
