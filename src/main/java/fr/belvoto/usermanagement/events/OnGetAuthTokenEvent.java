/*
 * Empty event type that carries no data; only its class identifies it.
 */
package fr.belvoto.usermanagement.events;

public class OnGetAuthTokenEvent {
}
