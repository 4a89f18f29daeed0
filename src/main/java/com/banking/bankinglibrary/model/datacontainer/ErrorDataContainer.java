package com.banking.bankinglibrary.model.datacontainer;

/**
 * A server's error answer: its code and message, whether it is the user's error ("USER_ERROR")
 * or the app's ("APP_ERROR"), the HTTP status and the status message.
 */
public class ErrorDataContainer extends BaseDataContainer {

    private String errorCode;
    private String errorMessage;
    private String errorType;
    private String statusMessage;
    private int httpStatusCode;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }
}
