/*
 * Turns an Account into display text for list rows of view type 100 or 101 and writes that text
 * into up to four TextViews. updateAccountViews picks a branch from the account category and, for
 * loans, from whether the account is a credit-card loan. It gets amounts from the small balance
 * getters, most of which call getPaymentDisplayAmount or getCashAdvanceOrBalance with a fixed view
 * type, and it writes through setTextOrHide so that blank text hides a view. getDisplayAmount and
 * getPayoffText build the same kinds of strings without touching views, and buildViewText reads
 * the visible views back into one accessibility string. All methods are static and keep no state
 * of their own.
 */
package com.banking.bankinglibrary.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.userConfiguration.AccountsConfiguration;
import com.banking.bankinglibrary.model.datacontainer.common.Account;

import config.ConfigProvider;

public class AccountDisplayUtils {

    /**
     * Update account views with text.
     * @param account The account to use for setting the views.
     * @param viewType The ViewType the TextViews are associated with (100 or 101; others are ignored).
     */
    @Deprecated
    static public void updateAccountViews(Account account,
                                          int viewType,
                                          TextView topView,
                                          TextView accessoryView,
                                          TextView bottomView,
                                          TextView appendableView){
        // Hide the appendable view; only view type 101 uses it
        if (viewType == 101) {
            if (appendableView != null) {
                appendableView.setVisibility(View.GONE);
            }
        } else if (viewType != 100) {
            return;
        }

        // Set the views
        TextView detailView = accessoryView;
        Utils.isModernUiFeatureEnabled("Transfers");
        // topView is neither read nor written here; the accessory view carries the detail line and
        // the bottom view carries the amount.
        TextView balanceView = bottomView;
        // The detail view is made visible on every call, undoing a GONE left by an earlier call;
        // branches that want it hidden set GONE again below.
        detailView.setVisibility(View.VISIBLE);

        // Can be DEPOSIT, LOAN etc.
        final String accountCategory = account.getCategory();
        // Category matching ignores case. A null or unknown category matches no branch, so the
        // detail view stays visible with its previous text and the other views are left as they
        // were.
        if ("DEPOSIT".equalsIgnoreCase(accountCategory)) {


            // The detail line is the joint-owner label, which is empty, and so hidden, for
            // accounts that are not joint. The amount falls back to the current balance when the
            // available balance is empty or exactly "0.00".
            setTextOrHide(detailView, getOwnerLabel(account));
            setTextOrHide(balanceView, AmountFormatter.formatCurrency(getSpendableBalance(account)));

        } else if ("LOAN".equalsIgnoreCase(accountCategory) && !Account.AccountTypeEnum.CREDIT_CARD_LOAN.equals(account.getAccountTypeEnum())) {
            if (viewType == 101) {
                // The detail text stays empty when there is no due date, and setTextOrHide then
                // hides the detail view.
                String textString  ="";
                if (!TextUtils.isEmpty(account.getDueDate())) {
                    // The ISO due date is reformatted with the pattern "MMM d", which gives for
                    // example "Mar 7" in an English locale.
                    textString = Utils.getFormattedString(R.string.due_prefix,
                                                          DateTimeUtils.convertIsoDateWithPattern(account.getDueDate(), "MMM d"));
                }
                setTextOrHide(detailView, textString);
                // getMinimumDueAmount returns the next payment, or the current balance when the
                // next payment is empty.
                setTextOrHide(balanceView, AmountFormatter.formatCurrency(getMinimumDueAmount(account)));

                String payoffAmount;
                // This feature check chooses between the calculated and the stored payoff; the
                // same choice is repeated in the other payoff branches and in getPayoffText.
                if (TransferUtils.isPayoffCalculationDisplayed()) {
                    payoffAmount = account.getCalculatedPayOffAmount();
                } else {
                    payoffAmount = account.getPayOffAmount();
                }
                String payoffAmountText = "";
                // A payoff is shown only when it is non-empty, its formatted form differs from
                // formatted "0.00", and payoffs are not suppressed. For example, a payoff of
                // "0.00" leaves the text as "", which hides the appendable view.
                if (!TextUtils.isEmpty(payoffAmount) && !Utils.formatCurrency(payoffAmount).equals(Utils.formatCurrency("0.00")) && !AccountHelper.shouldSuppressPayoffAmount()) {
                    payoffAmountText = Utils.getFormattedString(R.string.transfer_to_account_payoff_text, Utils.formatCurrency(payoffAmount));
                }
                setTextOrHide(appendableView, payoffAmountText);
            } else {
                // For type 100 the detail line is hidden, and the amount is the available balance
                // when the account has one, otherwise the current balance.
                detailView.setVisibility(View.GONE);
                setTextOrHide(balanceView, AmountFormatter.formatCurrency(getDefaultDisplayBalance(account)));

            }

        } else if ("LOAN".equalsIgnoreCase(accountCategory) && Account.AccountTypeEnum.CREDIT_CARD_LOAN.equals(account.getAccountTypeEnum())) {
            if (viewType == 101) {

                // dueText stays null when both the next payment and the statement balance are
                // empty, which hides the detail view. When both are present, one message combines
                // them; when only one is present, a message for that value alone is used.
                String dueText = null;
                if (!TextUtils.isEmpty(account.getNextPayment()) && !TextUtils.isEmpty(account.getLastStateMentBal()))
                    dueText = Utils.getFormattedString(R.string.Tranfer_min_due_of_message,
                                                       AmountFormatter.formatCurrency(account.getNextPayment()),
                                                       AmountFormatter.formatCurrency(account.getLastStateMentBal()));
                else if (TextUtils.isEmpty(account.getNextPayment()) && !TextUtils.isEmpty(account.getLastStateMentBal()))
                    dueText = Utils.getFormattedString(R.string.Tranfer_stmt_bal_message,
                                                       AmountFormatter.formatCurrency(account.getLastStateMentBal()));
                else if (TextUtils.isEmpty(account.getLastStateMentBal()) && !TextUtils.isEmpty(account.getNextPayment()))
                    dueText = Utils.getFormattedString(R.string.Tranfer_min_due_message,
                                                       AmountFormatter.formatCurrency(account.getNextPayment()));


                setTextOrHide(detailView, dueText);
                // getCardBalance uses view type 101, so it returns the current balance.
                setTextOrHide(balanceView, AmountFormatter.formatCurrency(getCardBalance(account)));
                String payoffAmount;
                if (TransferUtils.isPayoffCalculationDisplayed()) {
                    payoffAmount = account.getCalculatedPayOffAmount();
                } else {
                    payoffAmount = account.getPayOffAmount();
                }
                // When no payoff qualifies, the appendable view is not written, so it keeps the
                // GONE set at the top for type 101.
                if (!TextUtils.isEmpty(payoffAmount) && !Utils.formatCurrency(payoffAmount).equals(Utils.formatCurrency("0.00")) && !AccountHelper.shouldSuppressPayoffAmount()) {
                    String payoffText = Utils.getFormattedString(R.string.transfer_to_account_payoff_text, Utils.formatCurrency(payoffAmount));
                    setTextOrHide(appendableView, payoffText);
                }
            } else {

                detailView.setVisibility(View.GONE);

                // For type 100 cards, the amount is the available cash advance when the
                // configuration enables it and the account has one; otherwise it is the available
                // or current balance.
                setTextOrHide(balanceView, AmountFormatter.formatCurrency(getCashAdvanceAmount(account)));

            }

        } else if ("INVESTMENT".equalsIgnoreCase(accountCategory)) {
            setTextOrHide(detailView, getOwnerLabel(account));
            setTextOrHide(balanceView, AmountFormatter.formatCurrency(getCurrentBalance(account)));
        } else if ("CROSS_USER_ACCOUNT".equalsIgnoreCase(accountCategory)) {
            // Cross-user accounts show "owned by" text as the detail line and a fixed resource
            // string in place of a balance.
            setTextOrHide(detailView, getOwnedByLabel(account));
            setViewText(balanceView, R.string.Transfer_linked);
        } else if ("TIERED_LOAN".equalsIgnoreCase(accountCategory)) {
            // Tiered loans never show a detail line, whatever the view type.
            detailView.setVisibility(View.GONE);

            setTextOrHide(balanceView, AmountFormatter.formatCurrency(getAvailableOrCurrentBalance(account)));
            // Only type 101 writes the appendable view here; for type 100 that view is left
            // unchanged.
            if (viewType == 101) {
                String payoffAmount;
                if (TransferUtils.isPayoffCalculationDisplayed()) {
                    payoffAmount = account.getCalculatedPayOffAmount();
                } else {
                    payoffAmount = account.getPayOffAmount();
                }
                String payoffAmountText = "";
                // In this branch only an empty or suppressed payoff hides the appendable view; a
                // payoff of "0.00" is still formatted and shown.
                if (!TextUtils.isEmpty(payoffAmount) && !AccountHelper.shouldSuppressPayoffAmount()) {
                    payoffAmountText = Utils.getFormattedString(R.string.transfer_to_account_payoff_text, Utils.formatCurrency(payoffAmount));
                }
                setTextOrHide(appendableView, payoffAmountText);
            }
        }
    }

