/*
 * Static helpers that read account-screen settings from the AccountsConfiguration and
 * TransferConfiguration objects served by ConfigProvider, look up accounts held in the session's
 * data containers, and build display strings such as dates, balance labels, RegD transfer-limit
 * messages and external broker URLs. Most configuration getters fall back to false, 0, null or an
 * empty string when the configuration or the sub-object they need is absent, so callers get a
 * default rather than an exception. Three static Boolean flags hold state shared by every caller
 * of the class. resetFlags clears the transfers and accounts flags but leaves the feature flag
 * alone. Global logging builds a log object and hands it to an asynchronous network request whose
 * reply is routed back to handleLogResponse.
 */
package com.banking.bankinglibrary.utils;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.userConfiguration.AccountsConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.TransferConfiguration;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.AppSettingsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.TransfersAccountsContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.request.beans.GlobalLogInfoObj;

import di.com.commonmodule.datacontainers.WearBalance;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import config.ConfigProvider;
import app.session.SessionState;

/**
 * All members are static, so there is no instance state; the public flag fields are process-wide
 * and visible to any code that touches this class.
 */
public class AccountHelper {

    /**
     * Boxed Boolean fields start at false. The boolean setters below can only store true or false,
     * but setFeatureFlag accepts a Boolean and can store null.
     */
    public static Boolean transfersFlag = false;
    public static Boolean accountsFlag = false;
    public static Boolean featureFlag = false;

    /**
     * Unlike the other configuration readers, this dereferences the configuration without a null
     * check, so AccountsConfiguration must be available before it is called.
     */
    public static List<String> getAccountOrder() {
        return ConfigProvider.getConfiguration(AccountsConfiguration.class).getOrder();
    }

    public static Boolean getTransfersFlag() {
        return transfersFlag;
    }

    public static void setTransfersFlag(boolean b) {
        transfersFlag = b;
    }

    public static Boolean getAccountsFlag() {
        return accountsFlag;
    }

    public static void setAccountsFlag(boolean b) {
        accountsFlag = b;
    }

    /**
     * Returns false when no AccountsConfiguration is loaded. Otherwise it passes through the
     * configured value; the sibling should* readers follow the same pattern.
     */
    public static boolean shouldShowCalculatedLoanPayoff() {
        boolean result = false;
        AccountsConfiguration accountsConfiguration = ConfigProvider.getConfiguration(AccountsConfiguration.class);
        if (accountsConfiguration != null) {
            result = accountsConfiguration.shouldDisplayCalculatedLoanPayoff();
        }
        return result;
    }

    public static boolean shouldShowUnappliedFundsBalance() {
        boolean result = false;

        AccountsConfiguration accountsConfiguration = ConfigProvider.getConfiguration(AccountsConfiguration.class);
        if (accountsConfiguration != null) {
            result = accountsConfiguration.shouldDisplayUnappliedFundsBalance();
        }

        return result;
    }

    public static Boolean getFeatureFlag() {
        return featureFlag;
    }

    /**
     * Set the feature flag
     */
    public static void setFeatureFlag(Boolean bool) {
        // Accepts null; getFeatureFlag then returns null, while shouldExternalAccountsReload
        // treats null as false.
        featureFlag = bool;
    }

    /**
     * True while an external accounts load is still unanswered (the feature flag stays set until
     * its answer comes), so the next load shows as a retry.
     */
    public static boolean shouldExternalAccountsReload() {
        // Boolean.TRUE.equals avoids unboxing, so a null featureFlag yields false instead of
        // throwing.
        return Boolean.TRUE.equals(featureFlag);
    }

    public static boolean shouldHideMemberNumber() {
        boolean result = false;
        AccountsConfiguration accountsConfiguration = ConfigProvider.getConfiguration(AccountsConfiguration.class);
        if (accountsConfiguration != null) {
            result = accountsConfiguration.shouldHideMemberNumber();
        }
        return result;
    }

