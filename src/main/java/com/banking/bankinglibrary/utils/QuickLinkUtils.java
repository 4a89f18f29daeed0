/*
 * Static helpers behind quick linking. A link that arrives before login is saved in preferences as
 * JSON of a LabeledTimestamp, counts as recent for 300 seconds and is removed when consumed. The
 * URI's last path segment, lowercased, is matched against the configured tokens to get a page id
 * or link name. Campaign ids come from cid or the utm_ parameters. Log requests are built with
 * success defaults that markLinkExpired later reverses.
 */
package com.banking.bankinglibrary.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.model.JSON.userConfiguration.QuickLinksConfiguration;
import com.banking.bankinglibrary.model.request.beans.GlobalLogInfoObj;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ObjectUtils;

import config.ConfigProvider;
import app.banking.dialogs.ConfirmationDialogFragment;

public final class QuickLinkUtils {

    /**
     * Preference key under which the saved link's JSON is stored, read and removed.
     */
    private static final String LAST_UNAUTHORISED_APP_LINK = "LAST_UNAUTHORISED_APP_LINK";
    private static final int APP_LINK_TIME_OUT = 300; // in seconds so 5 minutes.
    public static String EVENT_ID_REDIRECT = "redirect";
    public static String FEATURE_NAME = "Quick Linking";
    public static String ACTION_CLICKED = "Clicked Link";
    public static String ACTION_EXPIRED = "Expired Link";


    /**
     * Loads the saved unauthorised link and removes it from the preferences.
     *
     * @return LabeledTimestamp
     */
    public static LabeledTimestamp consumeLastUnauthorisedLink() {
        // When nothing was saved, Prefs.getString returns null and Gson returns null for null
        // input, so the caller gets null.
        LabeledTimestamp lastUnauthorisedLink = loadLastUnauthorisedLink();
        Prefs.remove(LAST_UNAUTHORISED_APP_LINK);
        return lastUnauthorisedLink;
    }


    public static void showExpiredDialog(IFSActivityController activity) {
        final int noIcon = -1;
        // Passes -1 as the icon argument; the fragment tag is the activity's class name.
        ConfirmationDialogFragment errorDialog = ConfirmationDialogFragment.newInstanceWithIcon(Utils.getResourceString(R.string.AlertTitle_Sorry),
                noIcon, getExpiredLinkErrorMessage2(), new DialogConfirmationEvent());
        errorDialog.show(activity.getSupportFragmentManager(), activity.getClass().getName());
    }


    public static String getPageIdForUri(Uri uri) {
        String lastPathSegment = getLastPathSegment(uri.getPathSegments());
        QuickLinksConfiguration config = ConfigProvider.getConfig(QuickLinksConfiguration.class);
        // Tokens are compared without regard to case and the first match wins; no match gives an
        // empty string, whereas getLinkName gives null.
        for (QuickLinksConfiguration.QuickLink qlt : config.getTokens()) {
            if (qlt.getToken().equalsIgnoreCase(lastPathSegment)) {
                return qlt.getPageId();
            }
        }
        return "";
    }

    public static String getExpiredLinkErrorMessage2() {
        QuickLinksConfiguration config = ConfigProvider.getConfig(QuickLinksConfiguration.class);
        String errorMessage = config.getExpiredLinkErrorMessage();
        // A blank configured message falls back to the default string resource.
        errorMessage = Utils.isBlank(errorMessage) ? Utils.getResourceString(R.string.quick_link_default_error_message) : errorMessage;
        return errorMessage;
    }


    public static String getLinkName(Uri uri) {
        String lastPathSegment = getLastPathSegment(uri.getPathSegments());
        QuickLinksConfiguration config = ConfigProvider.getConfig(QuickLinksConfiguration.class);
        for (QuickLinksConfiguration.QuickLink qlt : config.getTokens()) {
            if (qlt.getToken().equalsIgnoreCase(lastPathSegment)) {
                return qlt.getLinkName();
            }
        }
        return null;
    }

