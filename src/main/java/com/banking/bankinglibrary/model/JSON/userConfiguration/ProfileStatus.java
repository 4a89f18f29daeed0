/*
 * Describes one profile status check read from JSON: a type code, a status with validity, reason
 * and details, and a list of remedies, each with a type code and a URL. The codes are stored raw
 * and converted on each read, getType into ProfileStatusType and Remedy.getType into RemedyType.
 * An empty code returns null without logging; an unknown code is logged and also returns null. All
 * fields start with defaults, so a missing status reads as valid with empty texts and a missing
 * remedy list is empty.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import android.text.TextUtils;

import com.banking.bankinglibrary.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ProfileStatus implements FeatureConfiguration
{
    private static final String TAG = "ProfileStatus";

    @SerializedName("type")
    private String mType = "";
    @SerializedName("status")
    private ProfileStatus.Status mStatus = new ProfileStatus.Status();
    @SerializedName("remedies")
    private List<ProfileStatus.Remedy> mRemedies = new ArrayList<>();

    public List<Remedy> getRemedies()
    {
        return mRemedies;
    }

    public Status getStatus()
    {
        return mStatus;
    }

    /**
     * valueOf is case-sensitive: "ESIGN" gives ESIGN, while "esign" throws, is logged under TAG
     * and yields null.
     */
    public ProfileStatus.ProfileStatusType getType()
    {
        try {
            if (!TextUtils.isEmpty(mType)) {
                return ProfileStatus.ProfileStatusType.valueOf(mType);
            }
        } catch (IllegalArgumentException e)
        {
            Utils.logMessage(TAG, e.getMessage());
        }
        return null;
    }

    public enum ProfileStatusType {
        EMAIL,
        ESIGN,
        TCPA,
        HOST,
        LOGINID,
        ALTERNATE_CREDENTIAL,
        PASSWORD_EXPIRATION
    }

    public static class Status {
        @SerializedName("valid")
        private boolean mValid = true;
        @SerializedName("reason")
        private String mReason = "";
        @SerializedName("details")
        private String mDetails = "";

        public String getDetails()
        {
            return mDetails;
        }

        public String getReason()
        {
            return mReason;
        }

        public boolean isValid()
        {
            return mValid;
        }

        public void setValid(boolean valid)
        {
            this.mValid = valid;
        }
    }

    public static class Remedy {
        @SerializedName("type")
        private String mType = "";
        @SerializedName("url")
        private String mUrl = "";

        public ProfileStatus.Remedy.RemedyType getType()
        {
            try {
                if (!TextUtils.isEmpty(mType)) {
                    return ProfileStatus.Remedy.RemedyType.valueOf(mType);
                }
            } catch (IllegalArgumentException e)
            {
                Utils.logMessage(TAG, e.getMessage());
            }
            return null;
        }

        /**
         * With the default empty mUrl, new URL fails for lack of a protocol, so a missing url
         * gives null after a log entry.
         */
        public URL getUrl()
        {
            URL remedyURL;
            try {
                remedyURL = new URL(mUrl);
            } catch (MalformedURLException e) {
                remedyURL = null;
                Utils.logMessage(TAG, e.getMessage());
            }

            return remedyURL;
        }

        public enum RemedyType {
            STANDALONE_SSO,
            CONTENT_URL
        }
    }
}
