/*
 * Routes incoming deep links to screens and settings by registering one handler per link host in
 * the shared DeepLinkManager dictionary. Creating a DeepLinkHelper does the registration; each
 * handler then receives the link's path segments as a list and returns whether it handled them.
 * Screen handlers check segment counts and keywords, may store the chosen psychic in DataStorage,
 * and then call launchActivity, which shows a progress dialog, reloads the user, and only then
 * starts the screen from the current activity. The affiliate and partner handlers write ids to
 * default SharedPreferences and reload chat resources, and the flags handler sends a flag id for
 * validation behind a progress dialog.
 */
package fr.belvoto.telechat.helpers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.events.OnSendUserToChat;
import fr.belvoto.telechat.firestore.psychics.PsychicsManager;
import fr.belvoto.telechat.firestore.psychics.TCTPsychic;
import fr.belvoto.telechat.firestore.views.MessageListActivity;
import fr.belvoto.telechat.model.Flags;
import fr.belvoto.telechat.model.response.ChatResources;
import fr.belvoto.telechat.model.response.FlagsDeepLinkResponse;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telechat.views.PsychicListActivity;
import fr.belvoto.telechat.views.PsychicProfileActivity;
import fr.belvoto.telechat.views.StoreActivity;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.response.ApiCallback;
import fr.belvoto.toolbox.DeepLink.DeepLinkManager;
import fr.belvoto.usermanagement.UserManagement;
import fr.belvoto.usermanagement.model.TLMQUser;
import fr.belvoto.usermanagement.onBoarding.ConfirmedPhoneCodeActivity;
import fr.belvoto.usermanagement.onBoarding.OnBoardingActivity;

import java.util.List;

