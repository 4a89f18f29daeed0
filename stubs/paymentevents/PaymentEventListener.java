// Stand-in for the digital payments SDK's listener: the app's callback for each event a payments web page sends.
package paymentevents;

public interface PaymentEventListener {
    void onPaymentEvent(PaymentEvent event);
}
