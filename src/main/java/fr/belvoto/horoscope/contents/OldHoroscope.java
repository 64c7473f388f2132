/*
 * Gson model of the horoscope API's content, together with the call that fetches it.
 * getOldHoroscope asks NetworkingHelper for one sign, wraps the response content, stores it and
 * its chat redirection in DataStorage, then answers the callback; an error goes to the callback
 * unchanged. A JSON key missing from the response leaves its field null. Each getArrayListKeys
 * goes through the shared add helper, which lists a JSON key only when its field is non-null, so
 * the list holds only the sections whose values the getters will return.
 */
package fr.belvoto.horoscope.contents;

import com.google.gson.annotations.SerializedName;

import fr.belvoto.horoscope.DataStorage;
import fr.belvoto.horoscope.model.ChatRedirection;
import fr.belvoto.horoscope.model.response.HoroscopeResponse;
import fr.belvoto.horoscope.network.NetworkingHelper;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.Error;
import fr.belvoto.telenet.model.response.ApiCallback;

import java.util.ArrayList;

import okhttp3.Response;

/**
 * The horoscope of one sign as the home pages read it: days, week, month, year and the chat tile.
 * Each part's getArrayListKeys() lists its sections present, in the order the pages show them.
 */
public class OldHoroscope {

    /**
     * Set by Gson from the JSON key content, or by the constructor in getOldHoroscope.
     */
    @SerializedName("content")
    private Content content;

    public OldHoroscope(Content content) {
        this.content = content;
    }

    public Content getContent() {
        return content;
    }

    /**
     * Loads the horoscope of the sign (1-12) from the API and keeps it in DataStorage
     * (with its chat tile) before answering.
     */
    public static void getOldHoroscope(int zodiacSignId, final ActivityCallback<OldHoroscope> callback) {
        // Storing happens before the callback, so a listener that reads DataStorage in onResponse
        // finds this horoscope. On failure this call stores nothing.
        NetworkingHelper.getInstance().getHoroscopes(zodiacSignId, new ApiCallback<HoroscopeResponse>() {
            @Override
            public void onSuccess(Response response, HoroscopeResponse model) {
                // The same OldHoroscope instance goes to DataStorage and to the callback, so a
                // change made through one is seen through the other.
                OldHoroscope horoscope = new OldHoroscope(model.getContent());
                DataStorage.getInstance().setContent(horoscope);
                DataStorage.getInstance().setChatRedirection(horoscope.getContent().getRedirection());
                callback.onResponse(horoscope);
            }

            @Override
            public void onFailed(Error errorResponse, HoroscopeResponse response) {
                // Only the Error reaches the callback; the HoroscopeResponse given on failure is
                // not passed on.
                callback.onError(errorResponse);
            }
        });
    }

    /**
     * Adds the key only for a non-null value, so an empty string or a zero still counts. Taking an
     * Object lets the Integer lucky number share this helper. Example: love set, love_couple null
     * and work set give love, work.
     */
    private static void add(ArrayList<String> keys, String key, Object value) {
        if (value != null) {
            keys.add(key);
        }
    }

    /**
     * Each part is null when the response omits it, so a caller must check it before calling its
     * getArrayListKeys.
     */
    public static class Content {
        @SerializedName("yesterday")
        private Day yesterday;
        @SerializedName("today")
        private Day today;
        @SerializedName("tomorrow")
        private Day tomorrow;
        /**
         * after_tomorrow is held in aTomorrow and read through getaTomorrow.
         */
        @SerializedName("after_tomorrow")
        private Day aTomorrow;
        @SerializedName("week")
        private Week week;
        @SerializedName("month")
        private Month month;
        @SerializedName("year")
        private Year year;
        /**
         * Copied into DataStorage by getOldHoroscope.
         */
        @SerializedName("redirection")
        private ChatRedirection redirection;

        public Day getYesterday() {
            return yesterday;
        }

        public Day getToday() {
            return today;
        }

        public Day getTomorrow() {
            return tomorrow;
        }

        public Day getaTomorrow() {
            return aTomorrow;
        }

        public Week getWeek() {
            return week;
        }

        public Month getMonth() {
            return month;
        }

        public Year getYear() {
            return year;
        }

        public ChatRedirection getRedirection() {
            return redirection;
        }
    }

    /**
     * One day's reading; weather, horoscopes and extra may each be null when the day omits them.
     */
    public static class Day {
        @SerializedName("weather")
        private Weather weather;
        @SerializedName("horoscopes")
        private Horoscopes horoscopes;
        @SerializedName("extra")
        private Extra extra;

        /**
         * Each getter returns the parsed field as it is, null included.
         */
        public Weather getWeather() {
            return weather;
        }

