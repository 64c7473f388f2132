package fr.belvoto.telenet.model;

/**
 * The "api" part of an API answer.
 */
public class Api {
}
