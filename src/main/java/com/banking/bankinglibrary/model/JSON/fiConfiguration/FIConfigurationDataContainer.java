package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import android.net.Uri;

import com.banking.bankinglibrary.model.JSON.PostConversionAdapterFactory;
import com.banking.bankinglibrary.model.JSON.navigation.Navigation;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.JSON.navigation.item.PublicItem;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BrandingConfiguration;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.utils.Utils;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.navigation.NavigationHelper;

import com.google.gson.annotations.SerializedName;

import reflection.TypeReference;

/**
 * Navigation is not bound by a JsonField. intercept parses it from the raw JSON, and
 * postDeSerialization copies mailto and tel links from it into fi.
 */
public class FIConfigurationDataContainer
        extends BaseDataContainer
        implements PostConversionAdapterFactory.IPostConvertible,
                   PostConversionAdapterFactory.Interceptor {

    @SerializedName("credential")
    private CredentialConfiguration credential = new CredentialConfiguration();

    @SerializedName("fi")
    private FISpecificConfiguration fi = new FISpecificConfiguration();
    @SerializedName("login")
    private UnSecureLoginConfiguration login=new UnSecureLoginConfiguration();
    @SerializedName("demo")
    private DemoConfiguration demo = new DemoConfiguration();

    /**
     * The JSON key ends in Url but maps to a whole configuration object.
     */
    @SerializedName("firstTimeLoginMigrationUrl")
    private FirstTimeLoginMigrationConfiguration firstTimeLoginMigration = new FirstTimeLoginMigrationConfiguration();

    @SerializedName("apigee")
    private ApigeeConfig apigee = new ApigeeConfig();

    @SerializedName("bffApigee")
    private BffApigeeConfig bffApigeeConfig = new BffApigeeConfig();

    @SerializedName("pages")
    private List<LoginPageConfiguration> loginPageConfigurationList = new ArrayList<>();

    @SerializedName("ibmTrusteer")
    private TasConfiguration tas = new TasConfiguration();

    @SerializedName("webView")
    private WebViewConfiguration webViewConfig = new WebViewConfiguration();

    @SerializedName("meltatec")
    private MeltaTecConfiguration meltaTecConfiguration = new MeltaTecConfiguration();

    @SerializedName("branding")
    private BrandingConfiguration branding = new BrandingConfiguration();

    /**
     * Starts as an empty Navigation so it is non-null when the JSON has no navigation node.
     */
    private Navigation mNavigation = new Navigation();

    @SerializedName("epoxyForBma")
    private EpoxyForBma epoxyForBma = new EpoxyForBma();

    @SerializedName(value="isGreenLightDemoFI")
    private boolean isGreenLightDemoFI;

    @SerializedName("rdc")
    private UnsecureRDCConfig rdc = new UnsecureRDCConfig();

    @SerializedName("unauthorizedInstallationDetection")
    private UnauthorizedInstallationDetectionConfig unauthorizedInstallationDetectionConfig = new UnauthorizedInstallationDetectionConfig();

    @SerializedName("callSign")
    private CallSignConfiguration callSignConfiguration = new CallSignConfiguration();

    @SerializedName("firstTimeSplashPage")
    private FirstTimeSplashPageConfiguration firstTimeSplashPageConfig = new FirstTimeSplashPageConfiguration();

    @SerializedName("fdic")
    private FDIC fdic = new FDIC();

    public ApigeeConfig getApigeeConfiguration() {
        return apigee;
    }

    public BffApigeeConfig getBffApigeeConfig() {
        return bffApigeeConfig;
    }

    public MeltaTecConfiguration getMeltaTecConfiguration() {
        return meltaTecConfiguration;
    }

    public CallSignConfiguration getCallSignConfiguration() {
        return callSignConfiguration;
    }

    public CredentialConfiguration getCredential() {
        return credential;
    }

    public DemoConfiguration getDemoConfiguration() {
        return demo;
    }

    public EpoxyForBma getEpoxyForBma() {
        return epoxyForBma;
    }

    public FDIC getFdic() {
        return fdic;
    }

    public FISpecificConfiguration getFi() {
        return fi;
    }

    public FirstTimeLoginMigrationConfiguration getFirstTimeLoginMigrationConfiguration() {
        return firstTimeLoginMigration;
    }

    public FirstTimeSplashPageConfiguration getFirstTimeSplashPageConfiguration() {
        return firstTimeSplashPageConfig;
    }

    /**
     * Despite the name, this returns the whole login configuration.
     */
    public UnSecureLoginConfiguration getLoginImage() {
        return login;
    }

    // Returns the first page configuration of the login page type, or null if none exists
    public LoginPageConfiguration getLoginPageConfiguration() {
        for (LoginPageConfiguration configuration : loginPageConfigurationList) {
            // Calls equals on the page's type, so a page with a null type throws instead of being
            // skipped.
            if (configuration.getPageType().equals(LoginPageConfiguration.Companion.getTYPE_OF_PAGE())) {
                return configuration;
            }
        }
        return null;
    }

    public Navigation getNavigation() {
        return mNavigation;
    }

    public UnsecureRDCConfig getRdcConfig() {
        return rdc;
    }

    public TasConfiguration getTas() {
        return tas;
    }

    public UnauthorizedInstallationDetectionConfig getUnauthorizedInstallationDetectionConfig() {
        return unauthorizedInstallationDetectionConfig;
    }

    public WebViewConfiguration getWebViewConfiguration() {
        return webViewConfig;
    }

    public boolean isGreenLightDemoFI() {
        return isGreenLightDemoFI;
    }

    public void setNavigation(Navigation mNavigation) {
        this.mNavigation = mNavigation;
    }

    @Override
    public void postDeSerialization() {
        // Items come only from mNavigation, so this sees parsed links only if intercept has
        // already set it.
        for (Item item : mNavigation.getNavigationItemsList()) {
            if(item instanceof PublicItem) {
                final PublicItem publicItem = ((PublicItem) item);

                // Update the mail and phone information based on the navigation items
                final Uri uri = Utils.parseUriSafe(publicItem.getUrl());
                if ("mailto".equalsIgnoreCase(uri.getScheme())) {
                    final FISpecificConfiguration.Email email = getFi().getEmail();
                    // Only update the email address if the address is NOT valid.
                    if (!email.isValid()) {
                        email.setLabel(publicItem.getLabel());
                        email.setAddress(uri.getSchemeSpecificPart());
                    }
                } else if ("tel".equalsIgnoreCase(uri.getScheme())) {
                    final FISpecificConfiguration.Phone phone = getFi().getPhone();
                    // Only update the phone number if the number is NOT valid.
                    if (!phone.isValid()) {
                        phone.setLabel(publicItem.getLabel());
                        // The scheme-specific part excludes the scheme, so "tel:123" stores "123".
                        phone.setPhoneNumber(uri.getSchemeSpecificPart());
                    }
                }
            }
        }
    }

    @Override
    public <T> void intercept(final T jsonNodeDataContainer,
                              final JsonElement jsonNode) {
        // Gson throws IllegalStateException here if the root node is not a JSON object.
        final JsonObject rootJsonObject = jsonNode.getAsJsonObject();
        if (rootJsonObject.has("navigation")) {
            final JsonElement navigationNode = rootJsonObject.get("navigation");
            // A navigation key holding JSON null is skipped, leaving the current navigation in
            // place.
            if (navigationNode != null && !navigationNode.isJsonNull()) {
                // The subtree is re-serialized and parsed by a separate Gson that registers the
                // item, widget and post-conversion adapter factories used for Navigation.
                final String navigationJsonString = navigationNode.toString();
                // This writes into the passed container, not this one, and passing any other type
                // throws ClassCastException.
                final FIConfigurationDataContainer fiConfigurationDataContainer = ((FIConfigurationDataContainer)jsonNodeDataContainer);

                final Navigation navigation = new GsonBuilder()
                        .registerTypeAdapterFactory(NavigationHelper.createItemAdapterFactory())
                        .registerTypeAdapterFactory(NavigationHelper.createWidgetAdapterFactory())
                        .registerTypeAdapterFactory(new PostConversionAdapterFactory())
                        .create()
                        .fromJson(navigationJsonString, new TypeReference<Navigation>() {
                        }.getType());
                // update the navigation items
                fiConfigurationDataContainer.setNavigation(navigation);
            }
        }
    }
}
