/*
 * Holds one user's configuration as Gson binds it: each JSON key named in @SerializedName maps to
 * a feature configuration object or a flag. The two PostConversionAdapterFactory hooks do work
 * after that binding. intercept parses the "navigation" element again with extra adapter factories
 * and stores the result. postDeSerialization passes the raw profile status list to its
 * configuration object and writes two authentication flags to Prefs. The remaining getters hand
 * back the parsed objects, and several of them walk the nested APX authentication settings to
 * reach URLs and flags.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.model.JSON.PostConversionAdapterFactory;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.ModernEnrollmentConfiguration;
import com.banking.bankinglibrary.model.JSON.navigation.Navigation;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.utils.Prefs;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import app.navigation.NavigationHelper;

import com.google.gson.annotations.SerializedName;

public class UserConfigurationDataContainer extends BaseDataContainer
        implements PostConversionAdapterFactory.IPostConvertible, PostConversionAdapterFactory.Interceptor
{
    /**
     * Every nested configuration field starts with a new default instance. When Gson builds this
     * object through its no-argument constructor, a key missing from the JSON leaves that default
     * in place rather than null. An explicit JSON null still replaces it.
     */
    @SerializedName("alerts")
    private AlertsConfiguration alerts = new AlertsConfiguration();

    @SerializedName("apigee")
    private ApigeeConfiguration apiGee = new ApigeeConfiguration();

    /**
     * Has no getter of its own; the authenticator, step-up and TOTP getters below and
     * postDeSerialization read nested authentication settings out of it.
     */
    @SerializedName("apx")
    private APXConfiguration mApxConfiguration = new APXConfiguration();

    @SerializedName("accounts")
    private AccountsConfiguration accounts = new AccountsConfiguration();

    @SerializedName("accountPreferences")
    private AccountPreferencesConfiguration accountPreferences = new AccountPreferencesConfiguration();

    @SerializedName("billPay")
    private BillPayConfiguration billPay = new BillPayConfiguration();

    @SerializedName("branding")
    private BrandingConfiguration branding = new BrandingConfiguration();

    @SerializedName("crossSell")
    private CrossSellConfiguration crossSell = new CrossSellConfiguration();

    @SerializedName("fiservZelle")
    private FiservZelleConfiguration fiservZelleConfiguration = new FiservZelleConfiguration();

    /**
     * Primitive flags like this one read false when their key is absent from the JSON.
     */
    @SerializedName("crossTinTransferEnabled")
    private boolean crossTinTransferEnabled;

    @SerializedName("epoxy")
    private EpoxyCBSConfiguration epoxyCBSConfiguration = new EpoxyCBSConfiguration();

    /**
     * Has no initializer, so it is null when the response lacks "fiBaseUrl".
     */
    @SerializedName("fiBaseUrl")
    private String fiBaseUrl;

    @SerializedName("fiVipTokenEnabled")
    private boolean fiVipTokenEnabled;

    @SerializedName("p2p")
    private P2PConfiguration p2p = new P2PConfiguration();

    @SerializedName("pelnoVia")
    private PelnoViaConfiguration pelnoVia = new PelnoViaConfiguration();

    @SerializedName("jhapaycenter")
    private JHAConfiguration jhaConfiguration = new JHAConfiguration();

    @SerializedName("login")
    private SecureLoginImageConfiguration login = new SecureLoginImageConfiguration();

    @SerializedName("mobileAccessEnabled")
    private boolean mobileAccessEnabled;

    @SerializedName("modernUI")
    private ModernEnrollmentConfiguration modernEnrollmentConfig = new ModernEnrollmentConfiguration();

    @SerializedName("rdc")
    private RDCConfiguration rdc = new RDCConfiguration();

    @SerializedName("segmint")
    private SegmintConfiguration segmintConfiguration = new SegmintConfiguration();

    @SerializedName("popio")
    private PopIOConfiguration popIOConfiguration = new PopIOConfiguration();

    /**
     * Raw list bound to the "profileStatus" key; it has no getter and is handed to
     * mProfileStatusConfiguration in postDeSerialization.
     */
    @SerializedName("profileStatus")
    private List<ProfileStatus> mProfileStatuses = new ArrayList<>();
    /**
     * Not bound to "profileStatus"; it receives its statuses from mProfileStatuses only after
     * deserialization finishes.
     */
    private ProfileStatusConfiguration mProfileStatusConfiguration = new ProfileStatusConfiguration();

    private Navigation mNavigation = new Navigation();

    @SerializedName("settings")
    private SettingsConfiguration mSettingsConfiguration = new SettingsConfiguration();

    @SerializedName("quickLinks")
    private QuickLinksConfiguration mQuickLinksConfiguration = new QuickLinksConfiguration();

    @SerializedName("templatecard")
    private TemplateCardConfiguration templateCards = new TemplateCardConfiguration();

    @SerializedName("touchIdAuthenticationEnabled")
    private boolean touchIdAuthenticationEnabled;

    @SerializedName("transfer")
    private TransferConfiguration transfer = new TransferConfiguration();

    @SerializedName("userProfile")
    private UserProfileConfiguration userProfileConfiguration = new UserProfileConfiguration();

    @SerializedName("userSupportOptionsEnabled")
    private boolean userSupportOptionsEnabled;

    public String getFiBaseUrl()
    {
        return fiBaseUrl;
    }

    public TemplateCardConfiguration getTemplateCardConfiguration()
    {
        return templateCards;
    }

    public RDCConfiguration getRdc()
    {
        return rdc;
    }

    public BillPayConfiguration getBillPay()
    {
        return billPay;
    }

    public JHAConfiguration getJHAConfiguration()
    {
        return jhaConfiguration;
    }

    public FiservZelleConfiguration getFiservZelleConfiguration()
    {
        return fiservZelleConfiguration;
    }

    public ApigeeConfiguration getApigee()
    {
        return apiGee;
    }

    public TransferConfiguration getTransfer()
    {
        return transfer;
    }

    public CrossSellConfiguration getCrossSell()
    {
        return crossSell;
    }

    public P2PConfiguration getP2P()
    {
        return p2p;
    }

    public PelnoViaConfiguration getPelnoVia() { return pelnoVia; }

    public AccountsConfiguration getAccounts()
    {
        return accounts;
    }

    public AccountPreferencesConfiguration getAccountPreferences()
    {
        return accountPreferences;
    }

    public BrandingConfiguration getBranding()
    {
        return branding;
    }

    public AlertsConfiguration getAlerts()
    {
        return alerts;
    }

    public boolean isMobileAccessEnabled()
    {
        return mobileAccessEnabled;
    }

    public boolean isFiVipTokenEnabled()
    {
        return fiVipTokenEnabled;
    }

    public boolean isTouchIdAuthenticationEnabled()
    {
        return touchIdAuthenticationEnabled;
    }

    public boolean isUserSupportOptionsEnabled()
    {
        return userSupportOptionsEnabled;
    }

    /**
     * Walks apx, authentication, totp, prompt and appUrl in turn without null checks, so every
     * level must be present for this to return.
     */
    public String getGoogleAuthenticatorUrl()
    {
        return mApxConfiguration.getAuthentication().getTotp().getPrompt().getAppUrl().getGoogleAuthenticator();
    }

    public String getMicrosoftAuthenticatorUrl()
    {
        return mApxConfiguration.getAuthentication().getTotp().getPrompt().getAppUrl().getMicrosoftAuthenticator();
    }

    /**
     * Step-up paths come from separate SRT and transfer entries under the same authentication
     * settings.
     */
    public String getStepUpAuthenticationSRTUrl()
    {
        return mApxConfiguration.getAuthentication().getStepUpAuth().getStepUpAuthSRT().getStepUpAuthPath();
    }

    public String getStepUpAuthenticationTransferUrl()
    {
        return mApxConfiguration.getAuthentication().getStepUpAuth().getStepUpAuthTransfer().getStepUpAuthPath();
    }

    public boolean isCrossTinTransferEnabled()
    {
        return crossTinTransferEnabled;
    }

    public SecureLoginImageConfiguration getLoginImage()
    {
        return login;
    }

    public SettingsConfiguration getSettingsConfiguration()
    {
        return mSettingsConfiguration;
    }

    public QuickLinksConfiguration getQuickLinks()
    {
        return mQuickLinksConfiguration;
    }

    public Navigation getNavigation()
    {
        return this.mNavigation;
    }

    /**
     * Replaces the whole navigation object; intercept calls this on the container it receives.
     */
    public void setNavigation(Navigation navigation)
    {
        this.mNavigation = navigation;
    }

    public EpoxyCBSConfiguration getEpoxyCBSConfiguration()
    {
        return epoxyCBSConfiguration;
    }

    public SegmintConfiguration getSegmintConfiguration()
    {
        return segmintConfiguration;
    }

    public PopIOConfiguration getPopIOConfiguration()
    {
        return popIOConfiguration;
    }

    public ProfileStatusConfiguration getProfileStatusConfiguration()
    {
        return mProfileStatusConfiguration;
    }

    public ModernEnrollmentConfiguration getModernEnrollmentConfig()
    {
        return modernEnrollmentConfig;
    }

    public UserProfileConfiguration getUserProfileConfiguration()
    {
        return userProfileConfiguration;
    }

    /**
     * Parses the "navigation" element with the navigation adapter factories
     * and sets the result on the given container.
     *
     * @param userConfigInfo user configuration response from bank
     * @param cs             Json object of each element of userConfiguration
     * @param <T> class variable
     */
    @Override
    public <T> void intercept(T userConfigInfo, JsonElement cs)
    {
        // getAsJsonObject throws if cs is not a JSON object; when the "navigation" key is absent
        // the existing default Navigation is kept.
        if (cs.getAsJsonObject().has("navigation"))
        {
            JsonElement _object = cs.getAsJsonObject().get("navigation");
            // An explicit JSON null also leaves the current navigation untouched.
            if (_object != null && _object.isJsonNull() != true)
            {
                // The subtree is turned back into text so a separately configured Gson can parse
                // it on its own.
                String json = _object.toString();

                // This Gson registers the item and widget adapter factories from NavigationHelper,
                // plus a PostConversionAdapterFactory, before reading the JSON as a Navigation.
                Navigation navigation = new GsonBuilder()
                        .registerTypeAdapterFactory(NavigationHelper.createItemAdapterFactory())
                        .registerTypeAdapterFactory(NavigationHelper.createWidgetAdapterFactory())
                        .registerTypeAdapterFactory(new PostConversionAdapterFactory())
                        .create()
                        .fromJson(json, new com.google.gson.reflect.TypeToken<Navigation>(){}.getType());

                // The navigation is set on the passed object, not on this; any object that is not
                // a UserConfigurationDataContainer causes a ClassCastException.
                UserConfigurationDataContainer dataContainer = (UserConfigurationDataContainer) userConfigInfo;
                dataContainer.setNavigation(navigation);
            }
        }
    }

    @Override
    public void postDeSerialization()
    {
        // Passes the parsed status list reference into the profile status configuration; if the
        // JSON held an explicit null for "profileStatus", a null list is passed on.
        if (mProfileStatusConfiguration != null)
        {
            mProfileStatusConfiguration.setProfileStatuses(mProfileStatuses);
        }
        // Both flags are written to preferences on every deserialization, so they follow the
        // latest parsed APX values; authentication and totp must both be present for these calls
        // to succeed.
        Prefs.putBoolean("apxAuthenticationEnabled", mApxConfiguration.getAuthentication().isEnabled());
        Prefs.putBoolean("totpEnabled", mApxConfiguration.getAuthentication().getTotp().isEnabled());
    }

    /**
     * Read from the same totp prompt object as the authenticator app URLs.
     */
    public String getTotpPromptUrl()
    {
        return mApxConfiguration.getAuthentication().getTotp().getPrompt().getTotpPromptPath();
    }

    public boolean isTotpPromptEnabled()
    {
        return mApxConfiguration.getAuthentication().getTotp().getPrompt().isEnabled();
    }

}
