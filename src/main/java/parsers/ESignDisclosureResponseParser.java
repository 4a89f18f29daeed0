package parsers;

/**
 * The answer to the e-sign disclosure carries no data; only its status counts.
 */
public class ESignDisclosureResponseParser extends JsonResponseParser {
}
