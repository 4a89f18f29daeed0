package billpay;

/**
 * One way to deliver a bill payment as the payment-method sheet shows it: the method, its fee,
 * the payment and delivery dates, and whether it can be chosen.
 */
public interface PaymentOption {
    String getFeeText();

    String getDeliveryMethodLabel();

    String getNextPaymentDate();

    boolean isAvailable();

    String getExpectedDeliveryDate();

    String getDeliveryMethodName();
}
