/*
 * Builds one chat-server URL from the caller's path, query and profile, then runs it with a fresh
 * OkHttpClient and keeps the decoded answer. create fixes the URL, charset may change the
 * encoding, and execute performs the call. body returns the text and is null until execute has
 * succeeded.
 */
package fr.belvoto.utils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import fr.belvoto.common.AppInfo;
import fr.belvoto.horoscope.libchat.SessionManager;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One call to the chat server: the query gets the profile's user, language and version and the answer format.
 * The host of the url is replaced by the setting "libchat.host" (default this machine).
 */
public class RequestFactory {
    private final String url;
    private final boolean post;
    private final String body;
    /**
     * Used both for the POST content type and for decoding the answer.
     */
    private String charset = "UTF-8";
    private String answer;

    private RequestFactory(String url, boolean post, String body) {
        this.url = url;
        this.post = post;
        this.body = body;
    }

    public static RequestFactory create(AppInfo profile, String url, String format, boolean post, String query, String body) {
        String host = System.getProperty("libchat.host", "http://localhost:8088");
        // The scheme and host are stripped so only the path follows the configured host; the query
        // is appended as given and the format joined with "&", so the query must already have
        // opened the "?" part.
        String target = host + url.replaceFirst("^https?://[^/]+", "") + query + "&format=" + format;
        if (profile != null) {
            // Profile values are URL-encoded; a null value becomes an empty parameter.
            target += "&uid=" + encode(profile.userId) + "&lang=" + encode(profile.language) + "&version=" + encode(profile.versionName);
        }
        return new RequestFactory(target, post, body);
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    public RequestFactory request() {
        return this;
    }

    public RequestFactory charset(String charset) {
        this.charset = charset;
        return this;
    }

    /** Runs the call; a failed call throws. */
    public RequestFactory execute(boolean followRedirects) throws IOException {
        // The session timeout, in milliseconds, applies to both connecting and reading.
        int timeout = SessionManager.getInstance().getTimeout();
        OkHttpClient client = new OkHttpClient.Builder().followRedirects(followRedirects)
                .connectTimeout(timeout, TimeUnit.MILLISECONDS).readTimeout(timeout, TimeUnit.MILLISECONDS).build();
        Request.Builder request = new Request.Builder().url(url);
        if (post) {
            // Without the post flag the request stays a GET and the body is not sent.
            request.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=" + charset), body));
        }
        try (Response response = client.newCall(request.build()).execute()) {
            // Any non-2xx status throws before answer is set, and try-with-resources closes the
            // response either way.
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            answer = new String(response.body().bytes(), charset);
        }
        return this;
    }

    public String body() {
        return answer;
    }
}
