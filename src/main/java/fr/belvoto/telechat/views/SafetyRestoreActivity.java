/*
 * Restores the state the chat screens need when it is missing: on creation it shows the resume
 * layout, fetches the user if DataStorage has none, and restarts the psychics listener if
 * PsychicsManager holds no psychics. When the user fetch succeeds, the screen moves on to the
 * activity passed to setOldActivity, or to ConversationListActivity if none was passed. When it
 * fails, it sends the user to the device home screen. The two checks are independent, so either,
 * both or neither fetch may run.
 */
package fr.belvoto.telechat.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.firestore.psychics.PsychicsManager;
import fr.belvoto.telechat.firestore.views.ConversationListActivity;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.usermanagement.model.TLMQUser;

public class SafetyRestoreActivity extends MySuperActivity {

    /**
     * Last activity seen by users
     *
     */
    private Activity oldActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume);
        // Navigation away from this screen happens only inside the user callback, so when a user
        // is already stored this method starts no other activity.
        if(DataStorage.getInstance().getCurrentUser() == null) {
            retrieveUser();
        }
        // A null list and an empty list both count as missing; the null check comes first so
        // size() is never called on null.
        if(PsychicsManager.getInstance().getPsychics() == null || PsychicsManager.getInstance().getPsychics().size() == 0) {
            retrievePsychic();
        }
    }

    private void retrieveUser() {
        TLMQUser.getUser(new ActivityCallback<TLMQUser>() {
            @Override
            public void onResponse(TLMQUser _userReturn) {
                Intent intent;
                // oldActivity is read when the response arrives, not when the request starts, so
                // setOldActivity only has effect if called before then; only its class is reused,
                // and a new instance is started.
                if(oldActivity != null) {
                    Class oldActivityClass = oldActivity.getClass();
                    intent = new Intent(SafetyRestoreActivity.this, oldActivityClass);
                } else {
                    intent = new Intent(SafetyRestoreActivity.this, ConversationListActivity.class);
                }
                startActivity(intent);
            }

            @Override
            public void onError(fr.belvoto.telenet.model.Error _error) {
                // ACTION_MAIN with CATEGORY_HOME targets the launcher, and FLAG_ACTIVITY_NEW_TASK
                // lets it start as a separate task.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
    
    
    
    private void retrievePsychic() {
        // The current listener is torn down before a new one is created.
        PsychicsManager.getInstance().destroyPsychicListener();
        PsychicsManager.getInstance().createPsychicsListener();
    }

    public void setOldActivity(Activity oldActivity) {
        this.oldActivity = oldActivity;
    }
}
