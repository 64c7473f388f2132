/*
 * Holds the chat state in a single instance that is created the first time it is asked for. It
 * keeps the init answer's settings map, from which most text getters read by key, returning an
 * empty string when the key is absent. It also keeps the advisor and pack lists built as
 * StoreItems, the connection state, the credit, the unread rooms, and the failed-message and
 * purchase queues that background tasks drain. Each server call in these classes goes through
 * call. Several getters are aliases that return the same field.
 */
package fr.belvoto.horoscope.libchat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fr.belvoto.common.AppInfo;
import fr.belvoto.horoscope.R;
import fr.belvoto.horoscope.billing.BillingConfig;
import fr.belvoto.horoscope.billing.BillingHelper;
import fr.belvoto.utils.PlistParser;
import fr.belvoto.utils.RequestFactory;

/**
 * The chat session: what the init call brought (advisors, packs, texts), what the poll writes (connection state,
 * credits, unread rooms, forced logout) and the screens' shared flags. One instance for the whole chat.
 */
public class SessionManager {
    /**
     * Created by the first getInstance call; clearSessionData resets its fields instead of
     * replacing it.
     */
    private static SessionManager instance;

    private AppInfo appInfo;
    private Map<String, Object> settings = new HashMap<String, Object>();
    private ArrayList<StoreItem> advisors = new ArrayList<StoreItem>();
    private ArrayList<StoreItem> products = new ArrayList<StoreItem>();
    private ArrayList<ClairvoyantMessage> clairvoyantMessages = new ArrayList<ClairvoyantMessage>();
    /**
     * Final, so the lists handed out by getPendingChats and getPendingItems stay the same objects
     * that the tasks drain; clearSessionData empties them in place.
     */
    private final ArrayList<String[]> pendingChats = new ArrayList<String[]>();
    private final ArrayList<String> pendingItems = new ArrayList<String>();
    private BillingHelper billingHelper;
    private Bitmap voyantImage;
    /**
     * Starts at -1, the connecting value of getState, until the poll reports a state.
     */
    private int state = -1;
    private int timeout = 25000;
    private String credit = "0";
    private String remainingQuestions = "0";
    private int messageTime;
    private String forceLogoutMessage = "";
    private boolean registered, unread, fromHoroscope, inBackground, unlocked, statusRefreshPending, popupDismissed, messagesMarked;
    /**
     * Package-private flags that StatusTask and the pending-queue tasks write directly while they
     * run.
     */
    boolean statusLoading, chatTaskRunning, itemTaskRunning;
    int selectedIndex;

    /**
     * Synchronized so that two threads calling it for the first time cannot create two instances.
     */
    public static synchronized SessionManager getInstance() {
        if (instance == null) instance = new SessionManager();
        return instance;
    }

    /** Forgets what an earlier chat session left. */
    public void clearSessionData() {
        // Replaces the settings, advisor, pack and unread-room collections with new objects, so
        // anything holding the old ones keeps the old data; the two queues are cleared in place
        // instead.
        settings = new HashMap<String, Object>();
        advisors = new ArrayList<StoreItem>();
        products = new ArrayList<StoreItem>();
        clairvoyantMessages = new ArrayList<ClairvoyantMessage>();
        pendingChats.clear();
        pendingItems.clear();
        // Sets the state back to connecting and the credit back to "0"; registered,
        // remainingQuestions, timeout and the other flags keep their values.
        state = -1;
        credit = "0";
        forceLogoutMessage = "";
        unread = false;
    }

    /** Takes the init answer: texts, phone, poll interval, advisors and packs. */
    void setSettings(Map<String, Object> init) {
        // Keeps the whole map, so every text(key) getter reads from this init answer until the
        // next setSettings or clearSessionData.
        settings = init;
        advisors = items(init.get("advisors"));
        products = items(init.get("products"));
        // The credit keeps its previous value when the answer has no credit key.
        if (init.get("credit") != null) credit = init.get("credit").toString();
    }

