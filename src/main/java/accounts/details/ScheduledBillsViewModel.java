package accounts.details;

import android.text.TextUtils;

import com.banking.bankinglibrary.model.datacontainer.ScheduledBillDataContainer;
import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.BillPaymentViewModel;

import java.util.ArrayList;
import java.util.List;

public class ScheduledBillsViewModel {
    public List<BillPaymentViewModel> billViewModels = new ArrayList<BillPaymentViewModel>();
    public ScheduledBillDataContainer scheduledBills;
    /**
     * Cached sum of the bill amounts, recomputed only in the constructor and in setContainer.
     */
    public float total;


    public ScheduledBillsViewModel(final ScheduledBillDataContainer scheduledBills) {
        this.scheduledBills = scheduledBills;
        billViewModels = loadBills(scheduledBills);
        total = computeTotal();
    }


    /**
     *
     * @return amount total for given set of bills.
     */
    public final float computeTotal() {
        float amountTotal = 0;
        for (BillPaymentViewModel billPaymentViewModel : getBillViewModels()) {
            // Empty amounts are skipped; for example "10.50", "" and "4.25" total 14.75. A
            // non-numeric amount makes parseFloat throw NumberFormatException.
            if (!TextUtils.isEmpty(billPaymentViewModel.getAmount()))
                amountTotal = amountTotal + Float.parseFloat(billPaymentViewModel.getAmount());
        }
        return amountTotal;
    }

    public List<BillPaymentViewModel> getBillViewModels() {
        return billViewModels;
    }

    public String getTotalFormatted() {
        // The float is turned into text with String.valueOf before formatting, so 14.75f is passed
        // as "14.75".
        return Utils.formatCurrency(String.valueOf(total));
    }

    public boolean isEmpty() {
        return billViewModels.isEmpty();
    }

    /**
     * This uses the inner container object to determine if the data is invalidated (stale).
     * @return True if {@link #scheduledBills} is stale; else false.
     */
    public final boolean isContainerInvalidated() {
        return scheduledBills != null && scheduledBills.isInvalidated();
    }

    /**
     * Load scheduled bills into the viewmodel
     * @return the new list of BillPaymentViewModel's built from container. Returns an empty list if container is null.
     */
    public final List<BillPaymentViewModel> loadBills(ScheduledBillDataContainer scheduledBills) {
        // The existing list is cleared in place and refilled, and that same list object is
        // returned.
        billViewModels.clear();
        if (scheduledBills != null) {
            for (Payment payment : scheduledBills.getPaymentList()) {
                BillPaymentViewModel billPaymentViewModel = new BillPaymentViewModel(payment);
                billViewModels.add(billPaymentViewModel);
            }
        }
        return billViewModels;
    }

    /**
     * Sets the container and loads the bills and computes the total.
     */
    public void setContainer(ScheduledBillDataContainer scheduledBills) {
        this.scheduledBills = scheduledBills;
        // Container, list and total are replaced together so the total always matches the loaded
        // bills.
        billViewModels = loadBills(scheduledBills);
        total = computeTotal();
    }

    /**
     * @return True if the current ScheduledBillDataContainer is stale; else false.
     */
    public boolean isInvalidated() {
        return isContainerInvalidated();
    }

}
