package fr.belvoto.telechat.model.response;

import fr.belvoto.telenet.model.response.BaseApiResponse;

/** The API's answer to a flag validated from a deep link. */
public class FlagsDeepLinkResponse extends BaseApiResponse {
}