    /**
     * if show host promotion is true show it
     */
    public static boolean shouldShowHostPromotion() {
        boolean result = false;
        AccountsConfiguration accountsConfiguration = ConfigProvider.getConfiguration(AccountsConfiguration.class);
        if (accountsConfiguration != null) {
            result = accountsConfiguration.shouldShowHostPromotion();
        }
        return result;
    }


    /**
     * With onlyAccountsWithBalance false, every account qualifies. With it true, an account needs
     * either an available or a current balance. The settings container argument is not consulted
     * in either branch.
     */
    public static boolean hasBalanceForTransfer(Account account, AppSettingsDataContainer appSettingsContainer, boolean onlyAccountsWithBalance) {
        if (onlyAccountsWithBalance) {
            return account.hasAvailableBalance() || account.hasCurrentBalance();

        } else {
            return true;
        }
    }

    /**
     * Returns null when the configuration or its background image entry is missing. Callers must
     * handle a null URL.
     */
    public static String getBackgroundImageUrl() {
        String imageUrl = null;
        AccountsConfiguration accountsConfiguration = ConfigProvider.getConfiguration(AccountsConfiguration.class);
        if (accountsConfiguration != null && accountsConfiguration.getBackgroundImageConfig() != null)
            imageUrl = accountsConfiguration.getBackgroundImageConfig().getUrl();
        return imageUrl;
    }


    public static AccountDetailsDataContainer getAccountDetailsContainer() {
        // Casts whatever the session stores under the container's class name, so the result is
        // only as reliable as what was registered under that key.
        return (AccountDetailsDataContainer) SessionState.getInstance()
                .getDataContainer(
                        AccountDetailsDataContainer.class.getName());
    }

    /**
     * iterate through all the accounts, find the matching one and return the account
     */
    public static Account findAccountByIdentifier(String identifier) {
        // Linear scan of the transfers container that returns the first account whose identifier
        // equals the argument. It returns null when the container, its list or a match is missing.
        // A null argument matches nothing, because String.equals(null) is false.
        TransfersAccountsContainer container = (TransfersAccountsContainer)
                SessionState.getInstance().getDataContainer(TransfersAccountsContainer.class.getName());

        if (container == null) return null;

        List<Account> accountList = container.getList();

        if (accountList == null) return null;

        for (Account account : accountList) {

            if (account.getAcctIdentifier().equals(identifier)) {
                return account;
            }
        }

        return null;
    }


    public static void sendGlobalLog(String featureName, String eventId) {

        // The log object is built synchronously. The request is started without waiting, and its
        // reply arrives later through the lambda.
        GlobalLogInfoObj logObj = buildGlobalLogInfo(featureName, eventId);

        Utils.startNetworkRequest(logObj, message -> handleLogResponse(featureName, eventId, message));

    }

    public static void handleLogResponse(String featureName, String eventId, Message message) {
        // the response status is read but not acted upon
        int status = message.arg1;
    }

    /**
     * Always marks the event as successful. The locale is the supported locale's toString form,
     * not a raw device setting.
     */
    public static GlobalLogInfoObj buildGlobalLogInfo(String featureName, String eventId) {
        GlobalLogInfoObj globalLogInfoObj = new GlobalLogInfoObj();
        globalLogInfoObj.setSuccess(true);
        globalLogInfoObj.setEventId(eventId);
        globalLogInfoObj.setFeatureName(featureName);
        globalLogInfoObj.setLocale(Utils.getSupportedLocale().toString());
        return globalLogInfoObj;
    }

    public static int getHeaderBackgroundColor() {
        // 0 is returned when the configuration or its header background color entry is missing;
        // getHeaderIconColor uses the same fallback.
        int color = 0;
        AccountsConfiguration accountsConfiguration = ConfigProvider.getConfiguration(AccountsConfiguration.class);
        if (accountsConfiguration != null && accountsConfiguration.getHeaderBackgroundColorConfig() != null) {
            color = accountsConfiguration.getHeaderBackgroundColorConfig().getColor();
        }
        return color;
    }

