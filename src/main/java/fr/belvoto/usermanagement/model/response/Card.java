package fr.belvoto.usermanagement.model.response;

import java.io.Serializable;

/** The credit card the user saved for payments, as the API sends it. */
public class Card implements Serializable {
}
