package fr.belvoto.horoscope.theming;

/**
 * The app's theme, as DataStorage keeps it.
 */
public class Theme {
}
