package fr.belvoto.telenet.model;

/**
 * An update the server asks for (payload of the force-update event).
 */
public class Update {
}
