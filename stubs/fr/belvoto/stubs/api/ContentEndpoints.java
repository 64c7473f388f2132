/*
 * Stand-in for the API's content endpoints: the horoscope of a sign (contents/horoscope), the
 * horoscope events, the product catalogue with its offers, the purchase check and the bonuses. Texts are put
 * together from the data it ships (content.json, test resources): each sign's name, planet, trait
 * and colour, and a few sentences per section, picked by the sign and the date. The signed-in user's
 * personalized horoscope (contents/personalized_horoscope) is read the same way for the sign of the
 * stored birth date, with a part for the season of the date. The weather notes
 * are images (weather/{1-5}.png) drawn here. A purchase can't be checked against a store here, so
 * each one is refused (UNABLE_TO_CONFIRM_PURCHASE).
 */
package fr.belvoto.stubs.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fr.belvoto.stubs.api.ApiServer.ApiError;
import fr.belvoto.stubs.api.ApiServer.Request;

import static fr.belvoto.stubs.api.ApiServer.map;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Each text, weather note and lucky number is a fixed function of the sign id, a key and a period
 * number (the epoch day, the epoch day divided by 7, or year times 12 plus month), so one sign on
 * one date gets the same answer on every call. The content.json data is read once, on first use.
 * Bonuses and e-mails live only in static maps of this process.
 */
public class ContentEndpoints {

    static final int PARAMETERS_INVALID_ERRNO = 107;
    static final int EMAIL_INVALID_ERRNO = 1002;
    static final int PRODUCT_NOT_FOUND_ERRNO = 2000;
    static final int UNABLE_TO_CONFIRM_PURCHASE_ERRNO = 2003;

    private static final String[] DAY_KEYS = {"love_couple", "love_solo", "work_career", "work_finance",
            "mood", "social_friends", "social_family", "vitality_wellness"};
    private static final String[][] PRODUCTS = {
            // id, groupId, storeProductId, title, details
            {"1", "chat", "credits_10", "10 credits", "10 questions to a psychic"},
            {"2", "chat", "credits_30", "30 credits", "30 questions to a psychic"},
            {"3", "astro", "astro_study", "Astro study", "Your birth chart read in full"}};
    /** The season of the sun's sign: Aries to Gemini is spring, Cancer to Virgo summer, ... */
    private static final String[] SEASONS = {"Spring", "Summer", "Autumn", "Winter"};

    private static JsonObject data;
    /** Bonuses taken, as "unique_id/type"; e-mails given, by unique_id. */
    private static final Set<String> bonuses = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> emails = new ConcurrentHashMap<>();

    public static void register() {
        ApiServer.route("GET", "contents/horoscope", ContentEndpoints::horoscope);
        ApiServer.route("GET", "contents/personalized_horoscope", ContentEndpoints::personalizedHoroscope);
        ApiServer.route("GET", "contents/horoscope_events", r -> map("redeemed", bonuses.contains(r.required("unique_id") + "/horoscope_events")));
        ApiServer.route("GET", "weather/*", ContentEndpoints::weatherImage);
        ApiServer.route("GET", "products", ContentEndpoints::products);
        ApiServer.route("POST", "purchases", ContentEndpoints::purchase);
        ApiServer.route("GET", "bonuses/email", r -> map("email", emails.get(r.required("unique_id"))));
        ApiServer.route("POST", "bonuses/email", ContentEndpoints::insertEmail);
        ApiServer.route("GET", "bonuses/fill_profile", r -> map("enabled", !bonuses.contains(r.required("unique_id") + "/fill_profile")));
        ApiServer.route("POST", "bonuses/*", ContentEndpoints::redeemBonus);
    }



    private static synchronized JsonObject data() {
        if (data == null) {
            data = new Gson().fromJson(new InputStreamReader(
                    ContentEndpoints.class.getResourceAsStream("content.json"), StandardCharsets.UTF_8), JsonObject.class);
        }
        return data;
    }

