/*
 * Singleton that keeps a pending deep link and dispatches it to a handler chosen by the link's
 * second path segment. Callers register handlers in the map from getDictionary, store a Uri or a
 * segment list, then call executeLastDeepLink. A stored Uri overrides any stored list.
 */
package fr.belvoto.toolbox.DeepLink;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.functions.Function1;

public class DeepLinkManager implements IDeepLinkTools {

    private static DeepLinkManager uniqueInstance = null;
    private Uri lastDeepLinkUri = null;
    private List<String> lastDeepLinkList = null;

    /**
     * This maps a path segment to a handler that receives the whole segment list and returns
     * whether it handled the link.
     */
    private HashMap<String, Function1<List<String>, Boolean>> dictionary = new HashMap<>();

    public static synchronized DeepLinkManager getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new DeepLinkManager();
        }
        return uniqueInstance;
    }

    @Override
    public void setLastDeepLinkUri(Uri lastDeepLinkUri) {
        this.lastDeepLinkUri = lastDeepLinkUri;
    }

    public Uri getLastDeepLinkUri() {
        return lastDeepLinkUri;
    }

    @Override
    public void setLastDeepLinkList(List<String> lastDeepLinkList) {
        this.lastDeepLinkList = lastDeepLinkList;
    }

    @Override
    public Boolean executeLastDeepLink() {
        if (this.lastDeepLinkUri != null) {
            setLastDeepLinkList(this.lastDeepLinkUri.getPathSegments());
        }

        if (lastDeepLinkList != null) {
            // For example, path /home/psychic/12 gives segments home, psychic and 12, so the
            // lookup key is psychic. Links with fewer than two segments are not dispatched.
            if (lastDeepLinkList.size() >= 2 && !searchInDictionary(lastDeepLinkList.get(1), lastDeepLinkList)) {
                // The pending link is kept on failure, so a later call can retry it.
                return false;
            }
        }

        lastDeepLinkList = null;
        lastDeepLinkUri = null;
        return true;
    }

    @Override
    public HashMap<String, Function1<List<String>, Boolean>> getDictionary() {
        return dictionary;
    }

    private Boolean searchInDictionary(String path, List<String> deepLink) {
        if (dictionary.get(path) != null) {
            return dictionary.get(path).invoke(deepLink);
        } else {
            return false;
        }
    }

}
