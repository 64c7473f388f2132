/*
 * Stand-in for the API's chat endpoints: the chat's settings (chat/resources), the groups of
 * psychics (chat/psychics_groups), the comments and ratings of psychics (chat/comments,
 * chat/ratings), the tarots a psychic can ask to draw from (chat/tarots) and the flags a deep link
 * validates (flags/validate). Its data (the psychics and their groups, the major arcana) live here;
 * ratings given are kept in memory and come back among the comments. The chat's products and
 * purchases are ContentEndpoints' products and purchases.
 */
package fr.belvoto.stubs.api;

import fr.belvoto.stubs.api.ApiServer.ApiError;
import fr.belvoto.stubs.api.ApiServer.Request;

import static fr.belvoto.stubs.api.ApiServer.map;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatEndpoints {

    static final int PARAMETERS_INVALID_ERRNO = 107;

    /** The psychics' groups, by title; the psychics' documents are in Firestore under their ids. */
    static final String[][] GROUPS = {
            {"Voyance", "psy-1", "psy-2", "psy-3"},
            {"Tarot", "psy-4", "psy-5"}};
    private static final String[] ARCANA = {"Le Mat", "Le Bateleur", "La Papesse", "L'Impératrice", "L'Empereur",
            "Le Pape", "L'Amoureux", "Le Chariot", "La Justice", "L'Hermite", "La Roue de Fortune", "La Force",
            "Le Pendu", "L'Arcane sans nom", "La Tempérance", "Le Diable", "La Maison Dieu", "L'Étoile", "La Lune",
            "Le Soleil", "Le Jugement", "Le Monde"};

    /** Comments by psychic id. */
    private static final Map<String, List<Map<String, Object>>> comments = new ConcurrentHashMap<>();
    /** Flags validated, as "deviceId/flagId". */
    private static final Set<String> flags = ConcurrentHashMap.newKeySet();

    public static void register() {
        ApiServer.route("GET", "chat/resources", ChatEndpoints::resources);
        ApiServer.route("GET", "chat/psychics_groups", ChatEndpoints::psychicsGroups);
        ApiServer.route("GET", "chat/comments", r -> map("comments", commentsOf(r.required("psychicId"))));
        ApiServer.route("POST", "chat/ratings", ChatEndpoints::rate);
        ApiServer.route("GET", "chat/tarots", ChatEndpoints::tarot);
        ApiServer.route("POST", "flags/validate", r -> {
            if (!flags.add(r.required("deviceId") + "/" + r.required("flagId"))) {
                throw new ApiError(400, PARAMETERS_INVALID_ERRNO, "Flag already validated");
            }
            return map("flagId", r.param("flagId"));
        });
    }

    static Object resources(Request r) {
        Map<String, Object> answer = map("psychicPathFirestore", "apps/" + r.required("appId") + "/psychics");
        answer.put("nbMaxWaitingMessagesPerConversations", 3);
        answer.put("nbMaxConversations", 3);
        answer.put("nbMaxCharactersPerMessage", 500);
        answer.put("phoneNumberRaw", "tel:+33100000000");
        answer.put("busyInfo", "Votre voyante est occupée : appelez-la au %s € la minute.");
        answer.put("callPopupMessage", "Appelez votre voyante : %s € la minute.");
        answer.put("messageNotCredit", "Vous n'avez plus de crédits pour envoyer un message.");
        answer.put("messageLastCreditReserved", "Votre dernier crédit est réservé à un message en attente de réponse.");
        answer.put("messageTooManyWaitingMessages", "Attendez la réponse de votre voyante avant d'envoyer un autre message.");
        answer.put("messageTooManyOpenedConversations", "Vous avez déjà trop de conversations en attente de réponse.");
        return answer;
    }

    /** The groups; the psychics the user talks with (psychicIds) first, in their own group. */
    static Object psychicsGroups(Request r) {
        List<Object> groups = new ArrayList<>();
        String talking = r.param("psychicIds");
        if (talking != null && !talking.isEmpty()) {
            groups.add(group("Vos voyantes", Arrays.asList(talking.split(","))));
        }
        for (String[] g : GROUPS) {
            groups.add(group(g[0], Arrays.asList(g).subList(1, g.length)));
        }
        return map("psychicsGroups", groups);
    }

    private static Map<String, Object> group(String title, List<String> psychics) {
        Map<String, Object> group = map("title", title);
        group.put("psychics", psychics);
        return group;
    }

    private static List<Map<String, Object>> commentsOf(String psychicId) {
        return comments.computeIfAbsent(psychicId, id -> new CopyOnWriteArrayList<>());
    }

    static Object rate(Request r) {
        String psychicId = r.required("psychicId");
        int rating;
        try {
            rating = Integer.parseInt(r.required("rating"));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (rating < 1 || rating > 5) {
            throw new ApiError(400, PARAMETERS_INVALID_ERRNO, "Rating must be 1 to 5");
        }
        Map<String, Object> comment = map("username", "Client " + r.required("deviceId").substring(0, 4));
        comment.put("at", LocalDate.now().toString());
        comment.put("text", r.param("comment") == null ? "" : r.param("comment"));
        comment.put("rating", rating);
        commentsOf(psychicId).add(0, comment);
        return map("api", map("status", "ok"));
    }

    /** A tarot of the major arcana; its id is the one asked for. */
    static Object tarot(Request r) {
        String tarotId = r.required("tarotId");
        List<Object> cards = new ArrayList<>();
        for (int i = 0; i < ARCANA.length; i++) {
            Map<String, Object> card = map("id", i);
            card.put("name", ARCANA[i]);
            card.put("description", ARCANA[i] + " : arcane majeur n°" + i + ".");
            cards.add(card);
        }
        Map<String, Object> tarot = map("id", tarotId);
        tarot.put("name", "Tarot de Marseille");
        tarot.put("cards", cards);
        return map("tarot", tarot);
    }
}
