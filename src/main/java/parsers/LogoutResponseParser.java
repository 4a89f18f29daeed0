package parsers;

/**
 * The answer to a sign-out (the access token deleted) carries no data; only its status counts.
 */
public class LogoutResponseParser extends JsonResponseParser {
}
