/*
 * Empty class; an instance carries nothing beyond its type.
 */
package fr.belvoto.telechat.events;

public class OnScrollMessage {
}
