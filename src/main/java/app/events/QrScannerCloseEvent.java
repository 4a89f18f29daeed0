package app.events;

/**
 * Posted when the QR code scanner is closed without a code.
 */
public class QrScannerCloseEvent {

    public QrScannerCloseEvent() {
    }
}