    public static String getCampaignId(Uri uri) {
        String campaignId = uri.getQueryParameter("cid");
        // An explicit cid wins. Only when cid is absent or empty and utm_campaign is present is an
        // id assembled as source:medium:campaign:content, with missing parts left blank; for
        // example utm_source=mail and utm_campaign=spring give mail::spring:. With neither, the
        // result is null, or empty when cid is present but empty.
        if (TextUtils.isEmpty(campaignId)) {
            String utmcampaign = uri.getQueryParameter("utm_campaign");
            if (utmcampaign != null) {
                String utmsource = uri.getQueryParameter("utm_source");
                String utmmedium = uri.getQueryParameter("utm_medium");
                String utmcontent = uri.getQueryParameter("utm_content");
                StringBuilder cid = new StringBuilder();
                cid
                        .append(utmsource == null ? "" : utmsource)
                        .append(":")
                        .append(utmmedium == null ? "" : utmmedium)
                        .append(":")
                        .append(utmcampaign)
                        .append(":")
                        .append(utmcontent == null ? "" : utmcontent);
                campaignId = cid.toString();
            }
        }
        return campaignId;
    }


    public static LabeledTimestamp loadLastUnauthorisedLink() {
        String lastUnauthorisedLinkJson = Prefs.getString(LAST_UNAUTHORISED_APP_LINK);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(lastUnauthorisedLinkJson, LabeledTimestamp.class);
    }

    public static GlobalLogInfoObj buildLogInfo(Uri uri) {
        GlobalLogInfoObj logRequest = new GlobalLogInfoObj();
        // Every request starts as a successful click on the redirect event; markLinkExpired
        // switches it to a failed expired-link request.
        logRequest.setEventId(EVENT_ID_REDIRECT);
        logRequest.setAction(ACTION_CLICKED);
        logRequest.setFeatureName(FEATURE_NAME);
        logRequest.setSuccess(true);
        logRequest.setLocale(Utils.getResourceString(R.string.gl_supported_locale));
        logRequest.setUrl(uri.toString());
        String linkName = getLinkName(uri);
        // The link name is set only for configured tokens, so unknown links leave that field
        // unset.
        if (!TextUtils.isEmpty(linkName)) {
            logRequest.setLinkName(linkName);
        }
        return logRequest;
    }

    public static String getLastPathSegment(List<String> pathSegments) {
        if (pathSegments == null || pathSegments.isEmpty()) {
            return "";
        }
        // The segment is lowercased so every token comparison sees the same case; null or empty
        // input gives an empty string.
        return pathSegments.get(pathSegments.size() - 1).toLowerCase();
    }

    public static boolean hasRecentUnauthorisedLink() {
        if (Prefs.contains(LAST_UNAUTHORISED_APP_LINK)) {
            LabeledTimestamp labeledTimestamp = new com.google.gson.Gson().fromJson(Prefs.getString(LAST_UNAUTHORISED_APP_LINK), LabeledTimestamp.class);

            // The age in milliseconds is truncated to whole seconds before the comparison: 300,999
            // ms becomes 300 s and is still recent, while 301,000 ms is not.
            return TimeUnit.SECONDS.convert(System.currentTimeMillis()- labeledTimestamp.getTimestamp(),TimeUnit.MILLISECONDS) <= APP_LINK_TIME_OUT;
        }
        return false;
    }

    public static Boolean isQuickLinkToken(Uri uri) {
        // A URI with no path segments is never a token.
        if (ObjectUtils.isNotEmpty(uri.getPathSegments())) {
            String lastPathSegment = getLastPathSegment(uri.getPathSegments());
            QuickLinksConfiguration config = ConfigProvider.getConfig(QuickLinksConfiguration.class);
            for (QuickLinksConfiguration.QuickLink qlt : config.getTokens()) {
                if (qlt.getToken().equalsIgnoreCase(lastPathSegment)) {
                    return true;
                }
            }

        }
        return false;
    }

    public static void markLinkExpired(GlobalLogInfoObj logRequest) {
        logRequest.setSuccess(false);
        logRequest.setAction(ACTION_EXPIRED);
        logRequest.setMessage(getExpiredLinkErrorMessage2());
    }


    /**
     * Stores the given link as the last unauthorised app link.
     *
     * @param labeledTimestamp {@link LabeledTimestamp}
     */
    public static void saveLastUnauthorisedLink(LabeledTimestamp labeledTimestamp) {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String json = gson.toJson(labeledTimestamp);
        // Overwrites any link saved earlier, so only the newest one is kept.
        Prefs.putString(LAST_UNAUTHORISED_APP_LINK, json);
    }
}
