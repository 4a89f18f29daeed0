/*
 * Maps transfer feature settings from JSON: cutoff values, localized success and confirmation
 * messages, and nested holders for loan overpayment, intraFI transfers and limits, memos with
 * validators, contextual to/from account messages, scheduled recurring transfers and
 * multi-transfer messages. Most nested holders and labels start with default instances, so their
 * getters return non-null when a key is absent, while plain maps, lists and strings stay null. The
 * contextual message classes look up an entry by account type and turn an empty message into null.
 * CutoffTimeConfig and CutoffTimeConfigs are not held by any field here and compare by content
 * through equals and hashCode.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import android.text.TextUtils;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class TransferConfiguration implements FeatureConfiguration
{
	/**
	 * cutoffTime is kept as the raw string; this class does not parse it.
	 */
	@SerializedName("cutoffTime")
	private String cutoffTime;

	/**
	 * Unlike the other labels, cutoffMessage has no initializer, so getCutoffMessage returns null
	 * when the key is absent.
	 */
	@SerializedName("cutoffMessage")
	private LocalizationLabel cutoffMessage;

	/**
	 * Primitive booleans default to false when their key is absent; this holds for cutoffEnabled
	 * and every boolean flag below.
	 */
	@SerializedName("cutoffEnabled")
	private boolean cutoffEnabled;

	@SerializedName("successMessage")
	private LocalizationLabel mSuccessMessage = new LocalizationLabel();

	@SerializedName("confirmationMessage")
	private LocalizationLabel mConfirmationMessage = new LocalizationLabel();

	@SerializedName("loanOverpayment")
	private LoanOverPaymentConfiguration mLoanOverPayment = new LoanOverPaymentConfiguration();

	@SerializedName("intraFI")
	private IntraFITransferConfiguration mIntraFI = new IntraFITransferConfiguration();

	@SerializedName("intraFITransferLimit")
	private IntraFITransferLimitConfiguration intraFITransferLimit = new IntraFITransferLimitConfiguration();

	@SerializedName("memo")
	private TransferMemoConfiguration mTransferMemoConfiguration = new TransferMemoConfiguration();

	@SerializedName("contextualMessages")
	private ContextualMessageConfiguration mContextualMessageConfiguration = new ContextualMessageConfiguration();

	@SerializedName("contextualFromMessages")
	private ContextualFromMessageConfiguration contextualFromMessageConfiguration = new ContextualFromMessageConfiguration();

	@SerializedName("scheduledRecurringTransfers")
	private ScheduledRecurringTransfersConfiguration mScheduledRecurringTransfersConfiguration = new ScheduledRecurringTransfersConfiguration();

	@SerializedName("sweepAccountSkipBalance")
	private boolean sweepAccountSkipBalance;

	@SerializedName("useTotalTransferCountForRegD")
	private boolean useTotalTransferCountForRegD;

	@SerializedName("multi")
	private MultiTransferConfiguration multiTransferConfiguration = new MultiTransferConfiguration();

	@SerializedName("displayCalculatedLoanPayoff")
	private boolean displayCalculatedLoanPayoff;

	public LocalizationLabel getConfirmationMessage()
	{
		return mConfirmationMessage;
	}

	public ContextualFromMessageConfiguration getContextualFromMessageConfiguration() {
		return contextualFromMessageConfiguration;
	}

	public ContextualMessageConfiguration getContextualMessageConfiguration()
	{
		return mContextualMessageConfiguration;
	}

	public LocalizationLabel getCutoffMessage() {
		return cutoffMessage;
	}

	public String getCutoffTime() {
		return cutoffTime;
	}

	public IntraFITransferConfiguration getIntraFITransfer()
	{
		return mIntraFI;
	}
	
	public IntraFITransferLimitConfiguration getIntraFITransferLimit()
	{
		return intraFITransferLimit;
	}

	public LoanOverPaymentConfiguration getLoanOverPayment()
	{
		return mLoanOverPayment;
	}

	public MultiTransferConfiguration getMultiTransferConfiguration() {
		return multiTransferConfiguration;
	}

	public ScheduledRecurringTransfersConfiguration getScheduledRecurringTransfersConfiguration()
	{
		return mScheduledRecurringTransfersConfiguration;
	}

	public LocalizationLabel getSuccessMessage()
	{
		return mSuccessMessage;
	}

	public TransferMemoConfiguration getTransferMemoConfiguration()
	{
		return mTransferMemoConfiguration;
	}
	
	public boolean shouldCutoffEnabled()
	{
		return cutoffEnabled;
	}

	public boolean shouldDisplayCalculatedLoanPayoff() {
		return displayCalculatedLoanPayoff;
	}

	public boolean shouldSweepAccountSkipBalance(){return sweepAccountSkipBalance;}

	public boolean shouldUseTotalTransferCountForRegD() {
		return useTotalTransferCountForRegD;
	}

	public static class ContextualFromMessageConfiguration
	{
		@SerializedName("enabled")
		private boolean contextFromMessageEnabled;
		/**
		 * The JSON key is fromAccountMessagesByDIAccountType while the field name leaves out the
		 * DI part; lookups match the account-type key string exactly.
		 */
		@SerializedName("fromAccountMessagesByDIAccountType")
		private Map<String,ContextualMessageAccountConfiguration> fromAccountMessagesByAccountType;


		/**
		 * Returns null in three cases: the map is absent, the key is missing, or the entry's
		 * getSupportedLocaleMessage result is empty. For example, a key "SAV" whose message is ""
		 * yields null rather than ""; a non-empty message is returned unchanged. The enabled flag
		 * is not checked here, so callers must test isContextFromMessageEnabled themselves.
		 */
		public String getContextualFromMessagesByAccountType(String key) {

			String fromAccountMessage = null;
			if (fromAccountMessagesByAccountType != null && fromAccountMessagesByAccountType.containsKey(key))
			{
				fromAccountMessage = fromAccountMessagesByAccountType.get(key).getSupportedLocaleMessage();
				fromAccountMessage = TextUtils.isEmpty(fromAccountMessage) ? null : fromAccountMessage;
			}

			return fromAccountMessage;
		}

		public boolean isContextFromMessageEnabled() {
			return contextFromMessageEnabled;
		}
	}
	
	public static class ContextualMessageConfiguration
	{
		@SerializedName("enabled")
		private boolean contextMessageEnabled;
		@SerializedName("toAccountMessagesByAccountType")
		private Map<String,ContextualMessageAccountConfiguration> toAccountMessagesByAccountType;
		

		/**
		 * Performs the same lookup as the from-account variant, but over
		 * toAccountMessagesByAccountType; it also ignores the enabled flag, which callers read
		 * through isContextMessageEnabled.
		 */
		public String getContextualMessagesByAccountType(String key) {
			
			String toAccountMessage = null;
			if (toAccountMessagesByAccountType != null && toAccountMessagesByAccountType.containsKey(key))
			{
				toAccountMessage = toAccountMessagesByAccountType.get(key).getSupportedLocaleMessage();
				toAccountMessage = TextUtils.isEmpty(toAccountMessage) ? null : toAccountMessage;
			}
			
			return toAccountMessage;
		}

		public boolean isContextMessageEnabled() {
			return contextMessageEnabled;
		}
	}


	public static class IntraFITransferConfiguration
	{
		@SerializedName("enabled")
		private boolean enabled;
		@SerializedName("providerType")
		private String providerType;
		/**
		 * addRecipients has no default, so getAddRecipientURL guards it and returns null when the
		 * key is absent; a present object without a url also yields null.
		 */
		@SerializedName("addRecipients")
		private RecipientsURLConfiguration addRecipients;
		
		public String getAddRecipientURL() {
			return addRecipients != null ? addRecipients.getUrl() : null;
		}

		public String getProviderType() {
			return providerType;
		}
		
		public boolean isEnabled() {
			return enabled;
		}
	}
	
	public static class IntraFITransferLimitConfiguration
	{
		@SerializedName("enabled")
		private boolean isEnabled;
		/**
		 * limit stays the string read from JSON; callers must do any numeric conversion.
		 */
		@SerializedName("limit")
		private String limit;
		
		public String getLimit()
		{
			return limit;
		}
		
		public boolean isEnabled()
		{
			return isEnabled;
		}
	}

	public static class LoanOverPaymentConfiguration
	{
		@SerializedName("enabled")
		private boolean enabled;
		/**
		 * Maps an account type to an Integer option value; it is null when the key is absent, so
		 * callers must check it before iterating.
		 */
		@SerializedName("overpaymentOptionsByAccountType")
		private Map<String,Integer> overpaymentOptionsByAccountType;
		
		public Map<String,Integer> getOverpaymentOptionsByAccountType(){
			return overpaymentOptionsByAccountType;
		}
		
		public boolean isEnabled()
		{
			return enabled;
		}
	}

	public static class MultiTransferConfiguration {

		@SerializedName("enabled")
		private boolean enabled;
		/**
		 * The JSON key messages fills the regular-transfer messages and srtMessages fills the
		 * scheduled ones; both start as empty holders.
		 */
		@SerializedName("messages")
		private MultiTransferMessages regularTransferMessages = new MultiTransferMessages();
		@SerializedName("srtMessages")
		private MultiTransferMessages scheduledTransferMessages = new MultiTransferMessages();


		public MultiTransferMessages getRegularTransferMessages() {
			return regularTransferMessages;
		}

		public MultiTransferMessages getScheduledTransferMessages() {
			return scheduledTransferMessages;
		}

		public boolean isEnabled() {
			return enabled;
		}

	}

	public static class ScheduledRecurringTransfersConfiguration
	{
		@SerializedName("enabled")
		private boolean enabled;
		/**
		 * The frequency strings are kept as given in JSON; the list is null when the key is
		 * absent.
		 */
		@SerializedName("frequencies")
		private List<String> frequencies;
		@SerializedName("shouldVerifyFees")
		private boolean verifyFees;

		public List<String> getFrequencies()
		{
			return frequencies;
		}

		/**
		 * Reads the enabled key of this block only, independent of the enabled flags in sibling
		 * holders.
		 */
		public boolean isSRTEnabled() {
			return enabled;
		}

		public boolean shouldVerifyFees() {
			return verifyFees;
		}
	}
	
	public static class TransferMemoConfiguration
	{
		@SerializedName("enabled")
		private boolean transferMemoEnabled;
		@SerializedName("scheduledEnabled")
		private boolean scheduledTransferMemoEnabled;
		/**
		 * validators is null when the key is absent; each entry pairs a pattern string with its
		 * error messages.
		 */
		@SerializedName("validators")
		private List<ValidatorConfiguration> validators;
		
		public List<ValidatorConfiguration> getValidators() {
			return validators;
		}

		public boolean isScheduledTransferMemoEnabled()
		{
			return scheduledTransferMemoEnabled;
		}
		
		public boolean isTransferMemoEnabled()
		{
			return transferMemoEnabled;
		}
	}
	
	public static class ValidatorConfiguration
	{
		@SerializedName("pattern")
		private String validatorPattern;
		/**
		 * The JSON key label maps to ValidatorErrorMessages, which reads only the en_US key; Gson
		 * ignores any other locale keys in that object.
		 */
		@SerializedName("label")
		private ValidatorErrorMessages validatorErrorMessages;

		public ValidatorErrorMessages getValidatorErrorMessages() {
			return validatorErrorMessages;
		}

		public String getValidatorPattern() {
			return validatorPattern;
		}
	}

	public static class ValidatorErrorMessages {
		@SerializedName("en_US")
		private String englishErrorMessage;

		public String getEnglishErrorMessage() {
			return englishErrorMessage;
		}
	}

	public static class RecipientsURLConfiguration {

		@SerializedName("url")
		private String url;

		public String getUrl() {
			return url;
		}
	}

	public static class MultiTransferMessages{

		/**
		 * The pastdue and current keys map to the past-due and current labels respectively, and
		 * each defaults to an empty label.
		 */
		@SerializedName("pastdue")
		private LocalizationLabel accountPastDueMessages = new LocalizationLabel();
		@SerializedName("current")
		private LocalizationLabel accountCurrentMessages = new LocalizationLabel();

		public LocalizationLabel getAccountCurrentMessages() {
			return accountCurrentMessages;
		}

		public LocalizationLabel getAccountPastDueMessages() {
			return accountPastDueMessages;
		}

	}

	/**
	 * Has setters, so instances can be built or changed in code as well as filled by Gson.
	 */
	public static class CutoffTimeConfig {

        @SerializedName("days")
        private List<String> days;
        @SerializedName("startTimeInPT")
        private String startTimeInPT;
        @SerializedName("durationInMinutes")
        private Integer durationInMinutes;

        public List<String> getDays() {
            return days;
        }

        public String getStartTimeInPT() {
            return startTimeInPT;
        }

        public Integer getDurationInMinutes() {
            return durationInMinutes;
        }

        public void setDays(List<String> days) {
            this.days = days;
        }

        public void setStartTimeInPT(String startTimeInPT) {
            this.startTimeInPT = startTimeInPT;
        }

        public void setDurationInMinutes(Integer durationInMinutes) {
            this.durationInMinutes = durationInMinutes;
        }

        /**
         * Two configs are equal when days, startTimeInPT and durationInMinutes all match, and
         * Objects.equals treats two nulls as equal. days is compared element by element in order,
         * so [MON, TUE] differs from [TUE, MON]. Because the check uses getClass rather than
         * instanceof, an instance of a subclass never equals a CutoffTimeConfig.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CutoffTimeConfig cutoffTimeConfig = (CutoffTimeConfig) o;
            return Objects.equals(days, cutoffTimeConfig.getDays()) && Objects.equals(startTimeInPT, cutoffTimeConfig.getStartTimeInPT()) && Objects.equals(durationInMinutes, cutoffTimeConfig.getDurationInMinutes());
        }

        /**
         * Hashes the same three fields that equals compares, so equal configs share a hash code
         * and can serve as HashMap or HashSet keys.
         */
        @Override
        public int hashCode() {
            return Objects.hash(days, startTimeInPT, durationInMinutes);
        }
    }

    public static class CutoffTimeConfigs {

        /**
         * The JSON key cutoffTimeConfigs holds the list; it is null when absent.
         */
        @SerializedName("cutoffTimeConfigs")
        private List<CutoffTimeConfig> cutoffTimeConfig;

        public List<CutoffTimeConfig> getCutoffTimeConfig() {
            return cutoffTimeConfig;
        }

        public void setCutoffTimeConfig(List<CutoffTimeConfig> cutoffTimeConfig) {
            this.cutoffTimeConfig = cutoffTimeConfig;
        }

        /**
         * Relies on List.equals, so two wrappers match only when their lists hold equal
         * CutoffTimeConfig entries in the same order, or when both lists are null.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CutoffTimeConfigs cutoffTimeConfigs = (CutoffTimeConfigs) o;
            return Objects.equals(cutoffTimeConfig, cutoffTimeConfigs.getCutoffTimeConfig());
        }

        /**
         * Consistent with equals: it hashes only the list, whose hash is built from each
         * CutoffTimeConfig.hashCode in order.
         */
        @Override
        public int hashCode() {
            return Objects.hash(cutoffTimeConfig);
        }
    }
}
