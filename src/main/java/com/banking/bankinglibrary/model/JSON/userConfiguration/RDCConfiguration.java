package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import json.JsonKey;
import app.session.SessionState;

public class RDCConfiguration implements FeatureConfiguration
{
    @JsonKey("successMessage")
    private LocalizationLabel successMessage = new LocalizationLabel();
	@JsonKey("endorsementInstructions")
    private LocalizationLabel endorsementInstructions = new LocalizationLabel();
    @JsonKey("depositHistory")
    private DepositHistory depositHistory = new DepositHistory();
    @JsonKey("accountTypes")
    private List accountTypes;
	@JsonKey("accountMap")
	private AccountMap accountMap;
	@JsonKey("newAlvetecMemoFieldEnabled")
    private Boolean isMemoEnabled;
	@JsonKey("newAlvetecMultiCheckEnabled")
	private Boolean isMultiCheckEnabled;
	@JsonKey("alvetecCheckDepositTutorialEnabled")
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

	/**
	 * A null flag reads as false, so this never returns null even though the type is boxed.
	 */
	public Boolean isCheckDepositTutorialEnabled() {
		return isCheckDepositTutorialEnabled != null && isCheckDepositTutorialEnabled;
	}

	/**
	 * Same rule as above: a missing key means false.
	 */
	public Boolean isMemoEnabled() {
		return isMemoEnabled != null && isMemoEnabled;
	}
	
	public boolean isMultiCheckEnabled(){
		return isMultiCheckEnabled != null && isMultiCheckEnabled;
	}

	public static class DepositHistory{
        boolean shutOffSwitch;
        public boolean isShutOffSwitch() {
            return shutOffSwitch;
        }
    }

	public static class AccountMap{
		@JsonKey("alvetec")
		private Alvetec alvetec;
		public Alvetec getAlvetec() {
			return alvetec;
		}
	}

	public static class Alvetec{
		@JsonKey("retail")
		private String retail;
		@JsonKey("business")
		private String business;

		/**
		 * Picks the business string when the session has TIN enabled and the retail one otherwise.
		 * Each is a JSON object encoded as a string and parsed on every call. Gson throws on
		 * malformed text rather than returning null.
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
			// Reached only when the selected string is null. The other variant is never tried as a
			// fallback.
			return  null;
		}
	}
}