    public static int getHeaderIconColor() {
        int color = 0;
        AccountsConfiguration accountsConfiguration = ConfigProvider.getConfiguration(AccountsConfiguration.class);
        if (accountsConfiguration != null && accountsConfiguration.getHeaderIconColorConfig() != null) {
            color = accountsConfiguration.getHeaderIconColorConfig().getColor();
        }
        return color;
    }

    public static String getHeaderLogoUrl() {
        // Null when there is no configuration or no header logo entry.
        String retVal = null;
        AccountsConfiguration accountsConfiguration = ConfigProvider.getConfiguration(AccountsConfiguration.class);
        if (accountsConfiguration != null && accountsConfiguration.getHeaderLogoImageConfig() != null) {
            retVal = accountsConfiguration.getHeaderLogoImageConfig().getUrl();
        }
        return retVal;
    }

    public static String getPostedLabel2() {
        // Defaults to an empty string rather than null, so shouldShowHistoryLabels can test it
        // with TextUtils.isEmpty. The posted label object inside the history section is
        // dereferenced unchecked; getPendingLabel2 does the same with the pending label.
        String label2 = "";
        AccountsConfiguration accountsConfiguration = ConfigProvider.getConfiguration(AccountsConfiguration.class);
        if (accountsConfiguration != null && accountsConfiguration.getHistorySectionConfiguration() != null) {
            label2 = accountsConfiguration.getHistorySectionConfiguration().getPostedLabel().getString();
        }
        return label2;
    }

    public static String getPendingLabel2() {
        String label2 = "";
        AccountsConfiguration accountsConfiguration = ConfigProvider.getConfiguration(AccountsConfiguration.class);
        if (accountsConfiguration != null && accountsConfiguration.getHistorySectionConfiguration() != null) {
            label2 = accountsConfiguration.getHistorySectionConfiguration().getPendingLabel().getString();
        }
        return label2;
    }


    /**
     * Always returns a new list, which is empty for a null input. historyType 100 keeps
     * transfer-from accounts that also pass hasBalanceForTransfer. Any other value keeps
     * transfer-to accounts and ignores onlyAccountsWithBalance. Example: historyType 100 with
     * onlyAccountsWithBalance true drops a transfer-from account that has neither an available nor
     * a current balance.
     */
    public static List<Account> filterTransferAccounts(List<Account> accountList, int historyType, boolean onlyAccountsWithBalance) {
        List<Account> filteredAccountList = new ArrayList<>();

        AppSettingsDataContainer appSettingsContainer = AppSettingsDataContainer.getInstance();

        if (accountList != null) {
            for (Account account : accountList) {
                switch (historyType) {
                    case 100: // transfer-from history type
                        if (account.isTransferFrom() && hasBalanceForTransfer(account, appSettingsContainer, onlyAccountsWithBalance)) {
                            filteredAccountList.add(account);
                        }
                        break;

                    default:
                        if (account.isTransferTo()) {
                            filteredAccountList.add(account);
                        }
                        break;
                }
            }

        }
        return filteredAccountList;
    }

    /**
     * The flexible template is chosen only when the account has a product code and the flexible
     * template is non-empty; otherwise the plain template is used. The <tpvReference> and
     * <accountId> placeholders are always substituted, and <tpvProductCode> only when a code
     * exists. Example: template ".../<accountId>" with account id "A1" gives ".../A1".
     */
    public static String buildExternalBrokerUrl(Account accountDetails) {
        String url = null;
        AccountsConfiguration accountsConfiguration = ConfigProvider.getConfiguration(AccountsConfiguration.class);
        if (accountsConfiguration != null) {
            String productCode = accountDetails.getTPVProductCode();
            if (!TextUtils.isEmpty(productCode) && !TextUtils.isEmpty(accountsConfiguration.getExternalBrokerFlexibleUrlTemplate())) {
                url = accountsConfiguration.getExternalBrokerFlexibleUrlTemplate();
            } else {
                url = accountsConfiguration.getExternalBrokerUrlTemplate();
            }
            if (!TextUtils.isEmpty(url)) {
                url = url.replace("<tpvReference>", accountDetails.getTPVReference());
                url = url.replace("<accountId>", accountDetails.getAcctIdentifier());
                if (!TextUtils.isEmpty(productCode)) {
                    url = url.replace("<tpvProductCode>", productCode);
                }
            }
        }
        // Normalises a missing configuration or template to "" so callers never get null.
        if (url == null) {
            //external broker url isn't found, return empty string
            url = "";
        }
        return url;
    }


