/*
 * Static helpers shared across the app. They read resources, flags and display metrics through the
 * application context stored by setAppContext. They decide whether features are available by
 * combining boolean resources, loaded FI configuration and SessionState. They track which features
 * a signed-in user has already seen, in a key-value store keyed by the hashed device id. They also
 * format, parse, mask and compare amounts, phone numbers, addresses and colours. Most methods read
 * appContext, so it must be set before they are called, and the public static fields hold
 * process-wide state that every caller shares.
 */
package com.banking.bankinglibrary.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorSpace;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Vibrator;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import appinfo.AppVersions;
import cache.CacheMode;
import cache.CacheStore;
import codec.Codec;
import config.ConfigLoader;
import config.ConfigProvider;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormat;
import app.banking.dialogs.ConfirmationDialogFragment;
import flags.FeatureRefresher;
import helpers.BooleanHelper;
import text.TextHelper;
import app.auth.keys.FingerprintLoginManager;
import app.auth.keys.PreferenceKeys;
import oauth.signing.OAuthUtil;
import app.push2.PulsateSetup;
import app.navigation.NavigationManager;
import app.navigation.NavigationRequest;
import app.session.SessionState;
import app.login.VaultManager;
import app.login.VaultStore;
import app.login.VaultUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.SettingsActivity;
import com.banking.bankinglibrary.aspects.AspectWebView;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.epoxylogin.BiometricUtils;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.model.JSON.PageLink;
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessApprovalCountDataContainer;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.MeltaTecConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.EpoxyForBma;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FirstTimeLoginMigrationConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FirstTimeSplashPageConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.LoginPageConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.ModernEnrollmentConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.TasConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.UnSecureLoginConfiguration;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.UnsecureRDCConfig;
import com.banking.bankinglibrary.model.JSON.navigation.Navigation;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.JSON.navigation.item.SSOItem;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.CrossSellConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.EpoxyCBSConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.PelnoViaConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.P2PConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.SegmintConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.SettingsConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserProfileConfiguration;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.AppSettingsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.FICustomerDataContainer;
import com.banking.bankinglibrary.model.datacontainer.TransfersAccountsContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Address;
import com.banking.bankinglibrary.model.datacontainer.common.EpoxyToCBSAccountMapper;
import com.banking.bankinglibrary.model.datacontainer.common.PersonName;
import com.banking.bankinglibrary.model.datacontainer.config.ChannelInfo;
import com.banking.bankinglibrary.model.datacontainer.config.DepositSlipImageInfo;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;
import com.banking.bankinglibrary.services.NetworkService;
import com.banking.core.commands.AccountsCommand;
import com.banking.core.commands.GetVisibleAccountsCommand;
import com.banking.core.commands.ResponseCache;
import com.banking.core.models.response.AccountType;
import com.banking.core.models.response.AccountsResponseModel;
import com.banking.core.models.response.SessionTokenModel;
import com.di.httpsim.Parser;
import com.di.mobilesdk.exceptions.AppPropertyException;
import com.google.android.material.materialswitch.MaterialSwitch;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Stream;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

/**
 * This is convenience class which provides utility methods throughout the
 * application
 */
public final class Utils {

    /**
     * Set by setHalfScreenSize: half the height for orientation 1, half the width otherwise. It is
     * 0 until set, and hasHalfScreenSize treats 0 as not yet measured.
     */
    public static int halfScreenPrimary;
    public static int halfScreenSecondary;

    /**
     * Created on the first call to getCacheStore and reused afterwards; being public, it can also
     * be assigned directly.
     */
    public static CacheStore m;
    /**
     * Written and read only through setCurrentRoute and getCurrentRoute in this class; null until
     * the first set.
     */
    public static String currentRoute;
    public static String currentLabel;

    /**
     * Set by setAppContext and read by most methods here. Until it is set, getDimension and
     * similar calls throw NullPointerException. getResourceString catches that failure and returns
     * null instead.
     */
    public static Context appContext;

    public static Context alternateContext;

    /**
     * Uses the same pattern string that markNewFeature and syncNewFeatureTracking write expiry
     * timestamps with. A stored value in any other shape makes parseDateTime in isFeatureExpired
     * throw IllegalArgumentException.
     */
    public static final DateTimeFormatter isoFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss-Z");

    /**
     * When true, isCertTransparencyEnabled returns false whatever the
     * certificate_transparency_enabled resource says.
     */
    public static boolean certTransparencyBypassed = false;
    /**
     * Read by isP2PEnabled and shouldShowNewAlvetecUi. Change it through setOverrideFlag so that
     * FeatureRefresher runs.
     */
    public static boolean overrideFlag = false;
    /**
     * Changed through setSessionFlag and read through isSessionFlagSet; starts false.
     */
    public static boolean sessionFlag = false;

    /**
     * Returns false when the session holds no user configuration, or when that configuration has
     * no accounts section. Otherwise the accounts setting decides.
     */
    public static boolean isTransactionPrefixEnabled() {
        boolean isEnabled = false;
        UserConfigurationDataContainer config = (UserConfigurationDataContainer) SessionState.getInstance()
                .getDataContainer(UserConfigurationDataContainer.class
                        .getName());
        if (config != null && config.getAccounts() != null)
            isEnabled = config.getAccounts().isTransactionPrefixEnabled();
        return isEnabled;
    }

    /**
     * Unlike isTransactionPrefixEnabled, this check and the two after it assume the session
     * already holds a UserConfigurationDataContainer. With none stored they throw
     * NullPointerException.
     */
    public static boolean isMobileAccessEnabled() {
        UserConfigurationDataContainer config = (UserConfigurationDataContainer) SessionState.getInstance()
                .getDataContainer(UserConfigurationDataContainer.class
                        .getName());
        return config.isMobileAccessEnabled();
    }

    public static boolean isTouchIdEnabled() {
        UserConfigurationDataContainer config = (UserConfigurationDataContainer) SessionState.getInstance()
                .getDataContainer(UserConfigurationDataContainer.class
                        .getName());
        return config.isTouchIdAuthenticationEnabled();
    }

    public static boolean isUserSupportEnabled() {
        UserConfigurationDataContainer config = (UserConfigurationDataContainer) SessionState.getInstance()
                .getDataContainer(UserConfigurationDataContainer.class
                        .getName());
        return config.isUserSupportOptionsEnabled();
    }

    /**
     * Entry point of the feature tracking below. On a fresh install, every feature the session
     * currently has is written as already known, so nothing is flagged as new on the first run. In
     * any other launch state, the stored lists are pruned against the current features instead. It
     * returns early before login, since every step reads the session's features.
     */
    public static void initFeatureTracking() {
        if (!SessionState.getInstance().isLoggedIn()) {
            return;
        }
        SessionState.getInstance().populateFeatures();
        // A missing app_state makes equals return false, so the prune branch runs.
        if (AppLaunchState.APP_NEW_INSTALL.getStateName().equals(Prefs.getString("app_state"))) {
            // Overwrites any earlier known list with the comma-joined current features; for
            // example, [bills, p2p] is stored as "bills,p2p".
            new KeyValueParser(VaultUtils.getHashedDeviceId()).putValue("user_known_feature", TextUtils.join(",", SessionState.getInstance().getFeatures()));
        } else {
            pruneFeatures();
        }
    }

    /**
     * Walks each interface and each of its addresses in enumeration order. It returns the text of
     * the first address that is neither loopback nor IPv6. It returns null when none qualifies or
     * the interfaces cannot be read.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !(inetAddress instanceof Inet6Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }


    /**
     * Drops every feature the session no longer has from both stored lists. A known feature is
     * only removed from its list; a new feature also loses its own expiry key. A list that ends up
     * empty is removed rather than stored as "", because getFeatureList would split "" into one
     * empty entry.
     */
    public static void pruneFeatures() {
        if (!SessionState.getInstance().isLoggedIn()) {
            return;
        }
        KeyValueParser parser = new KeyValueParser(VaultUtils.getHashedDeviceId());

        ArrayList<String> currentUserFeatures = SessionState.getInstance().getFeatures();

        if (currentUserFeatures == null) {
            return;
        }

        // getFeatureList hands back a fresh LinkedList, so removing through its iterator is
        // allowed. Storage changes only when putValue or remove runs below.
        List<String> userKnownFeatures = getFeatureList("user_known_feature");
        boolean hasRemovedFeatures = false;
        if (userKnownFeatures != null && !userKnownFeatures.isEmpty()) {
            for (ListIterator<String> it = userKnownFeatures.listIterator(); it.hasNext(); ) {
                String f = it.next();
                if (!currentUserFeatures.contains(f)) {
                    it.remove();
                    hasRemovedFeatures = true;
                }
            }
            if (hasRemovedFeatures) {
                String userknownF = TextUtils.join(",", userKnownFeatures);
                if (!TextUtils.isEmpty(userknownF)) {
                    parser.putValue("user_known_feature", userknownF);
                } else {
                    parser.remove("user_known_feature");
                }
            }
        }
        // Reset so that the new-feature pass writes back only when it removes something itself.
        hasRemovedFeatures = false;
        List<String> userNewFeatures = getFeatureList("user_new_feature");
        if (userNewFeatures != null && !userNewFeatures.isEmpty()) {
            for (ListIterator<String> it = userNewFeatures.listIterator(); it.hasNext(); ) {
                String f = it.next();
                if (!currentUserFeatures.contains(f)) {
                    it.remove();
                    // The feature's own key holds its expiry timestamp; deleting it keeps expiry
                    // entries only for features still listed.
                    if (parser.contains(f)) {
                        parser.remove(f);
                    }
                    hasRemovedFeatures = true;
                }
            }
            if (hasRemovedFeatures) {
                String userNewF = TextUtils.join(",", userNewFeatures);
                if (!TextUtils.isEmpty(userNewF)) {
                    parser.putValue("user_new_feature", userNewF);
                } else {
                    parser.remove("user_new_feature");
                }
            }
        }
    }

    /**
     * Counts features still inside their new-feature window, but only after an upgrade; on a fresh
     * install or a normal launch the count is 0. syncNewFeatureTracking runs first, so the stored
     * list matches the session's features before counting. Counting can still change storage,
     * because isFeatureExpired moves expired entries to the known list.
     */
    public static int getNewFeatureCount() {
        if (isAppUpgrade()) {
            syncNewFeatureTracking();
            KeyValueParser parser = new KeyValueParser(VaultUtils.getHashedDeviceId());
            String newFeatures = parser.getValue("user_new_feature");
            return countActiveFeatures(newFeatures);
        } else {
            return 0;
        }
    }

