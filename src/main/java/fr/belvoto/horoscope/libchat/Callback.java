package fr.belvoto.horoscope.libchat;

/** What a screen bound to {@link Polling} runs on each poll tick (called on the Timer thread). */
public interface Callback {
    void onUpdate();
}