    /**
     * Null or blank input returns "" without parsing. Input must match yyyy-MM-dd-hh:mm from its
     * start; SimpleDateFormat.parse(String) ignores trailing text. Output uses the pattern MMM d,
     * yyyy.
     */
    public static String formatDate(String undateString) {
        String formattedDateString = "";
        if (undateString != null && !undateString.trim().isEmpty()) {
            try {
                // A new formatter is created on each call because SimpleDateFormat instances are
                // not thread-safe and must not be shared.
                SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd-hh:mm", Locale.US);
                Date date = inFormat.parse(undateString);

                formattedDateString = DateTimeUtils.formatDateWithPattern(date, "MMM d, yyyy");

            } catch (ParseException e) {
                // A parse failure is only logged, and the method still returns the empty string.
                Utils.logMessage("AccountHelper", "Unable to parse : ");
            }
        }
        return formattedDateString;
    }

    /**
     * The bundled resource string is used only when no configuration is loaded. When a
     * configuration exists, its value is returned even if null; getHostPromotionHeader behaves the
     * same way.
     */
    public static String getHostPromotionFooter() {
        String footer = null;
        AccountsConfiguration accountsConfiguration = ConfigProvider.getConfiguration(AccountsConfiguration.class);
        if (accountsConfiguration != null) {
            footer = accountsConfiguration.getHostPromotionFooter();
        } else {
            footer = Utils.getResourceString(R.string.account_details_host_promotion_footer);
        }
        return footer;
    }

    public static String getHostPromotionHeader() {
        String header = null;
        AccountsConfiguration accountsConfiguration = ConfigProvider.getConfiguration(AccountsConfiguration.class);
        if (accountsConfiguration != null) {
            header = accountsConfiguration.getHostPromotionHeader();
        } else {
            header = Utils.getResourceString(R.string.account_details_host_promotion_header);
        }
        return header;
    }

    /**
     * Chooses the label by category. Null or unknown categories get the generic balance label, and
     * DEPOSIT gets the deposit label. LOAN gets the outstanding label only when the account type
     * is CREDIT_CARD_LOAN, otherwise the generic balance label.
     */
    public static String getBalanceLabel(Context context, WearBalance balance) {
        String label = null;
        String category = balance.getCategory();

        if (category == null) {
            label = context.getResources().getString(R.string.accounts_label_balance);
        } else {
            if ("DEPOSIT".equals(category)) {
                label = context.getResources().getString(R.string.deposit_current);
            } else if ("LOAN".equals(category)) {
                if ("CREDIT_CARD_LOAN".equals(balance.getAccountType())) { //Only for CCLoan account type
                    label = context.getResources().getString(R.string.accounts_label_outstanding);
                } else {
                    label = context.getResources().getString(R.string.accounts_label_balance);
                }
            } else {
                label = context.getResources().getString(R.string.accounts_label_balance);
            }
        }
        return label;
    }

