package billpay;

/**
 * A payee as the bill-pay picker lists it: its divider (section), e-bill state and last payment
 * (the secondary label and info line).
 */
public interface PaymentDetails extends PickerItem {

    String getDividerText();

    String getLastPaymentDate();

    boolean isEbillActive();

    String getLastPaymentAmountText();

    boolean hasLastPayment();

    @Override
    default String getSection() {
        return getDividerText();
    }

    @Override
    default boolean hasEBill() {
        return isEbillActive();
    }

    @Override
    default String getSecondaryLabel() {
        return getLastPaymentDate();
    }

    @Override
    default boolean hasSecondaryInfo() {
        return hasLastPayment();
    }

    @Override
    default String getSecondaryInfo() {
        return getLastPaymentAmountText();
    }
}
