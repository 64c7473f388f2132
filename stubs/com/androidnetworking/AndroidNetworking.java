/*
 * Stand-in for Fast Android Networking (com.androidnetworking, not served): the entry point with
 * the members the app calls. The HTTP work is done by OkHttp (see ANRequest).
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

public class AndroidNetworking {

    private static OkHttpClient client = new OkHttpClient();
    private static String userAgent;
    private static boolean logging;

    private AndroidNetworking() {
    }

    public static void initialize(Context context, OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static void enableLogging() {
        logging = true;
    }

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }

    public static ANRequest.Builder get(String url) {
        return new ANRequest.Builder("GET", url, client, userAgent, logging);
    }

    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder("POST", url, client, userAgent, logging);
    }

    public static ANRequest.Builder patch(String url) {
        return new ANRequest.Builder("PATCH", url, client, userAgent, logging);
    }
}
