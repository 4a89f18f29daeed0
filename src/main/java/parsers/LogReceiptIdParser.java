package parsers;

/**
 * The answer to logging a receipt id carries no data; only its status counts.
 */
public class LogReceiptIdParser extends JsonResponseParser {
}