    @SuppressWarnings("unchecked")
    static ArrayList<StoreItem> items(Object list) {
        ArrayList<StoreItem> result = new ArrayList<StoreItem>();
        if (list instanceof List) {
            for (Object item : (List<Object>) list) result.add(new StoreItem((Map<String, Object>) item));
        }
        return result;
    }

    /** One call to the chat server with this session's profile; the answer's plist as a map. */
    Map<String, Object> call(Context context, String query) throws Exception {
        // Builds the request from the session's AppInfo and the query, runs it with UTF-8 and
        // parses the body as a plist; any failure reaches the calling task as an exception.
        String answer = RequestFactory.create(appInfo, "http://mobile-gw.example/ws_pub/libchat/interco.php?", "plist", false, query, "")
                .request().charset("UTF-8").execute(true).body();
        return PlistParser.parse(context, answer);
    }

    /**
     * Returns an empty string for a missing key, so callers test the length instead of null.
     */
    private String text(String key) {
        Object value = settings.get(key);
        return value == null ? "" : value.toString();
    }

    public AppInfo getAppInfo() { return appInfo; }
    public void setAppInfo(AppInfo appInfo) { this.appInfo = appInfo; }
    public AppInfo getProfile() { return appInfo; }
    public AppInfo getConfig() { return appInfo; }
    public AppInfo getSettings() { return appInfo; }

    public int getTimeout() { return timeout; }
    public void setTimeout(int timeout) { this.timeout = timeout; }
    /**
     * A missing poll_interval gives 0; a value that is not a number throws NumberFormatException.
     */
    public long getPollInterval() { return text("poll_interval").length() > 0 ? Long.parseLong(text("poll_interval")) : 0; }

    public boolean isFromHoroscope() { return fromHoroscope; }
    public void setFromHoroscope(boolean fromHoroscope) { this.fromHoroscope = fromHoroscope; }
    /**
     * Shares the fromHoroscope field, so setting one flag also sets the other.
     */
    public boolean isInSession() { return fromHoroscope; }
    public void setInSession(boolean inSession) { fromHoroscope = inSession; }
    public void setInBackground(boolean inBackground) { this.inBackground = inBackground; }

    public BillingHelper createBillingHelper(Activity activity) { return new BillingHelper(activity, BillingConfig.getConfig()); }
    public void setBillingHelper(BillingHelper billingHelper) { this.billingHelper = billingHelper; }
    /** Drops the billing helper the advisor list set up. */
    public void release() { billingHelper = null; }
    /**
     * True before setBillingHelper is called and again after release.
     */
    public boolean isDestroyed() { return billingHelper == null; }
    /**
     * The session counts as valid once at least one advisor has been loaded.
     */
    public boolean isSessionValid() { return advisors.size() > 0; }

    public ArrayList<StoreItem> getAdvisors() { return advisors; }
    public void setAdvisors(ArrayList<StoreItem> advisors) { this.advisors = advisors; }
    public ArrayList<StoreItem> getClairvoyants() { return advisors; }
    public ArrayList<StoreItem> getVoyants() { return advisors; }
    public int getSelectedIndex() { return selectedIndex; }
    public int getSelectedPosition() { return selectedIndex; }
    public int getSelectedClairvoyantIndex() { return selectedIndex; }

    /** 1 online, 0 offline, -1 connecting. */
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getConnectionState() { return state; }
    public int getConnectionStatus() { return state; }
    public int getStatus() { return state; }
    /**
     * Both of these return the credits text, not a status.
     */
    public String getStatusText(Context context) { return getCreditsText(context); }
    public String getOnlineText(Context context) { return getCreditsText(context); }