    /**
     * Get an Access Button's content description based on the visible TextViews it references.
     * Returns an empty string when accessibility is disabled.
     */
    public static String buildViewText(final TextView topAccessibleView,
                                       final TextView accessoryView,
                                       final TextView bottomAccessibleView,
                                       final TextView appendableView) {
        // With accessibility off the caller gets "" and nothing is assembled.
        if (!AccessibilityUtils.isAccessibilityEnabled(Utils.getAppContext())) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
            // Parts are added in the order top, bottom, accessory, appendable, and each visible
            // one becomes " text\r". For example, a visible top "Checking" and bottom "$10.00"
            // with the others GONE give " Checking\r $10.00\r".
            if (topAccessibleView != null && topAccessibleView.getVisibility() == View.VISIBLE) {
                sb.append(" ");
                sb.append(topAccessibleView.getText());
                sb.append("\r");
            }
            if (bottomAccessibleView != null && bottomAccessibleView.getVisibility() == View.VISIBLE) {
                sb.append(" ");
                sb.append(bottomAccessibleView.getText());
                sb.append("\r");
            }
            if (accessoryView != null && accessoryView.getVisibility() == View.VISIBLE) {
                sb.append(" ");
                sb.append(accessoryView.getText());
                sb.append("\r");
            }
            if (appendableView != null && appendableView.getVisibility() == View.VISIBLE) {
                sb.append(" ");
                sb.append(appendableView.getText());
                sb.append("\r");
            }
        return sb.toString();
    }

