package com.banking.bankinglibrary.model.datacontainer.common;

import com.banking.core.models.response.AccountsResponseModel;

/**
 * Maps an account card of the accounts (Epoxy) answer to a CBS {@link Account}: the card id
 * becomes the account identifier, and the details give the name, type and balances (amounts as
 * text, null when absent).
 */
public final class EpoxyToCBSAccountMapper {

    private EpoxyToCBSAccountMapper() {
    }

    public static Account getCBSAccount(final AccountsResponseModel.AccountFeatureCardModel cardModel) {
        Account account = new Account();
        account.setAcctIdentifier(cardModel.getId());
        AccountsResponseModel.AccountFeatureCardModel.AccountDetailsModel details = cardModel.getDetails();
        if (details != null) {
            account.setNickName(details.getDisplayName());
            account.setAccountType(details.getAccountType());
            account.setCurrentBalance(toText(details.getCurrentBalance()));
            account.setAvailableBalance(toText(details.getAvailableBalance()));
        }
        return account;
    }

    private static String toText(Double amount) {
        return amount == null ? null : amount.toString();
    }
}
