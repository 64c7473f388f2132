/*
 * Holds the Batch setup shared by the package. init configures Batch with the API key and GCM
 * sender id, registers Batch's activity lifecycle helper and stores the Application. The other
 * classes read their resources from that Application when they are first loaded. The connected
 * flag becomes true only in init, and UserBatch skips its writes until then. setApplication stores
 * the Application without setting that flag.
 */
package fr.belvoto.tlmqbatch;

import android.app.Application;

import com.batch.android.Batch;
import com.batch.android.BatchActivityLifecycleHelper;
import com.batch.android.Config;

import fr.belvoto.usermanagement.model.TLMQUser;

public class TLMQBatch {
    private static Boolean isConnected = false;


    private static Application app = null;

    private static TLMQBatch uniqueInstance = null;

    private TLMQBatch() {
    }

    public static synchronized TLMQBatch getInstance() {
        if (uniqueInstance == null)
            uniqueInstance = new TLMQBatch();
        return uniqueInstance;
    }

    public void setApplication(Application application) {
        app = application;
    }

    public void init(String apiKey, String gcmSenderId, Application application) {
        Batch.setConfig(new Config(apiKey));
        Batch.Push.setGCMSenderId(gcmSenderId);
        application.registerActivityLifecycleCallbacks(new BatchActivityLifecycleHelper());
        app = application;
        isConnected = true;
    }

    public static Application getApplication() {
        return app;
    }

    public Boolean isConnected() { return isConnected; }

    public static void setUserIdentifier(TLMQUser user){
        Batch.User.editor().setIdentifier(user.getId()).save();
    }

}
