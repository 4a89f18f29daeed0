package parsers;

/**
 * The answer to deleting a scheduled transfer carries no data; only its status counts.
 */
public class ScheduledTransferDeleteResponseParser extends JsonResponseParser {
}
