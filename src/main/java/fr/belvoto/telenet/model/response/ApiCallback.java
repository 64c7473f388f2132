package fr.belvoto.telenet.model.response;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndParsedRequestListener;
import com.google.gson.Gson;

import fr.belvoto.telenet.model.Error;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Listener of an API call: a parsed answer goes to onSuccess; a failed one to onFailed with the
 * server's error (code and message of its error answer, else the HTTP code) and that answer parsed as T.
 */
public abstract class ApiCallback<T> implements OkHttpResponseAndParsedRequestListener<T> {

    private static final Gson GSON = new Gson();

    public abstract void onSuccess(Response response, T model);

    public abstract void onFailed(Error errorResponse, T response);

    @Override
    public void onResponse(Response okHttpResponse, T response) {
        onSuccess(okHttpResponse, response);
    }

    @Override
    public void onError(ANError anError) {
        Error error = null;
        T response = null;
        String body = anError.getErrorBody();
        try {
            if (body != null) {
                error = GSON.fromJson(body, Error.class);
            }
            Type type = getClass().getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                response = GSON.fromJson(body != null ? body : "{}", ((ParameterizedType) type).getActualTypeArguments()[0]);
            }
        } catch (RuntimeException ignored) {
        }
        if (error == null || error.getCode() == 0) {
            error = new Error(anError.getErrorCode(), anError.getErrorDetail());
        }
        onFailed(error, response);
    }
}
