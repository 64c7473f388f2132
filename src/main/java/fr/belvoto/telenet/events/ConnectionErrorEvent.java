package fr.belvoto.telenet.events;

/**
 * Posted when the app could not get a user session from the API.
 */
public class ConnectionErrorEvent {
}
