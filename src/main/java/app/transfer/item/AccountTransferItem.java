/*
 * Adapts an Account to the TransferItem interface so it can sit in a transfer list beside other
 * item kinds. The constructor derives the category, title, owner label and display number once
 * from the account and stores them in final fields. getBalanceText instead reads the account on
 * each call and picks a balance source by the account's raw category. Equality and hashing depend
 * only on the account identifier. The type is fixed at 0, and the highlight and enable setters do
 * nothing.
 */
package app.transfer.item;

import android.content.Context;
import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.utils.AccessibilityUtils;
import com.banking.bankinglibrary.utils.AccountDisplayUtils;
import com.banking.bankinglibrary.utils.AmountFormatter;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;

public class AccountTransferItem implements TransferItem {

    public final Account account;
    /**
     * position is kept only so it can be passed to the loan balance helpers in getBalanceText.
     */
    public final int position;
    public final String mappedCategory;
    public final String label;
    public final String ownerLabel;
    public final String displayNumber;

    public AccountTransferItem(Account account, int position) {
        this.account = account;
        this.position = position;
        // Each derived field is computed here from the account, so a later change to the account's
        // strings is not reflected in these fields.
        this.mappedCategory = mapCategory(account);
        this.label = nicknameOrDescription(account);
        this.ownerLabel = buildOwnerLabel(account);
        this.displayNumber = buildDisplayNumber(account);
    }

    @Override
    public boolean isHighlighted() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setHighlighted(boolean isHighlighted) {}

    @Override
    public String getCategory() {
        return mappedCategory;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getId() {
        return account.getAcctIdentifier();
    }

    @Override
    public String getAccountType() {
        return account.getAccountType();
    }

    @Override
    public String getFiAccountType() {
        return account.getFiAccountType();
    }

    @Override
    public String getOwnerLabel() {
        return ownerLabel;
    }

    @Override
    public String getTitle() {
        return label;
    }

    @Override
    public String getDisplayNumber() {
        return displayNumber;
    }

    @Override
    public Object getData() {
        return account;
    }

    @Override
    public void setEnabled(boolean isEnabled) {}

    @Override
    public TransferUtils.KeyValuePair getBalanceText(Context context) {
        final String category = account.getCategory();
        String balance;
        // Cross-user accounts use the linked text for both the visible and the spoken value, and
        // skip amount formatting entirely.
        if ("CROSS_USER_ACCOUNT".equalsIgnoreCase(category)) {
            final String linked = context.getString(R.string.Transfer_linked);
            return new TransferUtils.KeyValuePair(linked, linked);
        } else if ("DEPOSIT".equalsIgnoreCase(category)) {
            balance = AccountDisplayUtils.getSpendableBalance(account);
        } else if ("LOAN".equalsIgnoreCase(category)) {
            // Credit card loans show a cash advance or balance figure, while other loans show a
            // payment amount; both helpers receive position.
            if (account.getAccountTypeEnum() == Account.AccountTypeEnum.CREDIT_CARD_LOAN) {
                balance = AccountDisplayUtils.getCashAdvanceOrBalance(account, position);
            } else {
                balance = AccountDisplayUtils.getPaymentDisplayAmount(account, position);
            }
        } else if ("INVESTMENT".equalsIgnoreCase(category)) {
            balance = AccountDisplayUtils.getCurrentBalance(account);
        } else if ("TIERED_LOAN".equalsIgnoreCase(category)) {
            balance = AccountDisplayUtils.getAvailableOrCurrentBalance(account);
        } else {
            balance = "";
        }
        // The pair holds the formatted amount first and the accessibility text second; the
        // accessibility text is the amount_accessibility resource followed by the spoken form of
        // the amount.
        return new TransferUtils.KeyValuePair(AmountFormatter.formatAmount(balance),
                String.format("%s %s", Utils.getResourceString(R.string.amount_accessibility), AccessibilityUtils.formatDisplayAmount(balance)));
    }

    public final String buildDisplayNumber(Account account) {
        final String accNumber = account.getDisplayAccNumber();
        final String primaryMemberNumber = account.getDisplayPrimaryMemberNumber();
        // For example, member number "123" and account number "45" give "123:45". A member number
        // alone gives "123". Otherwise the account number is returned, which may be empty or null.
        if(!TextUtils.isEmpty(accNumber) && !TextUtils.isEmpty(primaryMemberNumber)){
            return primaryMemberNumber + ":" + accNumber;
        } else if (!TextUtils.isEmpty(primaryMemberNumber)){
            return primaryMemberNumber;
        }
        return accNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AccountTransferItem that = (AccountTransferItem) o;

        // Two items match when their accounts have equal identifiers, whatever their position or
        // labels.
        return account.getAcctIdentifier().equals(that.account.getAcctIdentifier());
    }

    @Override
    public int hashCode() {
        // A null identifier hashes to 0.
        return account.getAcctIdentifier() == null ? 0 : account.getAcctIdentifier().hashCode();
    }

    public final String mapCategory(Account account) {
        final String category = account.getCategory();
        // Matching ignores case, so "tiered_loan" also maps to "LOAN". getBalanceText still reads
        // the raw category, so tiered loans reach their own branch there.
        if ("TIERED_LOAN".equalsIgnoreCase(category)
                || "CREDIT_CARD_LOAN".equalsIgnoreCase(category)) {
            return "LOAN";
        }
        return category;
    }

    public final String nicknameOrDescription(Account account) {
        // The nickname is preferred; a null or empty nickname falls back to the description.
        return TextUtils.isEmpty(account.getNickName()) ? account.getDescription() : account.getNickName();
    }

    public final String buildOwnerLabel(Account account) {
        // A cross-owned account with both a holder name and a member number gives "Name 123".
        // Every other case returns the member number alone, which may be null.
        if(Account.AccountOwnershipEnum.CROSS.toString().equals(account.getOwnershipType()) &&
                !TextUtils.isEmpty(account.getPrimaryHolderName()) && !TextUtils.isEmpty(account.getDisplayPrimaryMemberNumber())){
            return account.getPrimaryHolderName().toString() + " " + account.getDisplayPrimaryMemberNumber();
        }
        return account.getDisplayPrimaryMemberNumber();
    }
}