    public static String getAvailableOrCurrentBalance(Account account) {
        // The choice depends on hasAvailableBalance, not on whether the available-balance string
        // is empty.
        if (account.hasAvailableBalance()) {
            return account.getAvailableBalance();
        }
        return account.getCurrentBalance();
    }


    /**
     * Uses the same category branching as updateAccountViews but returns one formatted string; a
     * null or unknown category gives "". For loans that are not cards, the view type chooses
     * between available or current balance (100) and next payment (other types).
     */
    public static String getDisplayAmount(Account account, int viewType) {
        String amount = "";
        final String category = account.getCategory();
            if ("DEPOSIT".equalsIgnoreCase(category)) {
                amount = AmountFormatter.formatCurrency(getSpendableBalance(account));
            } else if ("LOAN".equalsIgnoreCase(category)) {
                if (!Account.AccountTypeEnum.CREDIT_CARD_LOAN.equals(account.getAccountTypeEnum())) {
                    amount = AmountFormatter.formatCurrency(getPaymentDisplayAmount(account, viewType));
                } else {
                    amount = AmountFormatter.formatCurrency(getCashAdvanceOrBalance(account, viewType));
                }
            } else if ("TIERED_LOAN".equals(category)) {
                amount = AmountFormatter.formatCurrency(getAvailableOrCurrentBalance(account));
            } else if ("INVESTMENT".equalsIgnoreCase(category)) {
                amount = AmountFormatter.formatCurrency(getCurrentBalance(account));
            } else if ("CROSS_USER_ACCOUNT".equalsIgnoreCase(category)) {
                amount = Utils.getResourceString(R.string.Transfer_linked);
            }
        return amount;
    }

    public static String getCashAdvanceOrBalance(Account account, int viewType) {
        // Only type 100 consults the configuration, which is fetched on each call; every other
        // view type returns the current balance.
        if (viewType == 100) {
            AccountsConfiguration config = ConfigProvider.getConfig(AccountsConfiguration.class);
            if (config.shouldShowCashAdvanceAmounts() && account.hasAvailableCashAdvance()) {
                return account.getAvailableCashAdvance();
            } else {
                return getDefaultDisplayBalance(account);
            }
        } else {
            return account.getCurrentBalance();
        }
    }

    public static String getSpendableBalance(Account account) {
        String spendableBalance = account.getAvailableBalance();
        // Only the exact string "0.00" counts as zero. For example, available "0.00" with current
        // "125.40" returns "125.40", while available "0.0" is returned as it is.
        if (TextUtils.isEmpty(spendableBalance) || "0.00".equals(spendableBalance)) {
            spendableBalance = account.getCurrentBalance();
        }
        return spendableBalance;
    }



    public static String getCashAdvanceAmount(Account account) {
        return getCashAdvanceOrBalance(account, 100);
    }

    public static String getDefaultDisplayBalance(Account account) {
        return getPaymentDisplayAmount(account, 100);
    }

    public static String getCurrentBalance(Account account) {
        return account.getCurrentBalance();
    }

