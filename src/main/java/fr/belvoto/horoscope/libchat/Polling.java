/*
 * Background service that polls a remote server on a fixed-rate Timer and writes the results into
 * the shared SessionManager: connection state, credit, remaining questions, message time, new
 * clairvoyant messages, the unread flag and the force-logout message. Activities bind to it and
 * register Callback listeners through the ChatService methods. Each tick first calls every
 * listener and then sends the request, so listeners see the previous tick's state. The timer is
 * scheduled once, from onCreate, and cancelled in onDestroy. After a successful request, the
 * service also starts PendingChatsTask or PendingItemsTask when queued work exists and that task
 * is not already running.
 */
package fr.belvoto.horoscope.libchat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import fr.belvoto.horoscope.R;
import fr.belvoto.utils.PlistParser;
import fr.belvoto.utils.RequestFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class Polling extends Service implements ChatService {
    /**
     * Set true when the last request or parse threw and false when it succeeded; response handling
     * runs only when it is false.
     */
    boolean connected = false;
    private Timer timer;
    /**
     * Guards scheduleTask so updateTask is scheduled at most once; Timer throws
     * IllegalStateException if the same TimerTask is scheduled twice.
     */
    private boolean taskScheduled = false;
    /**
     * Null until the first addListener and a CopyOnWriteArrayList afterwards, so the timer thread
     * can iterate while binding activities add or remove listeners.
     */
    List<Callback> listeners = null;
    private ServiceBinder mBinder;
    /**
     * Map parsed from the last successful poll; a failed request leaves the previous map in place
     * but skips all handling.
     */
    Map<String,Object> objResponse = new HashMap<String,Object>();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private TimerTask updateTask = new TimerTask() {
        public void run() {

            // Listeners are notified before the request, so they render what the previous tick
            // stored.
            if (listeners != null) {
                for (Callback cb: listeners) {
                    cb.onUpdate();
                }
            }

            String response="";
            SessionManager.getInstance();

            try
            {
                // Poll request with action=poll, parsed from plist into a map. Any exception
                // during the request or the parse skips every SessionManager update for this tick.
                response= RequestFactory.create(SessionManager.getInstance().getProfile(),
                        "http://mobile-gw.example/ws_pub/libchat/interco.php?", "plist",false,"action=poll&module_sku=10","")
                        .request().charset("UTF-8").execute(true).body();
                objResponse = PlistParser.parse(getApplicationContext(), response);
                connected = false;
            }
            catch(Exception e)
            {
                connected = true;
            }
            objResponse.toString();
            if (!connected) {
                // The do/while(false) lets the failed-status branch break out past the credit and
                // message handling.
                do {
                    // Stays "-1" when the map is empty or has no response key, which then counts
                    // as a failed status.
                    String strStatus="-1";
                    if (objResponse.size() != 0) {
                        if (objResponse.get("response" ) != null) {
                            strStatus=objResponse.get("response").toString();
                        }
                    }

                    // A response of "true" (any case) sets state 1. Any other value sets state 0
                    // and updates only the force-logout message.
                    if (strStatus.equalsIgnoreCase("true")) {
                        SessionManager.getInstance().setState(1);
                    } else {
                        SessionManager.getInstance().setState(0);
                        if (objResponse.size() != 0) {
                            // A force_logout of "true" stores usermsg, or the app's default text
                            // when usermsg is absent. Any other value stores an empty message,
                            // which MyActivity treats as no dialog.
                            if (objResponse.get("force_logout").toString().equalsIgnoreCase("true")) {
                                if (objResponse.containsKey("usermsg")) {
                                    SessionManager.getInstance().setForceLogoutMessage(objResponse.get("usermsg").toString());
                                } else {
                                    SessionManager.getInstance().setForceLogoutMessage(getString(R.string.polling_force_logout_message));
                                }
                            } else {
                                SessionManager.getInstance().setForceLogoutMessage("");
                            }
                        }
                        break;
                    }

                    if (SessionManager.getInstance().getState() == 1) {
                        // Credit and remaining_q are stored as strings; mt is parsed to an int.
                        SessionManager.getInstance().setCredit(objResponse.get("credit").toString());
                        SessionManager.getInstance().setRemainingQuestions(objResponse.get("remaining_q").toString());

                        SessionManager.getInstance().setMessageTime(Integer.parseInt(objResponse.get("mt").toString()));
                        try {
                            // Each wrid entry whose to value matches no stored message's getTo
                            // (ignoring case) is appended as a new ClairvoyantMessage and sets
                            // unread. For example, with stored to values {a} and entries [a, b]: a
                            // resets unread to false, then b is appended and sets it true.
                            if (objResponse.get("wrid") != null) {
                                ArrayList<ClairvoyantMessage> messages = SessionManager.getInstance().getClairvoyantMessages();

                                try {
                                    ArrayList<Map<String, Object>> lmMessages = (ArrayList<Map<String, Object>>) objResponse.get("wrid");
                                    if (lmMessages.size() > 0) {
                                        boolean blnAnyNew=false;
                                        for (int j=0;j<lmMessages.size();j++) {
                                            Map<String, Object> objEntry = new HashMap<String, Object>();
                                            objEntry = lmMessages.get(j);
                                            String strTo=objEntry.get("to").toString();
                                            // Starts true and is cleared when a stored message has
                                            // the same to value, so true means the entry is new.
                                            boolean blnFound=true;
                                            for (int i=0;i<messages.size();i++) {
                                                if (messages.get(i).getTo().equalsIgnoreCase(strTo)) {
                                                    blnFound=false;
                                                }
                                            }
                                            if (blnFound) {
                                                blnAnyNew=true;
                                                SessionManager.getInstance().setUnread(true);
                                                boolean blnSuper=Boolean.parseBoolean(objEntry.get("redirect").toString());
                                                String strFrom=objEntry.get("from").toString();
                                                ClairvoyantMessage msgEntry = new ClairvoyantMessage(strTo,blnSuper,strFrom);
                                                messages.add(msgEntry);
                                            } else if (!blnAnyNew) {
                                                SessionManager.getInstance().setUnread(false);
                                            }
                                        }
                                        SessionManager.getInstance().setClairvoyantMessages(messages);
                                    } else {
                                        SessionManager.getInstance().setUnread(false);
                                    }
                                } catch (Exception e) {
                                    // A wrid value of another shape, or an entry lacking to,
                                    // redirect or from, lands here and clears unread.
                                    SessionManager.getInstance().setUnread(false);
                                }
                            } else {
                                // A response without wrid empties the stored message list.
                                SessionManager.getInstance().setClairvoyantMessages(new ArrayList<ClairvoyantMessage>());
                                SessionManager.getInstance().setUnread(false);
                            }
                        } catch (Exception e) {
                            SessionManager.getInstance().setUnread(false);
                        }

                        if (objResponse.get("force_logout").toString().equalsIgnoreCase("true")) {
                            if (objResponse.containsKey("usermsg")) {
                                SessionManager.getInstance().setForceLogoutMessage(objResponse.get("usermsg").toString());
                            } else {
                                SessionManager.getInstance().setForceLogoutMessage(getString(R.string.polling_force_logout_message));
                            }
                        } else {
                            SessionManager.getInstance().setForceLogoutMessage("");
                        }
                    }
                } while(false);
                // Queued chats and items are each sent by their own task, but only when no task of
                // that kind is already running; this step runs only after a successful request.
                if (SessionManager.getInstance().getPendingChats(getApplicationContext()).size() >0) {
                    if (!SessionManager.getInstance().isChatTaskRunning()) {
                        PendingChatsTask storeTask = new PendingChatsTask(Polling.this);
                        storeTask.execute();
                    }
                }
                if (SessionManager.getInstance().getPendingItems(getApplicationContext()).size() >0) {
                    if (!SessionManager.getInstance().isItemTaskRunning()) {
                        PendingItemsTask storeTask = new PendingItemsTask(Polling.this);
                        storeTask.execute();
                    }
                }
            }
        }
    };
    private void scheduleTask() {
        if (taskScheduled) {
            return;
        }
        taskScheduled = true;
        // Poll period in milliseconds from SessionManager; 0 or -1 falls back to 30000, so ticks
        // run every 30 s. The first tick runs after 700 ms.
        long connexion_type = SessionManager.getInstance().getPollInterval();
        if (connexion_type == 0 || connexion_type == -1) {
            connexion_type=30000;
        }

        String strLog = "updateTask : "+updateTask + " && connexion_type : "+connexion_type;
        timer.scheduleAtFixedRate(updateTask, 700, connexion_type);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        scheduleTask();
        // A no-op after onCreate has scheduled the task. START_NOT_STICKY means the system does
        // not restart the service on its own after killing it.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The timer must exist before scheduleTask runs, and the binder before any client binds.
        timer = new Timer();
        mBinder = new ServiceBinder(this);
        scheduleTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops all listeners and cancels the timer so no further ticks run; the timer field is
        // then nulled.
        try {
            if (listeners != null)
                listeners.clear();
            timer.cancel();
            timer = null;
        } catch (Exception e) {
        }
    }

    @Override
    public final void addListener(Callback cb) {
        if (listeners == null)
            listeners = new CopyOnWriteArrayList<Callback>();

        listeners.add(cb);
    }

    @Override
    public final void removeListener() {
        // Removes the most recently added listener; callers call it getListenerCount times to
        // empty the list.
        if (listeners != null)
        listeners.remove(listeners.size()-1);
    }

    @Override
    public final int getListenerCount() {
        // Throws NullPointerException until a listener has ever been added, because listeners is
        // still null; MyActivity's onServiceConnected catches this case.
        return listeners.size();
    }
}
