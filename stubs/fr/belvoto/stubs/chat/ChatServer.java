/*
 * Stand-in for the psychic chat server of horoscope.libchat (interco.php): a small HTTP server on this machine
 * (127.0.0.1, a free port) started by the tests; the app reaches it through the "libchat.host" setting. It keeps
 * the advisors, the credit packs, the user's credits and the rooms' messages, and answers the app's "action=..."
 * calls in XML plist. A sent message costs one credit; advisors' answers are posted through postAnswer() and
 * reach the app through the poll ("wrid") and action=messages. Purchases are credited only for tokens marked
 * paid by test code.
 */
package fr.belvoto.stubs.chat;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatServer {
    private final HttpServer server;
    private final List<Map<String, String>> advisors = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> products = new ArrayList<Map<String, String>>();
    /** Messages the user sent, by advisor id. */
    public final Map<String, List<String>> sent = new HashMap<String, List<String>>();
    private final Map<String, List<String>> unread = new LinkedHashMap<String, List<String>>();
    private final Map<String, Integer> paidTokens = new HashMap<String, Integer>();
    private int credits;
    private int requests;
    private boolean registered;
    private String logoutMessage;
    private String phone = "tel://0800000000";

    public ChatServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base url for the app's "libchat.host" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Status: 1 available, 2 busy, 0 away; the rest is the advisor's card (action=fiche). */
    public synchronized void addAdvisor(String id, String name, String specialty, int status, String rating, String price,
                                        String details, String support, String photo) {
        Map<String, String> advisor = new LinkedHashMap<String, String>();
        advisor.put("id", id);
        advisor.put("name", name);
        advisor.put("specialty", specialty);
        advisor.put("status", String.valueOf(status));
        advisor.put("rating", rating);
        advisor.put("price", price);
        advisor.put("details", details);
        advisor.put("support", support);
        advisor.put("photo", photo);
        advisors.add(advisor);
    }

    public synchronized void addProduct(String productId, String title, String price) {
        Map<String, String> product = new LinkedHashMap<String, String>();
        product.put("id", String.valueOf(products.size() + 1));
        product.put("product_id", productId);
        product.put("title", title);
        product.put("price", price);
        product.put("description", title);
        products.add(product);
    }

    public synchronized void setCredits(int credits) {
        this.credits = credits;
    }

    public synchronized int getCredits() {
        return credits;
    }

    /** The phone line the init gives the app ("tel://" and the number); empty for none. */
    public synchronized void setPhone(String phone) {
        this.phone = phone;
    }

    public synchronized void setRegistered(boolean registered) {
        this.registered = registered;
    }

    /** The advisor writes to the user; the next poll tells the app. */
    public synchronized void postAnswer(String advisorId, String text) {
        if (!unread.containsKey(advisorId)) unread.put(advisorId, new ArrayList<String>());
        unread.get(advisorId).add(text);
    }

    /** The next polls tell the app to log out with this message. */
    public synchronized void forceLogout(String message) {
        logoutMessage = message;
    }

    /** Test code only: a purchase with this token was paid for this many credits. */
    public synchronized void markPaid(String token, int credits) {
        paidTokens.put(token, credits);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        NSDictionary answer;
        synchronized (this) {
            answer = answer(query);
        }
        byte[] body = answer.toXMLPropertyList().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/x-plist; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private NSDictionary answer(Map<String, String> query) {
        NSDictionary d = new NSDictionary();
        String action = String.valueOf(query.get("action"));
        d.put("response", "true");
        d.put("credit", String.valueOf(credits));
        switch (action) {
            case "init":
                d.put("poll_interval", "200");
                d.put("contact", "true");
                d.put("registered", String.valueOf(registered));
                d.put("phone", phone);
                d.put("busy_text", "[[CLAIRVOYANT_NAME]] est en consultation.");
                d.put("call_now_text", "Appelez maintenant : [[CLAIRVOYANT_PRICE]]");
                d.put("phone_button_text", "Appeler un voyant");
                d.put("call_title", "Appel");
                d.put("call_message", "Appeler pour [[CLAIRVOYANT_PRICE]] ?");
                d.put("store_image", "");
                d.put("advisors", list(advisors));
                d.put("products", list(products));
                break;
            case "advisors":
            case "status":
                d.put("advisors", list(advisors));
                break;
            case "poll":
                d.put("force_logout", String.valueOf(logoutMessage != null));
                if (logoutMessage != null) d.put("usermsg", logoutMessage);
                d.put("remaining_q", String.valueOf(credits));
                d.put("mt", "0");
                if (!unread.isEmpty()) {
                    NSArray wrid = new NSArray(unread.size());
                    int i = 0;
                    for (String advisorId : unread.keySet()) {
                        NSDictionary w = new NSDictionary();
                        w.put("to", advisorId);
                        w.put("from", field(advisorId, "name"));
                        w.put("redirect", "false");
                        wrid.setValue(i++, w);
                    }
                    d.put("wrid", wrid);
                }
                if (logoutMessage != null) d.put("response", "false");
                break;
            case "send":
                if (credits <= 0) {
                    d.put("response", "false");
                    d.put("usermsg", "Crédits insuffisants");
                    break;
                }
                String to = query.get("to");
                if (!sent.containsKey(to)) sent.put(to, new ArrayList<String>());
                sent.get(to).add(query.get("msg"));
                credits--;
                d.put("credit", String.valueOf(credits));
                break;
            case "messages":
                List<String> texts = unread.remove(query.get("from"));
                NSArray messages = new NSArray(texts == null ? 0 : texts.size());
                for (int i = 0; texts != null && i < texts.size(); i++) {
                    NSDictionary m = new NSDictionary();
                    m.put("text", texts.get(i));
                    m.put("date", "");
                    messages.setValue(i, m);
                }
                d.put("messages", messages);
                break;
            case "fiche":
                d.put("details", String.valueOf(field(query.get("id"), "details")));
                d.put("job", String.valueOf(field(query.get("id"), "specialty")));
                d.put("support", String.valueOf(field(query.get("id"), "support")));
                d.put("photo", String.valueOf(field(query.get("id"), "photo")));
                break;
            case "contact":
                d.put("request", "R" + (++requests));
                break;
            case "register":
                registered = query.get("pseudo") != null && query.get("pseudo").length() > 0;
                d.put("response", String.valueOf(registered));
                break;
            case "credit":
                Integer bought = paidTokens.remove(query.get("token"));
                if (bought == null) {
                    d.put("response", "false");
                } else {
                    credits += bought;
                    d.put("credit", String.valueOf(credits));
                }
                break;
            default:
                d.put("response", "false");
        }
        return d;
    }

    private String field(String advisorId, String key) {
        for (Map<String, String> advisor : advisors) {
            if (advisor.get("id").equals(advisorId)) return advisor.get(key);
        }
        return null;
    }

    private static NSArray list(List<Map<String, String>> items) {
        NSArray array = new NSArray(items.size());
        for (int i = 0; i < items.size(); i++) {
            NSDictionary d = new NSDictionary();
            for (Map.Entry<String, String> e : items.get(i).entrySet()) d.put(e.getKey(), e.getValue());
            array.setValue(i, d);
        }
        return array;
    }
}
