/*
 * Stand-in for Fast Android Networking's ANRequest and its builders: builds an OkHttp request
 * (query parameters on the URL, body parameters form-encoded), runs it on OkHttp's dispatcher and
 * hands the answer to the listener on the main thread. An HTTP code of 400 or more, an unreachable
 * server or an answer that doesn't parse reaches the listener's onError.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndParsedRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {

    private static final Gson GSON = new Gson();

    private final Builder builder;

    ANRequest(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        private final String method;
        private final String url;
        private final String userAgent;
        private final boolean logging;
        private OkHttpClient client;
        private final Map<String, String> query = new LinkedHashMap<>();
        private final Map<String, String> body = new LinkedHashMap<>();
        private String contentType;
        /**
         * The tag only goes on the OkHttp request; nothing here cancels by it, unlike the
         * library's cancel by tag.
         */
        private Object tag;
        private Priority priority = Priority.MEDIUM;

        public Builder(String method, String url, OkHttpClient client, String userAgent, boolean logging) {
            this.method = method;
            this.url = url;
            this.client = client;
            this.userAgent = userAgent;
            this.logging = logging;
        }

        public Builder addQueryParameter(Map<String, String> parameters) {
            query.putAll(parameters);
            return this;
        }

        public Builder addBodyParameter(String key, String value) {
            body.put(key, value);
            return this;
        }

        public Builder setContentType(String type) {
            contentType = type;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The priority only shows in the log line here, while the library schedules requests by
         * it.
         */
        public Builder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Builder setOkHttpClient(OkHttpClient okHttpClient) {
            client = okHttpClient;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }

    public void getAsString(final StringRequestListener listener) {
        execute(new Answer() {
            @Override
            public void onAnswer(Response response, String text) {
                main(() -> listener.onResponse(text));
            }

            @Override
            public void onError(ANError error) {
                main(() -> listener.onError(error));
            }
        });
    }

    public <T> void getAsOkHttpResponseAndParsed(final TypeToken<T> type,
                                                 final OkHttpResponseAndParsedRequestListener<T> listener) {
        execute(new Answer() {
            @Override
            public void onAnswer(Response response, String text) {
                T parsed;
                try {
                    parsed = GSON.fromJson(text, type.getType());
                } catch (RuntimeException e) {
                    onError(new ANError("parseError", e));
                    return;
                }
                main(() -> listener.onResponse(response, parsed));
            }

            @Override
            public void onError(ANError error) {
                main(() -> listener.onError(error));
            }
        });
    }

    private static void main(Runnable delivery) {
        new Handler(Looper.getMainLooper()).post(delivery);
    }

    private interface Answer {
        void onAnswer(Response response, String text);

        void onError(ANError error);
    }

    private void execute(final Answer answer) {
        final Request request;
        try {
            request = toRequest();
        } catch (RuntimeException e) {
            answer.onError(new ANError("requestError", e));
            return;
        }
        builder.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log(request, "failed: " + e);
                answer.onError(new ANError("connectionError", e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() != null ? response.body().string() : "";
                log(request, response.code() + " " + text);
                if (response.code() >= 400) {
                    answer.onError(new ANError(response, text));
                } else {
                    answer.onAnswer(response, text);
                }
            }
        });
    }

    private Request toRequest() {
        HttpUrl.Builder url = HttpUrl.get(builder.url).newBuilder();
        for (Map.Entry<String, String> e : builder.query.entrySet()) {
            url.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder request = new Request.Builder().url(url.build()).tag(builder.tag);
        if (builder.userAgent != null) {
            request.header("User-Agent", builder.userAgent);
        }
        if ("GET".equals(builder.method)) {
            return request.get().build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : builder.body.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        RequestBody body = form.build();
        if (builder.contentType != null) {
            FormBody encoded = (FormBody) body;
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < encoded.size(); i++) {
                text.append(i > 0 ? "&" : "").append(encoded.encodedName(i)).append('=').append(encoded.encodedValue(i));
            }
            body = RequestBody.create(MediaType.get(builder.contentType), text.toString());
        }
        return request.method(builder.method, body).build();
    }

    private void log(Request request, String result) {
        if (builder.logging) {
            Log.d("AndroidNetworking", request.method() + " " + request.url() + " (" + builder.priority + ") -> " + result);
        }
    }
}
