package app.events;

/**
 * Posted when the QR code scanner found no code in time.
 */
public class QrScannerTimeoutEvent {

    public QrScannerTimeoutEvent() {
    }
}
