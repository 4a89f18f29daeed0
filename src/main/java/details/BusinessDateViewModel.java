package details;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.bankinglibrary.model.datacontainer.BusinessDate.BusinessDate;
import com.banking.bankinglibrary.utils.BusinessDateUtils;
import com.banking.bankinglibrary.utils.Utils;

import java.text.DateFormat;
import java.util.Date;

/**
 * Texts of one bill-pay business date for the screen, by the configured payment model. A null
 * business date gives a null date and empty texts.
 */
public class BusinessDateViewModel {

    private final BusinessDate businessDate;

    public BusinessDateViewModel(BusinessDate businessDate) {
        this.businessDate = businessDate;
    }

    /** The payment date, the one the request is sent with. */
    public Date getDate() {
        return (businessDate == null) ? null : businessDate.getPaymentDate();
    }

    /** SEND_ON shows the payment date; any other model the delivery date when known. */
    public String getDisplayDate() {
        if (businessDate == null) {
            return "";
        }
        Date deliveryDate = businessDate.getExpectedDeliveryDate();
        if (isSendOn() || deliveryDate == null) {
            return format(businessDate.getPaymentDate());
        }
        return format(deliveryDate);
    }

    /** The delivery date beside a SEND_ON payment date, or "". */
    public String getDeliverByDate() {
        if (businessDate == null || !isSendOn()) {
            return "";
        }
        return format(businessDate.getExpectedDeliveryDate());
    }

    /** A line telling the delivery date beside a SEND_ON payment date, or "". */
    public String getInfoText() {
        String deliverBy = getDeliverByDate();
        return deliverBy.isEmpty() ? "" : Utils.getFormattedString(R.string.bill_payment_deliver_by_date, deliverBy);
    }

    private static boolean isSendOn() {
        return BillPayConfiguration.BillPayPaymentModel.SEND_ON == BusinessDateUtils.getPaymentModel();
    }

    private static String format(Date date) {
        return (date == null) ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM, Utils.getSupportedLocale()).format(date);
    }
}
