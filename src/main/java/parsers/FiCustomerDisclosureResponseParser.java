package parsers;

/**
 * The answer to the FI customer's disclosure choice carries no data; only its status counts.
 */
public class FiCustomerDisclosureResponseParser extends JsonResponseParser {
}
