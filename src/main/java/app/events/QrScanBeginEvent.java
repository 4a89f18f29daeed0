package app.events;

/**
 * Posted when the user starts scanning the ATM's QR code.
 */
public class QrScanBeginEvent {

    public QrScanBeginEvent() {
    }
}
