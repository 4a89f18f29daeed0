package handlers;

import parsers.JsonResponseParser;

/**
 * The answer to activating an offer, or to marking it served, carries no data; only its status
 * counts.
 */
public class ActivateOfferResponseHandler extends JsonResponseParser {
}
