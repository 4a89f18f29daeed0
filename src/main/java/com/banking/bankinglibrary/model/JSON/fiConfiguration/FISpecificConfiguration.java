/*
 * Models the per-institution settings read from JSON with Gson. Each @SerializedName field at the
 * bottom of the class takes one top-level key, and most of them hold a nested static class whose
 * fields take the keys beneath it, such as alerts.tpv.retail.enabled. Most object fields start
 * with a default instance. When Gson builds the object through the no-argument constructor and a
 * section is missing, the getters still return an object with false flags and null strings. Most
 * getters return the stored object itself. A few derive a value: the error-code lookup, the
 * balance-emphasis default, URL parsing and comma-split feature lists. Objects are handed out by
 * reference, so a change made through one getter result is seen by every later caller of the same
 * instance.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import android.text.TextUtils;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.model.JSON.userConfiguration.EpoxyCBSConfiguration;
import com.banking.bankinglibrary.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class FISpecificConfiguration implements FIConfiguration {
    /**
     * Shared log tag: the static nested AdaptiveConversion and SecondaryDisclosure classes read
     * this private field of the enclosing class when a URL fails to parse.
     */
    private static final String TAG = "FISpecificConfiguration";

    public AccountSummary getAccountSummary() {
        return mAccountSummary;
    }
    public AdaptiveConversion getAdaptiveConversion() {
        return adaptiveConversion;
    }
    public Alerts getAlerts() { return mAlerts; }
    public AppRatings getAppRatings() {
        return appRatings;
    }
    public APX getApx() { return mApx; }
    public CommHub getCommHub() {
        return mCommHub;
    }
    public CredentialRecovery getCredentialRecovery() { return mCredentialRecovery; }
    public Email getEmail() {
        return email;
    }
    public EpoxyCBSConfiguration getEpoxyCBSConfiguration() { return epoxyCBSConfiguration; }
    /**
     * Returns null in two cases: when the map field is null and when the code has no entry. For a
     * map holding E1 only, getErrorMessage("E1") returns that label and getErrorMessage("E2")
     * returns null.
     */
    public LocalizationLabel getErrorMessage(String errorCode) {
        return mErrorCodeMessages != null && mErrorCodeMessages.containsKey(errorCode) ? mErrorCodeMessages.get(errorCode) : null;
    }
    public FingerPrint getFingerPrint() {
        return fingerPrint;
    }
    public LocalizationLabel getLastLoginMessageLabel() {
        return mLastLoginMessageLabel;
    }
    public Locations getLocations() {
        return locations;
    }
    public String getMessageOfTheDay() {
        return mMessageOfTheDay;
    }
    public MFA getMfa() {
        return mfa;
    }
    public MicrAccount getMicrAccount() { return mMicrAccount; }
    public MobileRegistration getMobileRegistration() {
        return mobileRegistration;
    }
    public ModernUI getModernUI() {
        return modernUI;
    }
    public Phone getPhone() {
        return this.phone;
    }
    public PreLogin getPreLogin() {return preLogin;}
    public PrivacyPolicy getPrivacyPolicy() {
        return privacyPolicy;
    }
    public QuickBalance getQuickBalance() {
        return quickBalance;
    }
    /**
     * Reads the top-level isOtpMfaEnabled key. It is a separate value from
     * getMfa().isOtpMfaEnabled(), which reads the same key name inside the mfa object, and the two
     * can differ.
     */
    public boolean isOtpMfaEnabled() {
        return isOtpMfaEnabled;
    }
    public ReactNative getReactNative() { return reactNative; }
    public SecondaryDisclosure getSecondaryDisclosure() {
        return secondaryDisclosure;
    }
    public Security getSecurity() {
        return security;
    }
    /**
     * The backing field is a boxed Boolean, so an absent key stays null and can be told apart from
     * false; null falls back to true. A missing key gives true, false gives false and true gives
     * true. The return type is boxed but never null.
     */
    public Boolean shouldShowAvailableBalanceEmphasized() {
        if (mShowAvailableBalanceEmphasized != null) {
            return mShowAvailableBalanceEmphasized;
        }

        return true;
    }
    public StepUpAuth getStepUpAuth() {
        return mStepUpAuth;
    }
    public UserProfile getUserProfile() {
        return userProfile;
    }
    public Website getWebsite() {
        return website;
    }

    /**
     * Replaces the whole Email object with no null check; the value passed in is exactly what
     * getEmail returns afterwards.
     */
    public void setEmail(Email email) {
        this.email = email;
    }
    public void setPhone(Phone phone) {
        this.phone = phone;
    }

    /**
     * Maps apx.authentication.enabled and apx.authentication.totp.enabled. The two flags are read
     * independently, and nothing here makes the TOTP flag depend on the outer one.
     */
    public static class APX {
        @SerializedName("authentication")
        private Authentication authentication = new Authentication();

        public Authentication getAuthentication() {
            return authentication;
        }

        public static class Authentication {
            @SerializedName("enabled")
            private boolean mEnabled;
            @SerializedName("totp")
            private TOTP totp = new TOTP();

            public TOTP getTotp() {
                return totp;
            }

            public boolean isEnabled() {
                return mEnabled;
            }

            public static class TOTP {
                @SerializedName("enabled")
                private boolean mEnabled;

                public boolean isEnabled() {
                    return mEnabled;
                }
            }
        }
    }

    /**
     * Maps accountSummary.suppressAchId.enabled. This is one of the few flags that can also be
     * changed at runtime, through setEnabled.
     */
    public static class AccountSummary {
        @SerializedName("suppressAchId")
        private SuppressAchId mSuppressAchId = new SuppressAchId();

        public SuppressAchId getSuppressAchId() {
            return mSuppressAchId;
        }

        public static class SuppressAchId {
            @SerializedName("enabled")
            private boolean enabled;

            public boolean isEnabled() {
                return enabled;
            }

            /**
             * Changes the flag on the shared instance, so every later
             * getAccountSummary().getSuppressAchId() call on the same configuration sees the new
             * value.
             */
            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }
        }
    }

    public static class AdaptiveConversion {
        @SerializedName("url")
        private String mUrl;

        /**
         * Parses the stored string again on each call and returns a new URL. If parsing throws
         * MalformedURLException, it logs the message under the outer TAG and returns null. For
         * example, a value with no protocol, such as a bare host name, is logged and yields null,
         * so callers must check for null.
         */
        public URL getUrl() {
            URL url = null;
            try {
                url = new URL(mUrl);
            } catch (MalformedURLException e) {
                Utils.logMessage(TAG, e.getMessage());
            }
            return url;
        }
    }

    /**
     * Maps alerts.tpv.retail.enabled; the flag is false by default because the nested objects are
     * pre-built.
     */
    public static class Alerts {
        @SerializedName("tpv")
        private TPVAlerts mTpvAlerts = new TPVAlerts();

        public TPVAlerts getTPVAlerts() {
            return mTpvAlerts;
        }

        public static class TPVAlerts {
            @SerializedName("retail")
            private Retail mRetail = new Retail();

            public Retail getRetail() {
                return mRetail;
            }

            /**
             * This Retail is nested in Alerts.TPVAlerts. It is a different class from
             * FISpecificConfiguration.Retail further down, which holds feature lists for ModernUI.
             */
            public static class Retail {
                @SerializedName("enabled")
                private boolean enabled;

                public boolean isEnabled() {
                    return enabled;
                }
            }
        }
    }

    public static class AppRatings {
        @SerializedName("enabled")
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Holds two independent flags, read from commHub.cma.enabled and commHub.bma.enabled; each is
     * false when its key is absent.
     */
    public static class CommHub {
        @SerializedName("cma")
        private CMA mCma = new CMA();
        @SerializedName("bma")
        private BMA mBma = new BMA();

        public BMA getBMA() {
            return mBma;
        }

        public CMA getCMA() {
            return mCma;
        }

        public static class CMA {
            @SerializedName("enabled")
            private boolean enabled;

            public boolean isEnabled() {
                return enabled;
            }
        }

        public static class BMA {
            @SerializedName("enabled")
            private boolean enabled;

            public boolean isEnabled() {
                return enabled;
            }
        }
    }

    /**
     * Unlike AdaptiveConversion, the url here is returned as the raw string without parsing, and
     * it stays null when the key is absent.
     */
    public static class CredentialRecovery {
        @SerializedName("enabled")
        private boolean mEnabled;
        @SerializedName("url")
        private String mUrl;

        public String getUrl() {
            return mUrl;
        }

        public boolean isEnabled() {
            return mEnabled;
        }
    }

    public static class Email {
        private String address;
        private LocalizationLabel label = new LocalizationLabel();

        public String getAddress() {
            return address;
        }
        public LocalizationLabel getLabel() {
            return label;
        }
        /**
         * TextUtils.isEmpty treats both null and a zero-length string as empty, so isValid is
         * false for either; a string made only of spaces counts as valid.
         */
        public boolean isValid(){
            return !TextUtils.isEmpty(address);
        }
        public void setAddress(String address) {
            this.address = address;
        }
        public void setLabel(LocalizationLabel label) {
            this.label = label;
        }
    }

    /**
     * Read from the androidFingerprint key of the outer JSON; its single label comes from the
     * aboutLabel key.
     */
    public static class FingerPrint {
        @SerializedName("aboutLabel")
        private LocalizationLabel label = new LocalizationLabel();

        public LocalizationLabel getLabel() {
            return label;
        }
    }

    /**
     * Read from the outer account key, so the flag path is account.showMICR.enabled. setEnabled on
     * ShowMICR changes the flag on the shared instance.
     */
    public static class MicrAccount {
        @SerializedName("showMICR")
        private ShowMICR mShowMICR = new ShowMICR();

        public ShowMICR getShowMICR() {
            return mShowMICR;
        }

        public static class ShowMICR {
            @SerializedName("enabled")
            private boolean enabled;

            public boolean isEnabled() {
                return enabled;
            }

            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }
        }

    }

    /**
     * The three OTP flags default to false, and each getter returns its own flag alone.
     * isOtpMfaEnabled here reads mfa.isOtpMfaEnabled and is separate from the outer class's
     * top-level flag of the same name.
     */
    public static class MFA {
        @SerializedName("termsAndConditions")
        TermsAndConditions termsAndConditions = new TermsAndConditions();
        @SerializedName("isOtpMfaEnabled")
        private boolean isOtpMfaEnabled = false;
        @SerializedName("isAdminOTPEnabled")
        private boolean isAdminOTPEnabled = false;
        @SerializedName("isAdminOTPEnabledForBma")
        private boolean isAdminOTPEnabledForBma = false;

        public TermsAndConditions getTermsAndConditions() {
            return termsAndConditions;
        }

        public boolean isAdminOTPEnabled() {
            return isAdminOTPEnabled;
        }

        public boolean isAdminOTPEnabledForBma() {
            return isAdminOTPEnabledForBma;
        }

        public boolean isOtpMfaEnabled() {
            return isOtpMfaEnabled;
        }

        public static class TermsAndConditions {
            @SerializedName("url")
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }

    public static class MobileRegistration {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * Same shape and rules as Email: the keys come from the field names, and isValid is false for
     * a null or zero-length phoneNumber.
     */
    public static class Phone {
        private String phoneNumber;
        private LocalizationLabel label = new LocalizationLabel();

        public LocalizationLabel getLabel() {
            return label;
        }
        public String getPhoneNumber() {
            return phoneNumber;
        }
        public boolean isValid(){
            return !TextUtils.isEmpty(phoneNumber);
        }
        public void setLabel(LocalizationLabel label) {
            this.label = label;
        }
        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }

    /**
     * Maps prelogin.screen, whose two flags are stored independently; nothing here decides what
     * happens when both showAlways and onlyShowForFirstTimeLoginUsers are true.
     */
    public static class PreLogin {
        @SerializedName("screen")
        private Screen screen = new Screen();

        public Screen getScreen() { return screen; }

        public static class Screen {
            @SerializedName("onlyShowForFirstTimeLoginUsers")
            private boolean onlyShowForFirstTimeLoginUsers;
            @SerializedName("showAlways")
            private boolean showAlways;

            public boolean isOnlyShowForFirstTimeLoginUsers() { return onlyShowForFirstTimeLoginUsers; }
            public boolean isShowAlways() { return showAlways; }
        }
    }

    public static class PrivacyPolicy {
        @SerializedName("url")
        private String url;
        @SerializedName("label")
        private LocalizationLabel label = new LocalizationLabel();

        public LocalizationLabel getLabel() {
            return label;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * The top-level enabled flag and the transactions, disclaimer and widget sub-objects are read
     * independently. The sub-object getters return their objects whatever isQuickBalanceEnabled
     * says.
     */
    public static class QuickBalance {
        @SerializedName("enabled")
        private boolean qbEnabled;
        @SerializedName("transactions")
        QBTransaction qbTransaction = new QBTransaction();
        @SerializedName("disclaimer")
        QBDisclaimer qbDisclaimer = new QBDisclaimer();
        @SerializedName("widget")
        QBWidget qbwidget = new QBWidget();

        public QBDisclaimer getQuickBalanceDisclaimer(){
            return qbDisclaimer;
        }

        public QBTransaction getQuickBalanceTransaction(){
            return qbTransaction;
        }

        public QBWidget getQuickBalanceWidget() {return  qbwidget;}

        public boolean isQuickBalanceEnabled() {
            return qbEnabled;
        }
    }

    /**
     * Declared at the outer level rather than inside QuickBalance, but in this class only
     * QuickBalance refers to it, through the transactions key. QBDisclaimer and QBWidget follow
     * the same pattern.
     */
    public static class QBTransaction{
        @SerializedName("enabled")
        private boolean tEnabled;

        public boolean isTransactionsEnabled(){
            return tEnabled;
        }
    }

    public static class QBDisclaimer{
        @SerializedName("label")
        private LocalizationLabel label = new LocalizationLabel();

        public LocalizationLabel getQBDisclaimerLabel(){
            return label;
        }
    }

    public static class QBWidget {
        @SerializedName("enabled")
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static class ReactNative {
        @SerializedName("enabled")
        private boolean enabled;
        @SerializedName("features")
        private String features;

        /**
         * Splits the raw comma-separated string on each call without trimming, so "a, b" gives "a"
         * and " b". String.split drops trailing empty parts, so "a,b," gives two entries. Returns
         * null, not an empty array, when the key is absent.
         */
        public String[] getFeatures() {
            if (features != null) {
                return features.split(",");
            }
            return null;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Parses its url the same way as AdaptiveConversion: each call returns a fresh URL, or null
     * with a logged message when parsing fails.
     */
    public static class SecondaryDisclosure {
        @SerializedName("url")
        private String mUrl;

        public URL getUrl() {
            URL url = null;
            try {
                url = new URL(mUrl);
            } catch (MalformedURLException e) {
                Utils.logMessage(TAG, e.getMessage());
            }
            return url;
        }
    }

    /**
     * Maps security.compromisedDeviceWarningLabel and security.oauth.sha256.enabled.
     */
    public static class Security {
        @SerializedName("compromisedDeviceWarningLabel")
        private LocalizationLabel compromisedDeviceWarningLabel = new LocalizationLabel();
        @SerializedName("oauth")
        private Oauth oauth = new Oauth();

        public LocalizationLabel getCompromisedDeviceWarningLabel() {
            return compromisedDeviceWarningLabel;
        }

        public Oauth getOauth() {
            return oauth;
        }

        public static class Oauth {
            /**
             * Unlike the other nested objects, this field has no default instance. getSha256
             * returns null unless the JSON supplies a sha256 object, so callers need a null check
             * before calling isEnabled.
             */
            @SerializedName("sha256")
            private SHA256 sha256;

            public SHA256 getSha256() {
                return sha256;
            }

            public static class SHA256 {
                @SerializedName("enabled")
                private boolean mEnabled;

                public boolean isEnabled() {
                    return mEnabled;
                }
            }
        }
    }

    /**
     * Maps stepUpAuth.riskAdvice; the deny key inside it is stored as the errorMessage label.
     */
    public static class StepUpAuth {
        @SerializedName("riskAdvice")
        private RiskAdvice riskAdvice = new RiskAdvice();

        public RiskAdvice getRiskAdvice() {
            return riskAdvice;
        }

        public static class RiskAdvice {
            @SerializedName("deny")
            LocalizationLabel errorMessage = new LocalizationLabel();

            public LocalizationLabel getErrorMessage() {
                return errorMessage;
            }
        }
    }

    /**
     * Holds the website url, its query parameters and its label as separate values; nothing here
     * joins the query parameters onto the url.
     */
    public static class Website {
        @SerializedName("queryParameters")
        private String queryParameters;
        @SerializedName("url")
        private String url;
        @SerializedName("label")
        private LocalizationLabel label = new LocalizationLabel();

        public LocalizationLabel getLabel() {
            return label;
        }

        public String getQueryParameters() {
            return queryParameters;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Maps locations.wave2.client.enabled through three default-built levels, so the chain of
     * getters reaches a false flag even when the section is absent.
     */
    public static class Locations {
        @SerializedName("wave2")
        private Wave2 wave2 = new Wave2();

        public Wave2 getWave2() {
            return wave2;
        }

        public static class Wave2 {
            @SerializedName("client")
            private Client mClient = new Client();

            public Client getClient() {
                return mClient;
            }

            public static class Client {
                @SerializedName("enabled")
                private boolean mEnabled;

                public boolean isEnabled() {
                    return mEnabled;
                }
            }
        }
    }

    /**
     * The enabled key holds an object rather than a boolean: it carries retail and business
     * sections, each with its own comma-separated feature list.
     */
    public static class ModernUI {
        @SerializedName("enabled")
        private Enabled enabled = new Enabled();

        public Enabled getEnabled() {
            return enabled;
        }
    }

    /**
     * The Retail used here resolves to FISpecificConfiguration.Retail below. It is not the
     * Alerts.TPVAlerts.Retail flag class, which is nested out of scope.
     */
    public static class Enabled {
        @SerializedName("retail")
        private Retail retail = new Retail();
        @SerializedName("business")
        private Business business = new Business();

        public Business getBusiness() {
            return business;
        }

        public Retail getRetail() {
            return retail;
        }
    }

    public static class Retail {
        @SerializedName("features")
        private String features;

        /**
         * Same splitting rule as ReactNative.getFeatures: splits on commas with no trimming, and
         * returns null when the features key is absent.
         */
        public String[] getFeatures() {
            if (features != null) {
                return features.split(",");
            }
            return null;
        }
    }

    /**
     * Business repeats Retail exactly. The two lists are read from
     * modernui.enabled.retail.features and modernui.enabled.business.features.
     */
    public static class Business {
        @SerializedName("features")
        private String features;

        public String[] getFeatures() {
            if (features != null) {
                return features.split(",");
            }
            return null;
        }
    }

    private Phone phone = new Phone();
    private Email email = new Email();
    @SerializedName("messageOfTheDay") private String mMessageOfTheDay;
    @SerializedName("website") private Website website = new Website();
    @SerializedName("mfa") private MFA mfa = new MFA();
    @SerializedName("privacyPolicy") private PrivacyPolicy privacyPolicy = new PrivacyPolicy();
    @SerializedName("mobileRegistration") private MobileRegistration mobileRegistration = new MobileRegistration();
    @SerializedName("adaptiveConversion") private AdaptiveConversion adaptiveConversion = new AdaptiveConversion();
    @SerializedName("appRatings") private AppRatings appRatings = new AppRatings();
    @SerializedName("showAvailableBalanceEmphasized") private Boolean mShowAvailableBalanceEmphasized;
    @SerializedName("secondaryDisclosure") private SecondaryDisclosure secondaryDisclosure = new SecondaryDisclosure();
    @SerializedName("quickBalance") private QuickBalance quickBalance = new QuickBalance();
    @SerializedName("security") private Security security = new Security();
    @SerializedName("androidFingerprint") private FingerPrint fingerPrint = new FingerPrint();
    @SerializedName("credentialRecovery") private CredentialRecovery mCredentialRecovery = new CredentialRecovery();
    /**
     * Maps each error code to a localized label. The field starts as an empty HashMap, so
     * getErrorMessage returns null for every code when no errorCodeMessages key is present.
     */
    @SerializedName("errorCodeMessages") private Map<String, LocalizationLabel> mErrorCodeMessages = new HashMap<>();
    @SerializedName("apx") private APX mApx = new APX();
    @SerializedName("stepUpAuth") private StepUpAuth mStepUpAuth = new StepUpAuth();
    @SerializedName("lastLoginMessageLabel") private LocalizationLabel mLastLoginMessageLabel = new LocalizationLabel();
    @SerializedName("prelogin") private PreLogin preLogin = new PreLogin();
    @SerializedName("locations") private Locations locations = new Locations();
    @SerializedName("reactNative") private ReactNative reactNative = new ReactNative();
    @SerializedName("modernui") private ModernUI modernUI = new ModernUI();
    @SerializedName("alerts")
    private Alerts mAlerts = new Alerts();
    @SerializedName("commHub") private CommHub mCommHub = new CommHub();
    @SerializedName("accountSummary") private AccountSummary mAccountSummary = new AccountSummary();
    /**
     * The JSON key is account, while the field and getter are named for MICR.
     */
    @SerializedName("account") private MicrAccount mMicrAccount = new MicrAccount();
    @SerializedName("epoxy")
    private EpoxyCBSConfiguration epoxyCBSConfiguration = new EpoxyCBSConfiguration();
    @SerializedName("isOtpMfaEnabled")
    private boolean isOtpMfaEnabled = false;
    /**
     * The userProfile section is parsed into the separate UserProfile class, which carries its own
     * nested title and disclosure objects.
     */
    @SerializedName("userProfile")
    private UserProfile userProfile = new UserProfile();
}
