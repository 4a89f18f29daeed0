package accounts.details;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.BillPayUnpaidBillsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;
import com.banking.bankinglibrary.utils.Utils;

import java.util.List;

/**
 * A view model wrapper around {@link com.banking.bankinglibrary.model.datacontainer.BillPayUnpaidBillsDataContainer}
 */
public class UnpaidBillsViewModel {
    /**
     * A null constructor argument keeps this default instance, so unpaidBills itself is never
     * null.
     */
    public BillPayUnpaidBillsDataContainer unpaidBills = new BillPayUnpaidBillsDataContainer();

    public UnpaidBillsViewModel(final BillPayUnpaidBillsDataContainer unpaidBillsContainer) {

        if (unpaidBillsContainer != null)
            unpaidBills = unpaidBillsContainer;
    }

    /**
     * @param payeeId id of Payee to search a bill for.
     * @return An {@link EBill} object representing the eBill fetched for the Payee with the given ID
     * or null, if no bill or Payee ID not found.
     */
    public EBill findBillByPayeeId(final String payeeId) {
        EBill ebill = null;
        if (!TextUtils.isEmpty(payeeId)) {
            final List<EBill> ebills = getBills();
            if (ebills != null && !ebills.isEmpty()) {
                for (EBill thisEbill : ebills) {
                    // Ids compare case-insensitively and the loop does not stop at a match, so
                    // with duplicate payee ids the last matching bill in the list is returned.
                    if (payeeId.equalsIgnoreCase(thisEbill.getPayeeId()))
                        ebill = thisEbill;
                }
            }
        }
        return ebill;
    }

    public List<EBill> getBills() { return unpaidBills.geteBills(); }

    public String getUnpaidBillsMessage() {
        String unpaidBillsMessage = "";
        // The count is passed twice: once to pick the plural form and once as the format argument.
        unpaidBillsMessage = Utils.getPluralString(R.plurals.bill_pay_unpaid_bills_message, getBillCount(), getBillCount());
        return unpaidBillsMessage;
    }

    public final int getBillCount() {
        return unpaidBills.geteBills().size();
    }

    /**
     * @return true if there should be a no bills message to display.
     */
    public boolean isNoBills() {
        // An invalid container counts as having no bills even when its list is non-empty; hasBills
        // looks only at the count.
        return unpaidBills.isInvalid() || unpaidBills.geteBills().isEmpty();
    }

    public boolean hasBills() {
        return getBillCount() > 0;
    }
}