    /**
     * Only JOINT ownership yields a label; any other ownership gives "". With the modern UI, a
     * label needs a non-empty name and uses a format resource. Otherwise the name and member
     * number are joined by a space, so name "A" with an empty number gives "A ", and with no name
     * the label is the member number as returned.
     */
    public static String getOwnerLabel(Account item) {
        String label = "";
        String name = item.getPrimaryHolderName();
        String memNum = item.getDisplayPrimaryMemberNumber();

        if (Utils.isModernUiFeatureEnabled("Transfers")) {
            if (Account.AccountOwnershipEnum.JOINT.toString().equals(item.getOwnershipType()) && !TextUtils.isEmpty(name)) {
                label = String.format(Utils.getAppContext().getString(R.string.joint_account_holder_name_modern_ui),
                                      name, (TextUtils.isEmpty(memNum)) ? "" : memNum);
            }

        } else {
            if (Account.AccountOwnershipEnum.JOINT.toString().equals(item.getOwnershipType())) {
                if (!TextUtils.isEmpty(name)) {
                    label = String.format("%s %s", name, (TextUtils.isEmpty(memNum)) ? "" : memNum);
                } else {
                    label = memNum;
                }
            }
        }
        return label;
    }


    public static String getPaymentDisplayAmount(Account account, int viewType) {
        // Type 100 prefers the available balance. Any other type prefers the next payment and
        // falls back to the current balance when that is empty.
        if (viewType == 100) {
            return (account.hasAvailableBalance()) ? account.getAvailableBalance() : account.getCurrentBalance();
        }
        else {
            final String nextPayment = account.getNextPayment();
            return TextUtils.isEmpty(nextPayment) ? account.getCurrentBalance() : nextPayment;
        }
    }

    public static String getOwnedByLabel(Account item) {
        // These are null checks, not emptiness checks. Both parts present give the prefix, name
        // and number; a null name gives the prefix and number; a null number gives "".
        if( item.getPrimaryHolderName() != null && item.getDisplayPrimaryMemberNumber() != null ) {
            return Utils.getResourceString(R.string.Transfer_owned_by) + " " + item.getPrimaryHolderName() + " " + item.getDisplayPrimaryMemberNumber();
        } else if(item.getPrimaryHolderName() == null && item.getDisplayPrimaryMemberNumber() != null) {
            return Utils.getResourceString(R.string.Transfer_owned_by) + " " + item.getDisplayPrimaryMemberNumber();
        }
        return "";
    }

    public static String getPayoffText(Account account, int viewType) {
        String payoffAmount;
        if (TransferUtils.isPayoffCalculationDisplayed()) {
            payoffAmount = account.getCalculatedPayOffAmount();
        } else {
            payoffAmount = account.getPayOffAmount();
        }
        // The payoff source is chosen before the category check, so the feature lookup runs for
        // every account. Text is produced only for LOAN accounts in view type 101, credit-card
        // loans included.
        if ("LOAN".equalsIgnoreCase(account.getCategory())) {
            String payoffAmountText = "";
            if (viewType == 101 && !AccountHelper.shouldSuppressPayoffAmount() && !TextUtils.isEmpty(payoffAmount) && !Utils.formatCurrency(
                    payoffAmount).equals(Utils.formatCurrency("0.00"))) {
                payoffAmountText = Utils.getFormattedString(R.string.transfer_to_account_payoff_text, Utils.formatCurrency(payoffAmount));
            }
            return payoffAmountText;
        }
        return "";
    }

    public static String getCardBalance(Account account) {
        return getCashAdvanceOrBalance(account, 101);
    }

    public static String getMinimumDueAmount(Account account) {
        return getPaymentDisplayAmount(account, 101);
    }

    /**
     * Clear the text view.
     * @param view TextView to clear.
     */
    public static void clearView(TextView view) {
        setTextOrHide(view, null);
    }

    public static void setViewText(TextView view, int resourceId) {
        final String value = Utils.getResourceString(resourceId);
        setTextOrHide(view, value);
    }

    public static void setTextOrHide(TextView view, String value) {
        // The view may be absent.
        if (view == null) {
            return;
        }
        // Blank values hide the view; otherwise the text is shown and used as content description.
        if (Utils.isBlank(value)) {
            // The GONE branch leaves the old text and content description in place; only the
            // visible branch overwrites them.
            view.setVisibility(View.GONE);
        }
        else {
            view.setVisibility(View.VISIBLE);
            view.setText(value);
            // The content description is set to the shown text, so accessibility services read the
            // same value.
            view.setContentDescription(value);
        }
    }
}
