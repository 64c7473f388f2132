package fr.belvoto.horoscope.libchat;

/** A message waiting to be read in the room of one clairvoyant. */
public interface PendingMessage {
    String getClairvoyantId();
}
