package parsers;

/**
 * The answer to deleting an automatic-payment rule carries no data; only its status counts.
 */
public class BillPayDeletePaymentRuleParser extends JsonResponseParser {
}
