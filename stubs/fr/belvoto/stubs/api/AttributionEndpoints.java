/*
 * Stand-in for the install-attribution service of com.appsflyer.AppsFlyerLib (t.appsflyer.com,
 * events.appsflyer.com, track.appsflyer.com), served by ApiServer; the app reaches it through the
 * "appsflyer.host" setting. A launch, event or uninstall needs the app id and the dev key (uninstall: the
 * package); each is kept in memory (received()) and the answer names what was recorded.
 */
package fr.belvoto.stubs.api;

import fr.belvoto.stubs.api.ApiServer.ApiError;
import fr.belvoto.stubs.api.ApiServer.Request;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AttributionEndpoints {

    private static final List<Map<String, String>> received = new CopyOnWriteArrayList<>();

    public static void register() {
        ApiServer.route("POST", "api/v3/androidevent", r -> record(r, "app_id", "appsflyerKey"));
        ApiServer.route("POST", "api/v3/uninstall", r -> record(r, "packageName", "uid"));
    }

    /** The requests received, oldest first, with their parameters and "path". */
    public static List<Map<String, String>> received() {
        return received;
    }

    private static Object record(Request r, String... required) {
        for (String name : required) {
            if (r.param(name) == null || r.param(name).isEmpty()) {
                throw new ApiError(400, 400, name + " missing");
            }
        }
        Map<String, String> request = new LinkedHashMap<>(r.params);
        request.put("path", r.path);
        received.add(request);
        String name = r.param("eventName");
        return "ok " + (r.path.endsWith("uninstall") ? "uninstall" : name == null ? "launch" : name) + " " + received.size();
    }
}
