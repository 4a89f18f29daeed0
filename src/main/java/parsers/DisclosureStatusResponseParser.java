package parsers;

/**
 * The answer to accepting or declining a disclosure carries no data; only its status counts.
 */
public class DisclosureStatusResponseParser extends JsonResponseParser {
}
