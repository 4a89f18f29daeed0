// Stand-in for the digital payments SDK's event type: one message a payments web page sent to the app.
package paymentevents;

public class PaymentEvent {
    public final String data;

    public PaymentEvent(String data) {
        this.data = data;
    }
}
