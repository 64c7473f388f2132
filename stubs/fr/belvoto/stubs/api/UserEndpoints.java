/*
 * Stand-in for the API's user endpoints (accounts, sign-in, password reset, phone check), the landing
 * slides, the consents and the city search. Users, passwords, tokens and codes live in memory. In place
 * of sending an e-mail or an SMS, the reset and phone codes are kept where a test can read them
 * (lastResetCode, lastPhoneCode).
 */
package fr.belvoto.stubs.api;

import fr.belvoto.stubs.api.ApiServer.ApiError;
import fr.belvoto.stubs.api.ApiServer.Request;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UserEndpoints {

    public static final String PHONE_NUMBER_BONUS = "validated_phone_number";
    /** Credits the onboarding promises: 1 for each of the five profile steps and 5 for the phone number. */
    public static final int PHONE_NUMBER_BONUS_CREDITS = 10;

    /** The user as the API sends it; transient fields stay on the server. */
    static class User {
        String id = UUID.randomUUID().toString();
        String createdTime = now();
        String lastSavedTime = createdTime;
        int zodiacSignId;
        int zodiacAscendantSignId;
        int chineseSignId;
        int decan;
        int elementId;
        String email;
        String birthDate;
        String birthTime;
        String age;
        String gender = "0";
        int cityOfBirthId;
        String cityOfBirthName;
        String firstname;
        String lastname;
        String nickname;
        String phoneNumber;
        String phoneNumberRegionCode;
        Boolean isPhoneNumberValidated = false;
        int creditsBalance;
        List<Object> flags = new ArrayList<>();
        List<String> bonuses = new ArrayList<>();
        boolean hasAccount;
        Map<String, Boolean> notificationPreferences = new LinkedHashMap<>();
        List<String> paymentMethods = new ArrayList<>();
        transient String password;
        transient String phoneCode;
        transient final List<String> consents = new ArrayList<>();
    }

    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final Map<String, User> tokens = new ConcurrentHashMap<>();
    private static final Map<String, User> resetCodes = new ConcurrentHashMap<>();
    private static final List<String> redeemedPhoneNumbers = new ArrayList<>();
    private static volatile String lastResetCode;
    private static volatile String lastPhoneCode;

    private static final String[][] CITIES = {
            {"1", "Paris", "Ile-de-France", "France"}, {"2", "Marseille", "Provence-Alpes-Cote d'Azur", "France"},
            {"3", "Lyon", "Auvergne-Rhone-Alpes", "France"}, {"4", "Toulouse", "Occitanie", "France"},
            {"5", "Nice", "Provence-Alpes-Cote d'Azur", "France"}, {"6", "Nantes", "Pays de la Loire", "France"},
            {"7", "Lille", "Hauts-de-France", "France"}, {"8", "Bordeaux", "Nouvelle-Aquitaine", "France"},
            {"9", "Bruxelles", "Bruxelles-Capitale", "Belgique"}, {"10", "Geneve", "Geneve", "Suisse"},
            {"11", "Montreal", "Quebec", "Canada"}, {"12", "Madrid", "Madrid", "Espana"},
            {"13", "London", "England", "United Kingdom"}, {"14", "Berlin", "Berlin", "Deutschland"}
    };

    /** The code the last "password lost" request would have e-mailed. */
    public static String lastResetCode() {
        return lastResetCode;
    }

    /** The code the last phone number change or resend would have sent by SMS. */
    public static String lastPhoneCode() {
        return lastPhoneCode;
    }

    public static void register() {
        ApiServer.route("POST", "users/anonymous", r -> {
            User user = new User();
            user.password = UUID.randomUUID().toString();
            for (String field : new String[]{"gender", "firstname", "birthDate", "birthTime"}) {
                if (r.param(field) != null) {
                    update(user, field, r.param(field));
                }
            }
            users.put(user.id, user);
            Map<String, Object> answer = session(user);
            answer.put("password", user.password);
            return answer;
        });
        ApiServer.route("POST", "users/login", r -> {
            User user = r.param("email") != null ? byEmail(r.param("email")) : users.get(String.valueOf(r.param("userId")));
            if (user == null || user.password == null || !user.password.equals(r.param("password"))) {
                throw new ApiError(401, 1005, "Invalid email or password");
            }
            return session(user);
        });
        ApiServer.route("POST", "users", r -> {
            User user = new User();
            setCredentials(user, r.param("email"), r.param("password"));
            users.put(user.id, user);
            Map<String, Object> answer = session(user);
            answer.put("message", "");
            return answer;
        });
        ApiServer.route("GET", "users/me", r -> userAnswer(user(r), null));
        ApiServer.route("POST", "users/logout", r -> {
            tokens.values().remove(user(r));
            return "{}";
        });
        ApiServer.route("PATCH", "users", r -> {
            User user = user(r);
            if (r.param("password") != null) {
                setCredentials(user, r.param("email"), r.param("password"));
            } else if (r.param("email") != null) {
                // Profile sends its contact e-mail alone, without credentials
                user.email = r.param("email").trim();
            }
            String message = null;
            for (String field : new String[]{"gender", "firstname", "birthDate", "birthTime", "cityOfBirthId",
                    "phoneNumberRegionCode", "phoneNumber"}) {
                String value = r.param(field);
                boolean unchangedPhone = field.equals("phoneNumber") && value != null && value.equals(user.phoneNumber)
                        && (user.isPhoneNumberValidated || user.phoneCode != null);
                if (value != null && !unchangedPhone) {
                    update(user, field, value);
                    if (field.equals("phoneNumber")) {
                        message = "A code was sent to " + value;
                    }
                }
            }
            user.lastSavedTime = now();
            return userAnswer(user, message);
        });
        ApiServer.route("POST", "users/password_lost", r -> {
            User user = byEmail(r.param("email"));
            if (user == null || !user.hasAccount) {
                throw new ApiError(404, 1006, "Unknown email");
            }
            String code = code(8);
            resetCodes.values().remove(user);
            resetCodes.put(code, user);
            lastResetCode = code;
            return "{}";
        });
        ApiServer.route("POST", "users/password_reset", r -> {
            User user = resetCodes.get(String.valueOf(r.param("code")).trim());
            if (user == null) {
                throw new ApiError(400, 1008, "Invalid reset code");
            }
            checkPassword(r.param("password"));
            resetCodes.remove(r.param("code").trim());
            user.password = r.param("password");
            return "{}";
        });
        ApiServer.route("POST", "users/phone_number/validate", r -> {
            User user = user(r);
            if (user.phoneCode == null || !user.phoneCode.equals(r.param("code"))) {
                throw new ApiError(400, 1015, "Wrong validation code");
            }
            user.phoneCode = null;
            user.isPhoneNumberValidated = true;
            if (user.bonuses.contains(PHONE_NUMBER_BONUS)) {
                throw new ApiError(400, 1017, "You already received the bonus for your phone number");
            }
            synchronized (redeemedPhoneNumbers) {
                if (redeemedPhoneNumbers.contains(user.phoneNumber)) {
                    throw new ApiError(400, 1016, "This phone number already received its bonus");
                }
                redeemedPhoneNumbers.add(user.phoneNumber);
            }
            user.bonuses.add(PHONE_NUMBER_BONUS);
            user.creditsBalance += PHONE_NUMBER_BONUS_CREDITS;
            return userAnswer(user, null);
        });
        ApiServer.route("POST", "users/phone_number/resend_code", r -> {
            User user = user(r);
            if (user.phoneNumber == null || Boolean.TRUE.equals(user.isPhoneNumberValidated)) {
                throw new ApiError(400, 107, "No phone number to validate");
            }
            sendPhoneCode(user);
            return "{}";
        });
        ApiServer.route("GET", "cities/search", r -> {
            String query = String.valueOf(r.param("query")).toLowerCase(Locale.ROOT).trim();
            List<Map<String, Object>> cities = new ArrayList<>();
            for (String[] city : CITIES) {
                if (!query.isEmpty() && city[1].toLowerCase(Locale.ROOT).startsWith(query)) {
                    Map<String, Object> c = new LinkedHashMap<>();
                    c.put("id", Integer.parseInt(city[0]));
                    c.put("name", city[1]);
                    c.put("region", city[2]);
                    c.put("country", city[3]);
                    cities.add(c);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("cities", cities);
            return answer;
        });
        ApiServer.route("GET", "resources/landing", r -> {
            List<Map<String, Object>> resources = new ArrayList<>();
            String[][] slides = {{"Your horoscope every day", "Love, work and health for your sign"},
                    {"Ask a psychic", "Chat with our psychics at any time"}};
            for (String[] slide : slides) {
                Map<String, Object> resource = new LinkedHashMap<>();
                resource.put("mediaType", "image");
                resource.put("title", slide[0]);
                resource.put("subtitle", slide[1]);
                resource.put("displayDuration", 5);
                resources.add(resource);
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("resources", resources);
            return answer;
        });
        ApiServer.route("GET", "consents", r -> {
            List<Map<String, Object>> consents = new ArrayList<>();
            if ("1".equals(r.param("groupId"))) {
                consents.add(consent("terms", "I accept the terms of use and the privacy policy", true));
                consents.add(consent("newsletter", "I want to receive the newsletter", false));
            } else if ("5".equals(r.param("groupId"))) {
                consents.add(consent("sms", "I accept to receive a validation code by SMS", true));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("consents", consents);
            return answer;
        });
        ApiServer.route("POST", "consents", r -> {
            User user = user(r);
            for (String id : String.valueOf(r.param("accepted")).split(",")) {
                if (!id.isEmpty()) {
                    user.consents.add(r.param("source") + ":" + id);
                }
            }
            return "{}";
        });
    }

    /** The consents a user gave, as "source:id". */
    public static List<String> consentsOf(String email) {
        User user = byEmail(email);
        return user == null ? new ArrayList<>() : new ArrayList<>(user.consents);
    }

    private static Map<String, Object> consent(String id, String text, boolean mandatory) {
        Map<String, Object> consent = new LinkedHashMap<>();
        consent.put("id", id);
        consent.put("text", text);
        consent.put("mandatory", mandatory);
        return consent;
    }

    /** The signed-in user of the request, for the other endpoints of this package. */
    static User userOf(Request r) {
        return user(r);
    }

    private static User user(Request r) {
        String token = r.param("authToken");
        if (token == null && r.headers.get("authorization") != null) {
            token = r.headers.get("authorization").replaceFirst("^Bearer ", "");
        }
        User user = token == null ? null : tokens.get(token);
        if (user == null) {
            throw new ApiError(401, 109, "Authentication invalid");
        }
        return user;
    }

    private static User byEmail(String email) {
        if (email == null) {
            return null;
        }
        for (User user : users.values()) {
            if (email.trim().equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    private static void setCredentials(User user, String email, String password) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(400, 1002, "Invalid email");
        }
        User other = byEmail(email);
        if (other != null && other != user) {
            throw new ApiError(409, 1001, "This email is already used");
        }
        checkPassword(password);
        user.email = email.trim();
        user.password = password;
        user.hasAccount = true;
    }

    private static void checkPassword(String password) {
        if (password == null || password.length() < 4) {
            throw new ApiError(400, 1003, "Password too weak");
        }
    }

    private static void update(User user, String field, String value) {
        switch (field) {
            case "gender":
                user.gender = value;
                break;
            case "firstname":
                user.firstname = value;
                break;
            case "birthDate":
                LocalDate date = LocalDate.parse(value);
                user.birthDate = value;
                user.zodiacSignId = zodiacSign(date.getMonthValue(), date.getDayOfMonth());
                user.age = String.valueOf(Period.between(date, LocalDate.now()).getYears());
                break;
            case "birthTime":
                user.birthTime = value;
                break;
            case "cityOfBirthId":
                for (String[] city : CITIES) {
                    if (city[0].equals(value)) {
                        user.cityOfBirthId = Integer.parseInt(value);
                        user.cityOfBirthName = city[1];
                    }
                }
                break;
            case "phoneNumberRegionCode":
                user.phoneNumberRegionCode = value;
                break;
            case "phoneNumber":
                user.phoneNumber = value;
                user.isPhoneNumberValidated = false;
                sendPhoneCode(user);
                break;
            default:
        }
    }

    /** 1 = Aries ... 12 = Pisces. */
    static int zodiacSign(int month, int day) {
        int[] firstDays = {20, 19, 21, 20, 21, 21, 23, 23, 23, 23, 22, 22};
        int sign = day >= firstDays[month - 1] ? month : month - 1;
        return (sign + 9) % 12 + 1;
    }

    private static void sendPhoneCode(User user) {
        user.phoneCode = code(6);
        lastPhoneCode = user.phoneCode;
    }

    private static String code(int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            code.append(random.nextInt(10));
        }
        return code.toString();
    }

    private static Map<String, Object> session(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("user", user);
        answer.put("authToken", token);
        return answer;
    }

    private static Map<String, Object> userAnswer(User user, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("user", user);
        answer.put("message", message);
        return answer;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date());
    }
}
