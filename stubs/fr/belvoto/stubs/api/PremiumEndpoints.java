/*
 * Stand-in for the premium part of the horoscope gateway (ws_pub/premium.php):
 * - GET action=profile: the reading of a premium profile worked out from its birth date and time
 *   (dd/MM/yyyy, HH:mm): sign, decan, ascendant, element, Chinese sign, and the two transits of the
 *   day, the Sun and the Moon of today (mean longitudes) in aspect with the natal Sun and Moon.
 * - POST action=promo: the promo code check. Like a licence server, this stand-in grants nothing:
 *   every code is refused, with the reason worked out from the code sent.
 * The city lookup of the premium form is the gateway's ws_pub/cities.php (SignsEndpoints).
 */
package fr.belvoto.stubs.api;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PremiumEndpoints {

    private static final String[] SIGNS = {"Bélier", "Taureau", "Gémeaux", "Cancer", "Lion", "Vierge", "Balance",
            "Scorpion", "Sagittaire", "Capricorne", "Verseau", "Poissons"};
    private static final String[] SIGN_ICONS = {"belier", "taureau", "gemeaux", "cancer", "lion", "vierge", "balance",
            "scorpion", "sagittaire", "capricorne", "verseau", "poissons"};
    /** First day (MMdd) of each sign. */
    private static final int[] SIGN_START = {321, 421, 521, 621, 723, 823, 923, 1024, 1123, 1223, 120, 219};
    private static final String[] TRAITS = {"audacieux et direct", "patient et sensuel", "curieux et vif",
            "protecteur et tendre", "fier et généreux", "précis et serviable", "juste et charmant",
            "intense et fidèle", "libre et optimiste", "ambitieux et constant", "original et indépendant",
            "rêveur et intuitif"};
    private static final String[] ELEMENTS = {"Feu", "Terre", "Air", "Eau"};
    private static final String[] DECANS = {"Premier décan", "Deuxième décan", "Troisième décan"};
    /** 1900 was a year of the Rat. */
    private static final String[] CHINESE = {"Rat", "Buffle", "Tigre", "Lapin", "Dragon", "Serpent", "Cheval",
            "Chèvre", "Singe", "Coq", "Chien", "Cochon"};
    private static final String[] ASPECTS = {"conjonction", "sextile", "carre", "trigone", "opposition"};
    private static final int[] ASPECT_ANGLES = {0, 60, 90, 120, 180};
    private static final LocalDateTime J2000 = LocalDateTime.of(2000, 1, 1, 12, 0);

    public static void register() {
        ApiServer.route("GET", "ws_pub/premium.php", PremiumEndpoints::profile);
        ApiServer.route("POST", "ws_pub/premium.php", PremiumEndpoints::promo);
    }

    static Object profile(ApiServer.Request r) {
        if (!"profile".equals(r.param("action"))) {
            throw new ApiServer.ApiError(400, 400, "Unknown action");
        }
        LocalDateTime birth;
        try {
            birth = LocalDateTime.of(LocalDate.parse(r.param("birth_date"), DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT)),
                    java.time.LocalTime.parse(r.params.getOrDefault("birth_time", "12:00")));
        } catch (DateTimeException | NullPointerException e) {
            throw new ApiServer.ApiError(400, 400, "Invalid birth date");
        }
        int mmdd = birth.getMonthValue() * 100 + birth.getDayOfMonth();
        // the sign whose first day is the latest one on or before the birthday; before January 20: Capricorn
        int sign = -1;
        for (int i = 0; i < 12; i++) {
            if (mmdd >= SIGN_START[i] && (sign < 0 || SIGN_START[i] > SIGN_START[sign])) {
                sign = i;
            }
        }
        sign = sign < 0 ? 9 : sign;
        int start = SIGN_START[sign];
        LocalDate from = LocalDate.of(birth.getYear(), start / 100, start % 100);
        if (from.isAfter(birth.toLocalDate())) {
            from = from.minusYears(1);
        }
        int decan = (int) Math.min(2, (birth.toLocalDate().toEpochDay() - from.toEpochDay()) / 10);
        int chineseYear = mmdd < 204 ? birth.getYear() - 1 : birth.getYear();
        int chinese = Math.floorMod(chineseYear - 1900, 12);
        // the ascendant is the sun sign at sunrise (06:00) and moves one sign every two hours
        int ascendant = Math.floorMod(sign + Math.floorDiv(birth.getHour() * 60 + birth.getMinute() - 360, 120), 12);
        int element = sign % 4;

        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("profileName", r.params.getOrDefault("firstname", ""));
        part(answer, "sign", sign, SIGNS[sign], "Les natifs du " + SIGNS[sign] + " sont " + TRAITS[sign] + ".");
        part(answer, "decan", decan, DECANS[decan], "Né(e) dans le " + DECANS[decan].toLowerCase() + " du "
                + SIGNS[sign] + ", vous êtes " + TRAITS[(sign + 4 * decan) % 12] + ".");
        part(answer, "ascendant", ascendant, SIGNS[ascendant], "Avec un ascendant " + SIGNS[ascendant]
                + ", les autres vous voient " + TRAITS[ascendant] + ".");
        part(answer, "element", element, ELEMENTS[element], "L'élément " + ELEMENTS[element]
                + " vous rend " + TRAITS[sign] + ".");
        part(answer, "chinese", chinese, CHINESE[chinese], "Né(e) une année du " + CHINESE[chinese]
                + " (" + chineseYear + ").");
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        answer.put("first", transit("Soleil", sun(now), sun(birth)));
        answer.put("second", transit("Lune", moon(now), moon(birth)));
        return answer;
    }

    static Object promo(ApiServer.Request r) {
        String code = r.params.getOrDefault("code", "");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("valid", false);
        answer.put("message", code.matches("[a-zA-Z0-9]{1,32}")
                ? "Le code " + code.toUpperCase() + " n'est pas valable."
                : "Code invalide, merci de réessayer.");
        return answer;
    }

    private static void part(Map<String, Object> answer, String name, int index, String value, String text) {
        answer.put(name + "Index", index);
        answer.put(name + "Name", value);
        answer.put(name + "Content", text);
    }

    /** Mean longitudes in degrees (0 = start of Aries). */
    private static double sun(LocalDateTime t) {
        return Math.floorMod(Math.round((280.460 + 0.9856474 * days(t)) * 1000), 360000) / 1000.0;
    }

    private static double moon(LocalDateTime t) {
        return Math.floorMod(Math.round((218.316 + 13.176396 * days(t)) * 1000), 360000) / 1000.0;
    }

    private static double days(LocalDateTime t) {
        return java.time.Duration.between(J2000, t).toMinutes() / 1440.0;
    }

    /** The planet of today at longitude now, in the aspect nearest to its angle with its natal place. */
    private static Map<String, Object> transit(String planet, double now, double natal) {
        double angle = Math.abs(now - natal);
        angle = Math.min(angle, 360 - angle);
        int aspect = 0;
        for (int i = 1; i < ASPECT_ANGLES.length; i++) {
            if (Math.abs(angle - ASPECT_ANGLES[i]) < Math.abs(angle - ASPECT_ANGLES[aspect])) {
                aspect = i;
            }
        }
        int signNow = (int) (now / 30);
        int signNatal = (int) (natal / 30);
        boolean easy = aspect == 1 || aspect == 3 || aspect == 0;
        String icon = planet.toLowerCase() + ".png";
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("planet", planet);
        t.put("planetSign", SIGNS[signNow]);
        t.put("aspect", ASPECTS[aspect]);
        t.put("targetPlanet", planet);
        t.put("targetSign", SIGNS[signNatal]);
        t.put("title", planet + " " + ASPECTS[aspect] + " " + planet + " de naissance");
        t.put("icon", ASPECTS[aspect] + ".png");
        t.put("icons", List.of(icon, SIGN_ICONS[signNow] + ".png", ASPECTS[aspect] + ".png", icon,
                SIGN_ICONS[signNatal] + ".png"));
        t.put("positiveText", easy ? planet + " en " + SIGNS[signNow] + " soutient vos projets : vous êtes "
                + TRAITS[signNow] + "." : "Cet aspect tendu vous pousse à vous dépasser.");
        t.put("negativeText", easy ? "Gardez-vous de l'excès de confiance." : planet + " en "
                + SIGNS[signNow] + " crée des tensions : évitez d'être trop " + TRAITS[signNow] + ".");
        return t;
    }
}
