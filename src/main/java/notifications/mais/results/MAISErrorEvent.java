/*
 * Carries a failed MAIS request to its error handling: which request failed, the server's error
 * info, the kind of failure and the underlying throwable. The shorter constructors set the fields
 * they omit to null, so callers must expect null in any field but the event. errorDetail is the
 * only mutable part and is attached after construction to name the subscription concerned.
 */
package notifications.mais.results;

import com.banking.bankinglibrary.notifications.helper.ErrorInfo;
import com.banking.bankinglibrary.notifications.helper.NotificationResponseErrorEnum;
import com.banking.bankinglibrary.notifications.mais.MAISEventEnum;

/**
 * Failed MAIS request: the request kind, the server's error body, the kind of failure and its cause.
 */
public class MAISErrorEvent {

    private final MAISEventEnum event;
    private final ErrorInfo errorInfo;
    private final NotificationResponseErrorEnum responseError;
    private final Throwable cause;
    /**
     * No constructor sets this field, so it stays null until setErrorDetail is called.
     */
    private ServiceErrorDetail errorDetail;

    public MAISErrorEvent(MAISEventEnum event, ErrorInfo errorInfo,
                          NotificationResponseErrorEnum responseError, Throwable cause) {
        this.event = event;
        this.errorInfo = errorInfo;
        this.responseError = responseError;
        this.cause = cause;
    }

    public MAISErrorEvent(MAISEventEnum event) {
        this(event, null, null, null);
    }

    public MAISErrorEvent(MAISEventEnum event, Throwable cause) {
        this(event, null, null, cause);
    }

    public MAISErrorEvent(MAISEventEnum event, NotificationResponseErrorEnum responseError) {
        this(event, null, responseError, null);
    }

    public MAISEventEnum getEvent() {
        return event;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public NotificationResponseErrorEnum getResponseError() {
        return responseError;
    }

    public Throwable getCause() {
        return cause;
    }

    public ServiceErrorDetail getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(ServiceErrorDetail errorDetail) {
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        // errorInfo and errorDetail are left out of this text.
        return "MAISErrorEvent{event=" + event + ", responseError=" + responseError + ", cause=" + cause + '}';
    }
}
