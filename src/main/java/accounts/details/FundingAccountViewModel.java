package accounts.details;

import android.text.TextUtils;

import com.banking.bankinglibrary.model.datacontainer.fundingaccount.FundingAccount;

import billpay.PickerItem;

/**
 * A bill-pay funding account as the account picker and the payment form show it: its nickname
 * (or name) and its id.
 */
public class FundingAccountViewModel implements PickerItem {

    public final FundingAccount fundingAccount;

    public FundingAccountViewModel(FundingAccount fundingAccount) {
        this.fundingAccount = fundingAccount;
    }

    public String getFundingAccountId() {
        return fundingAccount != null ? fundingAccount.getFundingAccId() : null;
    }

    @Override
    public String getName() {
        if (fundingAccount == null) {
            return "";
        }
        return TextUtils.isEmpty(fundingAccount.getNickName()) ? fundingAccount.getName() : fundingAccount.getNickName();
    }

    /** The account's name when a nickname is shown above it. */
    @Override
    public String getNumber() {
        if (fundingAccount == null || TextUtils.isEmpty(fundingAccount.getNickName())) {
            return "";
        }
        return fundingAccount.getName();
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
        return "";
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
