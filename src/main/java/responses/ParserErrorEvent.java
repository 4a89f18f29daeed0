package responses;

import com.di.mobilesdk.bp.addpayee.dataobjs.ErrorType;

/** A search or add-payee reply that could not be read. */
public class ParserErrorEvent extends ResponseEvent {

    private final ErrorType errorType;

    public ParserErrorEvent(ErrorType errorType) {
        super(EventType.PARSER_ERROR_EVENT);
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
