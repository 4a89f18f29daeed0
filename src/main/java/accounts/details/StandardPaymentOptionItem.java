/*
 * Adapts a StandardPaymentOption to the PaymentOption interface the payment screens read. The fee
 * text is always empty and availability is always true. Each date getter goes from option to its
 * business date and returns an empty string at the first null. The option field is public and can
 * be reassigned, and the getters read whatever it holds at call time.
 */
package accounts.details;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.BusinessDate.BusinessDate;
import com.banking.bankinglibrary.model.datacontainer.billpay.StandardPaymentOption;
import com.banking.bankinglibrary.utils.Utils;

import java.text.DateFormat;
import java.util.Date;

import billpay.PaymentOption;

/**
 * PaymentOption view of the standard delivery: no fee, its dates from the business date, shown in
 * the device locale's medium style; missing dates become empty strings.
 */
public class StandardPaymentOptionItem implements PaymentOption {
    public StandardPaymentOption option;

    public StandardPaymentOptionItem(StandardPaymentOption option) {
        this.option = option;
    }

    @Override
    public String getFeeText() {
        return "";
    }

    @Override
    public String getDeliveryMethodLabel() {
        // trim drops any leading or trailing whitespace in the label resource.
        return Utils.getResourceString(R.string.bill_pay_payment_details_delivery_method_deliver_label).trim();
    }

    @Override
    public String getNextPaymentDate() {
        BusinessDate businessDate = option != null ? option.getBusinessDate() : null;
        return businessDate != null ? formatDate(businessDate.getPaymentDate()) : "";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getExpectedDeliveryDate() {
        BusinessDate businessDate = option != null ? option.getBusinessDate() : null;
        return businessDate != null ? formatDate(businessDate.getExpectedDeliveryDate()) : "";
    }

    @Override
    public String getDeliveryMethodName() {
        return option != null && option.getDeliveryMethod() != null ? option.getDeliveryMethod() : "";
    }

    private static String formatDate(Date date) {
        // A new medium-style formatter in the default locale is made on each call, so the text
        // follows the device's current locale.
        return date != null ? DateFormat.getDateInstance(DateFormat.MEDIUM).format(date) : "";
    }
}
