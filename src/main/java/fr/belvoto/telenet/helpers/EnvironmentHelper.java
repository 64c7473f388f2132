package fr.belvoto.telenet.helpers;

import android.content.Context;
import android.preference.PreferenceManager;

import fr.belvoto.telenet.NetworkStorage;

/**
 * Where the API is. The URL is a setting: the system property "api.url" (the tests and the start
 * runner set it to the API server they start), by default an API on this machine.
 * The environment (PROD or STAGE) is the "buildConfig" preference that the connection screen switches.
 */
public class EnvironmentHelper {

    public static final String API_URL_PROPERTY = "api.url";
    public static final String DEFAULT_API_URL = "http://127.0.0.1:8080/";

    private static volatile EnvironmentHelper ourInstance = null;

    public static EnvironmentHelper getInstance() {
        if (ourInstance == null) {
            synchronized (EnvironmentHelper.class) {
                if (ourInstance == null) ourInstance = new EnvironmentHelper();
            }
        }
        return ourInstance;
    }

    /** Base URL of the API, ending with '/'. */
    public String getApiUrl() {
        String url = System.getProperty(API_URL_PROPERTY, DEFAULT_API_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    public String getEnvironmentTypeAsString() {
        Context context = NetworkStorage.getInstance().getContext();
        if (context == null) {
            return "PROD";
        }
        return PreferenceManager.getDefaultSharedPreferences(context).getString("buildConfig", "PROD");
    }
}
