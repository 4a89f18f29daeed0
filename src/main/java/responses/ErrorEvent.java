package responses;

import com.di.mobilesdk.bp.addpayee.dataobjs.ErrorType;

/** A search or add-payee call that failed on the network (cross-talk or time-out). */
public class ErrorEvent extends ResponseEvent {

    private final ErrorType errorType;

    public ErrorEvent(EventType eventType, ErrorType errorType) {
        super(eventType);
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}
