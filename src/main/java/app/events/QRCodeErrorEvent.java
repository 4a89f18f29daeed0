/*
 * Records a failed QR code operation as a final error type plus the causing Throwable. toString
 * labels the object QRCodeReaderErrorEvent and prints the fields as mErrorType and mCause, so log
 * searches should use those names.
 */
package app.events;

import com.banking.bankinglibrary.qrcode.QRCodeErrorEnum;

public class QRCodeErrorEvent {
    public final QRCodeErrorEnum errorType;
    public final Throwable cause;

    public QRCodeErrorEvent(QRCodeErrorEnum errorType, Throwable cause) {
        this.cause = cause;
        this.errorType = errorType;
    }

    public QRCodeErrorEnum getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return "QRCodeReaderErrorEvent{" +
                "mErrorType=" + errorType +
                ", mCause=" + cause +
                '}';
    }
}