import kotlin.jvm.functions.Function1;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class DeepLinkHelper {

    /**
     * Host names that the constructor registers as dictionary keys, one handler per constant.
     */
    public enum Link {
        STORE("store"),
        ONBOARDING("onboarding"),
        VALIDATE_PHONE_NUMBER("validate_phone_number"),
        PSYCHICS("psychics"),
        PARTNER("partner"),
        AFFILIATE("affiliate"),
        FLAGS("flags");

        private String text;

        Link(String text) {
            this.text = text;
        }

        public String getText() {
            return this.text;
        }

        /**
         * Linear scan with case-insensitive matching, so "STORE" and "store" both give STORE. If
         * nothing matches, it returns null, and null text also gives null because
         * equalsIgnoreCase(null) is false.
         */
        public static Link fromString(String text) {
            for (Link b : Link.values()) {
                if (b.text.equalsIgnoreCase(text)) {
                    return b;
                }
            }
            return null;
        }
    }

    /**
     * Keywords expected at fixed positions in the segment list: index 2 for store links, index 3
     * for psychic links.
     */
    public enum Key {
        STORE_OFFERS("offers"),
        STORE_PRODUCTS("products"),
        PSYCHIC_CONVERSATION("conversation"),
        PSYCHIC_PROFILE("profile"),
        PSYCHIC_RATE("rate");

        private String text;

        Key(String text) {
            this.text = text;
        }

        public String getText() {
            return this.text;
        }

        /**
         * Same lookup as Link.fromString: case-insensitive, and null when there is no match, so
         * callers compare against a constant with == and never dereference the result.
         */
        public static Key fromString(String text) {
            for (Key b : Key.values()) {
                if (b.text.equalsIgnoreCase(text)) {
                    return b;
                }
            }
            return null;
        }
    }

    /**
     * Registration happens here, so an instance must exist before DeepLinkManager dispatches a
     * link, or no handler is found for these hosts.
     */
    public DeepLinkHelper() {
        setDictionary();
    }

    /**
     * Each entry maps a host string to a Function1 that takes the segment list and returns a
     * Boolean, and each lambda only delegates to the matching manage method.
     */
    private void setDictionary(){

        DeepLinkManager.getInstance().getDictionary().put(DeepLinkHelper.Link.STORE.getText(), (Function1<List<String>, Boolean>) x -> {
            return manageStore(x);
        });

        DeepLinkManager.getInstance().getDictionary().put(DeepLinkHelper.Link.ONBOARDING.getText(), (Function1<List<String>, Boolean>) x -> {
            return manageOnBoarding(x);
        });

        DeepLinkManager.getInstance().getDictionary().put(DeepLinkHelper.Link.VALIDATE_PHONE_NUMBER.getText(), (Function1<List<String>, Boolean>) x -> {
            return manageValidatedPhoneNumber(x);
        });

        DeepLinkManager.getInstance().getDictionary().put(DeepLinkHelper.Link.PSYCHICS.getText(), (Function1<List<String>, Boolean>) x -> {
            return managePsychics(x);
        });

        DeepLinkManager.getInstance().getDictionary().put(DeepLinkHelper.Link.AFFILIATE.getText(), (Function1<List<String>, Boolean>) x -> {
            return manageAffiliate(x);
        });

        DeepLinkManager.getInstance().getDictionary().put(DeepLinkHelper.Link.PARTNER.getText(), (Function1<List<String>, Boolean>) x -> {
            return managePartner(x);
        });

        DeepLinkManager.getInstance().getDictionary().put(DeepLinkHelper.Link.FLAGS.getText(), (Function1<List<String>, Boolean>) x -> {
            return manageFlags(x);
        });

    }

    // ---------------------------------------------------------------------
    // Deep Link Launchers
    private Boolean manageStore(List<String> list){

        // The store is always opened, and the extras below only preselect an item.
        Intent intent = new Intent(TeleChat.getCurrentActivity().getCurrentActivity(), StoreActivity.class);
        Log.i("DEBUG", "[DeepLink]: Uri=" + DeepLinkManager.getInstance().getLastDeepLinkUri() + "Parameter=" + DeepLinkManager.getInstance().getLastDeepLinkUri().getQueryParameter("android_id"));
        // An offer or product is preselected only when the list has exactly 3 items, index 2 is
        // "offers" or "products" in any case, and the last URI carries an android_id query
        // parameter. For example, segments of size 3 ending in "Products" with android_id present
        // put that id under the extra key "products".
        if(list.size() == 3 && Key.fromString(list.get(2)) == Key.STORE_OFFERS && DeepLinkManager.getInstance().getLastDeepLinkUri().getQueryParameter("android_id") != null){
            intent.putExtra(Key.STORE_OFFERS.getText(), DeepLinkManager.getInstance().getLastDeepLinkUri().getQueryParameter("android_id"));
            Log.i("DEBUG", "[DeepLink]: offerId=" + DeepLinkManager.getInstance().getLastDeepLinkUri().getQueryParameter("android_id"));

        } else if(list.size() == 3 && Key.fromString(list.get(2)) == Key.STORE_PRODUCTS && DeepLinkManager.getInstance().getLastDeepLinkUri().getQueryParameter("android_id") != null){
            intent.putExtra(Key.STORE_PRODUCTS.getText(), DeepLinkManager.getInstance().getLastDeepLinkUri().getQueryParameter("android_id"));
            Log.i("DEBUG", "[DeepLink]: productId=" + DeepLinkManager.getInstance().getLastDeepLinkUri().getQueryParameter("android_id"));
        }
        launchActivity(intent);
        return true;
    }

    private Boolean manageOnBoarding(List<String> list){

        Intent intent = new Intent(TeleChat.getCurrentActivity().getCurrentActivity(), OnBoardingActivity.class);
        launchActivity(intent);
        return true;
    }

    private Boolean managePsychicConversation(List<String> list){

        // Reached only through managePsychics, but the size and keyword checks are repeated here,
        // and any mismatch falls back to the psychic list.
        Intent intent = new Intent(TeleChat.getCurrentActivity().getCurrentActivity(), MessageListActivity.class);
        if(list.size() == 4 && Key.fromString(list.get(3)) == Key.PSYCHIC_CONVERSATION){
            intent.putExtra("PSYCHIC_ID", list.get(2));
            // The NOTIF extra is set to true for every conversation opened from a deep link.
            intent.putExtra("NOTIF", true);

            // The selected id is stored before the lookup, so it stays in DataStorage even when
            // the psychic is unknown and the list is shown.
            DataStorage.getInstance().setSelectedPsychicId(list.get(2));
            TCTPsychic psychic = PsychicsManager.getInstance().getPsychic(list.get(2));
            // The psychic list is the fallback when PsychicsManager has no psychic for this id;
            // the early return keeps the conversation screen from opening as well.
            if(psychic == null){
                launchDefaultView();
                return true;
            } else {
                DataStorage.getInstance().setSelectedPsychic(psychic);
            }

            launchActivity(intent);
        } else{
            launchDefaultView();
        }

        return true;
    }

    private Boolean managePsychicProfile(List<String> list){

        Intent intent = new Intent(TeleChat.getCurrentActivity().getCurrentActivity(), PsychicProfileActivity.class);

        // Both branches store the selected psychic the same way; only the rate branch adds a
        // "rate" flag set to true. If neither keyword matches, the profile screen opens with no
        // extras.
        if(list.size() == 4 && Key.fromString(list.get(3)) == Key.PSYCHIC_PROFILE) {
            intent.putExtra("selectedPsychicId", list.get(2));

            DataStorage.getInstance().setSelectedPsychicId(list.get(2));
            TCTPsychic psychic = PsychicsManager.getInstance().getPsychic(list.get(2));
            if(psychic == null){
                launchDefaultView();
                return true;
            } else {
                DataStorage.getInstance().setSelectedPsychic(psychic);
            }
        } else if(list.size() == 4 && Key.fromString(list.get(3)) == Key.PSYCHIC_RATE) {
            intent.putExtra("selectedPsychicId", list.get(2));
            intent.putExtra(Key.PSYCHIC_RATE.getText(), true);

            DataStorage.getInstance().setSelectedPsychicId(list.get(2));
            TCTPsychic psychic = PsychicsManager.getInstance().getPsychic(list.get(2));
            if(psychic == null){
                launchDefaultView();
                return true;
            } else {
                DataStorage.getInstance().setSelectedPsychic(psychic);
            }
        }

        launchActivity(intent);
        return true;
    }

    private Boolean managePsychics(List<String> list){

        // The null checks let launchDefaultView pass null to reach the list branch. For example, a
        // four-item list whose index 3 is "rate" opens the profile for the psychic id at index 2.
        if(list != null && list.size() == 4 && (Key.fromString(list.get(3)) == Key.PSYCHIC_PROFILE || Key.fromString(list.get(3)) == Key.PSYCHIC_RATE)) {
            // Go on Clairvoyant Profile
            return managePsychicProfile(list);
        }else if(list != null && list.size() == 4 && Key.fromString(list.get(3)) == Key.PSYCHIC_CONVERSATION) {
            // Go on Chat
            return managePsychicConversation(list);
        }else {
            // Go on Clairvoyant List
            Intent intent = new Intent(TeleChat.getCurrentActivity().getCurrentActivity(), PsychicListActivity.class);
            // This branch also handles every other shape, including an empty list or a wrong
            // keyword, so this handler always returns true.
            launchActivity(intent);
        }
        return true;
    }

    private Boolean manageAffiliate(List<String> list) {

        // With 3 segments only the affiliate id from index 2 is stored; with 6, indexes 3 to 5
        // also fill the three "old" keys. In both cases partnerId is cleared, so an affiliate and
        // a partner are never both stored by this path.
        if(list.size() == 3){
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TeleChat.getCurrentActivity().getCurrentActivity());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("affiliateId", list.get(2));
            editor.putString("partnerId", null);
            // commit writes synchronously, so the values are stored before the log line reads them
            // back and before the resource reload starts.
            editor.commit();

            Log.i("DEBUG", "[DeepLinkManager]: New Affiliate="+ preferences.getString("affiliateId", null));
        }else if (list.size() == 6){
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TeleChat.getCurrentActivity().getCurrentActivity());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("affiliateId", list.get(2));
            editor.putString("oldHwuid", list.get(3));
            editor.putString("oldOudid", list.get(4));
            editor.putString("oldSku", list.get(5));
            editor.putString("partnerId", null);
            editor.commit();

            Log.i("DEBUG", "[DeepLinkManager]: New affiliateId="+ preferences.getString("affiliateId", null));
            Log.i("DEBUG", "[DeepLinkManager]: Old oldHwuid="+ preferences.getString("oldHwuid", null));
            Log.i("DEBUG", "[DeepLinkManager]: Old oldOudid="+ preferences.getString("oldOudid", null));
            Log.i("DEBUG", "[DeepLinkManager]: Old oldSku="+ preferences.getString("oldSku", null));
        }else{

            // Any other segment count clears only affiliateId and leaves partnerId as it was.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TeleChat.getCurrentActivity().getCurrentActivity());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("affiliateId", null);
            editor.commit();

            Log.i("DEBUG", "[DeepLinkManager]: New affiliateId="+ preferences.getString("affiliateId", null));
        }

        // ReBootStrap Params
        TeleChat.getInstance().initResources(new ApiCallback<ChatResources>() {
            @Override
            public void onSuccess(Response response, ChatResources object) {
                DataStorage.getInstance().setChatResources(object);
            }

            @Override
            public void onFailed(fr.belvoto.telenet.model.Error error, ChatResources object) {
                // A failed reload is only logged, and the ChatResources already in DataStorage
                // stay in place.
                Log.i("DEBUG", "error=" + error.toString());
            }
        });

        return true;
    }

    private Boolean managePartner(List<String> list) {

        // Mirrors manageAffiliate with the roles swapped: a partner id at index 2 clears
        // affiliateId, and 6 segments also store the three "old" values.
        if(list.size() == 3){
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TeleChat.getCurrentActivity().getCurrentActivity());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("partnerId", list.get(2));
            editor.putString("affiliateId", null);
            editor.commit();
            Log.i("DEBUG", "[DeepLinkManager]: New Partner="+ preferences.getString("partnerId", null));
        }else if (list.size() == 6){
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TeleChat.getCurrentActivity().getCurrentActivity());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("partnerId", list.get(2));
            editor.putString("affiliateId", null);
            editor.putString("oldHwuid", list.get(3));
            editor.putString("oldOudid", list.get(4));
            editor.putString("oldSku", list.get(5));
            editor.commit();
            Log.i("DEBUG", "[DeepLinkManager]: New Partner="+ preferences.getString("partnerId", null));
            Log.i("DEBUG", "[DeepLinkManager]: Old oldHwuid="+ preferences.getString("oldHwuid", null));
            Log.i("DEBUG", "[DeepLinkManager]: Old oldOudid="+ preferences.getString("oldOudid", null));
            Log.i("DEBUG", "[DeepLinkManager]: Old oldSku="+ preferences.getString("oldSku", null));
        }else{
            // An unexpected segment count clears only partnerId, and affiliateId is left
            // untouched.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TeleChat.getCurrentActivity().getCurrentActivity());
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("partnerId", null);
            editor.commit();
            Log.i("DEBUG", "[DeepLinkManager]: New Partner="+ preferences.getString("partnerId", null));
        }

        // ReBootStrap Params
        TeleChat.getInstance().initResources(new ApiCallback<ChatResources>() {
            @Override
            public void onSuccess(Response response, ChatResources object) {
                DataStorage.getInstance().setChatResources(object);
            }

            @Override
            public void onFailed(fr.belvoto.telenet.model.Error error, ChatResources object) {
                // On failure, DataStorage keeps the ChatResources it already had.
                Log.i("DEBUG", "error=" + error.toString());
            }
        });

        return true;
    }

    private Boolean manageFlags(List<String> list) {
        Log.i("DEBUG", "[DeepLinkManager]: manageFlags");
        // Only a 3-segment link is handled; any other size returns false, so DeepLinkManager gets
        // an unhandled result, unlike every other handler here.
        if(list.size() == 3){
            Log.i("DEBUG", "[DeepLinkManager]: New flagsId="+ list.get(2));

            SweetAlertDialog pDialog = new SweetAlertDialog(TeleChat.getCurrentActivity().getCurrentActivity(), SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(TeleChat.getCurrentActivity().getCurrentActivity().getString(R.string.app_name));
            pDialog.setContentText(TeleChat.getCurrentActivity().getCurrentActivity().getString(R.string.loading));
            // The dialog cannot be cancelled, so it stays up until the validation callback
            // dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();

            // Send flags validation
            ActivityCallback<FlagsDeepLinkResponse> callback = new ActivityCallback<FlagsDeepLinkResponse>() {
                @Override
                public void onResponse(FlagsDeepLinkResponse object) {
                    // Exceptions from dismissing are ignored, so a dialog whose window is gone
                    // does not break the callback. The response itself is not used here.
                    try {
                        pDialog.dismissWithAnimation();
                    } catch(Exception e) {}
                }

                @Override
                public void onError(fr.belvoto.telenet.model.Error error) {
                    try {
                        pDialog.dismissWithAnimation();
                    } catch(Exception e) {}
                }
            };
            // The flag id at index 2 is passed on as is; true is returned right away, before the
            // validation answers.
            Flags.validatedFlag(list.get(2), callback);
            return true;
        }

        return false;
    }

    private Boolean manageValidatedPhoneNumber(List<String> list){

        // The confirmation screen opens only when the stored user exists, is not yet validated,
        // has a non-empty phone number, and UserManagement's current user lacks the
        // "validated_phone_number" bonus. Otherwise a success alert is shown. The first checks
        // read the DataStorage user, while the bonus check reads the UserManagement user.
        if(DataStorage.getInstance().getCurrentUser() != null && !DataStorage.getInstance().getCurrentUser().getPhoneNumberValidated() && DataStorage.getInstance().getCurrentUser().getPhoneNumber() != null && !DataStorage.getInstance().getCurrentUser().getPhoneNumber().equals("") && !UserManagement.getInstance().getCurrentUser().asBonus("validated_phone_number")){
            Intent intent = new Intent(TeleChat.getCurrentActivity().getCurrentActivity(), ConfirmedPhoneCodeActivity.class);
            launchActivity(intent);

        } else {
            showAlert(TeleChat.getCurrentActivity().getCurrentActivity().getResources().getString(R.string.deeplink_validated_phone_number), SweetAlertDialog.SUCCESS_TYPE);
        }
        return true;
    }

    /**
     * Always shows the psychic list, because managePsychics sends a null list to its final branch.
     */
    private void launchDefaultView(){
        // Go on Clairvoyant List
        managePsychics(null);

    }

    /**
     * Every screen opened by these handlers goes through here, so the screen appears only after
     * the user has been fetched again.
     */
    private void launchActivity(Intent intent) {

        // Show loader
        SweetAlertDialog pDialog = new SweetAlertDialog(TeleChat.getCurrentActivity().getCurrentActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText(TeleChat.getCurrentActivity().getCurrentActivity().getString(R.string.app_name));
        pDialog.setContentText(TeleChat.getCurrentActivity().getCurrentActivity().getString(R.string.loading));
        // The non-cancelable dialog blocks the UI until one of the two callbacks dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();

        // The result is discarded; the call is made only for whatever getInstance does.
        PsychicsManager.getInstance();
        TLMQUser.getUser(new ActivityCallback<TLMQUser>() {
            @Override
            public void onResponse(TLMQUser object) {

                try {
                    // Dismiss loader
                    pDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The user is copied into DataStorage before startActivity, so the new screen
                // reads the freshly loaded user.
                DataStorage.getInstance().setCurrentUser(UserManagement.getInstance().getCurrentUser());
                // The intent is started from whatever activity is current when the response
                // arrives, not from the one used to build it.
                TeleChat.getCurrentActivity().getCurrentActivity().startActivity(intent);
            }

            @Override
            public void onError(fr.belvoto.telenet.model.Error error) {
                try {
                    // Dismiss loader
                    pDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On error the requested screen is never started; an OnSendUserToChat event is
                // posted on the default bus instead.
                EventBus.getDefault().post(new OnSendUserToChat());
            }
        });
    }

    /**
     * Shows a dialog titled with the app name, and the dialog type sets its style, for example
     * SUCCESS_TYPE in the phone validation handler.
     */
    private void showAlert(String message, int dialogType) {
        new SweetAlertDialog(TeleChat.getCurrentActivity().getCurrentActivity(), dialogType)
                .setTitleText(TeleChat.getCurrentActivity().getCurrentActivity().getString(R.string.app_name))
                .setContentText(message)
                .show();
    }
}
