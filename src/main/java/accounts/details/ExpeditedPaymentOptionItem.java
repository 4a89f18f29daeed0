/*
 * Adapts an ExpeditedPaymentOption to the PaymentOption interface for display. The fee amount
 * becomes currency text, and the yyyy-MM-dd date strings become medium-style dates in the default
 * locale. A null option or an empty field gives an empty string, as does a date that fails to
 * parse; isAvailable always returns true.
 */
package accounts.details;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.billpay.ExpeditedPaymentOption;
import com.banking.bankinglibrary.utils.AmountFormatter;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.Utils;

import java.text.DateFormat;
import java.util.Date;

import billpay.PaymentOption;

public class ExpeditedPaymentOptionItem implements PaymentOption {
    /**
     * Public and may be null; every getter here checks it before use.
     */
    public ExpeditedPaymentOption option;

    public ExpeditedPaymentOptionItem(ExpeditedPaymentOption option) {
        this.option = option;
    }

    @Override
    public String getFeeText() {
        String feeText = "";
        if (option != null && !TextUtils.isEmpty(option.getFeeAmount())) {
                feeText = AmountFormatter.formatCurrency(option.getFeeAmount());
        }
        return feeText;
    }

    @Override
    public String getDeliveryMethodLabel() {
        // The label comes from a string resource and does not depend on the option, so every item
        // returns the same trimmed text.
        return Utils.getResourceString(R.string.bill_pay_payment_details_delivery_method_deliver_label).trim();
    }

    @Override
    public String getNextPaymentDate() {
        String nextPaymentDateText = "";
        if (option != null && !TextUtils.isEmpty(option.getNextPaymentDate())) {
                // A date string that does not match yyyy-MM-dd parses to null and leaves the text
                // empty.
                final Date paymentDate = DateTimeUtils.parseDate(option.getNextPaymentDate(), "yyyy-MM-dd");
                if (paymentDate != null) {
                    nextPaymentDateText = DateFormat.getDateInstance(DateFormat.MEDIUM).format(paymentDate);
                }

        }
        return nextPaymentDateText;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getExpectedDeliveryDate() {
        String deliveryDateText = "";
        if (option != null && !TextUtils.isEmpty(option.getExpectedDeliveryDate())) {
            final Date deliveryDate = DateTimeUtils.parseDate(option.getExpectedDeliveryDate(), "yyyy-MM-dd");
            if (deliveryDate != null) {
                deliveryDateText = DateFormat.getDateInstance(DateFormat.MEDIUM).format(deliveryDate);
            }
        }
        return deliveryDateText;
    }

    @Override
    public String getDeliveryMethodName() {
        String deliveryMethodName = "";
        // The name is resolved from the delivery method's string resource id.
        if (option != null)
            deliveryMethodName = Utils.getResourceString(option.getDeliveryMethod().getStringResId());
        return deliveryMethodName;
    }
}
