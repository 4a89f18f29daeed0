/*
 * Carries a user's profile-linking settings as Gson binds them from the "userProfile" object: four
 * flags and an optional holder of linked profiles. LinkedUserProfiles wraps the list found under
 * "linkedUserProfile". LinkedUserProfile instances come either from Gson or from code through
 * their Builder. Two setters let callers replace the linked profiles and the linked flag after
 * parsing.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Represents attributes of userProfile feature for a given user
 */
public class UserProfileConfiguration implements FeatureConfiguration
{
    /**
     * Primitive flags default to false when their keys are absent.
     */
    @SerializedName("profileLinkingEnabled")
    private boolean profileLinkingEnabled;

    @SerializedName("profileLinked")
    private boolean profileLinked;

    @SerializedName("unifiedAccountSummaryEnabled")
    private boolean unifiedAccountSummaryEnabled;

    @SerializedName("unifiedAccountSummaryHomeMobileSelected")
    private boolean unifiedAccountSummaryHomeMobileSelected;

    /**
     * No initializer, so this stays null when "linkedUserProfiles" is missing; callers must check
     * before reading the list.
     */
    @SerializedName("linkedUserProfiles")
    private LinkedUserProfiles linkedUserProfiles;

    public boolean isProfileLinkingEnabled()
    {
        return profileLinkingEnabled;
    }

    public boolean isProfileLinked()
    {
        return profileLinked;
    }

    public boolean isUnifiedAccountSummaryEnabled()
    {
        return unifiedAccountSummaryEnabled;
    }

    public boolean isUnifiedAccountSummaryHomeMobileSelected()
    {
        return unifiedAccountSummaryHomeMobileSelected;
    }

    public LinkedUserProfiles getLinkedUserProfiles()
    {
        return linkedUserProfiles;
    }

    /**
     * Stores the reference as given, with no copy, and accepts null.
     */
    public void setLinkedUserProfiles(LinkedUserProfiles val)
    {
        linkedUserProfiles = val;
    }

    /**
     * Lets code change the linked flag after parsing, independent of linkedUserProfiles.
     */
    public void setProfileLinked(boolean val)
    {
        profileLinked = val;
    }

    /**
     * The list starts empty, so a missing "linkedUserProfile" key yields an empty list rather than
     * null.
     */
    public static class LinkedUserProfiles
    {
        @SerializedName("linkedUserProfile")
        List<LinkedUserProfile> linkedUserProfileList = new ArrayList<>();

        public List<LinkedUserProfile> getLinkedUserProfileList()
        {
            return linkedUserProfileList;
        }

        /**
         * Replaces the list reference directly; the getter returns that same mutable list, so
         * every caller shares it.
         */
        public void setLinkedUserProfileList(List<LinkedUserProfile> val)
        {
            linkedUserProfileList = val;
        }
    }

    /**
     * Has no setters, so its fields do not change once it is built or parsed. Its only constructor
     * takes a Builder, so Gson creates instances without running any constructor and fills the
     * fields reflectively.
     */
    public static class LinkedUserProfile
    {
        @SerializedName("displayName")
        private String displayName;

        @SerializedName("id")
        private String id;

        @SerializedName("customerType")
        private String customerType;

        @SerializedName("firstName")
        private String firstName;

        @SerializedName("lastName")
        private String lastName;

        @SerializedName("loginId")
        private String loginId;

        @SerializedName("companyId")
        private String companyId;

        @SerializedName("companyName")
        private String companyName;

        /**
         * Copies each builder value once; later builder changes do not reach this instance, and
         * values never set stay null.
         */
        private LinkedUserProfile(Builder builder)
        {
            displayName = builder.displayName;
            id = builder.id;
            customerType = builder.customerType;
            firstName = builder.firstName;
            lastName = builder.lastName;
            loginId = builder.loginId;
            companyId = builder.companyId;
            companyName = builder.companyName;
        }

        public String getDisplayName()
        {
            return displayName;
        }

        public String getId()
        {
            return id;
        }

        public String getCustomerType()
        {
            return customerType;
        }

        public String getFirstName()
        {
            return firstName;
        }

        public String getLastName()
        {
            return lastName;
        }

        public String getLoginId()
        {
            return loginId;
        }

        public String getCompanyId()
        {
            return companyId;
        }

        public String getCompanyName()
        {
            return companyName;
        }

        /**
         * Each setter stores one value and returns this so calls can chain; setting the same value
         * twice keeps the last one.
         */
        public static class Builder
        {
            private String displayName;
            private String id;
            private String customerType;
            private String firstName;
            private String lastName;
            private String loginId;
            private String companyId;
            private String companyName;

            public Builder()
            {
            }

            public Builder displayName(String val)
            {
                displayName = val;
                return this;
            }

            public Builder id(String val)
            {
                id = val;
                return this;
            }

            public Builder customerType(String val)
            {
                customerType = val;
                return this;
            }

            public Builder firstName(String val)
            {
                firstName = val;
                return this;
            }

            public Builder lastName(String val)
            {
                lastName = val;
                return this;
            }

            public Builder loginId(String val)
            {
                loginId = val;
                return this;
            }

            public Builder companyId(String val)
            {
                companyId = val;
                return this;
            }

            public Builder companyName(String val)
            {
                companyName = val;
                return this;
            }

            /**
             * Each call makes a new LinkedUserProfile, so one builder can produce several
             * independent profiles, for example by calling build twice with a different id set in
             * between.
             */
            public LinkedUserProfile build()
            {
                return new LinkedUserProfile(this);
            }
        }
    }
}