    public String getCredits() { return credit; }
    public void setCredit(String credit) { this.credit = credit; }
    /**
     * Formats the chat_credits string resource with the credit string as its argument; for
     * example, a credit of "12" is passed as "12".
     */
    public String getCreditsText(Context context) { return context.getString(R.string.chat_credits, credit); }
    public void setRemainingQuestions(String remainingQuestions) { this.remainingQuestions = remainingQuestions; }
    public void setMessageTime(int messageTime) { this.messageTime = messageTime; }

    public String getForceLogoutMessage() { return forceLogoutMessage; }
    public void setForceLogoutMessage(String message) { forceLogoutMessage = message; }

    public ArrayList<ClairvoyantMessage> getClairvoyantMessages() { return clairvoyantMessages; }
    public void setClairvoyantMessages(ArrayList<ClairvoyantMessage> messages) { clairvoyantMessages = messages; }
    public List<ClairvoyantMessage> getPendingMessages() { return clairvoyantMessages; }
    public boolean hasUnread() { return unread; }
    public void setUnread(boolean unread) { this.unread = unread; }
    /**
     * Only a value whose string form is exactly "true" enables this, so either the string "true"
     * or a Boolean true matches.
     */
    public boolean isMuted() { return "true".equals(text("muted")); }
    public void setPopupDismissed(boolean dismissed) { popupDismissed = dismissed; }
    public void setMessagesMarked(boolean marked) { messagesMarked = marked; }

    /** Messages whose sending failed, as {roomId, text}; the poll sends them again. */
    public List<String[]> getPendingChats(Context context) { return pendingChats; }
    public boolean isChatTaskRunning() { return chatTaskRunning; }
    /** Purchase tokens the chat server has not credited yet. */
    public List<String> getPendingItems(Context context) { return pendingItems; }
    public boolean isItemTaskRunning() { return itemTaskRunning; }

    public boolean isStatusRefreshPending() { return statusRefreshPending; }
    public void setStatusRefreshPending(boolean pending) { statusRefreshPending = pending; }
    public boolean isStatusLoading() { return statusLoading; }

    public boolean isContactEnabled() { return "true".equals(text("contact")); }
    public boolean canContact() { return isContactEnabled(); }
    /**
     * True once setRegistered(true) has been called or the init answer says registered;
     * setRegistered(false) cannot override an init answer of "true".
     */
    public boolean isRegistered() { return registered || "true".equals(text("registered")); }
    public void setRegistered(boolean registered) { this.registered = registered; }
    /**
     * A promotion exists when the init answer has a non-empty promo_title.
     */
    public boolean isPromotionAvailable() { return getPromoTitle().length() > 0; }

    public ArrayList<StoreItem> getProducts() { return products; }
    public String getStoreImageUrl() { return text("store_image"); }
    public String getPromoTitle() { return text("promo_title"); }
    public String getPromoText() { return text("promo_text"); }
    public boolean isUnlocked() { return unlocked; }
    public void setUnlocked(boolean unlocked) { this.unlocked = unlocked; }

    public Bitmap getVoyantImage() { return voyantImage; }
    public void setVoyantImage(Bitmap bitmap) { voyantImage = bitmap; }

    public String getBusyText() { return text("busy_text"); }
    public String getCallNowText() { return text("call_now_text"); }
    public String getPhoneButtonText() { return text("phone_button_text"); }
    public String getPhoneNumber() { return text("phone"); }
    public String getCallDialogTitle() { return text("call_title"); }
    public String getCallDialogMessage() { return text("call_message"); }
    public String getCallAlertTitle() { return getCallDialogTitle(); }
    public String getCallAlertMessage() { return getCallDialogMessage(); }
    public String getClairvoyantTitle() { return getCallDialogTitle(); }
    public String getClairvoyantMessage() { return getCallDialogMessage(); }

    /**
     * Empty until setAppInfo supplies an AppInfo.
     */
    public String getVersion() { return appInfo == null ? "" : appInfo.versionName; }
    public String getDeviceName() { return Build.MANUFACTURER + " " + Build.MODEL; }
}