    /**
     * Returns "" unless the account carries RegD data, and also "" when both parsed counts are
     * zero or negative.
     */
    public static String getRegDLimitMessage(Account account) {
        String regDMessage = "";
        if (!hasRegDInfo(account)) {
            return regDMessage;
        }

        // TransferConfiguration is dereferenced without a null check, so it must be loaded before
        // any account with RegD data reaches this point.
        TransferConfiguration transferConfiguration = ConfigProvider.getConfiguration(TransferConfiguration.class);

        // The configuration flag picks either the RegD pair (max RegD count, host total RegD
        // count) or the plain transfer pair. Missing or unparseable values become -1.
        int maxTransferLimit = parseIntOrNegative(transferConfiguration.shouldUseTotalTransferCountForRegD() ? account.getMaxRegDCount() : account.getMaxTransferCount());
        int currentTransferCount = parseIntOrNegative(transferConfiguration.shouldUseTotalTransferCountForRegD() ? account.getHostTotalRegDCount() : account.getHostTransferCount());

        // Branch order matters: the limit-reached test must come first. Example: max 6 with
        // current 6 gives the limit-reached text. Max 6 with current 2 gives the max-and-count
        // plural, keyed on 6. Current 3 with no max gives the count-only plural. Max 6 with
        // current 0 gives the max-only plural.
        if (maxTransferLimit > 0 && currentTransferCount >= maxTransferLimit) {
            //transfers count == max count
            regDMessage = Utils.getResourceString(R.string.regD_limit_reached_for_transfers);
        } else if (maxTransferLimit > 0 && currentTransferCount > 0) {
            //transfers count and max count are available
            regDMessage = Utils.getPluralString(R.plurals.reg_d_with_max, maxTransferLimit, currentTransferCount,
                    maxTransferLimit);
        } else if (currentTransferCount > 0) {
            //just count
            regDMessage = Utils.getPluralString(R.plurals.reg_d_count_only, currentTransferCount, currentTransferCount);
        } else if (maxTransferLimit > 0) {
            //just max count
            regDMessage = Utils.getPluralString(R.plurals.reg_d_only_max, maxTransferLimit, maxTransferLimit);
        }
        return regDMessage;
    }


    public static Boolean hasRegDInfo(Account account) {
        // Which RegD availability check applies is decided by TransferUtils, separately from the
        // TransferConfiguration flag that getRegDLimitMessage uses to pick the counts.
        return TransferUtils.shouldUseTotalCountForRegD() ? account.hasTotalRegDInfo() : account.hasRegDInfo();
    }

    /**
     * Returns -1 for null, empty or unparseable text. Example: "6" becomes 6 and "abc" becomes -1.
     * A negative string such as "-3" passes through unchanged; callers treat any value at or below
     * zero as absent.
     */
    public static int parseIntOrNegative(String val) {
        int retVal = -1;
        if (!TextUtils.isEmpty(val)) {
            try {
                retVal = Integer.parseInt(val);
            } catch (Throwable t) {
            }
        }
        return retVal;
    }

    public static boolean shouldShowHistoryLabels() {
        boolean result = false;

        AccountsConfiguration accountsConfiguration = ConfigProvider.getConfiguration(AccountsConfiguration.class);
        // The history section must exist, and both labels must be non-empty, for labels to be
        // shown.
        result = accountsConfiguration != null && accountsConfiguration.getHistorySectionConfiguration() != null;
        result = result && !TextUtils.isEmpty(getPostedLabel2());
        result = result && !TextUtils.isEmpty(getPendingLabel2());

        return result;
    }

    public static boolean hasTpvReference(Account account) {
        return !TextUtils.isEmpty(account.getTPVReference());
    }

    public static boolean hasExternalBrokerUrl(Account account) {
        // Requires both a TPV reference and a built URL that passes Utils' web URL check. When no
        // template is configured, the built URL is the empty string.
        return hasTpvReference(account) && Utils.isValidWebUrlString(buildExternalBrokerUrl(account));
    }

    public static boolean shouldSuppressPayoffAmount() {
        boolean result = false;

        AccountsConfiguration config = ConfigProvider.getConfiguration(AccountsConfiguration.class);
        if (config != null && config.getSuppressedFields() != null) {
            // Each entry is lowercased with the default locale before comparison, so
            // "PayoffAmount" matches. The loop stops at the first match.
            for (String field : config.getSuppressedFields()) {
                field = field.toLowerCase();
                if ("payoffamount".equals(field)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    public static void resetFlags() {
        // Clears only the transfers and accounts flags; featureFlag keeps its value across a
        // reset.
        transfersFlag = accountsFlag = false;
    }

}
