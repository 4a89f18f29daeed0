package parsers;

/**
 * The answer to a logged event carries no data; only its status counts.
 */
public class GlobalLogResponseParser extends JsonResponseParser {
}
