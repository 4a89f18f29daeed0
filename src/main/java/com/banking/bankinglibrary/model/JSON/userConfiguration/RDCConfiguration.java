/*
 * Holds RDC feature settings that Gson fills from the user configuration JSON: localized labels, a
 * deposit-history switch, account types, an account map and three optional flags. The flags are
 * Boolean wrappers, so an absent key leaves them null, and their getters treat null as false. The
 * account mapping is resolved on demand: AccountMap yields an Alvetec entry, and its
 * getRdcAccountMap picks the business or retail JSON string by the session's isTinEnabled state
 * and parses it on each call.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import app.session.SessionState;

public class RDCConfiguration implements FeatureConfiguration
{
    /**
     * The label and deposit-history fields start with default instances, which stay in place when
     * the JSON omits the key, so their getters return non-null in that case.
     */
    @SerializedName("successMessage")
    private LocalizationLabel successMessage = new LocalizationLabel();
	@SerializedName("endorsementInstructions")
    private LocalizationLabel endorsementInstructions = new LocalizationLabel();
    @SerializedName("depositHistory")
    private DepositHistory depositHistory = new DepositHistory();
    /**
     * There is no initializer here, so this is null when the key is absent; it is a raw List with
     * unchecked element types.
     */
    @SerializedName("accountTypes")
    private List accountTypes;
	@SerializedName("accountMap")
	private AccountMap accountMap;
	@SerializedName("newAlvetecMemoFieldEnabled")
    private Boolean isMemoEnabled;
	@SerializedName("newAlvetecMultiCheckEnabled")
	private Boolean isMultiCheckEnabled;
	@SerializedName("alvetecCheckDepositTutorialEnabled")
	private Boolean isCheckDepositTutorialEnabled;

    public AccountMap getAccountMap() {
		return accountMap;
	}

    public List getAccountTypes() { return this.accountTypes; }

    public DepositHistory getDepositHistory(){return  this.depositHistory;}

    public LocalizationLabel getEndorsementInstructions()
    {
        return endorsementInstructions;
    }

    public LocalizationLabel getSuccessMessage()
    {
        return successMessage;
    }

	public Boolean isCheckDepositTutorialEnabled() {
		return isCheckDepositTutorialEnabled != null && isCheckDepositTutorialEnabled;
	}

	public Boolean isMemoEnabled() {
		return isMemoEnabled != null && isMemoEnabled;
	}
	
	public boolean isMultiCheckEnabled(){
		return isMultiCheckEnabled != null && isMultiCheckEnabled;
	}

	public static class DepositHistory{
        /**
         * shutOffSwitch has no SerializedName, so Gson matches it to a JSON key of the same name;
         * when that key is absent the value is false.
         */
        boolean shutOffSwitch;
        public boolean isShutOffSwitch() {
            return shutOffSwitch;
        }
    }

	public static class AccountMap{
		@SerializedName("alvetec")
		private Alvetec alvetec;
		public Alvetec getAlvetec() {
			return alvetec;
		}
	}

	public static class Alvetec{
		@SerializedName("retail")
		private String retail;
		@SerializedName("business")
		private String business;

		/**
		 * Reads the session on every call, so the result follows the current isTinEnabled state.
		 * The chosen string must itself be JSON object text: for example, business = {"x":"1"}
		 * gives a map x→1. Returns null when the chosen string is null, even if the other one is
		 * set.
		 */
		public HashMap<String, String> getRdcAccountMap() {
			Gson gson = new Gson();
			if (SessionState.getInstance().isTinEnabled()) {
				if (this.business != null) {
					return gson.fromJson(this.business, HashMap.class);
				}
			} else {
				if(this.retail != null) {
					return gson.fromJson(this.retail, HashMap.class);
				}
			}
			return  null;
		}
	}
}