        public Horoscopes getHoroscopes() {
            return horoscopes;
        }

        public Extra getExtra() {
            return extra;
        }
    }

    /** Image URLs of the day's "weather" for each area. */
    public static class Weather {
        /**
         * Unlike the other parts, Weather builds no key list; its four values are reached only
         * through the getters below.
         */
        @SerializedName("love_note")
        private String loveNote;
        @SerializedName("work_note")
        private String workNote;
        @SerializedName("social_life_note")
        private String socialLifeNote;
        @SerializedName("wellness_note")
        private String wellnessNote;

        public String getLoveNote() {
            return loveNote;
        }

        public String getWorkNote() {
            return workNote;
        }

        public String getSocialLifeNote() {
            return socialLifeNote;
        }

        public String getWellnessNote() {
            return wellnessNote;
        }
    }

    /**
     * Texts by area; the JSON names double as the keys that getArrayListKeys returns.
     */
    public static class Horoscopes {
        @SerializedName("love")
        private String love;
        @SerializedName("love_couple")
        private String loveCouple;
        @SerializedName("love_solo")
        private String loveSolo;
        @SerializedName("work")
        private String work;
        /**
         * The key listed for this field is work_career, as in the JSON, not the field's own name.
         */
        @SerializedName("work_career")
        private String workCarreer;
        @SerializedName("work_finance")
        private String workFinance;
        @SerializedName("mood")
        private String mood;
        @SerializedName("social_friends")
        private String socialFriends;
        @SerializedName("social_family")
        private String socialFamily;
        @SerializedName("vitality_wellness")
        private String vitalityWellness;
        @SerializedName("wellness")
        private String wellness;

        /**
         * Keys come out in field order, with nulls skipped. Example: a day sending only love, mood
         * and wellness gives love, mood, wellness. A new list is built on each call.
         */
        public ArrayList<String> getArrayListKeys() {
            ArrayList<String> keys = new ArrayList<>();
            add(keys, "love", love);
            add(keys, "love_couple", loveCouple);
            add(keys, "love_solo", loveSolo);
            add(keys, "work", work);
            add(keys, "work_career", workCarreer);
            add(keys, "work_finance", workFinance);
            add(keys, "mood", mood);
            add(keys, "social_friends", socialFriends);
            add(keys, "social_family", socialFamily);
            add(keys, "vitality_wellness", vitalityWellness);
            add(keys, "wellness", wellness);
            return keys;
        }

        public String getLove() {
            return love;
        }

        public String getLoveCouple() {
            return loveCouple;
        }

        public String getLoveSolo() {
            return loveSolo;
        }

        public String getWork() {
            return work;
        }

        public String getWorkCarreer() {
            return workCarreer;
        }

        public String getWorkFinance() {
            return workFinance;
        }

        public String getMood() {
            return mood;
        }

        public String getSocialFriends() {
            return socialFriends;
        }

        public String getSocialFamily() {
            return socialFamily;
        }

        public String getVitalityWellness() {
            return vitalityWellness;
        }

        public String getWellness() {
            return wellness;
        }
    }

    /**
     * Extras of the day; luckyNumber is an Integer, so a missing number stays null instead of
     * becoming 0.
     */
    public static class Extra {
        @SerializedName("naughty_tips")
        private String naughtyTips;
        @SerializedName("lucky_number")
        private Integer luckyNumber;
        @SerializedName("quotation")
        private String quotation;
        @SerializedName("personal_color")
        private String personalColor;

        /**
         * Example: lucky_number 0 plus a quotation gives lucky_number, quotation, because only
         * null is left out.
         */
        public ArrayList<String> getArrayListKeys() {
            ArrayList<String> keys = new ArrayList<>();
            add(keys, "naughty_tips", naughtyTips);
            add(keys, "lucky_number", luckyNumber);
            add(keys, "quotation", quotation);
            add(keys, "personal_color", personalColor);
            return keys;
        }

        public String getNaughtyTips() {
            return naughtyTips;
        }

        /** The lucky number, or -1 when the day has none. */
        public int getLuckyNumber() {
            // Unboxing happens only after the null check, so a missing value never throws here.
            return luckyNumber == null ? -1 : luckyNumber;
        }

        public String getQuotation() {
            return quotation;
        }

        public String getPersonalColor() {
            return personalColor;
        }
    }

    public static class Week {
        @SerializedName("love_note")
        private String loveNote;
        @SerializedName("money_note")
        private String moneyNote;
        @SerializedName("lucky_note")
        private String luckyNote;
        @SerializedName("love_text")
        private String loveText;
        @SerializedName("money_text")
        private String moneyText;
        @SerializedName("lucky_text")
        private String luckyText;
        @SerializedName("week_text")
        private String weekText;
        @SerializedName("week_end_text")
        private String weekEndText;
        @SerializedName("you_like_text")
        private String youLikeText;
        @SerializedName("you_dislike_text")
        private String youDislikeText;
        @SerializedName("advice_text")
        private String adviceText;

