/*
 * Shows a list of accounts using the transfer popup row layout. getView inflates or reuses a row
 * and stores the account as its tag. It then has bindViews look up the row's six text views into
 * shared fields, hides the second misc line, applies one typeface and fills the name, number and
 * joint-holder lines. Finally it hands off to one bind method chosen by the account's category and
 * type. The bind methods write into whichever row bindViews last stored, so they only work right
 * after bindViews has run for that row. The showAvailableBalance flag, fixed at construction,
 * makes loan and credit card rows show a balance instead of due and payoff details.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.utils.AccessibilityUtils;
import com.banking.bankinglibrary.utils.AccountHelper;
import com.banking.bankinglibrary.utils.AmountFormatter;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.Utils;

import java.util.List;

import fonts.FontLoader;

/**
 * Adapter class to bind the account model data in to account list view
 */
public class DepositAccountListAdapter extends ArrayAdapter<Account> {
    //region Class Variables
    public final List<Account> accounts;
    public final LayoutInflater inflater;
    public final Context context;

    /**
     * Loaded once in the constructor and set on all six text views of each row by applyTypeface.
     */
    public final Typeface typeface;
    /**
     * These view fields point at the row most recently passed to bindViews and are overwritten on
     * every getView call, so they are only meaningful while that row is being bound.
     */
    public TextView categoryView;
    public TextView numberView;
    public TextView nameView;
    public TextView amountView;
    public TextView miscView;
    public TextView miscLine2View;
    /**
     * When true, loan and credit card rows show the available balance, falling back to the current
     * balance, and keep the due date, minimum due and payoff text hidden.
     */
    public boolean showAvailableBalance;
    //endregion

    //region Constructor
    public DepositAccountListAdapter(Context context, int resource, List<Account> objects,
                                     boolean showAvailableBalance) {
        super(context, resource, objects);
        this.accounts = objects;
        this.context = context;
        typeface = FontLoader.loadFont(context, 13);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.showAvailableBalance = showAvailableBalance;
    }
    //endregion

    //region Data Binding Methods

    public final void bindCreditCardLoan(Account item) {
        // Stays empty in the final branch, so a hidden misc view from a reused row is also cleared
        // of its old text.
        String minimumPaymentCode = "";
        miscView.setVisibility(View.VISIBLE);
        amountView.setVisibility(View.VISIBLE);

        String nextPayment = AmountFormatter.formatCurrency(item.getNextPayment());
        String smTmtBal = AmountFormatter.formatCurrency(item.getLastStateMentBal());

        // Picks the message by which formatted amounts are non-empty. Both present gives the
        // minimum due with statement balance message. Only the statement balance gives the
        // statement message, and only the next payment gives the minimum due message. With
        // neither, the misc view is hidden.
        if (!showAvailableBalance) {

            if (!TextUtils.isEmpty(nextPayment) && !TextUtils.isEmpty(smTmtBal)) {
                String minPayDueMsg = String.format(context.getString(R.string.Tranfer_min_due_of_message), nextPayment, smTmtBal);
                miscView.setText(minPayDueMsg);
            } else if (TextUtils.isEmpty(nextPayment) && !TextUtils.isEmpty(smTmtBal)) {
                minimumPaymentCode = String.format(context.getString(R.string.Tranfer_stmt_bal_message), smTmtBal);
                miscView.setText(minimumPaymentCode);
            } else if (TextUtils.isEmpty(smTmtBal) && !TextUtils.isEmpty(nextPayment)) {
                minimumPaymentCode = String.format(context.getString(R.string.Tranfer_min_due_message), nextPayment);
                miscView.setText(minimumPaymentCode);
            } else {
                miscView.setVisibility(View.GONE);
                miscView.setText(minimumPaymentCode);
            }
            amountView.setText(AmountFormatter.formatCurrency(item.getCurrentBalance()));
            amountView.setContentDescription(AccessibilityUtils.formatDisplayAmount(item.getCurrentBalance()));

            String payOffAmount = item.getPayOffAmount();
            boolean isPayOffAmountSuppressed = AccountHelper.shouldSuppressPayoffAmount();
            // The payoff line is shown only for a non-empty payoff whose formatted value differs
            // from formatted 0.00 and when payoff display is not suppressed. Otherwise it stays
            // hidden because getView already called hideMiscLine2.
            if (!TextUtils.isEmpty(payOffAmount) && !Utils.formatCurrency(payOffAmount).equals(Utils.formatCurrency("0.00")) && !isPayOffAmountSuppressed) {
                miscLine2View.setText(Utils.getFormattedString(R.string.transfer_to_account_payoff_text, Utils.formatCurrency(payOffAmount)));
                miscLine2View.setVisibility(View.VISIBLE);
            }

        } else {
            // The second misc line is not touched here, so it stays hidden from getView's reset.
            miscView.setVisibility(View.GONE);
            if (item.hasAvailableBalance()) {
                amountView.setText(AmountFormatter.formatCurrency(item.getAvailableBalance()));
                amountView.setContentDescription(AccessibilityUtils.formatDisplayAmount(item.getAvailableBalance()));
            } else {
                amountView.setText(AmountFormatter.formatCurrency(item.getCurrentBalance()));
                amountView.setContentDescription(AccessibilityUtils.formatDisplayAmount(item.getCurrentBalance()));
            }
        }
    }

