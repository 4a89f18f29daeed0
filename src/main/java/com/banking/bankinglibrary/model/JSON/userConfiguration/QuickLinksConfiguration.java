/*
 * Holds quick-link settings from JSON: a localised message for expired links, a list of entries
 * that each pair a token with a page ID and link name, and a list of hidden feature names. The
 * lists and strings start empty, so missing keys yield empty values rather than null.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class QuickLinksConfiguration implements FeatureConfiguration
{
    @SerializedName("expiredLinkErrorMessage")
    private LocalizationLabel expiredLinkErrorMessage = new LocalizationLabel();
    @SerializedName("tokens")
    private List<QuickLinksConfiguration.QuickLink> tokens = new ArrayList<>();
    @SerializedName("hiddenFeatures")
    private List<String> hiddenFeatures = new ArrayList<>();

    public String getExpiredLinkErrorMessage()
    {
        // Guards against an explicit JSON null, which Gson writes over the default label; in that
        // case an empty string is returned instead of localised text.
        if(null != expiredLinkErrorMessage)
            return expiredLinkErrorMessage.getStringForLocale(Utils.getSupportedLocale());

        return "";
    }

    public List<String> getHiddenFeatures()
    {
        return hiddenFeatures;
    }

    public List<QuickLinksConfiguration.QuickLink> getTokens()
    {
        return tokens;
    }

    public static class QuickLink
    {
        @SerializedName("token")
        private String mToken = "";
        @SerializedName("pageId")
        private String mPageId = "";
        @SerializedName("linkName")
        private String linkName = "";

        public String getLinkName()
        {
            return linkName;
        }

        public String getPageId()
        {
            return mPageId;
        }

        public String getToken()
        {
            return mToken;
        }
    }
}
