package fr.belvoto.horoscope.model;

/**
 * A product of the API's catalogue, as DataStorage keeps them.
 */
public class Product {
}
