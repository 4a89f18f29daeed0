package parsers;

/**
 * The answer to stopping a payee's e-bills carries no data; only its status counts.
 */
public class BillPayStopEBillResponseParser extends JsonResponseParser {
}
