/*
 * Contract for storing a pending deep link, running it, and exposing the path-segment-to-handler
 * map that dispatch uses.
 */
package fr.belvoto.toolbox.DeepLink;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.functions.Function1;

public interface IDeepLinkTools {

    void setLastDeepLinkUri(Uri lastDeepLink);

    void setLastDeepLinkList(List<String> lastDeepLink);

    Boolean executeLastDeepLink();

    HashMap<String, Function1<List<String>, Boolean>> getDictionary();
}