        /** The rows of the week list (the notes and their texts head the page). */
        public ArrayList<String> getArrayListKeys() {
            // Example: only week_text and advice_text present gives week_text, advice_text.
            ArrayList<String> keys = new ArrayList<>();
            add(keys, "week_text", weekText);
            add(keys, "week_end_text", weekEndText);
            add(keys, "you_like_text", youLikeText);
            add(keys, "you_dislike_text", youDislikeText);
            add(keys, "advice_text", adviceText);
            return keys;
        }

        public String getLoveNote() {
            return loveNote;
        }

        public String getMoneyNote() {
            return moneyNote;
        }

        public String getLuckyNote() {
            return luckyNote;
        }

        public String getLoveText() {
            return loveText;
        }

        public String getMoneyText() {
            return moneyText;
        }

        public String getLuckyText() {
            return luckyText;
        }

        public String getWeekText() {
            return weekText;
        }

        public String getWeekEndText() {
            return weekEndText;
        }

        public String getYouLikeText() {
            return youLikeText;
        }

        public String getYouDislikeText() {
            return youDislikeText;
        }

        public String getAdviceText() {
            return adviceText;
        }
    }

    /**
     * The Month part. overviewNote is left out of the key list, which holds only the seven texts.
     */
    public static class Month {
        @SerializedName("overview_note")
        private String overviewNote;
        @SerializedName("overview_text")
        private String overviewText;
        @SerializedName("love_text")
        private String loveText;
        @SerializedName("work_text")
        private String workText;
        @SerializedName("finance_text")
        private String financeText;
        @SerializedName("vitality_text")
        private String vitalityText;
        @SerializedName("astro_date_text")
        private String astroDateText;
        /**
         * advice_text is a field of its own in both Week and Month, and each part lists it
         * separately.
         */
        @SerializedName("advice_text")
        private String adviceText;

        public ArrayList<String> getArrayListKeys() {
            ArrayList<String> keys = new ArrayList<>();
            // Example: overview_text and love_text present and the rest null give overview_text,
            // love_text.
            add(keys, "overview_text", overviewText);
            add(keys, "love_text", loveText);
            add(keys, "work_text", workText);
            add(keys, "finance_text", financeText);
            add(keys, "vitality_text", vitalityText);
            add(keys, "astro_date_text", astroDateText);
            add(keys, "advice_text", adviceText);
            return keys;
        }

        public String getOverviewNote() {
            return overviewNote;
        }

        public String getOverviewText() {
            return overviewText;
        }

        public String getLoveText() {
            return loveText;
        }

        public String getWorkText() {
            return workText;
        }

        public String getFinanceText() {
            return financeText;
        }

        public String getVitalityText() {
            return vitalityText;
        }

        public String getAstroDateText() {
            return astroDateText;
        }

        public String getAdviceText() {
            return adviceText;
        }
    }

    /** The year, month by month. */
    public static class Year {
        /**
         * Index 0 holds the first month; the array may be null or shorter than twelve.
         */
        @SerializedName("months")
        private String[] months;

        /**
         * Each key is month_ plus the entry's one-based position, and a null entry is skipped
         * without shifting later numbers: months a, null, c give month_1 and month_3. A null array
         * gives an empty list, and a thirteenth entry would give month_13, beyond the last getter.
         */
        public ArrayList<String> getArrayListKeys() {
            ArrayList<String> keys = new ArrayList<>();
            for (int i = 0; months != null && i < months.length; i++) {
                add(keys, "month_" + (i + 1), months[i]);
            }
            return keys;
        }

        /**
         * Returns null both for a missing array and for an index past its end, so getMonth12 on a
         * six-entry array yields null instead of throwing.
         */
        private String month(int i) {
            return months != null && months.length > i ? months[i] : null;
        }

        /**
         * getMonthN reads index N minus 1.
         */
        public String getMonth1() { return month(0); }
        public String getMonth2() { return month(1); }
        public String getMonth3() { return month(2); }
        public String getMonth4() { return month(3); }
        public String getMonth5() { return month(4); }
        public String getMonth6() { return month(5); }
        public String getMonth7() { return month(6); }
        public String getMonth8() { return month(7); }
        public String getMonth9() { return month(8); }
        public String getMonth10() { return month(9); }
        public String getMonth11() { return month(10); }
        public String getMonth12() { return month(11); }
    }
}
