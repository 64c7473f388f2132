package fr.belvoto.horoscope.model;

/**
 * A personalized horoscope, as DataStorage keeps them.
 */
public class PersonalizedHoroscope {
}
