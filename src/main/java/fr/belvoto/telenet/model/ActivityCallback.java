package fr.belvoto.telenet.model;

/**
 * Answer of a model call to the screen that asked for it.
 */
public interface ActivityCallback<T> {

    void onResponse(T response);

    void onError(Error error);
}