    /**
     * Counts the comma-separated names whose expiry is still ahead. For "a,b", where a expires
     * tomorrow and b expired yesterday, the result is 1, and b is added to the known list as a
     * side effect. Before login every entry counts as expired, giving 0.
     */
    public static int countActiveFeatures(String featureString) {
        int count = 0;
        if (featureString == null) {
            return 0;
        }
        String[] features = featureString.split(",");
        for (String feature : features) {
            if (!isFeatureExpired(feature)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Brings the stored new-feature list in line with the session's features. When a new list
     * exists, each current feature that is already known is taken out of it, and each unknown one
     * is added through markNewFeature. When no new list exists, all unknown features are written
     * at once, each with an expiry seven days ahead. Example: features [a, b, c], known "a", no
     * new list: the new list becomes "b,c" and keys b and c get expiry timestamps.
     */
    public static void syncNewFeatureTracking() {
        if (!SessionState.getInstance().isLoggedIn()) {
            return;
        }
        KeyValueParser parser = new KeyValueParser(VaultUtils.getHashedDeviceId());
        ArrayList<String> userFeatures = SessionState.getInstance().getFeatures();
        if (userFeatures == null) {
            return;
        }
        List<String> userKnowFeatureList = null;
        List<String> userNewFeatureList = null;
        // Arrays.asList over split gives fixed-size lists. They are only read here; edits go
        // through the mutable lists getFeatureList returns.
        if (parser.getValue("user_known_feature") != null) {
            userKnowFeatureList = Arrays.asList(parser.getValue("user_known_feature").split(","));
        }
        if (parser.getValue("user_new_feature") != null) {
            userNewFeatureList = Arrays.asList(parser.getValue("user_new_feature").split(","));
        }
        if (userNewFeatureList != null && !userNewFeatureList.isEmpty()) {
            for (String feature : userFeatures) {
                // With no known list at all, every feature counts as new; markNewFeature skips the
                // ones already listed.
                if (userKnowFeatureList == null || userKnowFeatureList.isEmpty()) {
                    markNewFeature(feature);
                } else if (userKnowFeatureList.contains(feature)) {
                    if (parser.contains(feature)) {
                        parser.remove(feature);
                    }
                    // Re-read on every pass, since an earlier iteration may already have rewritten
                    // the stored list.
                    List<String> newFeatures = getFeatureList("user_new_feature");
                    if (newFeatures != null && !newFeatures.isEmpty()) {
                        for (ListIterator<String> it = newFeatures.listIterator(); it.hasNext(); ) {
                            String f = it.next();
                            if (f.equals(feature)) {
                                it.remove();
                                break;
                            }
                        }
                        String newFeatureList = TextUtils.join(",", newFeatures);
                        if (!TextUtils.isEmpty(newFeatureList)) {
                            parser.putValue("user_new_feature", newFeatureList);
                        } else {
                            parser.remove("user_new_feature");
                        }
                    }
                } else {
                    markNewFeature(feature);
                }
            }
        } else {
            // Collected with a trailing comma that is cut off below, so "b,c," is stored as "b,c".
            String tempNewFeatures = "";
            for (String feature : userFeatures) {
                if (userKnowFeatureList == null || userKnowFeatureList.isEmpty()) {
                    tempNewFeatures = tempNewFeatures + feature + ",";
                    parser.putValue(feature, getDateTimeAfterDays(7).toString("yyyy-MM-dd'T'HH:mm:ss-Z"));
                } else if (!userKnowFeatureList.contains(feature)) {
                    tempNewFeatures = tempNewFeatures + feature + ",";
                    parser.putValue(feature, getDateTimeAfterDays(7).toString("yyyy-MM-dd'T'HH:mm:ss-Z"));
                }

            }
            // When nothing was collected, no list is written; the next sync then takes this branch
            // again.
            if (!tempNewFeatures.isEmpty())
                parser.putValue("user_new_feature", tempNewFeatures.substring(0, tempNewFeatures.lastIndexOf(",")));
        }
    }

    /**
     * Exact, case-sensitive match against the stored known list. Returns false when no list is
     * stored or the device id is empty.
     */
    public static boolean isFeatureKnown(String feature) {
        List<String> known = getFeatureList("user_known_feature");
        return known != null && known.contains(feature);
    }

    /**
     * Appends the feature to the known list unless it is already there. When the list is absent or
     * empty, the stored value becomes just this feature.
     */
    public static void markFeatureKnown(String feature) {
        if (!SessionState.getInstance().isLoggedIn()) {
            return;
        }
        KeyValueParser parser = new KeyValueParser(VaultUtils.getHashedDeviceId());
        List<String> userKnownFeatures = getFeatureList("user_known_feature");
        if (userKnownFeatures == null || userKnownFeatures.isEmpty()) {
            parser.putValue("user_known_feature", feature);
        } else if (!userKnownFeatures.contains(feature)) {
            userKnownFeatures.add(feature);
            String userKnownF = TextUtils.join(",", userKnownFeatures);
            parser.putValue("user_known_feature", userKnownF);
        }
    }

    /**
     * Returns now plus the given days in the default time zone. It returns null for zero or
     * negative counts, so callers that format the result must pass a positive number; the callers
     * here pass 7.
     */
    public static MutableDateTime getDateTimeAfterDays(int daysAhead) {
        MutableDateTime mutableDateTime = null;
        if (daysAhead > 0) {
            mutableDateTime = new MutableDateTime();
            mutableDateTime.addDays(daysAhead);
        }
        return mutableDateTime;
    }


    /**
     * For "app_enabled_feature" it returns the session's enabled features. For the known and new
     * lists it returns a new, mutable LinkedList split from storage. It returns null for a blank
     * or unknown name, a missing stored value or an empty hashed device id. Edits to a returned
     * stored list reach storage only when the caller writes the list back.
     */
    public static List<String> getFeatureList(String listName) {
        if (TextUtils.isEmpty(listName)) {
            return null;
        }

        List<String> result = null;
        switch (listName) {
            case "app_enabled_feature":
                return SessionState.getInstance().getFeatures();
            // Both stored lists share the lookup below; this case has no break and simply reaches
            // the end of the switch.
            case "user_known_feature":
            case "user_new_feature":
                if (TextUtils.isEmpty(VaultUtils.getHashedDeviceId())) {
                    return result;
                }
                KeyValueParser parser = new KeyValueParser(VaultUtils.getHashedDeviceId());
                if (parser.getValue(listName) != null) {
                    result = new LinkedList<String>(Arrays.asList(parser.getValue(listName).split(",")));
                }
        }
        return result;
    }

    /**
     * A feature counts as expired when no one is logged in, when it has no stored expiry, or when
     * its expiry is not after now. Reaching the expiry also moves the feature to the known list,
     * so it is not offered as new again.
     */
    public static boolean isFeatureExpired(String feature) {
        if (!SessionState.getInstance().isLoggedIn()) {
            return true;
        }
        KeyValueParser parser = new KeyValueParser(VaultUtils.getHashedDeviceId());
        String value = parser.getValue(feature);
        DateTime expiryTime;
        if (value != null) {
            expiryTime = isoFormatter.parseDateTime(value);

            // compareTo below 0 means now is strictly before the expiry; an equal instant counts
            // as expired.
            if (new DateTime().compareTo(expiryTime) < 0) {
                return false;
            } else { //treat expired features as known
                markFeatureKnown(feature);
            }
        }
        return true;
    }

    /**
     * Adds the feature to the stored new list with an expiry seven days from now. A feature
     * already in the list keeps its original expiry. When no new list is stored, this feature
     * starts one.
     */
    public static void markNewFeature(String feature) {
        if (!SessionState.getInstance().isLoggedIn()) {
            return;
        }
        KeyValueParser parser = new KeyValueParser(VaultUtils.getHashedDeviceId());

        if (parser.getValue("user_new_feature") != null) {
            List<String> userNewFeatures = getFeatureList("user_new_feature");
            // getFeatureList returns null when the hashed device id is empty; in that case nothing
            // is written.
            if (userNewFeatures != null && !userNewFeatures.isEmpty() && !userNewFeatures.contains(feature)) {
                userNewFeatures.add(feature);
                String userNewF = TextUtils.join(",", userNewFeatures);
                parser.putValue("user_new_feature", userNewF);
                parser.putValue(feature, getDateTimeAfterDays(7).toString("yyyy-MM-dd'T'HH:mm:ss-Z"));
            }
        } else {
            parser.putValue("user_new_feature", feature);
            parser.putValue(feature, getDateTimeAfterDays(7).toString("yyyy-MM-dd'T'HH:mm:ss-Z"));
        }
    }

    /**
     * Case-insensitive equality. feature must not be null; a null featureName simply gives false.
     */
    public static boolean isFeatureMatch(final String featureName, final String feature) {
        return feature.equalsIgnoreCase(featureName);
    }

    /**
     * Returns the dimension in pixels as a float, already scaled by the current display metrics.
     */
    public static float getDimension(int resId) {
        float popupWidth;
        popupWidth = appContext.getResources().getDimension(resId);
        return popupWidth;
    }

    /**
     * Returns null for id 0 and for an id the resources cannot find. The lookup passes no theme.
     */
    public static Drawable getDrawableById(int resId) {
        Drawable drawable = null;
        if (resId != 0) {
            try {
                drawable = appContext.getResources().getDrawable(resId, null);
            } catch (Resources.NotFoundException unfe) {
                logError("Utils", "Resources.NotFoundException", unfe);
            }
        }
        return drawable;
    }

    /**
     * The TRANSPARENT default is replaced before it is ever read; an unknown id throws from
     * ContextCompat.getColor.
     */
    public static int getColorById(int resId) {
        int colorInt = Color.TRANSPARENT;
        colorInt = androidx.core.content.ContextCompat.getColor(appContext, resId);
        return colorInt;
    }

    /**
     * Throws Resources.NotFoundException for an id the app does not have. The checks that wrap it
     * in try/catch turn that into false.
     */
    public static boolean getBooleanResource(int resId) {
        return getAppContext().getResources().getBoolean(resId);
    }

    /**
     * Chooses the plural form for quantity and formats it with args; getBadgeContentDescription
     * passes the count as both.
     */
    public static String getPluralString(int resId, int quantity, Object... args) {
        return appContext.getResources().getQuantityString(resId, quantity,
                args);
    }

    public static boolean isCustomFontEnabled() {
        return getBooleanResource(R.bool.custom_font_enabled);
    }

    public static boolean isEditRecurringTransferEnabled() {
        return getBooleanResource(R.bool.edit_recurring_transfer_enabled);
    }

    public static boolean isZelleDeviceIdEnabled() {
        return getBooleanResource(R.bool.zelle_device_id_enabled);
    }

    public static boolean isHeaderEnabled() {
        return getBooleanResource(R.bool.header_enabled);
    }

    public static boolean isPushListDisabled() {
        return getBooleanResource(R.bool.push_list_disabled);
    }

    public static boolean isDashMemberNumberFormat() {
        return getBooleanResource(R.bool.dash_member_number_format);
    }

    public static boolean isTabletLandscape() {
        return PlatformUtils.isTablet()
                && appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Black or white, whichever reads better on the given colour. */
    public static int getContrastColor(int color) {
        // calculateLuminance runs from 0 for black to 1 for white. Pure red, at about 0.21, gets
        // white; pure yellow, at about 0.93, gets black.
        return androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5 ? Color.BLACK : Color.WHITE;
    }

    /** What a reader hears for the messages badge, e.g. "3 new messages". */
    public static String getBadgeContentDescription(int count) {
        return getPluralString(R.plurals.notification_badge_description, count, count);
    }

    public static int getIntegerResource(int resId) {
        return getAppContext().getResources().getInteger(resId);
    }

    /**
     * Returns null both for id 0 and for any failure, such as a missing string or an unset
     * appContext. Callers must handle null; getCurrencySymbol does so by falling back to "$".
     */
    public static String getResourceString(int resId) {
        String resString = null;
        if (resId != 0) {
            try {
                resString = appContext.getResources().getString(resId);
            } catch (Exception e) {
                return null;
            }
        }
        return resString;
    }

    /**
     * Formats the resource text with args in String.format style. Unlike getResourceString, it
     * throws for a missing id.
     */
    public static String getFormattedString(int resId, Object... args) {
        return appContext.getResources().getString(resId, args);
    }

    /**
     * Height in pixels of the default display as reported by Display.getSize.
     */
    public static int getDisplayHeight() {
        WindowManager wm = (WindowManager) appContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size.y;
    }

    public static int getDisplayWidth() {
        WindowManager wm = (WindowManager) appContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        @SuppressWarnings("deprecation")
        int screenWidth = display.getWidth();
        return screenWidth;
    }

    /**
     * True when the FI configuration has an email address, a phone number or both. Both the email
     * and phone sections must exist.
     */
    public static boolean hasContactInfo() {
        FISpecificConfiguration fiSpecificConfiguration = ConfigLoader.load(FISpecificConfiguration.class);
        String emailAddress = fiSpecificConfiguration.getEmail().getAddress();
        String phoneNumber = fiSpecificConfiguration.getPhone().getPhoneNumber();
        return !TextUtils.isEmpty(emailAddress) || !TextUtils.isEmpty(phoneNumber);
    }

    /**
     * Form-encodes in UTF-8, so spaces become plus signs: "a b&c" gives "a+b%26c". Any other
     * failure, such as a null url, is swallowed and gives null.
     */
    public static String urlEncode(final String url) {
        String s = null;
        try {
            s = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("CMA supports UTF-8 encoding!");
        } catch (Exception e) {
        }
        return s;
    }

    /**
     * Reads the enable_log resource and discards the value. The tag and message are not passed
     * anywhere, so this and the other deprecated log methods here produce no output.
     */
    @Deprecated
    public static void logMessage(final String tag, final String mesage) {
        getBooleanResource(R.bool.enable_log);
    }

    @Deprecated
    public static void logVerbose() {
        getBooleanResource(R.bool.enable_log);
    }

    @Deprecated
    public static void logWarning() {
        getBooleanResource(R.bool.enable_log);
    }

    @Deprecated
    public static void reportError() {
        getBooleanResource(R.bool.enable_log);
    }

    /** The rewards list's footer (list_footer): hidden where the bool pr_list_footer_hidden says so. */
    public static boolean isFooterHidden() {
        return getBooleanResource(R.bool.pr_list_footer_hidden);
    }

    /** The name of the user's own preferences file (UserSettings'). */
    public static String getPrefsName(String userKey) {
        // Example: key abc gives "user_settings_abc".
        return "user_settings_" + userKey;
    }

    @Deprecated
    public static void logError(final String tag, final String mesage,
                                Throwable t) {
        getBooleanResource(R.bool.enable_log);
    }


    /**
     * Must run before most helpers here. A later call replaces the context for every caller in the
     * process.
     */
    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The masked size class is below LARGE for small, normal and undefined layouts, so large and
     * xlarge screens give false.
     */
    public static boolean isSmallScreen() {
        return (appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Empty when the account summary suppresses the ACH id; otherwise it returns the configured
     * ACH history label.
     */
    public static String getAchLabel() {
        FISpecificConfiguration fiSpecificConfiguration = ConfigLoader.load(FISpecificConfiguration.class);
        return !fiSpecificConfiguration.getAccountSummary().getSuppressAchId().isEnabled() ? fiSpecificConfiguration.getEpoxyCBSConfiguration().getHistoryLabel().getLabel().getDisplayACH().getString() : "";
    }

    /**
     * Returns the configured MICR history label only when MICR display is enabled; otherwise
     * empty.
     */
    public static String getMicrLabel() {
        FISpecificConfiguration fiSpecificConfiguration = ConfigLoader.load(FISpecificConfiguration.class);
        return fiSpecificConfiguration.getMicrAccount().getShowMICR().isEnabled() ? fiSpecificConfiguration.getEpoxyCBSConfiguration().getHistoryLabel().getLabel().getDisplayMICR().getString() : "";
    }

    /**
     * Returns the language of the supported locale, with Chinese reported as "zh-Hant". For
     * example, a French device with fr allowed gives "fr", and an unsupported device language
     * gives "en".
     */
    public static String getLanguageCode() {

        String languageCode = getSupportedLocale().getLanguage();
        if ("zh".equalsIgnoreCase(languageCode)) {
            languageCode = "zh-Hant";
        }
        return languageCode;
    }

    public static boolean isLandscape() {
        return appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Removes a one-word label before the first colon. "Checking: 1234" gives " 1234", keeping the
     * leading space. "My Checking: 1234" is returned whole because its label has a space. Only the
     * text between the first and second colon survives, so "a:b:c" gives "b".
     */
    public static String stripPrefix(String inputString) {
        if (inputString != null && inputString.contains(":")) {
            String[] parts = inputString.split(":", -1);
            String removePrefix = parts[0];
            if (removePrefix.split(" ").length > 1) {
                return inputString;
            } else {
                return parts[1];
            }
        }
        return inputString;
    }

    /**
     * Appends the widget or wear label after a space; every other app type gets the bare app_name
     * text.
     */
    public static String getAppName(AppConstants.AppType appType) {
        StringBuilder appName = new StringBuilder(getResourceString(R.string.app_name));
        switch (appType) {
            case WIDGET:
                appName.append(" ").append(AppConstants.AppType.WIDGET.getLabel());
                break;
            case WEAR:
                appName.append(" ").append(AppConstants.AppType.WEAR.getLabel());
                break;
            default:
                break;
        }
        return appName.toString();
    }

    /**
     * Builds "<app name>/<version> <bundle id> <device family> (<product>; <hardware>; <model>;
     * <phone details>)" from string resources and Build fields. The chain appends left to right,
     * so if reading the version throws AppPropertyException, only the app name and slash have been
     * appended and that partial text is returned.
     */
    public static String getUserAgent(AppConstants.AppType appType) throws AppPropertyException {
        StringBuilder userAgentsb = new StringBuilder();
        try {
            userAgentsb.append(Utils.getAppName(appType))
                    .append("/")
                    .append(AppVersions.getVersion(Utils.getAppContext()))
                    .append(" ");
            userAgentsb.append(Utils.getFormattedString(R.string.BundleID, appContext.getPackageName()))
                    .append(" ")
                    .append(Utils.getFormattedString(R.string.BundleDeviceFamily, Utils.getResourceString(R.string.bundle_device_family_value)))
                    .append(" (")
                    .append(android.os.Build.PRODUCT)
                    .append("; ")
                    .append(android.os.Build.HARDWARE)
                    .append("; ")
                    .append(android.os.Build.MODEL)
                    .append("; ")
                    .append(getFormattedString(R.string.PhoneDetails, android.os.Build.VERSION.RELEASE, Integer.valueOf(android.os.Build.VERSION.SDK_INT)))
                    .append(")");
            Utils.logMessage(getResourceString(R.string.user_agent), userAgentsb.toString());
        } catch (AppPropertyException e) {
            Utils.logMessage("Utils", "Unable To get the user agent");
        }
        return userAgentsb.toString();
    }


    /**
     * True only when the environment_httpsim string resource is exactly "prod".
     */
    public static boolean isProdEnvironment() {
        return !TextUtils.isEmpty("prod") ? "prod".equals(getResourceString(R.string.environment_httpsim)) : false;
    }

    public static String getLanguage2() {
        Locale deviceLocale = getSupportedLocale();
        return deviceLocale.getLanguage();
    }

    /**
     * Uses the device locale only when its language is listed in supported_language. Each entry is
     * compared case-insensitively, using only the part before any hyphen. Example: with "en-US,
     * es", a device in es_MX gets es_MX unchanged, while a device in de_DE gets Locale.US; a blank
     * resource also gives Locale.US.
     */
    public static Locale getSupportedLocale() {
        Locale locale = Locale.US;
        String supportLanguage = getResourceString(R.string.supported_language);
        // If important config is empty, support English(US) only
        if (!isBlank(supportLanguage)) {
            String[] allowedLanguages = supportLanguage.trim().split(",");
            for (String allowedLang : allowedLanguages) {
                String allowedLanguage = allowedLang.trim().split("-")[0].trim();
                if (allowedLanguage.equalsIgnoreCase(Locale.getDefault().getLanguage())) {
                    locale = Locale.getDefault();
                    break;
                }
            }
        }
        return locale;
    }

    /**
     * Parses a mailto URI and passes its recipient, cc, subject and body to an ACTION_SENDTO
     * chooser, adding only the parts that are non-empty. An unparsable URI, or no app able to
     * handle the intent, makes it return without any feedback.
     */
    public static void openMailComposer(String uri, Activity activity) {
        MailTo mailtoTo = null;
        try {
            mailtoTo = MailTo.parse(uri);
        } catch (Exception e) {
        }

        if (mailtoTo == null) {
            return;
        }

        String recipient = mailtoTo.getTo();
        String cc = mailtoTo.getCc();
        String subject = mailtoTo.getSubject();
        String body = mailtoTo.getBody();

        Intent i = new Intent(Intent.ACTION_SENDTO);
        // The bare mailto: data limits matches to mail apps; the recipient travels in EXTRA_EMAIL
        // instead.
        i.setData(Uri.parse("mailto:"));

        if (!TextUtils.isEmpty(recipient)) {
            i.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
        }

        if (!TextUtils.isEmpty(cc)) {
            i.putExtra(Intent.EXTRA_CC, new String[] { cc });
        }

        if (!TextUtils.isEmpty(subject)) {
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        if (!TextUtils.isEmpty(body)) {
            i.putExtra(Intent.EXTRA_TEXT, body);
        }

        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (i.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(i, getResourceString(R.string.sendmail)));
        }
    }

    /**
     * Returns the stored dynamic quick-balance URL when use_dynamic_quickbalance_url is set,
     * otherwise the apigee_base_url resource.
     */
    public static String getBaseUrl() {
        String baseUrl = null;
        String dynBaseUrl = Prefs.getString("dynamic_quickbalance_base_url");
        if (!isDynamicQuickBalanceEnabled()) {
            if (baseUrl == null) {
                baseUrl = getResourceString(R.string.apigee_base_url);
            }
        } else {
            baseUrl = dynBaseUrl;
        }
        return baseUrl;
    }

    /**
     * The page url without its query and fragment: the address an SSO page is opened at again.
     */
    public static Uri getBaseUrl(String url) {
        return parseUri(url).buildUpon().clearQuery().fragment(null).build();
    }

    /**
     * Plain concatenation, so the slash between base and endPoint must come from one of them.
     */
    public static String buildUrl(String endPoint) {
        String baseUrl = getBaseUrl();
        return baseUrl + endPoint;
    }

    public static String buildAppUrl(String skillId) {
        String baseUrl = "https://";
        baseUrl = baseUrl + ((UserConfigurationDataContainer) SessionState.getInstance().getDataContainer(UserConfigurationDataContainer.class.getName())).getFiBaseUrl();
        baseUrl = baseUrl + "app/m?appcode=";
        baseUrl = baseUrl + skillId;
        return baseUrl;
    }

    /**
     * Removes the currency symbol and the commas from the amount string and
     * trims the result.
     */
    public static String cleanAmount(String amt) {
        if (TextHelper.isEmpty(amt)) {
            return "";
        }
        // Example: with the symbol "$", " $1,234.50 " becomes "1234.50".
        amt = amt.replace(Utils.getCurrencySymbol(), "");
        amt = amt.replace(",", "");
        return amt.trim();
    }

    /**
     * Any failure reading the resource counts as disabled; the Entrust and ciphertext checks below
     * follow the same pattern.
     */
    public static boolean isVisaProvisionEnabled() {
        boolean isEnabled = false;
        try {
            isEnabled = getBooleanResource(R.bool.visa_provision_enabled);
        } catch (Exception e) {
        }
        return isEnabled;
    }

    public static boolean isEntrustProvisionEnabled() {
        boolean isEnabled = false;
        try {
            isEnabled = getBooleanResource(R.bool.entrust_provision_enabled);
        } catch (Exception e) {
        }
        return isEnabled;
    }

    public static boolean isCiphertextEnabled() {
        boolean isEnabled = false;
        try {
            isEnabled = getBooleanResource(R.bool.ciphertext_enabled);
        } catch (Exception e) {
        }
        return isEnabled;
    }

    /**
     * Falls back to "$" when the currencyFormat resource is missing or blank.
     */
    public static String getCurrencySymbol() {
        String curSymbol = Utils.getResourceString(R.string.currencyFormat);

        if (curSymbol == null || curSymbol.trim().length() <= 0) {
            return "$";
        } else {
            return curSymbol;
        }
    }

    /**
     * Prefix test against the NPM navigation id; a null navigationId throws.
     */
    public static Boolean isNpmItem(final String navigationId) {
        if (navigationId.startsWith(StaticNavigationItem.NPM.getId())) {
            return true;
        }
        return false;
    }

    /**
     * Scales by the horizontal dpi over the 160 dpi baseline, rounding to the nearest pixel. For
     * example, 10 dp at an xdpi of 320 gives 20 px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getAppContext().getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * If the metrics lookup fails, the fresh DisplayMetrics keeps its zero width, so callers can
     * get 0; getScreenHeightPx below behaves the same way.
     */
    public static int getScreenWidthPx() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        try {
            ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        } catch (Exception e) {
        }

        int width = displaymetrics.widthPixels;
        return width;
    }

    public static int getScreenHeightPx() {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        try {
            ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        } catch (Exception e) {
        }

        int height = displaymetrics.heightPixels;
        return height;
    }

    /** The margin kept free above and below a popup that fills the screen. */
    public static int getScreenMargin() {
        return getAppContext().getResources().getDimensionPixelSize(R.dimen.margin_padding_large);
    }

    /**
     * On failure the metrics are reset to the device defaults, so the density is still a usable
     * value rather than 0.
     */
    public static float getScreenDensity() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        try {
            ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
        } catch (Exception e) {
            displaymetrics.setToDefaults();
        }
        float density = 1;
        density = displaymetrics.density;
        return density;
    }

    /**
     * True only when the container is non-null and its code equals one of the six listed values. A
     * container whose code is null throws NullPointerException.
     */
    public static boolean isSpecificErrorCode(final ErrorDataContainer errorDataContainer) {
        if (errorDataContainer != null && errorDataContainer.getErrorCode().equals("25141") ||
                (errorDataContainer != null && errorDataContainer.getErrorCode().equals("25143")) ||
                (errorDataContainer != null && errorDataContainer.getErrorCode().equals("25144")) ||
                (errorDataContainer != null && errorDataContainer.getErrorCode().equals("25105")) ||
                (errorDataContainer != null && errorDataContainer.getErrorCode().equals("26345")) ||
                (errorDataContainer != null && errorDataContainer.getErrorCode().equals("25140"))
                ) {
            return true;
        }
        return false;
    }

    /**
     * Writes string data onto a file.
     */
    public static void writeImageData(final String regNumber, String encodedImageString) {
        // Writes the bytes Codec.process returns for the string into an app-private file named by
        // regNumber. MODE_PRIVATE replaces any earlier file of that name. Failures only reach
        // logMessage, so callers cannot tell whether the write happened.
        try (FileOutputStream fOut = appContext
                    .openFileOutput(regNumber, Context.MODE_PRIVATE)) {

            // Writing text data to the file.
            byte[] encryptedData = Codec.process(encodedImageString.getBytes());
            fOut.write(encryptedData, 0, encryptedData.length);

        } catch (FileNotFoundException e) {
            logMessage("Utils : writeImageData", "FileNotFoundException");
        } catch (IOException e) {
            logMessage("Utils : writeImageData", "IOException");
        }
    }

    /**
     * True when a geo: view intent restricted to the maps package named below can be resolved; the
     * coordinates only make the URI well formed.
     */
    public static boolean canOpenMaps() {
        Uri mapsURI = Uri.parse("geo:37.7749,-122.4194");
        Intent mapsIntent = new Intent(Intent.ACTION_VIEW, mapsURI);
        mapsIntent.setPackage("com.google.android.apps.maps");

        final PackageManager packageManager = getAppContext().getPackageManager();
        if (mapsIntent.resolveActivity(packageManager) != null) {
            return true;
        }
        return false;
    }

    /**
     * A missing showDisclosures setting counts as false.
     */
    public static Boolean shouldShowBillPayDisclosures() {
        BillPayConfiguration billPayConfiguration = ConfigProvider.get(BillPayConfiguration.class);
        return billPayConfiguration.getShowDisclosures() != null ? billPayConfiguration.getShowDisclosures().booleanValue() : false;
    }

    /**
     * Supported when checkImagingEnabled parses as true, ignoring case, and any checkImagingFormat
     * names a SupportedImageType, also ignoring case. For example, "png" passes and "tiff" fails.
     * With no format set, the enabled flag alone decides.
     */
    public static boolean isCheckImagingSupported() {

        boolean isCheckImagingSupported = false;
        if( ConfigManager.getStringOrDefault(0, "checkImagingEnabled") != null
                && Boolean.parseBoolean(ConfigManager.getStringOrDefault(0, "checkImagingEnabled") )){

            isCheckImagingSupported = true;
        }

        if(isCheckImagingSupported && ConfigManager.getStringOrDefault(0, "checkImagingFormat") != null ) {
            String imageType = ConfigManager.getStringOrDefault(0, "checkImagingFormat");

            boolean isImageTypeSupported = false;
            for (SupportedImageType type: SupportedImageType.getSupportedImages()){
                if (imageType.equalsIgnoreCase(type.name())) {
                    isImageTypeSupported = true;
                }
            }
            isCheckImagingSupported = isImageTypeSupported;
        }

        logMessage("CheckDebug:", "----verifyIsCheckImageSupported()" + isCheckImagingSupported);
        return isCheckImagingSupported;
    }

    /**
     * Converts the favourites and then the other accounts into CBS accounts, so favourites come
     * first in the container's list. It post-processes the container before storing it, then also
     * stores the raw response in the session.
     */
    public static void pushAccountsWithNotify(final AccountsResponseModel accountsResponseModel) {
        AccountDetailsDataContainer containerObj = new AccountDetailsDataContainer();
        List<AccountsResponseModel.AccountFeatureCardModel> accountsArray = new ArrayList<>(accountsResponseModel.getFavorites());
        accountsArray.addAll(accountsResponseModel.getOtherAccounts());
        for (AccountsResponseModel.AccountFeatureCardModel cardModel : accountsArray) {
            containerObj.getList().add(EpoxyToCBSAccountMapper.getCBSAccount(cardModel));
        }

        containerObj.postProcess();
        SessionState.getInstance().putDataContainer(containerObj);
        SessionState.getInstance().setAccountsResponse(accountsResponseModel);
    }

    /**
     * Same conversion into a TransfersAccountsContainer, stored as its own container; the raw
     * response is not saved here.
     */
    public static void pushAccountsToTransfers(final AccountsResponseModel accountsResponseModel) {
        AccountDetailsDataContainer containerObj = new TransfersAccountsContainer();

        List<AccountsResponseModel.AccountFeatureCardModel> accountsArray = new ArrayList<>(accountsResponseModel.getFavorites());
        accountsArray.addAll(accountsResponseModel.getOtherAccounts());
        for (AccountsResponseModel.AccountFeatureCardModel cardModel : accountsArray) {
            containerObj.getList().add(EpoxyToCBSAccountMapper.getCBSAccount(cardModel));
        }
        containerObj.postProcess();
        SessionState.getInstance().putDataContainer(containerObj);
    }

    /**
     * Sets the refresh preferences first, then drops cached account data. It clears the two
     * account command responses when accounts home is active, otherwise it invalidates the stored
     * AccountDetailsDataContainer, if there is one.
     */
    public static void resetAccountCaches() {
        markAccountsForRefresh();
        if (AccountsLauncher.isAccountsHome()) {
            ResponseCache.invalidate(GetVisibleAccountsCommand.class.getName());
            ResponseCache.invalidate(AccountsCommand.class.getName());
        } else {
            AccountDetailsDataContainer oldAccountsDataContainer = (AccountDetailsDataContainer) SessionState.getInstance()
                    .getDataContainer(AccountDetailsDataContainer.class.getName());
            if (oldAccountsDataContainer != null) {
                oldAccountsDataContainer.invalidate(true);
            }
        }
    }

    public static void markAccountsForRefresh() {
        Prefs.putBoolean("refreshAccounts", true);
        Prefs.putBoolean("refreshGreenlightAccounts", true);
        Prefs.putBoolean("refreshUASAccounts", true);
    }

    /**
     * Looked up by name, so the app may leave the resource out. getIdentifier then returns 0,
     * getBoolean(0) throws, and the result stays false; isBmaEnabled and isGliaEnabled use the
     * same lookup.
     */
    public static boolean isGreenlightEnabled() {
        Resources resources = appContext.getResources();
        final String packageName = appContext.getPackageName();
        int resId = resources.getIdentifier("greenlight_enabled", "bool", packageName);
        boolean resourceValue = false;

        try {
            resourceValue = resources.getBoolean(resId);
        } catch (final Exception e) { // Swallow this exception
        }

        return resourceValue;
    }

    /** The rewards (PR offers) menu item: the bool rewards_enabled, off when the app has none. */
    public static boolean isRewardsEnabled() {
        // Checks the id for 0 first, so a missing resource gives false without an exception.
        int resId = appContext.getResources().getIdentifier("rewards_enabled", "bool", appContext.getPackageName());
        return resId != 0 && getBooleanResource(resId);
    }

    /** A rewards offer's find-a-store button: the bool pr_store_enabled. */
    public static boolean isStoreEnabled() {
        return isBoolEnabled(R.bool.pr_store_enabled);
    }

    /** The locations menu item: the bool locations_enabled. */
    public static boolean isLocationsEnabled() {
        return isBoolEnabled(R.bool.locations_enabled);
    }

    /** Locations open as the React Native feature when the configuration lists it. */
    public static boolean isNativeLocationEnabled() {
        // Matches "locations" against the React Native feature names, ignoring case.
        return getReactNativeFeatures().anyMatch(feature -> isFeatureMatch("locations", feature));
    }

    public static boolean isBmaEnabled() {
        Resources resources = appContext.getResources();
        final String packageName = appContext.getPackageName();
        int resId = resources.getIdentifier("bma_enabled", "bool", packageName);
        boolean resourceValue = false;

        try {
            resourceValue = resources.getBoolean(resId);
        } catch (final Exception e) { // Swallow this exception
        }

        return resourceValue;
    }

    /**
     * Unlike the name-based lookups around it, a missing meltatec_enabled resource is not caught
     * here. getBooleanResource with id 0 throws Resources.NotFoundException.
     */
    public static boolean isMeltaTecEnabled(){
        MeltaTecConfiguration meltaTecConfiguration = ConfigLoader.load(MeltaTecConfiguration.class);
        Resources resources = appContext.getResources();
        final String packageName = appContext.getPackageName();
        int resId = resources.getIdentifier("meltatec_enabled","bool", packageName);
        // The configuration is loaded before the resource is read. Its enabled flag is consulted
        // only when the resource is true.
        return getBooleanResource(resId) && meltaTecConfiguration.getEnabled();
    }

    public static boolean isGliaEnabled() {
        Resources resources = appContext.getResources();
        final String packageName = appContext.getPackageName();
        int resId = resources.getIdentifier("glia_enabled", "bool", packageName);
        boolean resourceValue = false;

        try {
            resourceValue = resources.getBoolean(resId);
        } catch (final Exception e) { // Swallow this exception
        }

        return resourceValue;
    }

    /**
     * A null date is invalid. With no checkImagingDaysToExpire setting, any date is valid. With
     * one, the date is valid when DateTimeUtils.daysBetweenDates(today, issue date) reaches the
     * setting: with 90, a count of 120 passes and 30 fails. A non-numeric setting throws
     * NumberFormatException.
     */
    public static boolean checkIsCheckImageDateValid(final Date checkIssueDate) {

        boolean isCheckDateValid = false;

        if (checkIssueDate != null) {
            Date currentDate = new Date();
            //default case
            isCheckDateValid = true;

            String offset = ConfigManager
                    .getStringOrDefault(0, "checkImagingDaysToExpire");
            if (offset != null) {
                int delta = Integer.parseInt(ConfigManager.getStringOrDefault(0,
                        "checkImagingDaysToExpire"));

                long difference = DateTimeUtils.daysBetweenDates(currentDate, checkIssueDate);

                if (difference >= delta) {
                    isCheckDateValid = true;
                } else {
                    isCheckDateValid = false;
                }
            }
        }
        return isCheckDateValid;
    }

    /**
     * Catches Throwable, so even errors while reading push_enabled give false.
     */
    public static boolean isPushEnabled() {
        boolean isEnabled = false;
        try {
            isEnabled = getBooleanResource(R.bool.push_enabled);
        } catch (Throwable t) {
            isEnabled = false;
        }

        return isEnabled;
    }

    /**
     * Needs a configured withdrawal amount whose maximum is at least 20; exactly 20 passes.
     */
    public static boolean isWithdrawalLimitValid(PelnoViaConfiguration pelnoViaConfiguration) {
        return pelnoViaConfiguration.getWithdrawalAmount() != null && pelnoViaConfiguration.getWithdrawalAmount().getMaximum() >= 20;
    }

    /**
     * Needs the configuration's P2P flag plus either the p2p_enabled resource or overrideFlag. If
     * reading the resource throws, overrideFlag is never read and the result is false. The
     * configuration lookup is outside the try, so its failures propagate.
     */
    public static boolean isP2PEnabled() {
        boolean isOverride = false;
        boolean isSystemP2PEnabled = false;
        final boolean isEnabledInConfig;
        try {
            isSystemP2PEnabled = Utils.getBooleanResource(R.bool.p2p_enabled);
            isOverride = Utils.overrideFlag;
            if (isSystemP2PEnabled || isOverride) {
                isSystemP2PEnabled = true;
            }
        } catch (Throwable t) {
        }
        isEnabledInConfig = ConfigProvider.get(P2PConfiguration.class).isEnabled();
        return isEnabledInConfig && isSystemP2PEnabled;
    }

    /**
     * Parses the trimmed text as a double. " 5 " and "0.01" are positive; "0", "-2", "1,000" and
     * blank text are not.
     */
    public static boolean isPositiveAmount(String amount) {
        if (!TextUtils.isEmpty(amount)) {
            try {
                double value = Double.parseDouble(amount.trim());
                return value > 0;
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * Leaves the counter untouched when there is no approval count. A null total sets 0, and an
     * unparsable one sets 1 through parseCountOrDefault.
     */
    public static void updateApprovalCounter(final Item navItem){
        BusinessApprovalCountDataContainer businessApprovalCount = SessionState.getInstance().getBusinessApprovalCount();
        if( businessApprovalCount == null){
            return;
        }
        String approvalUpdateCount = businessApprovalCount.getApprovalsTotalCount();
        int totalApprovals = approvalUpdateCount!= null ? parseCountOrDefault(approvalUpdateCount) : 0;
        navItem.setNotificationCounter(totalApprovals);
    }

    public static boolean isApprovalChannelEnabled() {
        boolean isEnabled = false;
        try {
            isEnabled = getBooleanResource(R.bool.approval_channel_enabled);
        } catch (Throwable t) {
            isEnabled = false;
        }

        return isEnabled;
    }

    // Returns 1 when the count cannot be parsed.
    public static int parseCountOrDefault(final String count) {

        int parsedValue = 1;

        try {
            parsedValue = Integer.parseInt(count);
        } catch (NumberFormatException nfe) {
        }
        return parsedValue;
    }


    /**
     * Any exception while reading the status is ignored, and the counter keeps its previous value.
     */
    public static void updateMessageCounter(final Item navItem) {
        try {
            navItem.setNotificationCounter(PulsateSetup.requireManager().getStatus());
        } catch (final Exception pde) {
        }
    }

    /**
     * Every level of the alerts chain down to the retail TPV setting must exist.
     */
    public static Boolean isTpvAlertRetailEnabled() {
        return ConfigLoader.load(FISpecificConfiguration.class).getAlerts().getTPVAlerts().getRetail().isEnabled();
    }

    /**
     * Reads the httpsim-demo-responses.cfg asset in full, passes its text to the httpsim Parser
     * and returns the parser's result. A missing or unreadable asset is parsed as an empty string.
     */
    public static boolean parseHttpSimDemoConfig() {
        String httpsimDemoConfig = "";
        try (InputStream is = appContext.getAssets().open(
                    "httpsim-demo-responses.cfg");
             DataInputStream in = new DataInputStream(is)) {
            byte[] b = new byte[in.available()];
            in.readFully(b);
            httpsimDemoConfig = new String(b);
        } catch (Exception e) {
            httpsimDemoConfig = "";
        }

        return Parser.getInstance().parse(httpsimDemoConfig);
    }

    /**
     * The bypass flag wins: when it is set, the resource is not read and the result is false. A
     * failed read also gives false.
     */
    public static boolean isCertTransparencyEnabled() {

        boolean isCertTransparencyEnabled = false;
        try {
            if (!certTransparencyBypassed
                    && getBooleanResource(R.bool.certificate_transparency_enabled)) {
                isCertTransparencyEnabled = true;
            } else {
                isCertTransparencyEnabled = false;
            }
        } catch (Exception e) {
            isCertTransparencyEnabled = false;
        }

        return isCertTransparencyEnabled;
    }

    /**
     * "com" gives ".com", and a null gives ".null".
     */
    public static String prefixDot(String s) {
        return "." + s;
    }

    /**
     * A substring test against the system error text, so an empty message or any fragment of that
     * text matches; null throws.
     */
    public static boolean isSystemErrorMessage(String errorMsg) {

        return getResourceString(R.string.system_error_with_server_msg).contains(errorMsg);
    }

    /** True for the server's user error code (USER_ERROR_28013), whose message is shown as sent. */
    /** Whether the server's error reply carried an error of its own (a code or a message). */
    public static boolean hasErrorResource(ErrorDataContainer container) {
        return container != null && (!TextUtils.isEmpty(container.getErrorCode()) || !TextUtils.isEmpty(container.getErrorMessage()));
    }

    /**
     * Compares with the USER_ERROR_28013 string resource. A missing resource makes
     * getResourceString return null, and the result is false.
     */
    public static boolean isUserErrorCode(String errorCode) {
        return getResourceString(R.string.USER_ERROR_28013).equals(errorCode);
    }

    /**
     * The formats isCheckImagingSupported accepts for checkImagingFormat, matched by name ignoring
     * case.
     */
    public enum SupportedImageType {

        JPG,
        JPEG,
        PNG,
        GIF;

        public static SupportedImageType[] getAllImageTypes() {
            return new SupportedImageType[]{JPG, JPEG, PNG, GIF};
        }

        /**
         * Builds a fresh list on every call, so callers may change it without affecting later
         * calls.
         */
        public static List<SupportedImageType> getSupportedImages() {
            List<SupportedImageType> imageTypes = new ArrayList<SupportedImageType>();
            imageTypes.add(JPG);
            imageTypes.add(JPEG);
            imageTypes.add(PNG);
            imageTypes.add(GIF);
            return imageTypes;
        }
    }

    /**
     * Concatenates the BFF URL from the session's FI configuration with pathBase; that
     * configuration must already be in the session.
     */
    public static String buildBffUrl(String pathBase) {
        return getBffApigeeUrl() + pathBase;
    }

    public static String getBffApigeeUrl() {
        return SessionState.getInstance().getFiConfiguration().getBffApigeeConfig().getUrl();
    }

    /**
     * Needs both the credential recovery flag and a forgotten-login link that matches Android's
     * web URL pattern.
     */
    public static boolean isCredentialRecoveryEnabled() {
        String url = Utils.getForgottenLoginLink(ConfigLoader.load(LoginPageConfiguration.class));
        boolean hasValidUrl = Utils.isValidWebUrlString(url);
        return ConfigLoader.load(FISpecificConfiguration.class).getCredentialRecovery().isEnabled() && hasValidUrl;
    }

    public static boolean isSecurityCurtainEnabled() {
        boolean resourceValue = false;
        try {
            resourceValue = getBooleanResource(R.bool.security_curtain_enabled);
        } catch (Exception e) {
            resourceValue = false;
        }

        return resourceValue;
    }

    /**
     * A missing security, oauth or sha256 section shows up as NullPointerException and is read as
     * disabled.
     */
    public static boolean isSecureOauthSha256Enabled() {
        FISpecificConfiguration fiConfig = ConfigLoader.load(FISpecificConfiguration.class);
        try {
            return fiConfig.getSecurity()
                    .getOauth()
                    .getSha256()
                    .isEnabled();
        } catch (NullPointerException e) {
            return false;
        }
    }


    /**
     * Returns the link of the first page link whose property name is forgottenLoginLinkLabel. A
     * null configuration, or no such link, gives null.
     */
    public static String getForgottenLoginLink(LoginPageConfiguration loginPageConfiguration) {

        if (loginPageConfiguration == null) {
            return null;
        }

        for (PageLink pageLink : loginPageConfiguration.getLoginPageLinks()) {
            if ("forgottenLoginLinkLabel".equals(pageLink.getPropertyName())) {
                return pageLink.getLink();
            }
        }
        return null;
    }

    /**
     * Whole-string match against Android's web URL pattern; null or empty is invalid.
     */
    public static boolean isValidWebUrlString(final String uriString) {
        return uriString != null && !uriString.isEmpty() && android.util.Patterns.WEB_URL.matcher(uriString).matches();
    }

    public static boolean isLandaRoEnabled(){
        try {
            return getBooleanResource(R.bool.card_hub_enabled);

        } catch (Exception e) {
            return false;
        }
    }

    public static Boolean isDynamicQuickBalanceEnabled() {
        return Prefs.getBoolean("use_dynamic_quickbalance_url");
    }

    public static boolean isNydigEnabled() {
        return getBooleanResource(R.bool.nydig_enabled);
    }

    /**
     * Fills the map from the session token, with the domain from fi_domain and the path "/".
     * Without a token the map is empty, never null.
     */
    public static Map<String, String> getSessionParams() {
        SessionTokenModel sessionToken = SessionState.getInstance().getSessionToken();
        Map<String, String> sesssionParams = new HashMap<>();
        if (sessionToken != null) {
            sesssionParams.put("EPOXY_GCP_PAGE", "true");
            sesssionParams.put("SESSION_TOKEN", sessionToken.getSESSION_TOKEN());
            sesssionParams.put("tkt", sessionToken.getTkt());
            sesssionParams.put("at", sessionToken.getAt());
            sesssionParams.put("ag", sessionToken.getAg());
            sesssionParams.put("domain", getResourceString(R.string.fi_domain));
            sesssionParams.put("path", "/");
        }
        return sesssionParams;
    }

    /**
     * Compares only the URL path with the fmis_zelle_url_path resource. An unparsable URL gives
     * Uri.EMPTY, whose path is null and does not match a present resource.
     */
    public static boolean isZelleSsoItem(final SSOItem ssoItem) {
        final Uri uri = parseUriSafe(ssoItem.getUrl());
        return Objects.equals(uri.getPath(), getResourceString(R.string.fmis_zelle_url_path));
    }

    /**
     * Never returns null: any parse failure, a null string included, gives Uri.EMPTY.
     */
    public static Uri parseUriSafe(final String uriStr) {
        Uri uri = Uri.EMPTY;
        try {
            uri = Uri.parse(uriStr);
        } catch (Exception e) {
        }
        return uri;
    }

    /**
     * Tests the URL's string form against Android's web URL pattern; a null URL is invalid.
     */
    public static boolean isValidUrl(final URL url) {
        return url != null
                && !TextUtils.isEmpty(url.toString())
                && android.util.Patterns.WEB_URL.matcher(url.toString()).matches();
    }

    /**
     * A random UUID in the usual 36-character form; the header builders below also use it as a
     * per-request transaction id.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static boolean isLocationsWave2Enabled() {
        final FISpecificConfiguration configuration = ConfigLoader.load(FISpecificConfiguration.class);
        return configuration.getLocations().getWave2().getClient().isEnabled();
    }

    /**
     * True when the configured option equals AUTO_ENROLL, ignoring case. A missing configuration
     * or option gives false.
     */
    public static Boolean isAutoEnrollEnabled() {
        final ModernEnrollmentConfiguration modernEnrollmentConfig = ConfigProvider.get(ModernEnrollmentConfiguration.class);
        if (modernEnrollmentConfig != null) {
            return ModernEnrollmentOption.AUTO_ENROLL.name().equalsIgnoreCase(modernEnrollmentConfig.getModernEnrollmentOption());
        }
        return false;
    }

    /**
     * Business mode reads the BMA flag and retail mode the CMA flag; the CommHub section must
     * exist.
     */
    public static Boolean isCommHubEnabled() {
        final FISpecificConfiguration fisc = ConfigLoader.load(FISpecificConfiguration.class);
        final boolean IS_BUSINESS_MODE = SessionState.getInstance().isBusinessMode();
        boolean isEnabled = false;
        final FISpecificConfiguration.CommHub commHub = fisc.getCommHub();
        if (IS_BUSINESS_MODE) {
            isEnabled = commHub.getBMA().isEnabled();
        } else {
            isEnabled = commHub.getCMA().isEnabled();
        }

        return isEnabled;
    }

    public static SettingsConfiguration.MySettingsConfiguration getMySettingsConfiguration() {
        SettingsConfiguration settingsConfiguration = ConfigProvider.get(SettingsConfiguration.class);
        return settingsConfiguration.getMySettingsConfiguration();
    }

    /**
     * Needs the flag and non-empty URL text. The URL object itself must not be null, because
     * toString is called on it.
     */
    public static boolean isMySettingsUsable(SettingsConfiguration.MySettingsConfiguration mySettingsConfiguration) {
        return mySettingsConfiguration.isEnabled() && !TextUtils.isEmpty(mySettingsConfiguration.getMySettingsURL().toString());
    }

    public static SettingsConfiguration.ModernAccountPreferencesConfiguration getModernAccountPreferences(){
        SettingsConfiguration settingsConfiguration = ConfigProvider.get(SettingsConfiguration.class);
        return settingsConfiguration.getmModernAccountPreferencesConfiguration();
    }

    /**
     * The LOCATIONS id gets the configured locations label when its text is non-empty, otherwise
     * navigation_locations. Every other id gets the sign-up label as soon as its map exists, even
     * with empty text, otherwise the Sign_up resource.
     */
    public static String getNavigationLabel(String navigationId) {
        UnSecureLoginConfiguration unSecureLoginConfiguration = ConfigLoader.load(UnSecureLoginConfiguration.class);
        if (navigationId.equals(StaticNavigationItem.LOCATIONS.getId())) {
            if (unSecureLoginConfiguration.getLocations() != null &&
                    unSecureLoginConfiguration.getLocations().getLocationsLabelMap() != null &&
                    !TextUtils.isEmpty(unSecureLoginConfiguration.getLocations().getLocationsLabelMap().getString())) {
                return unSecureLoginConfiguration.getLocations().getLocationsLabelMap().getString();
            } else {
                return Utils.getResourceString(R.string.navigation_locations);
            }
        } else {
            if (unSecureLoginConfiguration.getSignUpConfig() != null && unSecureLoginConfiguration.getSignUpConfig().getSignUpLabelMap() != null) {
                return unSecureLoginConfiguration.getSignUpConfig().getSignUpLabelMap().getString();
            } else {
                return Utils.getResourceString(R.string.Sign_up);
            }
        }
    }

    /**
     * Returns null when the session has no user configuration, no accounts section or no allowed
     * types.
     */
    public static List<AccountType> getCheckImageAccountTypes(){
        UserConfigurationDataContainer userConfigurationDataContainer = (UserConfigurationDataContainer) SessionState.getInstance().getDataContainer
                (UserConfigurationDataContainer.class.getName());
        if (userConfigurationDataContainer != null && userConfigurationDataContainer.getAccounts() != null && userConfigurationDataContainer.getAccounts().getCheckImagesAllowedAccountType() != null)
            return userConfigurationDataContainer.getAccounts().getCheckImagesAllowedAccountType();
        else
            return null;

    }

    /**
     * True when a running process named after the package has foreground importance; a null
     * process list counts as not in the foreground.
     */
    public static Boolean isAppInForeground() {
        Context context = getAppContext();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            final String packageName = context.getPackageName();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                        appProcess.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks contains first, so a missing app_state gives false.
     */
    public static boolean isAppUpgrade() {
        return Prefs.contains("app_state") && Prefs.getString("app_state").equals(AppLaunchState.APP_UPGRADE.getStateName());
    }

    public static boolean isMarketingNotificationsEnabled() {
        return getBooleanResource(R.bool.marketing_notifications_enabled);
    }

    public static Boolean shouldShowBalanceEmphasized() {
        return ConfigLoader.load(FISpecificConfiguration.class).shouldShowAvailableBalanceEmphasized();
    }

    public static LocalizationLabel getCompromisedDeviceWarning() {
        FISpecificConfiguration fiConfig = ConfigLoader.load(FISpecificConfiguration.class);
        return fiConfig.getSecurity().getCompromisedDeviceWarningLabel();
    }

    /**
     * Shown only when the migration is enabled with a valid URL, fingerprint login is not fully
     * set up (enabled, hardware ready and a stored bio id), and no biometric is available on the
     * device.
     */
    public static boolean shouldShowFirstTimeLoginMigration() {
        FirstTimeLoginMigrationConfiguration firstTimeLoginMigrationConfig = ConfigLoader.load(FirstTimeLoginMigrationConfiguration.class);
        boolean showBiometricron =  FingerprintLoginManager.getInstance().isEnabled() &&
                FingerprintLoginManager.getInstance().isHardwareEnabled() &&
                Prefs.contains(PreferenceKeys.getDefaultBioIdKey());

        if (firstTimeLoginMigrationConfig.isEnabled() &&
                Utils.isValidWebUrlString(firstTimeLoginMigrationConfig.getFirstTimeLoginMigrationUrl()) &&
                !showBiometricron &&
                !BiometricUtils.isBiometricAvailable(Utils.getAppContext())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Business mode reads EpoxyForBma through ConfigLoader; retail mode reads the CBS flag of the
     * EpoxyCBSConfiguration from ConfigProvider.
     */
    public static Boolean isEpoxyEnabled() {
        boolean isBusinessMode = SessionState.getInstance().isBusinessMode();
        if (isBusinessMode) {
            final EpoxyForBma epoxyForBma = ConfigLoader.load(EpoxyForBma.class);
            return epoxyForBma.isEnabled();
        } else {
            final EpoxyCBSConfiguration epoxyCBSconfiguration = ConfigProvider.get(EpoxyCBSConfiguration.class);
            return epoxyCBSconfiguration.getCBS().isEnabled();
        }
    }

    /** Whether SSO web pages may ask for the device location. */
    public static boolean isGeolocationEnabled() {
        try {
            return getBooleanResource(R.bool.sso_geolocation_enabled);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isSsoVideoCallEnabled() {
        boolean isSsoVideoCallEnabled = false;
        try {
            isSsoVideoCallEnabled = getBooleanResource(R.bool.sso_video_call_enabled);

        } catch (Exception e) {
            isSsoVideoCallEnabled = false;
        }
        return isSsoVideoCallEnabled;
    }

    /**
     * Shows the splash only when there is no saved username (the save flag plus a non-empty value
     * from AesCrypto.decryptStoredValue) and no stored biometric id. The splash page must also be
     * enabled, and the user must not have dismissed it.
     */
    public static boolean shouldShowLaunchScreen() {
        String default_un = AesCrypto.decryptStoredValue(PreferenceKeys.getDefaultUsernameKey());
        boolean un_saved = Prefs.getBoolean(PreferenceKeys.getDefaultSaveUsernameKey()) && TextHelper.hasValue(default_un);
        boolean bioid_saved = Prefs.contains(PreferenceKeys.getDefaultBioIdKey());
        boolean is_splash_enabled = ConfigLoader.load(FirstTimeSplashPageConfiguration.class).isEnabled();
        boolean skipLaunchScreen = Prefs.getBooleanOrDefault("CUSTOM_LAUNCH_SCREEN_DISMISSED_BY_USER",false);
        return !un_saved && !bioid_saved && is_splash_enabled && !skipLaunchScreen ;
    }

    /**
     * A missing pre-login section gives false; when it exists, its screen section must exist too.
     */
    public static boolean shouldShowPreLoginAlways() {
        final FISpecificConfiguration configuration = ConfigLoader.load(FISpecificConfiguration.class);
        if (configuration.getPreLogin() != null)
            return configuration.getPreLogin().getScreen().isShowAlways();
        return false; }

    /**
     * Either new-UI flag set to true turns it on, with null counting as false, but a set
     * overrideFlag turns it off.
     */
    public static boolean shouldShowNewAlvetecUi() {
        final UnsecureRDCConfig unsecureRDCConfig = ConfigLoader.load(UnsecureRDCConfig.class);
        if (unsecureRDCConfig != null && (Boolean.TRUE.equals(unsecureRDCConfig.getNewAlvetecUIEnabled()) || Boolean.TRUE.equals(unsecureRDCConfig.getNewAlvetecVersionEnabled())) && !overrideFlag) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Auto-enroll applies only outside business mode.
     */
    public static boolean isAutoEnrollForRetail(){
        if(isAutoEnrollEnabled() && !SessionState.getInstance().isBusinessMode()) {
            return true;
        }
        return false;
    }

    /**
     * Lower-cases everything, then upper-cases the first character: "hELLO wORLD" gives "Hello
     * world". Null and empty input come back as given.
     */
    public static String capitalize(final String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        String lowerCase = input.toLowerCase();
        return Character.toUpperCase(lowerCase.charAt(0)) + lowerCase.substring(1);
    }

    /**
     * Returns an empty list instead of null when app settings or their slip info are absent;
     * getFiSettings itself must not return null.
     */
    public static List<DepositSlipImageInfo> getDepositSlipImageInfos() {
        AppSettingsDataContainer appSettingsDataContainer = SessionState.getInstance().getAppSettings();
        if (appSettingsDataContainer != null && appSettingsDataContainer.getFiSettings().getDepositSlipImageInfo() != null) {
            return appSettingsDataContainer.getFiSettings().getDepositSlipImageInfo();
        }
        return new ArrayList<>();
    }

    /**
     * Resolves the theme's actionBarSize and converts it to pixels; gives 0 when the theme does
     * not define it.
     */
    public static int getActionBarHeight() {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (appContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, appContext.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    public static boolean isAccountsV1Enabled() {
        // Matches the exact name "accountsV1", ignoring case.
        return getReactNativeFeatures().anyMatch(feature -> isFeatureMatchV1("accountsV1", feature));
    }

    /**
     * Any one of auto-enroll, an "accounts" React Native feature or the V1 feature turns accounts
     * on; each check runs only if the earlier ones fail.
     */
    public static boolean isAccountsFeatureEnabled(){
        return isAutoEnrollEnabled()
                || getReactNativeFeatures().anyMatch(feature -> isFeatureMatch("accounts", feature))
                || isAccountsV1Enabled();
    }

    /**
     * Returns an empty string without a customer container. Otherwise it returns the stored name,
     * or "first last" from the person record when that name is empty; a missing first or last name
     * prints as "null".
     */
    public static String getCustomerDisplayName() {
        FICustomerDataContainer containerObject = getCustomerContainer();

        if (containerObject == null) {
            return "";
        } else {
            String displayName = containerObject.getName();
            if (TextUtils.isEmpty(displayName)) {
                PersonName name = containerObject.getPerson().getPersonName();
                displayName = String.format("%s %s", name.getFirstName(), name.getLastName());
            }
            return displayName;
        }
    }

    public static FICustomerDataContainer getCustomerContainer() {
        return (FICustomerDataContainer) SessionState.getInstance().getDataContainer(FICustomerDataContainer.class.getName());
    }

    /**
     * " 12.5 " gives 12.5; blank or unparsable text gives 0.
     */
    public static float parseFloatSafe(final String persentage) {
        if (!TextUtils.isEmpty(persentage)) {
            try {
                return Float.parseFloat(persentage.trim());
            } catch (Exception e) {
            }
        }
        return 0;
    }

    public static Boolean isModernAccountsAvailable() {
        return Utils.isAutoEnrollEnabled() || isAccountsV1Enabled();
    }

    /**
     * True when auto-enroll is on and target is in the modern UI feature array for the current
     * mode, business or retail. The configuration chain down to that mode's section must exist.
     */
    public static boolean isModernUiFeatureEnabled(String target) {
        FISpecificConfiguration fisc = ConfigLoader.load(FISpecificConfiguration.class);
        boolean isBusinessMode = SessionState.getInstance().isBusinessMode();
        boolean isModernUiEnabled = false;
        if (isBusinessMode) {
            isModernUiEnabled = fisc.getModernUI().getEnabled().getBusiness().getFeatures() != null && Arrays.asList(fisc.getModernUI().getEnabled().getBusiness().getFeatures()).contains(target);
        } else {
            isModernUiEnabled = fisc.getModernUI().getEnabled().getRetail().getFeatures() != null && Arrays.asList(fisc.getModernUI().getEnabled().getRetail().getFeatures()).contains(target);
        }
        return Utils.isAutoEnrollEnabled() && isModernUiEnabled;
    }

    /**
     * Puts each non-empty address line on its own line, then joins city, state and postal code
     * with spaces, then adds the country on a final line. Example: "1 Main St", an empty second
     * line, "Springfield", "IL", "62701", "US" gives three lines: "1 Main St", "Springfield IL
     * 62701", "US". Without a country the trailing space is trimmed; with only a country, the
     * result is just the country.
     */
    public static String formatAddress(final Address address){
        if(address == null){
            return "";
        }
        StringBuilder addresssb = new StringBuilder();
        StringBuilder addressHalf = new StringBuilder();
        for(String addressline : Arrays.asList(address.getAddress1(),address.getAddress2(),address.getAddress3())){
            if(!TextUtils.isEmpty(addressline)){
                addressHalf.append(addressline).append("\n");
            }
        }
        for(String data: Arrays.asList(address.getCity(),address.getState(),address.getPostalCode())){
            if(!TextUtils.isEmpty(data) ){
                addressHalf.append(data).append(" ");
            }
        }
        if(!TextUtils.isEmpty(address.getCountry())) {
            if (!TextUtils.isEmpty(addressHalf)) {
                StringBuilder temp = new StringBuilder(addressHalf.toString().trim() + "\n" + address.getCountry());
                addresssb.append(temp);
            } else {
                addresssb.append(new StringBuilder(address.getCountry()));
            }
        }else{
            addresssb.append(new StringBuilder(addressHalf.toString().trim()));
        }
        return addresssb.toString();
    }

    public static boolean anyNonBlank(String...strings) {
        for(String string: strings){
            if(isBlank(string)){
                return true;
            }
        }
        return false;
    }

    /**
     * Null or whitespace-only text, such as "  ", counts as blank.
     */
    public static boolean isBlank(final String s) {
        if (s == null || s.trim().length() < 1)
            return true;
        else
            return false;
    }

    /**
     * Utility method takes amount value as String and returns the appended with
     * currency codes.
     */
    public static String formatCurrency(final String as_value) {
        // Uses US grouping and two decimals, but puts the app's currency symbol as the prefix and
        // the minus sign before it: "1234.5" gives "$1,234.50" and "-3" gives "-$3.00". Blank or
        // non-numeric input is returned unchanged.
        String ls_value = as_value;
        try {
            if (!TextUtils.isEmpty(as_value)) {
                DecimalFormat ldf_valueWithSymbol = (DecimalFormat) NumberFormat
                        .getCurrencyInstance();
                Locale locale = Locale.US;
                ldf_valueWithSymbol.setCurrency(Currency.getInstance(locale));
                ldf_valueWithSymbol.setDecimalFormatSymbols(DecimalFormatSymbols.getInstance(locale));

                String currencySymbol = getCurrencySymbol();

                ldf_valueWithSymbol.setNegativePrefix("-" + currencySymbol);
                ldf_valueWithSymbol.setNegativeSuffix("");
                ldf_valueWithSymbol.setPositiveSuffix("");
                ldf_valueWithSymbol.setPositivePrefix(currencySymbol);

                ls_value = ldf_valueWithSymbol.format(Double.parseDouble(as_value.trim()));
            }
        } catch (Exception e) {
        }

        return ls_value;
    }

    /**
     * Method to Check whether the format of the user entered phone number is valid or not.
     *
     * @param phoneNumber the String of phone number.
     * @return true/false.
     */
    public static boolean isValidPhoneFormat(final String phoneNumber) {

        // A number starting with 1 is tried only against the country-code pattern, so
        // "1(555)000-1234" matches. Others, such as "(555) 000-1234", are tried against the first
        // pattern. The space after the area code is optional, the last group must be exactly four
        // digits, and a null number throws.
        boolean isValidFormat;

        // Phone Number without country code
        String phoneNumber1 = "(\\()(\\d+)(\\))(\\s*)(\\d+)(-)(\\d{4})";

        //Phone Number With country code
        String phoneNumber2 = "(1)(\\()(\\d+)(\\))(\\s*)(\\d+)(-)(\\d{4})";

        Pattern sPattern = Pattern.compile(phoneNumber1, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

        Pattern sPattern2 = Pattern.compile(phoneNumber2, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

        // Format : 1(111)111-1111
        if (phoneNumber.startsWith("1")) {
            Matcher matcher2 = sPattern2.matcher(phoneNumber);
            isValidFormat = matcher2.matches();
        } else {
            Matcher matcher = sPattern.matcher(phoneNumber);
            isValidFormat = matcher.matches();
        }

        return isValidFormat;
    }

    /**
     * Method is responsible for changing the colors of bankcard edit text fields based on isActive state.
     */
    public static void applyStateStyle(Context activityContext, View view, boolean isActive, int defaultDataColor, int errorDataColor, TextView dataView) {

        if ((activityContext == null) || (view == null)) {
            return;
        }

        // The border is the second layer of the view's background. When present, it is stroked
        // with the error colour at the wider shadow width for an active field, or with the default
        // colour at the small width otherwise; stroke failures are ignored.
        GradientDrawable drawable = getLayerGradient(view);

        if (null != drawable) {
            int shadowColor = defaultDataColor;
            int shadowWidthResourceID = R.dimen.ensenta_modern_ui_details_list_view_rounded_corner_shadow_width_small;
            if (isActive) {
                shadowColor = errorDataColor;
                shadowWidthResourceID = R.dimen.ensenta_modern_ui_details_list_view_rounded_corner_shadow_width;
            }

            try {
                drawable.setStroke(activityContext.getResources().getDimensionPixelSize(shadowWidthResourceID), shadowColor);
            } catch (Exception exception_obj) {
            }
        }

        // Set default text color to the data field.
        if ((dataView != null) && (!TextUtils.isEmpty(dataView.getText()))) {
            // Only a field that already shows text is recoloured.
            dataView.setTextColor(isActive ? errorDataColor : defaultDataColor);
        }
    }

    /**
     * Returns layer index 1 of a LayerDrawable background when that layer is a GradientDrawable.
     * Any other background, or a single layer, gives null.
     */
    public static GradientDrawable getLayerGradient(View extractDataView) {

        GradientDrawable roundedShadowDrawable = null;
        Drawable currentDrawable = extractDataView.getBackground();
        if (currentDrawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) currentDrawable;
            int layerDrawableCount = layerDrawable.getNumberOfLayers();

            if (layerDrawableCount > 1) {
                Drawable drawable_layer = layerDrawable.getDrawable(1);
                if (drawable_layer instanceof GradientDrawable) {
                    roundedShadowDrawable = (GradientDrawable) drawable_layer;
                }
            }
        }

        return roundedShadowDrawable;
    }

    public static boolean isJailbreakDetectionEnabled() {
        boolean isJailbreakDetectionEnabled = false;
        try {
            isJailbreakDetectionEnabled = getBooleanResource(R.bool.jailbreak_detection_enabled);

        } catch (Exception e) {
            isJailbreakDetectionEnabled = false;
        }
        return isJailbreakDetectionEnabled;
    }

    /**
     * Starts the view intent only when some app can handle it; otherwise nothing happens.
     */
    public static void openUri(Uri uri, final Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    public static boolean isJackHenryZelleEnabled() {
        return getBooleanResource(R.bool.jack_henry_zelle_enabled);
    }

    public static boolean isFiservZelleEnabled() {
        return getBooleanResource(R.bool.fiserv_zelle_enabled);
    }

    /**
     * Compares two amount strings; blank amounts count as zero.
     *
     * @param i_AmountA: sets 1st amount
     * @param i_AmountB: sets 2nd amount
     * @return 0 if equal, otherwise 1 or -1 depending on the sort order
     */
    public static int compareAmounts(final String i_AmountA, final String i_AmountB, final int sortOrder) {
        int status = 0; // 0 if equal or not parseable

        String first = i_AmountA;
        String second = i_AmountB;

        // Blank amounts become 0.0. sortOrder 0 sorts ascending, so "10" against "2.5" gives 1,
        // and any other sortOrder gives -1. Text that fails to parse, such as "$5", leaves the
        // result at 0, so such rows compare as equal.
        if (isBlank(i_AmountA)) {
            first = "0.0";
        }

        if (isBlank(i_AmountB)) {
            second = "0.0";
        }

        try {
            double d1 = Double.parseDouble(first);
            double d2 = Double.parseDouble(second);
            if (d1 == d2) {
                status = 0;
            } else {
                status = (sortOrder == 0 ? d1 > d2 : d2 > d1) ? 1 : -1;
            }
        } catch (NumberFormatException e) {
            logMessage("Utils CompareByAmount", "Unable To format the number " + e.getMessage());
        }

        return status;
    }

    public static int compareAmountsDescending(String i_AmountA, String i_AmountB, boolean isDescending) {
        // isDescending maps to sortOrder 1, the reversed order.
        return compareAmounts(i_AmountA, i_AmountB, isDescending ? 1 : 0);
    }

    /**
     * Natural, case-sensitive order for sortOrder 0 and the reverse otherwise; a null on either
     * side compares as equal.
     */
    public static int compareStrings(final String i_StringA, final String i_StringB, final int sortOrder) {

        int status = 0;

        if (i_StringA != null && i_StringB != null) {

            if (sortOrder == 0) {
                status = i_StringA.compareTo(i_StringB);
            } else {
                status = i_StringB.compareTo(i_StringA);
            }
        }

        return status;
    }

    /**
     * Compares two Dates
     *
     * @param i_dateA - sets first Date
     * @param i_dateB - sets last Date
     * @return - the comparison result in the given sort order
     */
    public static int compareDates(final Date i_dateA, final Date i_dateB,
                                     final int sortOrder) {
        Date tempDateA = i_dateA;
        Date tempDateB = i_dateB;

        // Null dates are replaced by one fixed, very early date, so they sort first in ascending
        // order and last in descending order.
        if (tempDateA == null) {
            tempDateA = new Date("1540/Nov/25");
        }

        if (tempDateB == null) {
            tempDateB = new Date("1540/Nov/25");
        }

        return sortOrder == 0 ? tempDateA.compareTo(tempDateB)
                : tempDateB.compareTo(tempDateA);

    }

    /**
     * On tablets it swaps the two drawables that have larger _tab variants. Every other id, and
     * every id on phones, is returned as given.
     */
    public static int getTabletDrawable(int tabletType) {
        int drawableId = tabletType;
        if (!PlatformUtils.isTablet()) {
            return drawableId;
        }

        // R.drawable.icon_dialog_alert bigger for tab
        if (tabletType == R.drawable.icon_dialog_alert) {
            drawableId = R.drawable.icon_dialog_alert_tab;
        } else if (tabletType == R.drawable.currentloc) {
            drawableId = R.drawable.currentloc_tab;
        }
        return drawableId;
    }

    /**
     * Reads the disclosure flag from the customer's first channel info only; that list must have
     * at least one entry.
     */
    public static boolean hasAcceptedDisclosure() {
        FICustomerDataContainer customerDataContainer = (FICustomerDataContainer) SessionState.getInstance().getDataContainer(FICustomerDataContainer.class.getName());
        if (customerDataContainer != null) {
            ChannelInfo channel = customerDataContainer.getChannelInfos().get(0);
            return channel.getUserStatus().isAcceptedDisclosure();
        } else {
            return false;
        }
    }

    /**
     * Signs with the consumer key and secret from the login vault, the session's challenge code
     * and security answer, and the signature URL for this FI and the selected account. A signing
     * failure leaves Authorization mapped to null instead of throwing. Content-Type is added only
     * for plain-text bodies.
     */
    public static HashMap<String, String> buildOauthHeaderForRequestToApigee(boolean isPlainText) throws AppPropertyException {
        VaultStore vault = VaultManager.getVault(VaultUtils.getLoginClass());
        String authorization;
        try {
            authorization = OAuthUtil.signRequestWithToken(vault.getValue(PreferenceKeys.getConsumerKeyName()),
                    vault.getValue(PreferenceKeys.getConsumerSecretName()), SessionState.getInstance().getChallengeCode(),
                    SessionState.getInstance().getSecurityAnswer(),
                    getFormattedString(R.string.sso_signature_url, getResourceString(R.string.fiid), SessionState.getInstance().getSelectedAccountGuid()), 0);
        } catch (Exception e) {
            authorization = null;
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Connection", "Keep-Alive");
        headers.put("guid", SessionState.getInstance().getSelectedAccountGuid());
        headers.put("diid", getResourceString(R.string.fiid));
        headers.put("intuit_offeringid", AppIdentity.getAppTypeName());
        headers.put("intuit_tid", generateUuid());
        headers.put("Authorization", authorization);
        headers.put("user-agent", getUserAgent(AppConstants.AppType.MOBILE));
        headers.put("intuit_sessionId", SessionState.getInstance().getCurrentScreen());
        if (isPlainText) {
            headers.put("Content-Type", "text/plain");
        }
        return headers;
    }

    public static boolean isP2PAvailable() {
        return isP2PEnabled();
    }

    public static boolean isTransfersEnabled() {
        // The resource is read only when a context exists; otherwise the flag stays true. In both
        // cases navigation must also contain the mode's transfers item: "Transfers.UI" in business
        // mode, "Transfers" in retail.
        boolean isTransferEnabled = true;

        if (getAppContext() != null){
            isTransferEnabled = getBooleanResource(R.bool.transfer_enabled);
        }

        Navigation appNavigation = ConfigProvider.get(Navigation.class);
        boolean hasNavigationItem;
        if (SessionState.getInstance().isBusinessMode()) {
            hasNavigationItem = appNavigation.hasNavigationItem("Transfers.UI");
        } else {
            hasNavigationItem = appNavigation.hasNavigationItem("Transfers");
        }
        return hasNavigationItem && isTransferEnabled;
    }

    public static boolean isProfileLinkingActive() {
        UserProfileConfiguration userProfileConfiguration = ConfigProvider.get(UserProfileConfiguration.class);
        // All of these must hold; in business mode, auto-enroll is not needed.
        return (userProfileConfiguration != null &&
                (Utils.isAutoEnrollEnabled() || SessionState.getInstance().isBusinessMode()) &&
                userProfileConfiguration.isProfileLinked() &&
                userProfileConfiguration.isProfileLinkingEnabled() &&
                userProfileConfiguration.isUnifiedAccountSummaryEnabled());
    }

    public static boolean isCrossSellEnabled() {
        return ConfigProvider.get(CrossSellConfiguration.class).isEnabled();
    }

    /**
     * Always false in business mode.
     */
    public static boolean isSegmintEnabled() {
        if (SessionState.getInstance().isBusinessMode()) {
            return false;
        } else {
            return ConfigProvider.get(SegmintConfiguration.class).getEnabled();
        }
    }

    public static <T extends Serializable> Serializable getSerializableExtraCompat(String key, Class<T> cls, Intent intent) {
        // Uses the typed lookup on API 33 and later and the untyped one before, where cls is not
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return intent.getSerializableExtra(key, cls);
        } else {
            return intent.getSerializableExtra(key);
        }
    }

    public static void setAlternateContext(Context context) {
        alternateContext = context;
    }

    /**
     * Compiles the pattern only to test it. A null pattern throws NullPointerException, which is
     * not caught.
     */
    public static boolean isValidRegex(String pattern) {
        try {
            Pattern.compile(pattern);
            return true;
        } catch (PatternSyntaxException ex) {
            return false;
        }
    }

    public static void setSessionFlag(boolean flag) {
        sessionFlag = flag;
    }

    public static boolean isSessionFlagSet() {
        return sessionFlag;
    }

    /**
     * A missing add-payee section counts as shut off.
     */
    public static boolean isAddPayeeShutOff(){
        BillPayConfiguration.BillPayAddPayeeConfig addPayee = ConfigProvider.get(BillPayConfiguration.class).getAddPayee();
        if(addPayee == null || addPayee.isShutOffSwitch()){
            return true;
        }
        return false;
    }

    /**
     * Creates an empty .jpg in the shared Pictures directory. Its name is a yyyyMMdd_HHmmss
     * timestamp plus the random part createTempFile adds. A creation failure is caught, so the
     * method returns null rather than throwing despite its throws clause.
     */
    public static File createImageFile() throws IOException {
        String timeStamp = DateTimeUtils.formatDateWithPattern(new Date(),"yyyyMMdd_HHmmss");
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = null;
        try {
            image = File.createTempFile(timeStamp,".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
            Utils.logMessage("Utils", "Unable to create TempFile");
        }
        return image;
    }

    public static boolean isFeatureMatchV1(final String featureName, final String feature){
        // Same case-insensitive test as isFeatureMatch.
        return feature.equalsIgnoreCase(featureName);
    }

    public static void setCurrentRoute(final String route) {

        currentRoute = route;
    }

    public static String getCurrentRoute() {
        return currentRoute;
    }

    public static void setCurrentLabel(final String featureName) {

        currentLabel = featureName;
    }

    public static String getCurrentLabel() {
        return currentLabel;
    }

    public static boolean hideKeyboard(IBinder windowToken) {
        final InputMethodManager inputMethodManager = (InputMethodManager) getAppContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // A null token gives false without calling the input method manager; showKeyboard below
        // does the same for a null view.
        return windowToken != null ? inputMethodManager.hideSoftInputFromWindow(windowToken, 0) : false;
    }

    public static boolean showKeyboard(View view) {
        final InputMethodManager inputMethodManager = (InputMethodManager) getAppContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        return view != null ? inputMethodManager.showSoftInput(view, 0) : false;
    }

    /**
     * Checks the base activity of up to ten tasks from getRunningTasks, which since API 21 lists
     * only the caller's own tasks. The name must be the fully qualified class name.
     */
    public static boolean isActivityRunning(final String activityName) {
        ActivityManager activityManager = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(10);
        if(tasks != null && !tasks.isEmpty()) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.baseActivity != null && task.baseActivity.getClassName().equals(activityName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Moves the header logout item to the overflow menu only when its title is the logout text or
     * the MFA start-over text. All other items are left alone.
     */
    public static void hideLogoutMenuItems(Menu menu) {
        final int size = menu.size();
        for (int i = 0; i < size; i++) {
            final MenuItem item = menu.getItem(i);
            if (item.getItemId() == R.id.app_header_logout && (item.getTitle().equals(getResourceString(R.string.logout_keyword))||item.getTitle().equals(getResourceString(R.string.mfa_start_over)))) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
        }
    }

    public static boolean isShowOnlyFirstTimeLogin(){
        final FISpecificConfiguration configuration = ConfigLoader.load(FISpecificConfiguration.class);

        if (configuration.getPreLogin() != null)
            return configuration.getPreLogin().getScreen().isOnlyShowForFirstTimeLoginUsers();
        return false; }

    /**
     * Places the call only when CALL_PHONE is already granted; otherwise nothing happens and no
     * permission is requested. NEW_TASK is needed because the activity is started from the
     * application context.
     */
    public static void callPhone(String phoneNumber) {
        if (getAppContext().checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            Intent intentDiscoverActivity = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            intentDiscoverActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getAppContext().startActivity(intentDiscoverActivity);
        }
    }

    public static String getMySettingsTitle() {
        String label = getMySettingsConfiguration().getLabel();
        // Uses the configured label, or my_settings_default_title when that label is empty.
        return TextUtils.isEmpty(label) ? getAppContext().getString(R.string.my_settings_default_title) : label;
    }

    /**
     * Needs the mcw_enabled resource, a valid withdrawal limit and the configuration's own flag; a
     * failed resource read counts as off.
     */
    public static boolean isPelnoViaEnabled() {
        boolean isSystemEnabled = false;
        try {
            isSystemEnabled = getBooleanResource(R.bool.mcw_enabled);
        } catch (Throwable t) {
        }
        PelnoViaConfiguration pelnoViaConfiguration = ConfigProvider.get(PelnoViaConfiguration.class);
        return isSystemEnabled && isWithdrawalLimitValid(pelnoViaConfiguration) && pelnoViaConfiguration.isEnabled();
    }

    /**
     * Builds a new stream on every call, since a stream can be consumed only once. An absent
     * section or feature array gives an empty stream.
     */
    public static Stream<String> getReactNativeFeatures() {
        FISpecificConfiguration.ReactNative reactNative = ConfigLoader.load(FISpecificConfiguration.class).getReactNative();
        return reactNative != null && reactNative.getFeatures() != null ? Arrays.stream(reactNative.getFeatures())
                : Stream.empty();
    }

    /**
     * Input already in a valid format comes back as given. Otherwise separators are stripped: ten
     * digits such as 5550001234 become "(555) 000-1234". Longer input is returned in its original
     * form with '*' shown as 'x', and shorter input comes back as the stripped characters.
     */
    public static String formatPhoneNumber(String phoneNumber) {
        if (isValidPhoneFormat(phoneNumber)) {
            return phoneNumber;
        }
        String digits = PhoneNumberUtils.stripSeparators(phoneNumber);
        if (digits.length() == 10) {
            return ("(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6, digits.length()))
                    .replace("*", "x");
        }
        if (digits.length() > 10) {
            return phoneNumber.replace("*", "x");
        }
        return digits;
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Returns the name of the running process with the given pid, or null when it is not listed.
     */
    public static String getProcessName(int pid, Context context) {
        List<ActivityManager.RunningAppProcessInfo> appProcesses = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    /** Whether the modern-UI demo was chosen at the last demo sign-in; set by the sign-in screen. */
    public static boolean muiDemoEnabled = false;

    public static void setMuiDemoEnabled(boolean enabled) {
        muiDemoEnabled = enabled;
    }

    /** The demo offers the modern UI when this app runs the modern login UI. */
    public static boolean isMuiDemoSelected() {
        return isModernLoginUiEnabled();
    }

    /**
     * Reads modern_login_ui_enabled, with failures read as false; isMuiDemoSelected and
     * isComposeLoginEnabled return this same value.
     */
    public static Boolean isModernLoginUiEnabled() {
        boolean isEnabled = false;
        try {
            isEnabled = getBooleanResource(R.bool.modern_login_ui_enabled);
        } catch (Exception e) {
        }
        return isEnabled;
    }

    /**
     * Stores the request and its listener in the session under the request id before starting
     * NetworkService, because the intent carries only that id. The last request type is recorded
     * too.
     */
    public static void sendNetworkRequest(BaseInfoObj request, NetworkEventListener listener) {
        SessionState sessionState = SessionState.getInstance();
        sessionState.setLastRequestType(request.getRequestType());
        sessionState.putRequestInfo(request, request.getRequestId());
        sessionState.addNetworkListener(request.getRequestId(), listener);
        Intent intent = new Intent(getAppContext(), NetworkService.class);
        intent.putExtra("requestId", request.getRequestId());
        getAppContext().startService(intent);
    }

    /**
     * Maps known codes to their message strings, with some numeric codes sharing the message of an
     * AUTH code. Any other code gets the generic backend error text. A null code throws, since a
     * switch on a String dereferences it.
     */
    public static String getErrorMessageForCode(String errorCode) {
        switch (errorCode) {
            case "LINK_10001":
                return getResourceString(R.string.LINK_10001);
            case "LINK_10002":
                return getResourceString(R.string.LINK_10002);
            case "LINK_10003":
                return getResourceString(R.string.LINK_10003);
            case "LINK_10004":
                return getResourceString(R.string.LINK_10004);
            case "LINK_10006":
                return getResourceString(R.string.LINK_10006);
            case "AUTH_10001":
            case "25002":
                return getResourceString(R.string.AUTH_10001);
            case "AUTH_10010":
                return getResourceString(R.string.AUTH_10010);
            case "AUTH_10015":
                return getResourceString(R.string.AUTH_10015);
            case "AUTH_10016":
            case "25100":
                return getResourceString(R.string.AUTH_10016);
            case "AUTH_10020":
            case "26600":
                return getResourceString(R.string.AUTH_10020);
            case "AUTH_10083":
                return getResourceString(R.string.AUTH_10083);
            case "40091":
                return getResourceString(R.string.ER40091);
            default:
                return getResourceString(R.string.AlertMessage_BackendServerError);
        }
    }

    /**
     * Sets up each home-page-only web view and moves it into container. Detaching it from its old
     * parent first is required, because addView throws for a view that already has a parent. The
     * indexOfChild check keeps a view from being added twice.
     */
    public static void attachHomePageWebViews(ViewGroup container, List<AspectWebView> webViews) {
        if (!webViews.isEmpty()) {
            for (AspectWebView webView : webViews) {
                if (BooleanHelper.isTrue(webView.getShowOnlyOnHomePage())) {
                    webView.setupWebView(container);
                    ViewGroup parent = (ViewGroup) webView.getParent();
                    if (parent != null) {
                        parent.removeView(webView);
                    }
                    if (container.indexOfChild(webView) == -1) {
                        container.addView(webView);
                    }
                }
            }
        }
    }

    /**
     * True when the id is an NPM item and the decoded npm_configuration text contains the id,
     * minus its first three characters, in double quotes. A missing resource or failed decoding
     * leaves the text empty, so the result is false.
     */
    public static Boolean isNpmConfigured(String navigationId) {
        String encodedConfig = getResourceString(R.string.npm_configuration);
        String npmConfig = "";
        if (encodedConfig != null) {
            try {
                npmConfig = new String(Codec.process(encodedConfig.getBytes()), "UTF-8");
            } catch (Exception e) {
            }
        }
        return isNpmItem(navigationId) && npmConfig.indexOf("\"" + navigationId.substring(3) + "\"") != -1;
    }

    public static URL getAdaptiveConversionUrl() {
        return ConfigLoader.load(FISpecificConfiguration.class).getAdaptiveConversion().getUrl();
    }

    /**
     * Reads the platform's status_bar_height dimension by name; gives 0 if the platform does not
     * define it.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? resources.getDimensionPixelSize(identifier) : 0;
    }

    public static boolean isPopioEnabled() {
        boolean isEnabled = false;
        try {
            isEnabled = getBooleanResource(R.bool.popio_enabled);
        } catch (Exception e) {
        }
        return isEnabled;
    }

    /**
     * A fixed literal, not read from the installed package.
     */
    public static String getSdkVersion() {
        return "2025.10.1";
    }

    // Black or white overlay, depending on how light the given color is, at 60% opacity.
    public static int getOverlayColor(int color) {
        // percentToAlpha(60.0) gives 153, so the overlay is black or white at an alpha of 153 out
        // of 255.
        int baseColor = ColorConfig.isLightColor(color) ? appContext.getResources().getColor(R.color.black, null)
                : appContext.getResources().getColor(R.color.white, null);
        return ColorConfig.applyAlpha(percentToAlpha(60.0), baseColor);
    }

    /**
     * Always false in demo mode, whatever the resource says.
     */
    public static boolean isReceiptsEnabled() {
        return !SessionState.getInstance().isDemoMode() && getBooleanResource(R.bool.receipts_enabled);
    }

    /**
     * Orientation 1 is Configuration.ORIENTATION_PORTRAIT. Example: 1080 by 2400 in portrait
     * stores primary 1200 and secondary 540; in any other orientation, primary is half the width
     * and secondary half the height. getHalfScreenSize(1) returns primary, and any other value
     * returns secondary.
     */
    public static void setHalfScreenSize(int width, int height, int orientation) {
        if (orientation == 1) {
            halfScreenSecondary = width / 2;
            halfScreenPrimary = height / 2;
        } else {
            halfScreenSecondary = height / 2;
            halfScreenPrimary = width / 2;
        }
    }

    public static int getHalfScreenSize(int orientation) {
        if (orientation == 1) {
            return halfScreenPrimary;
        }
        return halfScreenSecondary;
    }

    public static boolean hasHalfScreenSize() {
        return halfScreenPrimary != 0;
    }

    /**
     * Always adds the transaction id, offering id and customer type. The signed authorization,
     * session, auth id, guid, company, role and segment headers are added only when the login
     * vault is missing or no one is logged in. A signing failure maps the authorization header to
     * null, and that branch needs the session's business and FI customers.
     */
    public static HashMap<String, String> buildApigeeHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put(getResourceString(R.string.intuit_tid), generateUuid());
        headers.put(getResourceString(R.string.intuit_offeringid), "AndroidBizBankingApp");
        headers.put(getResourceString(R.string.intuit_customer_type_key), getResourceString(R.string.intuit_customer_type_value));
        SessionState sessionState = SessionState.getInstance();
        VaultStore vault = VaultManager.getVault(VaultUtils.getLoginClass());
        if (!vault.exists() || sessionState == null || !sessionState.isLoggedIn()) {
            String authorization;
            try {
                authorization = OAuthUtil.signRequestWithToken(vault.getValue(PreferenceKeys.getConsumerKeyName()),
                        vault.getValue(PreferenceKeys.getConsumerSecretName()), sessionState.getChallengeCode(),
                        sessionState.getSecurityAnswer(),
                        getFormattedString(R.string.sso_signature_url, getResourceString(R.string.fiid)), 1);
            } catch (GWSecurityException e) {
                e.printStackTrace();
                authorization = null;
            }
            headers.put(getResourceString(R.string.authorization), authorization);
            headers.put(getResourceString(R.string.intuit_seesionId), sessionState.getCurrentScreen());
            headers.put(getResourceString(R.string.intuit_authid), sessionState.getLastLoadedId());
            headers.put(getResourceString(R.string.guid), sessionState.getLastLoadedId());
            headers.put(getResourceString(R.string.diid), getResourceString(R.string.fiid));
            headers.put(getResourceString(R.string.intuit_ifs_company_id), sessionState.getBusinessCustomer().getCompanyId());
            headers.put(getResourceString(R.string.intuit_ifs_user_type), sessionState.getBusinessCustomer().getRole());
            headers.put(getResourceString(R.string.intuit_ifs_segment_id), sessionState.getFiCustomer().getSegmentId());
        }
        return headers;
    }

    /**
     * Clearing translucent status and adding DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
     * setStatusBarColor take effect. For pure white, the light status bar flag switches to dark
     * icons so they stay visible.
     */
    public static void setStatusBarColor(Window window, int color) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (color == Color.WHITE) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Data held over for the screen after login; login clears it. */
    private static Object pendingData;

    public static void setPendingData(Object data) {
        pendingData = data;
    }

    /**
     * Refreshes features only on an actual change, so setting the same value twice refreshes once.
     */
    public static void setOverrideFlag(boolean flag) {
        if (overrideFlag != flag) {
            overrideFlag = flag;
            FeatureRefresher.INSTANCE.refresh();
        }
    }

    public static void showConfirmationDialog(IFSActivityController controller, String title, String message,
            DialogConfirmationEvent event) {
        // The tag defaults to the controller's simple class name.
        showConfirmationDialog(controller, title, message, controller.getClass().getSimpleName(), event);
    }

    public static void showConfirmationDialog(IFSActivityController controller, String title, String message, String tag,
            DialogConfirmationEvent event) {
        DialogFragment dialog = ConfirmationDialogFragment.newInstanceWithIcon(title, -1, message, event);
        FragmentManager supportFragmentManager = controller.getSupportFragmentManager();
        // Not cancelable, so the user must answer through the dialog's own buttons.
        dialog.setCancelable(false);
        dialog.show(supportFragmentManager, tag);
    }

    /**
     * A non-cancelable dialog: OK only closes it, while the settings button closes it and opens
     * this app's details page in system settings.
     */
    public static void showNotificationSettingsDialog(Context context) {
        Dialog dialog = new AlertDialog.Builder(context).setTitle(R.string.settings_notifications_dialog_title)
                .setMessage(R.string.settings_notifications_dialog_message)
                .setNegativeButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        }).setPositiveButton(R.string.gotosetting_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                Intent intent = new Intent();
                // NEW_TASK is required because the start goes through the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts(PermissionUtils.packageScheme, Utils.getAppContext().getPackageName(), null));
                Utils.getAppContext().startActivity(intent);
            }
        }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Recolours only the track for the checked state. It finds the state set that is exactly
     * {state_checked}, fills its border and fill layers with color, and gives the border a 2-pixel
     * stroke. The track must be a StateListDrawable whose checked entry is a LayerDrawable, or the
     * casts throw.
     */
    public static void tintSwitchTrack(MaterialSwitch materialSwitch, int color) {
        StateListDrawable trackDrawable = (StateListDrawable) materialSwitch.getTrackDrawable();
        if (trackDrawable == null) {
            return;
        }
        for (int i = 0; i < trackDrawable.getStateCount(); i++) {
            if (Arrays.equals(trackDrawable.getStateSet(i), new int[]{android.R.attr.state_checked})) {
                LayerDrawable stateDrawable = (LayerDrawable) trackDrawable.getStateDrawable(i);
                GradientDrawable borderDrawable = (GradientDrawable) stateDrawable.findDrawableByLayerId(R.id.settings_checked_boarder_color);
                if (borderDrawable != null) {
                    borderDrawable.setColor(color);
                    borderDrawable.setStroke(2, color);
                }
                GradientDrawable fillDrawable = (GradientDrawable) stateDrawable.findDrawableByLayerId(R.id.settings_checked_color);
                if (fillDrawable != null) {
                    fillDrawable.setColor(color);
                }
                break;
            }
        }
    }

    /**
     * Uses the duration-only vibrate call, which needs the VIBRATE permission.
     */
    public static void vibrate(Context context, long duration) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(duration);
    }

    public static LocalizationLabel getErrorMessageLabel(String errorCode) {
        return ConfigLoader.load(FISpecificConfiguration.class).getErrorMessage(errorCode);
    }

    public static CacheStore getCacheStore() {
        // Created on first use with CacheMode.DEFAULT and returned on every later call.
        if (m == null) {
            m = new CacheStore(CacheMode.DEFAULT);
        }
        return m;
    }

    public static String getCredentialRecoveryUrl() {
        return ConfigLoader.load(FISpecificConfiguration.class).getCredentialRecovery().getUrl();
    }

    /**
     * Keeps the last four characters behind a star: "123456789" gives "*6789", and "12" gives
     * "*12". Blank values and "n/a" or "*n/a", in any case, give an empty string.
     */
    public static String maskAccountNumber(String accountNumber) {
        if (!TextUtils.isEmpty(accountNumber) && TextUtils.getTrimmedLength(accountNumber) != 0
                && !accountNumber.equalsIgnoreCase("n/a") && !accountNumber.equalsIgnoreCase("*n/a")) {
            if (accountNumber.length() > 4) {
                return "*" + accountNumber.substring(accountNumber.length() - 4, accountNumber.length());
            }
            return "*" + accountNumber;
        }
        return "";
    }

    public static LocalizationLabel getLastLoginMessageLabel() {
        return ConfigLoader.load(FISpecificConfiguration.class).getLastLoginMessageLabel();
    }

    /**
     * Prefers the MySettings.Page item over Settings when navigation has it; with neither, nothing
     * opens. SINGLE_TOP with REORDER_TO_FRONT brings a running settings screen forward instead of
     * stacking a new one.
     */
    public static void openSettings(IFSActivityController controller) {
        NavigationManager navigationManager = NavigationManager.INSTANCE;
        Item item = navigationManager.findItemById("Settings");
        if (navigationManager.findItemById("MySettings.Page") != null) {
            item = navigationManager.findItemById("MySettings.Page");
        }
        if (item != null) {
            Intent intent = new Intent(getAppContext(), SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            navigationManager.navigate(new NavigationRequest.Builder(controller).setTargetItem(item)
                    .setIntent(intent).build());
        }
    }

    /**
     * Strips separators, then replaces all but the last four characters with stars: "(555)
     * 000-1234" gives "******1234". At least four characters must remain after stripping, because
     * substring with a negative start throws.
     */
    public static String maskPhoneNumber(String phoneNumber) {
        String digits = PhoneNumberUtils.stripSeparators(phoneNumber);
        int length = digits.length();
        StringBuilder masked = new StringBuilder(length);
        if (4 < length) {
            int maskedCount = length - 4;
            for (int i = 0; i < maskedCount; i++) {
                masked.append("*");
            }
        }
        return masked.append(digits.substring(length - 4)).toString();
    }

    /**
     * Needs both the ibm_trusteer_enabled resource and the TAS configuration flag; any exception
     * reads as disabled.
     */
    public static boolean isTrusteerEnabled() {
        boolean isEnabled = false;
        try {
            TasConfiguration tasConfiguration = ConfigLoader.load(TasConfiguration.class);
            if (getBooleanResource(R.bool.ibm_trusteer_enabled) && tasConfiguration.getEnabled()) {
                isEnabled = true;
            }
        } catch (Exception e) {
        }
        return isEnabled;
    }

    // Replaces a leading "DI" with "0".
    public static String normalizeDiPrefix(String value) {
        // "DI123" gives "0123"; null and other values pass through unchanged.
        return value != null && value.startsWith("DI") ? "0".concat(value.substring(2)) : value;
    }

    /**
     * Compares the package's declared process name with the name of the process this code runs in.
     * Returns false when the package info cannot be read; an unlisted pid gives a null name, so
     * the names do not match and the result is false too.
     */
    public static boolean isMainProcess(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return packageInfo.applicationInfo.processName.equals(getProcessName(android.os.Process.myPid(), context));
    }

    public static String getNotificationsAccessibilityText(int count) {
        // A count of 1 uses the singular string; every other count, zero included, uses the
        // plural.
        return count == 1 ? getFormattedString(R.string.notifications_accessibility_single_message, Integer.valueOf(count))
                : getFormattedString(R.string.notifications_accessibility_multiple_message, Integer.valueOf(count));
    }

    // Parses "r g b [x a]" with components in 0..1 into an ARGB int.
    public static int parseRgbaColor(String colorString) {
        // Each component is scaled by 255 and rounded: "1 0 0" gives 0xFFFF0000, and "0 0 1 x 0.5"
        // gives alpha 128, that is 0x800000FF. The fourth token is never read, fewer than three
        // tokens give opaque black, and empty text gives 0, which is fully transparent.
        if (TextUtils.isEmpty(colorString)) {
            return 0;
        }
        String[] components = colorString.split(" ");
        float red;
        float green;
        float blue;
        if (components.length >= 3) {
            red = Float.parseFloat(components[0]);
            green = Float.parseFloat(components[1]);
            blue = Float.parseFloat(components[2]);
        } else {
            red = 0.0F;
            green = 0.0F;
            blue = 0.0F;
        }
        return (int) ((components.length == 5 ? Float.parseFloat(components[4]) : 1.0F) * 255.0F + 0.5F) << 24
                | (int) (red * 255.0F + 0.5F) << 16 | (int) (green * 255.0F + 0.5F) << 8
                | (int) (blue * 255.0F + 0.5F);
    }

    public static int percentToAlpha(double percent) {
        // 60 gives 153, and 50 gives 128 because 127.5 rounds up.
        return (int) Math.round(percent / 100.0 * 255.0);
    }

    /**
     * Uses the same token layout as parseRgbaColor, but reads the components in the named colour
     * space and converts them to sRGB ARGB through Color.toArgb. Fewer than three tokens give
     * opaque black, and empty text gives 0.
     */
    public static int parseColor(String colorString, ColorSpace.Named colorSpace) {
        if (TextUtils.isEmpty(colorString)) {
            return 0;
        }
        String[] components = colorString.split(" ");
        float red;
        float green;
        float blue;
        if (components.length >= 3) {
            red = Float.parseFloat(components[0]);
            green = Float.parseFloat(components[1]);
            blue = Float.parseFloat(components[2]);
        } else {
            red = 0.0F;
            green = 0.0F;
            blue = 0.0F;
        }
        return Color.valueOf(red, green, blue, components.length == 5 ? Float.parseFloat(components[4]) : 1.0F,
                ColorSpace.get(colorSpace)).toArgb();
    }

    /**
     * True when a string resource has exactly the error code as its name, as R.string.LINK_10001
     * does; a null container or code gives false.
     */
    public static boolean hasErrorMessageResource(ErrorDataContainer errorDataContainer) {
        int identifier;
        if (errorDataContainer != null && errorDataContainer.getErrorCode() != null) {
            String errorCode = errorDataContainer.getErrorCode();
            identifier = getAppContext().getResources().getIdentifier(errorCode, "string", getAppContext().getPackageName());
        } else {
            identifier = 0;
        }
        return identifier != 0;
    }

    // The names below are the ones callers use for the methods above.

    public static String getStringForId(int resId, Object... formatArgs) {
        // Without arguments it goes through getResourceString, so id 0 or a missing string gives
        // null; with arguments it formats and throws instead.
        return formatArgs.length == 0 ? getResourceString(resId) : getFormattedString(resId, formatArgs);
    }

    public static String getString(int resId) {
        return getResourceString(resId);
    }

    public static String getStringResource(int resId) {
        return getResourceString(resId);
    }

    public static String getStringRes(int resId) {
        return getResourceString(resId);
    }

    public static String resourceString(int resId) {
        return getResourceString(resId);
    }

    public static String formatString(int resId, Object... args) {
        return getFormattedString(resId, args);
    }

    public static int getColor(int resId) {
        return getColorById(resId);
    }

    public static boolean isBoolEnabled(int resId) {
        return getBooleanResource(resId);
    }

    public static Context getApplicationContext() {
        return getAppContext();
    }

    /**
     * The app's event bus: dialogs and services post their events on it, screens register for them.
     */
    public static org.greenrobot.eventbus.EventBus getCacheInstance() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }

    public static org.greenrobot.eventbus.EventBus getEventBus() {
        return getCacheInstance();
    }

    /** The headers a web page of the FI is loaded with (the SSO headers). */
    public static java.util.Map<String, String> getRequestHeaders() {
        return RequestHeaders.getSsoHeaders();
    }

    /** Nothing in the app shows a progress through Utils (each screen dismisses its own loading dialog), so there is none to hide. */
    public static void hideProgress() {
    }

    public static String normalizeDiId(String value) {
        return normalizeDiPrefix(value);
    }

    public static String convertFIIDfromDIFormat(String value) {
        return normalizeDiPrefix(value);
    }

    public static String getUUID() {
        return generateUuid();
    }

    public static Uri parseUri(String uriStr) {
        return parseUriSafe(uriStr);
    }

    public static boolean hasFiContactInfo() {
        return hasContactInfo();
    }

    public static Boolean getAutoEnrollEnabled() {
        return isAutoEnrollEnabled();
    }

    public static Locale getCurrentLocale() {
        return getSupportedLocale();
    }

    public static Locale getLocale() {
        return getSupportedLocale();
    }

    public static boolean isNullOrEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static void startNetworkRequest(BaseInfoObj request, NetworkEventListener listener) {
        sendNetworkRequest(request, listener);
    }

    public static boolean isComposeLoginEnabled() {
        return isModernLoginUiEnabled();
    }

    public static String formatAmount(String amount) {
        return formatCurrency(amount);
    }

    public static String buildUrlWithBase(String endPoint) {
        return buildUrl(endPoint);
    }

    /** The installed version name; "" when the package cannot be read. */
    public static String getAppVersion() {
        try {
            return AppVersions.getVersion(getAppContext());
        } catch (Exception e) {
            return "";
        }
    }
}
