package parsers;

/**
 * The answer to cancelling a bill payment carries no data; only its status counts.
 */
public class CancelPaymentResponseParser extends JsonResponseParser {
}
