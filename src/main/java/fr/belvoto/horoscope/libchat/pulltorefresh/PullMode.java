package fr.belvoto.horoscope.libchat.pulltorefresh;

/** Where a pull starts a refresh. */
public enum PullMode {
    DISABLED, PULL_FROM_START
}
