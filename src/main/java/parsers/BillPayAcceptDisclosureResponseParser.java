package parsers;

/**
 * The answer to accepting the bill-pay disclosure carries no data; only its status counts.
 */
public class BillPayAcceptDisclosureResponseParser extends JsonResponseParser {
}
