package parsers;

/**
 * The answer to marking an e-bill viewed carries no data; only its status counts.
 */
public class BillPayViewEBillResponseParser extends JsonResponseParser {
}
