package parsers;

/**
 * The answer to the person-to-person data-change check; nothing reads its data, only its status.
 */
public class P2PDataChangesResponseParser extends JsonResponseParser {
}
