package fr.belvoto.common;

/** Listener of {@link LifecycleTracker}: told when the app comes to the foreground or goes to the background. */
public interface AdSettings {
    void onBecameForeground();

    void onWentBackground();
}
