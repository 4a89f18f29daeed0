package parsers;

/**
 * The answer to a password change carries no data; only its status counts.
 */
public class ChangePasswordResponseParser extends JsonResponseParser {
}
