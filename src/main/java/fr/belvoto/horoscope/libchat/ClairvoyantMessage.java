package fr.belvoto.horoscope.libchat;

/** News of an unread message in a clairvoyant's room, as the poll reports it ("wrid"). */
public class ClairvoyantMessage implements PendingMessage {
    private final String to;
    private final boolean redirect;
    private final String from;

    public ClairvoyantMessage(String to, boolean redirect, String from) {
        this.to = to;
        this.redirect = redirect;
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    @Override
    public String getClairvoyantId() {
        return to;
    }
}
