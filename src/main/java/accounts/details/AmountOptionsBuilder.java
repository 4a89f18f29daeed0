package accounts.details;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;
import com.banking.bankinglibrary.utils.AmountFormatter;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;

import billpay.PickerItem;

/**
 * The amounts an e-bill offers to pay: the amount due, the minimum due and the balance (each only
 * when the bill states it), then "other amount" with no number, which lets the user type one.
 */
public class AmountOptionsBuilder {

    public final EBill eBill;

    public AmountOptionsBuilder(EBill eBill) {
        this.eBill = eBill;
    }

    public ArrayList<AmountOption> build() {
        ArrayList<AmountOption> options = new ArrayList<>();
        if (eBill != null) {
            addOption(options, R.string.bill_pay_amount_option_due, eBill.getDueAmount());
            addOption(options, R.string.bill_pay_amount_option_minimum, eBill.getMinDueAmount());
            addOption(options, R.string.bill_pay_amount_option_balance, eBill.getBalanceAmount());
        }
        options.add(new AmountOption(Utils.getResourceString(R.string.bill_pay_amount_option_other), ""));
        return options;
    }

    private static void addOption(ArrayList<AmountOption> options, int labelId, String amount) {
        if (!TextUtils.isEmpty(amount)) {
            options.add(new AmountOption(Utils.getResourceString(labelId), amount));
        }
    }

    /** One amount: its label and the amount (empty for "other amount"). */
    public static class AmountOption implements PickerItem {

        public final String label;
        public final String amount;

        public AmountOption(String label, String amount) {
            this.label = label;
            this.amount = amount;
        }

        @Override
        public String getName() {
            return label;
        }

        /** The amount to put in the amount field; empty when the user types it. */
        @Override
        public String getNumber() {
            return amount;
        }

        @Override
        public String getSection() {
            return "";
        }

        @Override
        public boolean hasEBill() {
            return false;
        }

        @Override
        public String getSecondaryLabel() {
            return TextUtils.isEmpty(amount) ? "" : AmountFormatter.formatCurrency(amount);
        }

        @Override
        public boolean hasSecondaryInfo() {
            return false;
        }

        @Override
        public String getSecondaryInfo() {
            return "";
        }
    }
}