    /**
     * Shows the linked label instead of an amount. Clearing the content description removes an
     * amount description a reused row may still carry.
     */
    public final void bindCrossUserAccount() {
        miscView.setVisibility(View.GONE);
        amountView.setVisibility(View.VISIBLE);
        amountView.setText(context.getString(R.string.Transfer_linked));
        amountView.setContentDescription(null);
    }

    /**
     * Deposits prefer the available balance and fall back to the current balance when it is empty.
     * Unlike the other bind methods, the accessibility text is prefixed with the
     * amount_accessibility string.
     */
    public final void bindDeposit(Account item) {
        miscView.setVisibility(View.GONE);
        amountView.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(item.getAvailableBalance())) {
            amountView.setText(AmountFormatter.formatCurrency(item.getCurrentBalance()));
            amountView.setContentDescription(Utils.getResourceString(R.string.amount_accessibility)
                    + AccessibilityUtils.formatDisplayAmount(item.getCurrentBalance()));
        } else {
            amountView.setText(AmountFormatter.formatCurrency(item.getAvailableBalance()));
            amountView.setContentDescription(Utils.getResourceString(R.string.amount_accessibility)
                    + AccessibilityUtils.formatDisplayAmount(item.getAvailableBalance()));
        }
    }

    public final void bindInvestment(Account item) {
        miscView.setVisibility(View.GONE);
        amountView.setVisibility(View.VISIBLE);
        amountView.setText(AmountFormatter.formatCurrency(item.getCurrentBalance()));
        amountView.setContentDescription(AccessibilityUtils.formatDisplayAmount(item.getCurrentBalance()));
    }

    public final void bindLoan(Account item) {
        miscView.setVisibility(View.VISIBLE);
        amountView.setVisibility(View.VISIBLE);
        // The due line is hidden in available-balance mode or when there is no due date. Otherwise
        // the ISO date is reformatted with the pattern "MMM d", so a due date of 5 March reads
        // "Mar 5" in an English locale.
        if (showAvailableBalance || TextUtils.isEmpty(item.getDueDate())) {
            miscView.setVisibility(View.GONE);
        } else {
            miscView.setText(Utils.getFormattedString(R.string.due_prefix,
                    DateTimeUtils.convertIsoDateWithPattern(item.getDueDate(), "MMM d")));
        }
        if (!showAvailableBalance) {

            // A non-empty next payment is shown in place of the current balance.
            if (!TextUtils.isEmpty(item.getNextPayment())) {
                amountView.setText(AmountFormatter.formatCurrency(item.getNextPayment()));
                amountView.setContentDescription(AccessibilityUtils.formatDisplayAmount(item.getNextPayment()));
            } else {
                amountView.setText(AmountFormatter.formatCurrency(item.getCurrentBalance()));
                amountView.setContentDescription(AccessibilityUtils.formatDisplayAmount(item.getCurrentBalance()));
            }
            String payOffAmount = item.getPayOffAmount();
            boolean isPayOffAmountSuppressed = AccountHelper.shouldSuppressPayoffAmount();
            // Uses the same payoff rule as the credit card branch. The line appears only after
            // getView's hideMiscLine2 reset.
            if (!TextUtils.isEmpty(payOffAmount) && !Utils.formatCurrency(payOffAmount).equals(Utils.formatCurrency("0.00")) && !isPayOffAmountSuppressed) {
                miscLine2View.setText(Utils.getFormattedString(R.string.transfer_to_account_payoff_text, Utils.formatCurrency(payOffAmount)));
                miscLine2View.setVisibility(View.VISIBLE);
            }
        } else {
            if (item.hasAvailableBalance()) {
                amountView.setText(AmountFormatter.formatCurrency(item.getAvailableBalance()));
                amountView.setContentDescription(AccessibilityUtils.formatDisplayAmount(item.getAvailableBalance()));
            } else {
                amountView.setText(AmountFormatter.formatCurrency(item.getCurrentBalance()));
                amountView.setContentDescription(AccessibilityUtils.formatDisplayAmount(item.getCurrentBalance()));
            }
        }
    }
    //endregion

    //region Array Adapter Methods
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Account item = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.transfer_popup_list_row, parent, false);
        }
        // The tag is replaced with this row's account on every call, whether the view was just
        // inflated or reused.
        convertView.setTag(item);
        // bindViews must run before the other steps, because they and the bind methods all act on
        // the fields it sets. hideMiscLine2 resets the payoff line, which only the payoff branches
        // turn back on.
        bindViews(convertView);
        hideMiscLine2();
        applyTypeface();

        // The nickname wins over the description whenever it is non-empty.
        if (TextUtils.isEmpty(item.getNickName())) {
            categoryView.setText(item.getDescription());
        } else {
            categoryView.setText(item.getNickName());
        }

        String number = item.getDisplayAccNumber();
        String primaryHolderNumber = item.getDisplayPrimaryMemberNumber();

        // With both numbers present the text is "primary:account", so "1234" and "5678" give
        // "1234:5678". If only one is present, that one is shown. If the primary number is empty,
        // the account number is shown even when it is empty too.
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(primaryHolderNumber)) {
            if(TextUtils.isEmpty(primaryHolderNumber))
                numberView.setText(number);
            else
                numberView.setText(primaryHolderNumber);
        } else {
            numberView.setText(String.format("%s:%s", primaryHolderNumber, number));
        }

        // The holder name is shown only for joint ownership with a non-empty name. Otherwise it is
        // hidden, so a reused row cannot show an earlier row's name.
        if (Account.AccountOwnershipEnum.JOINT.toString().equals(item.getOwnershipType())
                && !TextUtils.isEmpty(item.getPrimaryHolderName())) {
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(item.getPrimaryHolderName());
        } else {
            nameView.setVisibility(View.GONE);
        }


        // Categories match without regard to case, and LOAN is split by whether the type is a
        // credit card loan. Any other category, or none, hides both the misc and amount views.
        if ("DEPOSIT".equalsIgnoreCase(item.getCategory())) {
            bindDeposit(item);
        } else if ("LOAN".equalsIgnoreCase(item.getCategory()) && item.getAccountTypeEnum() != Account.AccountTypeEnum.CREDIT_CARD_LOAN) {
            bindLoan(item);
        } else if ("LOAN".equalsIgnoreCase(item.getCategory()) && item.getAccountTypeEnum() == Account.AccountTypeEnum.CREDIT_CARD_LOAN) {
            bindCreditCardLoan(item);
        } else if ("INVESTMENT".equalsIgnoreCase(item.getCategory())) {
            bindInvestment(item);
        } else if ("CROSS_USER_ACCOUNT".equalsIgnoreCase(item.getCategory())) {
            bindCrossUserAccount();
        } else {
            miscView.setVisibility(View.GONE);
            amountView.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public Account getItem(int position) {
        // Reads from the list passed to the constructor.
        return accounts.get(position);
    }
    //endregion

    //region View Methods
    public final void bindViews(View convertView) {
        // Re-resolves all six views on every call because rows carry the account, not a view
        // holder, as their tag.
        categoryView = (TextView) convertView.findViewById(R.id.tr_acc_category);
        numberView = (TextView) convertView.findViewById(R.id.tr_acc_number);
        nameView = (TextView) convertView.findViewById(R.id.tr_acc_name);
        amountView = (TextView) convertView.findViewById(R.id.tr_acc_amount);
        miscView = (TextView) convertView.findViewById(R.id.tr_acc_misc);
        miscLine2View = (TextView) convertView.findViewById(R.id.tr_acc_misc_line_2);
    }

    public final void hideMiscLine2() {
        // Run on every bind so that only the payoff branches can make the line visible.
        miscLine2View.setVisibility(View.GONE);
    }

    public final void applyTypeface() {
        categoryView.setTypeface(typeface);
        numberView.setTypeface(typeface);
        nameView.setTypeface(typeface);
        amountView.setTypeface(typeface);
        miscView.setTypeface(typeface);
        miscLine2View.setTypeface(typeface);
    }
    //endregion
}
