package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import rl.c_2;

public class QuickLinksConfiguration implements FeatureConfiguration
{
    @c_2("expiredLinkErrorMessage")
    private LocalizationLabel expiredLinkErrorMessage = new LocalizationLabel();
    @c_2("tokens")
    private List<QuickLinksConfiguration.QuickLink> tokens = new ArrayList<>();
    @c_2("hiddenFeatures")
    private List<String> hiddenFeatures = new ArrayList<>();

    /**
     * Guards against the label being null. It then falls back to "" rather than throwing.
     */
    public String getExpiredLinkErrorMessage()
    {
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

    /**
     * Fields default to empty strings, so the getters return "" rather than null when a value is
     * not set.
     */
    public static class QuickLink
    {
        @c_2("token")
        private String mToken = "";
        @c_2("pageId")
        private String mPageId = "";
        @c_2("linkName")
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
