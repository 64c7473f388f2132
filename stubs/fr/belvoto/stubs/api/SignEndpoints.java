/*
 * Stand-in for the API's sign and compatibility endpoints that the profile, sign finder and love
 * compatibility screens call. Every answer is computed from the request:
 * - signs/zodiac: the zodiac sign (1 = Aries .. 12 = Pisces) of birthDate (yyyy-MM-dd), birthTime
 *   (HH:mm) and cityOfBirthId.
 * - contents/love_compatibility: the compatibility of signId1 and signId2, a note out of 10 from
 *   their elements, with the texts that go with it.
 * - contents/astro_profile: the signed-in user's astro profile from the birth date and time: sign,
 *   decan, element, Chinese sign and ascendant (the sun sign at 06:00, one sign further every two
 *   hours), each with an icon served at icons/{id}.png.
 */
package fr.belvoto.stubs.api;

import fr.belvoto.stubs.api.ApiServer.ApiError;
import fr.belvoto.stubs.api.ApiServer.Request;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class SignEndpoints {

    static final String[] SIGNS = {"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra",
            "Scorpio", "Sagittarius", "Capricorn", "Aquarius", "Pisces"};
    /** Element of sign i (0-based) is i % 4. */
    static final String[] ELEMENTS = {"Fire", "Earth", "Air", "Water"};
    static final String[] DECANS = {"First decan", "Second decan", "Third decan"};
    /** 1900 was a year of the Rat. */
    static final String[] CHINESE = {"Rat", "Ox", "Tiger", "Rabbit", "Dragon", "Snake", "Horse", "Goat",
            "Monkey", "Rooster", "Dog", "Pig"};

    public static void register() {
        ApiServer.route("GET", "signs/zodiac", SignEndpoints::zodiac);
        ApiServer.route("GET", "contents/love_compatibility", SignEndpoints::loveCompatibility);
        ApiServer.route("GET", "contents/astro_profile", SignEndpoints::astroProfile);
        ApiServer.route("GET", "icons/*", SignEndpoints::icon);
    }

    static Object zodiac(Request r) {
        LocalDate date;
        try {
            date = LocalDate.parse(r.required("birthDate"));
            LocalTime.parse(r.required("birthTime"));
            Integer.parseInt(r.required("cityOfBirthId"));
        } catch (DateTimeParseException | NumberFormatException e) {
            throw new ApiError(400, 107, "Invalid parameters");
        }
        Map<String, Object> sign = new LinkedHashMap<>();
        sign.put("zodiacSignId", UserEndpoints.zodiacSign(date.getMonthValue(), date.getDayOfMonth()));
        return Map.of("zodiacSign", sign);
    }

    static Object loveCompatibility(Request r) {
        int one = signIndex(r, "signId1");
        int two = signIndex(r, "signId2");
        String a = SIGNS[one], b = SIGNS[two], ea = ELEMENTS[one % 4], eb = ELEMENTS[two % 4];
        boolean sameElement = one % 4 == two % 4;
        // fire and air, earth and water feed each other
        boolean complementary = (one + two) % 2 == 0 && !sameElement;
        int distance = Math.abs(one - two);
        int note = sameElement ? 9 : complementary ? 8 : distance == 1 || distance == 11 ? 4 : 5;
        Map<String, Object> compatibility = new LinkedHashMap<>();
        compatibility.put("note", note);
        compatibility.put("content", a + " and " + b + ": " + ea + " meets " + eb + ".");
        compatibility.put("advice", sameElement ? "Leave each other room: you are much alike."
                : complementary ? "Lean on what the other brings you." : "Take time to learn how the other works.");
        compatibility.put("overview", a + " (" + ea + ") and " + b + " (" + eb + "): " + note + " out of 10.");
        compatibility.put("strength", sameElement ? "You understand each other at once."
                : complementary ? "Your differences complete each other." : "You keep surprising each other.");
        compatibility.put("weakness", sameElement ? "You share the same blind spots."
                : complementary ? "You may lean too much on each other." : "Your rhythms often clash.");
        return Map.of("loveCompatibility", compatibility);
    }

    static Object astroProfile(Request r) {
        UserEndpoints.User user = UserEndpoints.userOf(r);
        if (user.birthDate == null) {
            throw new ApiError(400, 106, "The profile has no birth date");
        }
        LocalDate birth = LocalDate.parse(user.birthDate);
        LocalTime time = LocalTime.parse(user.birthTime == null ? "12:00" : user.birthTime);
        int sign = UserEndpoints.zodiacSign(birth.getMonthValue(), birth.getDayOfMonth()) - 1;
        int days = 0;
        for (LocalDate day = birth.minusDays(1); UserEndpoints.zodiacSign(day.getMonthValue(), day.getDayOfMonth()) - 1 == sign; day = day.minusDays(1)) {
            days++;
        }
        int decan = Math.min(2, days / 10);
        int chineseYear = birth.getMonthValue() * 100 + birth.getDayOfMonth() < 204 ? birth.getYear() - 1 : birth.getYear();
        int chinese = Math.floorMod(chineseYear - 1900, 12);
        int ascendant = Math.floorMod(sign + Math.floorDiv(time.getHour() * 60 + time.getMinute() - 360, 120), 12);
        String icons = "http://" + r.headers.get("host") + "/icons/";

        List<Map<String, Object>> overviews = new ArrayList<>();
        overviews.add(item("id", "zodiac", "title", SIGNS[sign], "iconUrl", icons + "zodiac.png"));
        overviews.add(item("id", "zodiac_ascendant", "title", SIGNS[ascendant], "iconUrl", icons + "zodiac_ascendant.png"));
        overviews.add(item("id", "chinese", "title", CHINESE[chinese], "iconUrl", icons + "chinese.png"));
        List<Map<String, Object>> contents = new ArrayList<>();
        contents.add(item("id", "zodiac", "subtitle", SIGNS[sign], "text", "Born under " + SIGNS[sign]
                + ", a " + ELEMENTS[sign % 4] + " sign.", "iconUrl", icons + "zodiac.png"));
        contents.add(item("id", "decan", "subtitle", DECANS[decan], "text", "Born on day " + (days + 1) + " of "
                + SIGNS[sign] + ", in its " + DECANS[decan].toLowerCase() + ".", "iconUrl", icons + "decan.png"));
        contents.add(item("id", "element", "subtitle", ELEMENTS[sign % 4], "text", "Your element is "
                + ELEMENTS[sign % 4] + ".", "iconUrl", icons + "element.png"));
        contents.add(item("id", "zodiac_ascendant", "subtitle", SIGNS[ascendant], "text", "Born at " + time + ", with "
                + SIGNS[ascendant] + " rising.", "iconUrl", icons + "zodiac_ascendant.png"));
        contents.add(item("id", "chinese", "subtitle", CHINESE[chinese], "text", "Born in a year of the "
                + CHINESE[chinese] + " (" + chineseYear + ").", "iconUrl", icons + "chinese.png"));
        return Map.of("astroProfile", Map.of("overviews", overviews, "contents", contents));
    }

    /** A plain round icon in the colour of the name. */
    static Object icon(Request r) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x800000 | (r.path.hashCode() & 0x7FFFFF)));
        g.fillOval(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static Map<String, Object> item(Object... keysAndValues) {
        Map<String, Object> item = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            item.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return item;
    }

    private static int signIndex(Request r, String name) {
        try {
            int id = Integer.parseInt(r.required(name));
            if (id >= 1 && id <= 12) {
                return id - 1;
            }
        } catch (NumberFormatException e) {
            // answered below
        }
        throw new ApiError(400, 107, "Invalid " + name);
    }
}
