/*
 * Stand-in for the push server's feedback endpoint (push.backend.example/public-api/push-notif/feedback/action)
 * and its device registration (public-api/push-notif/register), served by ApiServer; the app reaches them
 * through the "push.host" setting. Both need the device's JWT signed with its sku. A registration keeps the
 * device's push token by uid (tokens()). A feedback needs a collapse_key; it is kept in memory (feedbacks())
 * and the answer counts the feedbacks of that push.
 */
package fr.belvoto.stubs.api;

import fr.belvoto.stubs.api.ApiServer.ApiError;
import fr.belvoto.stubs.api.ApiServer.Request;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PushEndpoints {

    private static final List<Map<String, String>> feedbacks = new CopyOnWriteArrayList<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    public static void register() {
        ApiServer.route("POST", "public-api/push-notif/feedback/action", PushEndpoints::feedback);
        ApiServer.route("GET", "public-api/push-notif/register", r -> {
            if (!signed(r.param("token"), r.param("sku"))) {
                throw new ApiError(401, 401, "invalid token");
            }
            tokens.put(r.required("uid"), r.required("device_token"));
            return ApiServer.map("status", "ok");
        });
    }

    /** The push token registered for each device (uid). */
    public static Map<String, String> tokens() {
        return tokens;
    }

    /** The feedbacks received, oldest first. */
    public static List<Map<String, String>> feedbacks() {
        return feedbacks;
    }

    private static Object feedback(Request r) throws Exception {
        String key = r.param("collapse_key");
        if (key == null || key.isEmpty()) {
            throw new ApiError(400, 106, "collapse_key missing");
        }
        if (!signed(r.param("token"), r.param("sku"))) {
            throw new ApiError(401, 401, "invalid token");
        }
        Map<String, String> feedback = new LinkedHashMap<>();
        for (String name : new String[]{"collapse_key", "uid", "device_token", "name", "action", "lang"}) {
            feedback.put(name, r.param(name));
        }
        feedbacks.add(feedback);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "ok");
        answer.put("collapse_key", key);
        answer.put("count", feedbacks.stream().filter(f -> key.equals(f.get("collapse_key"))).count());
        return answer;
    }

    /** A JWT "header.payload.signature" whose HS256 signature is made with the sku. */
    private static boolean signed(String token, String sku) throws Exception {
        int dot = token == null ? -1 : token.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec((sku == null || sku.isEmpty() ? "-" : sku).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] expected = mac.doFinal(token.substring(0, dot).getBytes(StandardCharsets.UTF_8));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(expected).equals(token.substring(dot + 1));
    }
}
