/*
 * Stand-in for the old gateway's horoscope reading (ws_pub/horoscope.php) that CheckConnection
 * fetches for the older screens: the XML of one sign (zodiacSignId 1-12) for period tomorrow,
 * week or year. The texts and notes are those of contents/horoscope for the same sign and date;
 * the CONTENT part carries the promotion button and the share texts.
 * Also the year page (horoscope/?sign_id=1-12&lang=) that ChoiceHoroscope's year cell opens in a web
 * view: the same year's texts of the sign, under the months named in the language asked.
 */
package fr.belvoto.stubs.api;

import fr.belvoto.stubs.api.ApiServer.ApiError;
import fr.belvoto.stubs.api.ApiServer.Request;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HoroscopeXmlEndpoints {

    public static void register() {
        ApiServer.route("GET", "ws_pub/horoscope.php", HoroscopeXmlEndpoints::reading);
        ApiServer.route("GET", "horoscope/", HoroscopeXmlEndpoints::yearPage);
    }

    @SuppressWarnings("unchecked")
    static Object yearPage(Request r) {
        r.params.put("zodiacSignId", r.required("sign_id"));
        Map<String, Object> year = (Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) ContentEndpoints.horoscope(r)).get("content")).get("year");
        List<String> months = (List<String>) year.get("months");
        Locale language = Locale.forLanguageTag(r.params.getOrDefault("lang", "en"));
        StringBuilder page = new StringBuilder("<html><body><h1>").append(LocalDate.now().getYear()).append("</h1>");
        for (int m = 0; m < months.size(); m++) {
            page.append("<h2>").append(esc(Month.of(m + 1).getDisplayName(TextStyle.FULL, language))).append("</h2><p>")
                    .append(esc(months.get(m))).append("</p>");
        }
        return page.append("</body></html>").toString();
    }

    @SuppressWarnings("unchecked")
    static Object reading(Request r) {
        String period = r.params.getOrDefault("period", "");
        Map<String, Object> content = (Map<String, Object>) ((Map<String, Object>) ContentEndpoints.horoscope(r)).get("content");
        StringBuilder data = new StringBuilder("<DATA>");
        String first;
        if (period.equals("tomorrow")) {
            Map<String, Object> day = (Map<String, Object>) content.get("tomorrow");
            Map<String, String> texts = (Map<String, String>) day.get("horoscopes");
            Map<String, String> notes = (Map<String, String>) day.get("weather");
            // the screen's star strips: mood, love, work, vitality
            desc(data, "Mood", stars(notes.get("social_life_note")), null, texts.get("mood"));
            desc(data, "Love", stars(notes.get("love_note")), null, texts.get("love_couple"));
            desc(data, "Work", stars(notes.get("work_note")), null, texts.get("work_career"));
            desc(data, "Vitality", stars(notes.get("wellness_note")), null, texts.get("vitality_wellness"));
            first = texts.get("love_couple");
        } else if (period.equals("week")) {
            Map<String, String> week = (Map<String, String>) content.get("week");
            LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
            data.append("<FROMTO from=\"").append(monday).append("\" to=\"").append(monday.plusDays(6)).append("\"/>");
            // the screen's star strips: love, mood, work, vitality
            desc(data, "Love", stars(week.get("love_note")), "Love", week.get("love_text"));
            desc(data, "Your week", stars(week.get("lucky_note")), "Luck", week.get("week_text"));
            desc(data, "Money", stars(week.get("money_note")), "Money", week.get("money_text"));
            desc(data, "Advice", stars(week.get("lucky_note")), "Form", week.get("advice_text"));
            first = week.get("love_text");
        } else if (period.equals("year")) {
            List<String> months = (List<String>) ((Map<String, Object>) content.get("year")).get("months");
            for (int m = 0; m < months.size(); m++) {
                desc(data, Month.of(m + 1).getDisplayName(TextStyle.FULL, Locale.ENGLISH), null, null, months.get(m));
            }
            first = months.get(0);
        } else {
            throw new ApiError(400, ContentEndpoints.PARAMETERS_INVALID_ERRNO, "Invalid period " + period);
        }
        String link = "http://" + r.headers.get("host") + "/ws_pub/etude.php?lang=" + r.params.getOrDefault("lang", "en")
                + "&product_id=fr.belvoto.horoscope.product.free.horo2016";
        return "<CONTENT><BTNSHOW>1</BTNSHOW><BTNLABEL>Your year ahead</BTNLABEL><BTNLINK>" + esc(link)
                + "</BTNLINK><DIALOGSHOW>0</DIALOGSHOW><AD>1</AD><FB_ANL>{Horoscope}" + esc(link) + "</FB_ANL><FB_ACL>More predictions}"
                + esc(link) + "</FB_ACL><TWTMSG>[_SIGN_]: " + esc(first) + "</TWTMSG>" + data.append("</DATA>") + "</CONTENT>";
    }

    /** A reading; its attributes in name order (label, stars, subtitle) are the order the screens read them in. */
    private static void desc(StringBuilder data, String label, Integer stars, String subtitle, String text) {
        data.append("<DESC label=\"").append(esc(label)).append('"');
        if (stars != null) {
            data.append(" stars=\"").append(stars).append('"');
        }
        if (subtitle != null) {
            data.append(" subtitle=\"").append(esc(subtitle)).append('"');
        }
        data.append('>').append(esc(text)).append("</DESC>");
    }

    /** The note (1-5) of a weather/{n}.png image. */
    private static Integer stars(String noteUrl) {
        return Integer.parseInt(noteUrl.substring(noteUrl.lastIndexOf('/') + 1).replace(".png", ""));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
