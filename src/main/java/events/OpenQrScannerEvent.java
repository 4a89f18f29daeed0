package events;

/**
 * Posted when a withdrawal is set up and the QR code scan should open.
 */
public class OpenQrScannerEvent {

    public OpenQrScannerEvent() {
    }
}
