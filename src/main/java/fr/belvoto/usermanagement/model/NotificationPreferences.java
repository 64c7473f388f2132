/*
 * Serializable set of four notification switches that Gson maps from JSON fields of the same names
 * and that the getters expose. Fields missing from the JSON stay false.
 */
package fr.belvoto.usermanagement.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotificationPreferences implements Serializable {

    @Expose
    @SerializedName("todayHoroscopeEnabled")
    private boolean todayHoroscopeEnabled;

    @Expose
    @SerializedName("tomorrowHoroscopeEnabled")
    private boolean tomorrowHoroscopeEnabled;

    @Expose
    @SerializedName("horoscopeNewsEnabled")
    private boolean horoscopeNewsEnabled;

    @Expose
    @SerializedName("chatNewMessageEnabled")
    private boolean chatNewMessageEnabled;

    public boolean isTodayHoroscopeEnabled() {
        return todayHoroscopeEnabled;
    }

    public boolean isTomorrowHoroscopeEnabled() {
        return tomorrowHoroscopeEnabled;
    }

    public boolean isHoroscopeNewsEnabled() {
        return horoscopeNewsEnabled;
    }

    public boolean isChatNewMessageEnabled() {
        return chatNewMessageEnabled;
    }

    @Override
    public String toString() {
        // Short labels keep log lines compact. For example, all switches on prints
        // "NotificationPreferences{today=true, tomorrow=true, news=true, chat=true}".
        return "NotificationPreferences{today=" + todayHoroscopeEnabled + ", tomorrow=" + tomorrowHoroscopeEnabled
                + ", news=" + horoscopeNewsEnabled + ", chat=" + chatNewMessageEnabled + '}';
    }
}
