package fr.belvoto.horoscope;

/** The Google Analytics trackers the app asks {@link MyApplication#getTracker(TrackerName)} for. */
public enum TrackerName {
    APP_TRACKER
}
