package com.banking.bankinglibrary.billpay;

import com.banking.bankinglibrary.R;

/**
 * Bill-pay kinds: how e-bill enrollment is shown and how a payment is delivered.
 */
public final class BillPayType {

    private BillPayType() {
    }

    /** How an e-bill enrollment is shown: a form built from fields, or the biller's page. */
    public enum EBillEnrollmentType {
        DYNAMIC_FORM,
        RESPONSIVE_PAGE,
        UNKNOWN
    }

    /** How a payment reaches the payee, with the label shown for it. */
    public enum PaymentDeliveryMethod {
        UNKNOWN(R.string.bill_pay_delivery_method_unknown),
        STANDARD_ELECTRONIC(R.string.bill_pay_delivery_method_standard_electronic),
        EXPEDITED_ELECTRONIC(R.string.bill_pay_delivery_method_expedited_electronic),
        OVERNIGHT_CHECK(R.string.bill_pay_delivery_method_overnight_check),
        DIRECT_CHECK(R.string.bill_pay_delivery_method_direct_check),
        TRUST_CHECK(R.string.bill_pay_delivery_method_trust_check),
        REMITTANCE_DIRECT_CHECK(R.string.bill_pay_delivery_method_remittance_direct_check),
        REMITTANCE_TRUST_CHECK(R.string.bill_pay_delivery_method_remittance_trust_check);

        private final int stringResId;

        PaymentDeliveryMethod(int stringResId) {
            this.stringResId = stringResId;
        }

        public int getStringResId() {
            return stringResId;
        }
    }
}