    /** The horoscope of zodiacSignId (1-12): the home pages' content and the horoscopes by period. */
    static Object horoscope(Request r) {
        int sign;
        try {
            sign = Integer.parseInt(r.required("zodiacSignId"));
        } catch (NumberFormatException e) {
            sign = 0;
        }
        if (sign < 1 || sign > 12) {
            throw new ApiError(400, PARAMETERS_INVALID_ERRNO, "Invalid zodiacSignId " + r.param("zodiacSignId"));
        }
        Sign s = new Sign(sign, "http://" + r.headers.get("host") + "/");
        long today = LocalDate.now().toEpochDay();
        Map<String, Object> content = new LinkedHashMap<>();
        String[] days = {"yesterday", "today", "tomorrow", "after_tomorrow"};
        List<Object> horoscopes = new ArrayList<>();
        for (int i = 0; i < days.length; i++) {
            long day = today + i - 1;
            content.put(days[i], s.day(day));
            horoscopes.add(s.periodHoroscope(days[i], day));
        }
        content.put("week", s.week(today / 7));
        content.put("month", s.month(LocalDate.now().getYear() * 12L + LocalDate.now().getMonthValue()));
        content.put("year", map("months", s.months(LocalDate.now().getYear())));
        content.put("redirection", data().get("redirection"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("horoscopes", horoscopes);
        answer.put("content", content);
        return answer;
    }

    /** The user's horoscope: a part for the sign of the birth date today, and one for today's season. */
    static Object personalizedHoroscope(Request r) {
        UserEndpoints.User user = UserEndpoints.userOf(r);
        if (user.birthDate == null) {
            throw new ApiError(400, 106, "The profile has no birth date");
        }
        LocalDate birth = LocalDate.parse(user.birthDate), today = LocalDate.now();
        Sign s = new Sign(UserEndpoints.zodiacSign(birth.getMonthValue(), birth.getDayOfMonth()), "");
        int season = (UserEndpoints.zodiacSign(today.getMonthValue(), today.getDayOfMonth()) - 1) / 3;
        int own = (s.id - 1) / 3;
        Map<String, Object> personalized = map("id", "personalized");
        personalized.put("title", (user.firstname == null ? "" : user.firstname + ", ") + s.name);
        personalized.put("text", s.text("mood", today.toEpochDay()) + " " + s.text("advice_text", today.toEpochDay()));
        Map<String, Object> seasonal = map("id", "season");
        seasonal.put("title", SEASONS[season] + " " + today.getYear());
        seasonal.put("text", (season == own ? "This is your own season, " + s.name + ": "
                : SEASONS[season] + " is not your season, " + s.name + ", yet ")
                + s.planet + " keeps your " + s.trait + " side at work until " + SEASONS[(season + 1) % 4].toLowerCase() + ".");
        return map("personalizedHoroscopes", List.of(personalized, seasonal));
    }

    private static class Sign {
        final int id;
        final String name, planet, trait, color, baseUrl;

        Sign(int id, String baseUrl) {
            JsonObject o = data().getAsJsonArray("signs").get(id - 1).getAsJsonObject();
            this.id = id;
            this.name = o.get("name").getAsString();
            this.planet = o.get("planet").getAsString();
            this.trait = o.get("trait").getAsString();
            this.color = o.get("color").getAsString();
            this.baseUrl = baseUrl;
        }

        /** The text of the section for this period number: one of its sentences, filled with the sign. */
        String text(String key, long period) {
            JsonArray texts = data().getAsJsonObject("texts").getAsJsonArray(key);
            int pick = (int) Math.floorMod(period * 7 + id * 5 + key.length(), (long) texts.size());
            return String.format(texts.get(pick).getAsString(), name, planet, trait);
        }

        String note(String area, long period) {
            return baseUrl + "weather/" + (Math.floorMod(period * 3 + id * 7 + area.length(), 5L) + 1) + ".png";
        }

        Map<String, Object> day(long day) {
            Map<String, Object> weather = new LinkedHashMap<>();
            for (String area : new String[]{"love_note", "work_note", "social_life_note", "wellness_note"}) {
                weather.put(area, note(area, day));
            }
            Map<String, Object> horoscopes = new LinkedHashMap<>();
            for (String key : DAY_KEYS) {
                horoscopes.put(key, text(key, day));
            }
            Map<String, Object> extra = new LinkedHashMap<>();
            extra.put("naughty_tips", text("naughty_tips", day));
            extra.put("lucky_number", Math.floorMod(day * 11 + id * 3, 49L) + 1);
            extra.put("quotation", text("quotation", day));
            extra.put("personal_color", color);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("weather", weather);
            answer.put("horoscopes", horoscopes);
            answer.put("extra", extra);
            return answer;
        }

        /** The same day as the period list gives it ("love", "career", "social_life", "wellbeing"). */
        Map<String, Object> periodHoroscope(String periodId, long day) {
            List<Object> contents = new ArrayList<>();
            contents.add(area("love", text("love_couple", day), section("love.in_relationship", text("love_couple", day)),
                    section("love.single", text("love_solo", day))));
            contents.add(area("career", text("work_career", day)));
            contents.add(area("social_life", text("social_friends", day), section("social_life.friends", text("social_friends", day)),
                    section("social_life.family", text("social_family", day)), section("social_life.mood", text("mood", day))));
            contents.add(area("wellbeing", text("vitality_wellness", day)));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("id", periodId);
            answer.put("contents", contents);
            return answer;
        }

        private static Map<String, Object> section(String id, String text) {
            Map<String, Object> section = map("id", id);
            section.put("text", text);
            return section;
        }

        private static Map<String, Object> area(String id, String text, Object... sections) {
            Map<String, Object> area = section(id, text);
            area.put("sections", sections);
            return area;
        }

        Map<String, Object> week(long week) {
            Map<String, Object> answer = new LinkedHashMap<>();
            for (String key : new String[]{"love", "money", "lucky"}) {
                answer.put(key + "_note", note(key, week));
                answer.put(key + "_text", text(key + "_text", week));
            }
            for (String key : new String[]{"week_text", "week_end_text", "you_like_text", "you_dislike_text", "advice_text"}) {
                answer.put(key, text(key, week));
            }
            return answer;
        }

        Map<String, Object> month(long month) {
            Map<String, Object> answer = map("overview_note", note("overview", month));
            for (String key : new String[]{"overview_text", "love_text", "work_text", "finance_text", "vitality_text",
                    "astro_date_text", "advice_text"}) {
                answer.put(key, text(key, month));
            }
            return answer;
        }

        List<String> months(int year) {
            List<String> months = new ArrayList<>();
            for (int m = 0; m < 12; m++) {
                months.add(text("month", year * 12L + m));
            }
            return months;
        }
    }

    /** weather/{1-5}.png: a disc that fills up with the note. */
    static Object weatherImage(Request r) throws Exception {
        int note;
        try {
            note = Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1).replace(".png", ""));
        } catch (NumberFormatException e) {
            note = 0;
        }
        if (note < 1 || note > 5) {
            throw new ApiError(404, 404, "No image " + r.path);
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x2E7D9A));
        g.drawOval(2, 2, 59, 59);
        g.fillArc(2, 2, 60, 60, 90, -72 * note);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The products of groupId, or all of them. */
    static Object products(Request r) {
        String group = r.param("groupId");
        List<Object> products = new ArrayList<>();
        for (String[] p : PRODUCTS) {
            if (group == null || group.isEmpty() || group.equals(p[1])) {
                Map<String, Object> product = map("id", p[0]);
                product.put("groupId", p[1]);
                product.put("storeProductId", p[2]);
                product.put("title", p[3]);
                product.put("details", p[4]);
                product.put("consumable", p[1].equals("chat"));
                products.add(product);
            }
        }
        Map<String, Object> answer = map("products", products);
        List<Object> offers = new ArrayList<>();
        for (JsonElement o : data().getAsJsonArray("offers")) {
            JsonObject offer = o.getAsJsonObject().deepCopy();
            if (group == null || group.isEmpty() || group.equals(offer.get("groupId").getAsString())) {
                if (offer.has("timerLabel")) {
                    // the offer ends tomorrow at 11:00 UTC, in the form the app parses (yyyy-MM-dd'T'h:m:ssZ)
                    offer.getAsJsonObject("timerLabel").addProperty("time", LocalDate.now().plusDays(1) + "T11:0:00+0000");
                }
                offers.add(offer);
            }
        }
        answer.put("offers", offers);
        return answer;
    }

    static Object purchase(Request r) {
        String productId = r.required("productId");
        r.required("receipt");
        r.required("unique_id");
        for (String[] p : PRODUCTS) {
            if (p[0].equals(productId) || p[2].equals(productId)) {
                throw new ApiError(400, UNABLE_TO_CONFIRM_PURCHASE_ERRNO, "Unable to confirm the purchase");
            }
        }
        throw new ApiError(404, PRODUCT_NOT_FOUND_ERRNO, "Product not found " + productId);
    }

    static Object insertEmail(Request r) {
        String email = r.required("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(400, EMAIL_INVALID_ERRNO, "Invalid email");
        }
        emails.put(r.required("unique_id"), email);
        return map("email", email);
    }

    /** bonuses/{type}: each bonus once per install. */
    static Object redeemBonus(Request r) {
        String type = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (!bonuses.add(r.required("unique_id") + "/" + type)) {
            throw new ApiError(400, PARAMETERS_INVALID_ERRNO, "Bonus " + type + " already used");
        }
        return map("type", type);
    }
}
