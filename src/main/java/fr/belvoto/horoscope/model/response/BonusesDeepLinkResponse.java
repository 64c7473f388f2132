/*
 * Adds no fields to BaseApiResponse; it serves only as a distinct answer type.
 */
package fr.belvoto.horoscope.model.response;

import fr.belvoto.telenet.model.response.BaseApiResponse;

public class BonusesDeepLinkResponse extends BaseApiResponse {
}
