/*
 * Stand-in for the old horoscope gateway (ws_pub/*.php) that the sign, profile, astro-study and
 * notification screens call. Every answer is computed from the request:
 * - ihoroscope.php: the personalized profile (sign, decan, ascendant, element, Chinese sign) worked
 *   out from birth_date (yyyyMMdd) and birth_time (HH:mm), as JSON (the app's HoroscopeData); asked in
 *   My_Sign2's form (day_birth, month_birth, year_birth), the same profile as its XML (ids 1-based).
 * - cities.php?q=: the cities of a small gazetteer whose name starts with the query.
 * - products.php: the astro-study list for the language asked, with PURCHASED from what the user
 *   (uid) owns here (free studies always); etude.php: the page of one study.
 * - notifications.php: loads (action=load) or saves (action=save) the push switches of the user (uid).
 */
package fr.belvoto.stubs.api;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SignsEndpoints {

    private static final String[] SIGNS = {"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra",
            "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces"};
    /** First day (MMDD) of each sign, in the app's table. */
    private static final int[] SIGN_START = {321, 421, 521, 621, 723, 823, 923, 1024, 1123, 1223, 120, 219};
    private static final String[] TRAITS = {"bold and impulsive", "patient and sensual", "curious and quick",
            "protective and tender", "proud and generous", "precise and helpful", "fair and charming",
            "intense and loyal", "free and optimistic", "ambitious and steady", "original and independent",
            "dreamy and intuitive"};
    private static final String[] ELEMENTS = {"Fire", "Earth", "Air", "Water"};
    private static final String[] DECANS = {"First decan", "Second decan", "Third decan"};
    /** 1900 was a year of the Rat. */
    private static final String[] CHINESE = {"Rat", "Ox", "Tiger", "Rabbit", "Dragon", "Snake", "Horse", "Goat",
            "Monkey", "Rooster", "Dog", "Pig"};
    private static final String[][] CITIES = {{"2988507", "Paris (Ile-de-France), FR"},
            {"2995469", "Marseille (Provence-Alpes-Cote d'Azur), FR"}, {"2996944", "Lyon (Auvergne-Rhone-Alpes), FR"},
            {"2990440", "Nice (Provence-Alpes-Cote d'Azur), FR"}, {"2972315", "Toulouse (Occitanie), FR"},
            {"3031582", "Bordeaux (Nouvelle-Aquitaine), FR"}, {"2990969", "Nantes (Pays de la Loire), FR"},
            {"2973783", "Strasbourg (Grand Est), FR"}, {"2998324", "Lille (Hauts-de-France), FR"},
            {"2800866", "Brussels, BE"}, {"2660646", "Geneva, CH"}, {"6077243", "Montreal (Quebec), CA"},
            {"2643743", "London (England), GB"}, {"5128581", "New York (New York), US"},
            {"5368361", "Los Angeles (California), US"}, {"3117735", "Madrid, ES"}, {"2950159", "Berlin, DE"},
            {"3169070", "Rome (Lazio), IT"}, {"2267057", "Lisbon, PT"}, {"524901", "Moscow, RU"}};
    /** product id, English title, price */
    private static final String[][] PRODUCTS = {
            {"fr.belvoto.horoscope.product.free.horo2016", "Your year ahead", "0"},
            {"fr.belvoto.horoscope.product.astro.love", "Love study", "4.99"},
            {"fr.belvoto.horoscope.product.astro.career", "Career study", "4.99"}};

    /** Products each user owns, by uid. */
    static final Map<String, Set<String>> OWNED = new ConcurrentHashMap<>();
    /** Push switches each user saved (today, tomorrow, news, alert), by uid. */
    static final Map<String, boolean[]> SETTINGS = new ConcurrentHashMap<>();

    public static void register() {
        ApiServer.route("GET", "ws_pub/ihoroscope.php", SignsEndpoints::profile);
        ApiServer.route("GET", "ws_pub/cities.php", SignsEndpoints::cities);
        ApiServer.route("GET", "ws_pub/products.php", SignsEndpoints::products);
        ApiServer.route("GET", "ws_pub/etude.php", r -> "<html><body><h1>" + esc(title(r.param("product_id")))
                + "</h1></body></html>");
        ApiServer.route("GET", "ws_pub/notifications.php", SignsEndpoints::notifications);
        ApiServer.route("POST", "ws_pub/notifications.php", SignsEndpoints::notifications);
    }

    static Object profile(ApiServer.Request r) {
        LocalDate birth;
        int minutes;
        boolean xml = r.param("day_birth") != null;
        try {
            birth = LocalDate.parse(xml ? r.param("year_birth") + r.param("month_birth") + r.param("day_birth")
                    : r.params.getOrDefault("birth_date", ""), DateTimeFormatter.BASIC_ISO_DATE);
            LocalTime time = LocalTime.parse(r.params.getOrDefault("birth_time", "12:00"));
            minutes = time.getHour() * 60 + time.getMinute();
        } catch (DateTimeException e) {
            throw new ApiServer.ApiError(400, 107, "Invalid birth date");
        }
        int sign = signOf(birth.getMonthValue() * 100 + birth.getDayOfMonth());
        int startMmdd = SIGN_START[sign];
        LocalDate start = LocalDate.of(birth.getYear(), startMmdd / 100, startMmdd % 100);
        if (start.isAfter(birth)) {
            start = start.minusYears(1);
        }
        int decan = (int) Math.min(2, (birth.toEpochDay() - start.toEpochDay()) / 10);
        int element = sign % 4;
        // the Chinese year starts around February 4
        int chineseYear = birth.getMonthValue() * 100 + birth.getDayOfMonth() < 204 ? birth.getYear() - 1 : birth.getYear();
        int chinese = Math.floorMod(chineseYear - 1900, 12);
        // the ascendant is the sun sign at sunrise (06:00) and moves one sign every two hours
        int ascendant = Math.floorMod(sign + Math.floorDiv(minutes - 360, 120), 12);
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("profileName", r.params.getOrDefault("firstname", ""));
        part(profile, "sign", sign, SIGNS[sign], SIGNS[sign] + " natives are " + TRAITS[sign] + ".");
        part(profile, "decan", decan, DECANS[decan], "Born in the " + DECANS[decan].toLowerCase() + " of " + SIGNS[sign]
                + ", you are " + TRAITS[(sign + 4 * decan) % 12] + ".");
        part(profile, "ascendant", ascendant, SIGNS[ascendant], "With " + SIGNS[ascendant] + " rising, others see you as "
                + TRAITS[ascendant] + ".");
        part(profile, "element", element, ELEMENTS[element], ELEMENTS[element] + " signs share this energy: "
                + TRAITS[sign] + ".");
        part(profile, "chinese", chinese, CHINESE[chinese], "Born in a year of the " + CHINESE[chinese] + " ("
                + chineseYear + ").");
        return xml ? xml(profile) : profile;
    }

    /** The profile as My_Sign2 reads it: each part's id and name, then each part's text. */
    private static String xml(Map<String, Object> profile) {
        StringBuilder perso = new StringBuilder("<horoscope_perso>");
        StringBuilder extra = new StringBuilder("<extra_info>");
        for (String part : new String[]{"sign", "decan", "element", "chinese", "ascendant"}) {
            String tag = part.equals("sign") ? "zodiac" : part;
            perso.append('<').append(tag).append(" id=\"").append((int) profile.get(part + "Index") + 1).append("\">")
                    .append(esc((String) profile.get(part + "Name"))).append("</").append(tag).append('>');
            extra.append('<').append(tag).append("_txt>").append(esc((String) profile.get(part + "Content")))
                    .append("</").append(tag).append("_txt>");
        }
        return "<CONTENT>" + perso + "</horoscope_perso>" + extra + "</extra_info></CONTENT>";
    }

    static Object cities(ApiServer.Request r) {
        String query = r.params.getOrDefault("q", "").trim().toLowerCase();
        StringBuilder xml = new StringBuilder("<CONTENT><RESPONSE>").append(!query.isEmpty()).append("</RESPONSE>");
        for (String[] city : CITIES) {
            if (!query.isEmpty() && city[1].toLowerCase().startsWith(query)) {
                xml.append("<CITY id=\"").append(city[0]).append("\">").append(esc(city[1])).append("</CITY>");
            }
        }
        return xml.append("</CONTENT>").toString();
    }

    static Object products(ApiServer.Request r) {
        String base = "http://" + r.headers.get("host") + "/ws_pub/etude.php?lang=" + r.params.getOrDefault("lang", "en");
        Set<String> owned = OWNED.getOrDefault(r.params.getOrDefault("uid", ""), Set.of());
        StringBuilder xml = new StringBuilder("<CONTENT><RESPONSE>true</RESPONSE>");
        for (String[] p : PRODUCTS) {
            boolean free = p[0].contains(".free.");
            xml.append("<ITEM><TITLE>").append(p[1]).append("</TITLE><IMG></IMG><SUBTITLE>")
                    .append(free ? "Free" : "Astro study").append("</SUBTITLE><DETAILS>").append(p[1])
                    .append(" written from your birth chart.</DETAILS><FOOTER></FOOTER><PRICE>")
                    .append(free ? "Free" : p[2]).append("</PRICE><PRODUCTID>").append(p[0])
                    .append("</PRODUCTID><PURCHASED>").append(free || owned.contains(p[0]))
                    .append("</PURCHASED><URL>").append(esc(base + "&product_id=" + p[0])).append("</URL></ITEM>");
        }
        return xml.append("</CONTENT>").toString();
    }

    static Object notifications(ApiServer.Request r) {
        String uid = r.required("uid");
        String[] keys = {"today", "tomorrow", "news", "alert"};
        boolean[] values = SETTINGS.computeIfAbsent(uid, k -> new boolean[]{true, true, true, true});
        if ("save".equals(r.param("action"))) {
            for (int i = 0; i < keys.length; i++) {
                values[i] = "1".equals(r.param(keys[i]));
            }
        }
        StringBuilder xml = new StringBuilder("<CONTENT><RESPONSE>true</RESPONSE>");
        for (int i = 0; i < keys.length; i++) {
            xml.append('<').append(keys[i].toUpperCase()).append('>').append(values[i] ? 1 : 0)
                    .append("</").append(keys[i].toUpperCase()).append('>');
        }
        return xml.append("</CONTENT>").toString();
    }

    private static int signOf(int mmdd) {
        for (int i = 11; i >= 0; i--) {
            int next = SIGN_START[(i + 1) % 12];
            boolean inside = SIGN_START[i] < next ? mmdd >= SIGN_START[i] && mmdd < next
                    : mmdd >= SIGN_START[i] || mmdd < next;
            if (inside) {
                return i;
            }
        }
        return 11;
    }

    private static String title(String productId) {
        for (String[] p : PRODUCTS) {
            if (p[0].equals(productId)) {
                return p[1];
            }
        }
        throw new ApiServer.ApiError(404, 2000, "Product not found");
    }

    /** One part of the profile, as the app's HoroscopeData reads it: index (0-based), name, content. */
    private static void part(Map<String, Object> profile, String part, int index, String name, String content) {
        profile.put(part + "Index", index);
        profile.put(part + "Name", name);
        profile.put(part + "Content", content);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("'", "&apos;");
    }
}
