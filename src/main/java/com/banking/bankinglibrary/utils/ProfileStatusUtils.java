/*
 * Works out which post-login steps a signed-in user must complete, using profile-status
 * configuration and session data. Actionable and general status lists come from a
 * ProfileStatusConfiguration obtained through ConfigProvider, and each lookup by type scans one of
 * these lists. An actionable status yields remedy URLs, an action code and, from that code, a
 * disclosure. getPostLoginConditions merges conditions from the customer data container, the TIN
 * and disclosure state, actionable statuses, notification priming and TOTP settings, then sorts
 * them. SessionState.getInstance() is read on every call, so results follow whatever data
 * containers the session holds at that moment.
 */
package com.banking.bankinglibrary.utils;

import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.ProfileStatus;
import com.banking.bankinglibrary.model.JSON.userConfiguration.ProfileStatusConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer;
import com.banking.bankinglibrary.model.beans.PostLoginCondition;
import com.banking.bankinglibrary.model.datacontainer.FICustomerDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer;
import com.banking.bankinglibrary.model.datacontainer.config.Disclosure;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import config.ConfigLoader;
import config.ConfigProvider;
import deeplink.DeviceUtils;
import app.push2.MarketingNotificationsManager;
import app.push2.PulsateSetup;
import app.session.SessionState;

public final class ProfileStatusUtils
{
    /**
     * Returns the first actionable status of the given type, or null when none matches, including
     * when no configuration is loaded and the list is empty.
     */
    public static ProfileStatus getActionableStatus(final ProfileStatus.ProfileStatusType profileStatusType)
    {
        return findProfileStatus(profileStatusType, ProfileStatusUtils.getActionableStatuses());
    }

    /**
     * Returns the URL of the first remedy on the actionable status whose type equals remedyType,
     * or null when the status is absent or no remedy matches.
     */
    public static URL getRemedyUrl(final ProfileStatus.ProfileStatusType profileStatusType, final ProfileStatus.Remedy.RemedyType remedyType)
    {
        URL url = null;

        final ProfileStatus status = getActionableStatus(profileStatusType);

        if (status != null)
        {
            for (final ProfileStatus.Remedy remedy : status.getRemedies())
            {
                // Remedies with a null type are skipped, so passing a null remedyType can never
                // match and always yields null.
                if (remedy.getType() != null)
                {
                    if (remedy.getType() == remedyType)
                    {
                        url = remedy.getUrl();
                        break;
                    }
                }
            }
        }

        return url;
    }

    /**
     * Falls back to an empty list when no configuration is available, so callers such as
     * hasActionableStatuses can iterate or call isEmpty without a null check.
     */
    public static List<ProfileStatus> getActionableStatuses()
    {
        List<ProfileStatus> actionableStatuses = new ArrayList<>();

        ProfileStatusConfiguration profileStatusConfiguration = ConfigProvider.get(ProfileStatusConfiguration.class);

        if (profileStatusConfiguration != null)
            actionableStatuses = profileStatusConfiguration.getActionableStatuses();

        return actionableStatuses;
    }

    public static ProfileStatus getProfileStatus(final ProfileStatus.ProfileStatusType profileStatusType)
    {
        return findProfileStatus(profileStatusType, ProfileStatusUtils.getProfileStatuses());
    }

    /**
     * Linear scan comparing enum types by reference; the first match wins, so later statuses of
     * the same type are ignored. A null statusType matches a status whose type is null. The
     * statuses list itself must be non-null.
     */
    public static ProfileStatus findProfileStatus(final ProfileStatus.ProfileStatusType statusType, final List<ProfileStatus> statuses)
    {
        ProfileStatus data = null;

        for (final ProfileStatus status : statuses)
        {
            if (statusType == status.getType())
            {
                data = status;
                break;
            }
        }

        return data;
    }

    /**
     * Same fallback as getActionableStatuses, but reads the configuration's full status list
     * rather than only the actionable ones.
     */
    public static List<ProfileStatus> getProfileStatuses()
    {
        List<ProfileStatus> profileStatuses = new ArrayList<>();

        final ProfileStatusConfiguration profileStatusConfiguration = ConfigProvider.get(ProfileStatusConfiguration.class);

        if (profileStatusConfiguration != null)
            profileStatuses = profileStatusConfiguration.getProfileStatuses();

        return profileStatuses;
    }

    /**
     * Maps status types to condition types, keeping input order: HOST becomes PIN and ESIGN
     * becomes E_SIGN, while TCPA, EMAIL and LOGINID keep their names. Null and other types are
     * dropped. Two statuses of the same type produce two conditions.
     */
    public static List<PostLoginCondition> toPostLoginConditions(final List<ProfileStatus> profileStatuses)
    {
        final List<PostLoginCondition> conditions = new ArrayList<>();

        for (final ProfileStatus status : profileStatuses)
        {
            final ProfileStatus.ProfileStatusType type = status.getType();

            if (type != null)
            {
                switch (type)
                {
                    case HOST:
                        conditions.add(new PostLoginCondition(
                                PostLoginCondition.PostLoginConditionType.PIN));
                        break;
                    case TCPA:
                        conditions.add(new PostLoginCondition(
                                PostLoginCondition.PostLoginConditionType.TCPA));
                        break;
                    case EMAIL:
                        conditions.add(new PostLoginCondition(
                                PostLoginCondition.PostLoginConditionType.EMAIL));
                        break;
                    case ESIGN:
                        conditions.add(new PostLoginCondition(
                                PostLoginCondition.PostLoginConditionType.E_SIGN));
                        break;
                    case LOGINID:
                        conditions.add(new PostLoginCondition(
                                PostLoginCondition.PostLoginConditionType.LOGINID));
                        break;
                    default:
                        break;
                }
            }
        }

        return conditions;
    }

    /**
     * Turns the actionable status's reason, compared case-insensitively, into an action code that
     * getDisclosure uses as a disclosure type; for example, a reason of "esign_required" gives
     * "ESIGNACT". A missing status or an unlisted reason gives an empty string.
     */
    public static String getRequiredActionType(final ProfileStatus.ProfileStatusType profileStatusType)
    {
        String actionType = "";

        final ProfileStatus status = getActionableStatus(profileStatusType);

        if (status != null)
        {
            final String reason = status.getStatus().getReason();
            if ("ESIGN_REQUIRED".equalsIgnoreCase(reason))
            {
                actionType = "ESIGNACT";
            } else if ("NEW_ESIGN_REQUIRED".equalsIgnoreCase(reason))
            {
                actionType = "NEW_ESIGNACT";
            } else if ("TCPA_REQUIRED".equalsIgnoreCase(reason))
            {
                actionType = "TCPA_ACCEPTANCE";
            } else if ("NEW_TCPA_REQUIRED".equalsIgnoreCase(reason))
            {
                actionType = "NEW_TCPA_ACCEPTANCE";
            }
        }

        return actionType;
    }

    public static URL getSecondaryDisclosureUrl()
    {
        final FISpecificConfiguration fiSpecificConfiguration =
                ConfigLoader.load(FISpecificConfiguration.class);
        return fiSpecificConfiguration.getSecondaryDisclosure().getUrl();
    }

    /**
     * The customer data container is stored in the session under its class name; when it is absent
     * an empty list is returned.
     */
    public static List<Disclosure> getDisclosures()
    {
        List<Disclosure> disclosures = new ArrayList<>();

        final FICustomerDataContainer dataContainer =
                (FICustomerDataContainer) SessionState.getInstance().getDataContainer(
                        FICustomerDataContainer.class.getName());

        if (dataContainer != null)
        {
            disclosures = dataContainer.getDisclosures();
        }

        return disclosures;
    }

    /**
     * Matches the disclosure type case-insensitively and returns the first hit or null; type must
     * be non-null because equalsIgnoreCase is called on it.
     */
    public static Disclosure findDisclosureByType(final String type)
    {
        Disclosure disclosure = null;

        for (final Disclosure data : ProfileStatusUtils.getDisclosures())
        {
            if (type.equalsIgnoreCase(data.getType()))
            {
                disclosure = data;
                break;
            }
        }

        return disclosure;
    }

    /**
     * A disclosure is produced only when an account is selected and the status maps to a non-empty
     * action code. A disclosure already held in the session takes precedence.
     */
    public static Disclosure getDisclosure(final ProfileStatus.ProfileStatusType type)
    {
        Disclosure disclosure = null;

        final String selectedAccountGUID = SessionState.getInstance().getSelectedAccountGuid();

        if (selectedAccountGUID != null)
        {
            final String actionType = getRequiredActionType(type);

            if (!TextUtils.isEmpty(actionType))
            {
                disclosure = findDisclosureByType(actionType);

                // When the session holds no disclosure of this type, one is built from the action
                // code, the normalized institution id from the fiid resource and the selected
                // account GUID. For example, a TCPA_REQUIRED reason with no stored match builds a
                // disclosure of type "TCPA_ACCEPTANCE".
                if (null == disclosure)
                {
                    final String institutionId = Utils.normalizeDiId(Utils.getResourceString(R.string.fiid));
                    disclosure = new Disclosure(actionType, institutionId, selectedAccountGUID);
                }
            }
        }

        return disclosure;
    }

    public static boolean hasActionableStatuses()
    {
        return !ProfileStatusUtils.getActionableStatuses().isEmpty();
    }

    /**
     * Conditions are collected from independent checks and then sorted, so the order of the blocks
     * below does not fix the final order except among items the comparator treats as equal.
     */
    public static List<PostLoginCondition> getPostLoginConditions()
    {
        final List<PostLoginCondition> conditions = new ArrayList<>();

        if (isSecondaryDisclosureShown())
        {
            conditions.add(new PostLoginCondition(
                    PostLoginCondition.PostLoginConditionType.SECONDARY_DISCLOSURE));
        }

        final SessionState sessionState = SessionState.getInstance();
        // This check is independent of the one above, so SECONDARY_DISCLOSURE is added twice when
        // the disclosure is flagged as shown and TIN is enabled without an accepted disclosure.
        if (sessionState.isTinEnabled() && !Utils.hasAcceptedDisclosure())
        {
            conditions.add(new PostLoginCondition(
                    PostLoginCondition.PostLoginConditionType.SECONDARY_DISCLOSURE));
        }

        if (ProfileStatusUtils.hasActionableStatuses())
        {
            // Reads the actionable list a second time after hasActionableStatuses has checked it,
            // then appends its mapped conditions.
            final List<ProfileStatus> profileStatuses = ProfileStatusUtils.getActionableStatuses();
            conditions.addAll(ProfileStatusUtils.toPostLoginConditions(profileStatuses));
        }

        if (isPermissionPrimingRequired())
        {
            conditions.add(new PostLoginCondition(
                    PostLoginCondition.PostLoginConditionType.PERMISSION_PRIMING));
        }

        if (isTotpPromptRequired())
        {
            conditions.add(new PostLoginCondition(
                    PostLoginCondition.PostLoginConditionType.TOTP_PROMPT));
        }

        // Collections.sort is stable, so conditions the comparator considers equal keep the order
        // in which they were added above.
        Collections.sort(conditions, new PostLoginCondition.PostLoginConditionComparator());

        return conditions;
    }

    /**
     * False when the customer data container is not in the session; otherwise the container's own
     * flag decides.
     */
    public static boolean isSecondaryDisclosureShown()
    {
        boolean result = false;
        final FICustomerDataContainer data = (FICustomerDataContainer) SessionState.getInstance()
                .getDataContainer(FICustomerDataContainer.class.getName());
        if (data != null)
        {
            result = data.isShowSecondaryDisclosure();
        }
        return result;
    }

    public static boolean isPermissionPrimingRequired(){

        // The manager is obtained on every call, but its registration is consulted only when
        // marketing notifications are enabled, because the && short-circuits. The deep-link
        // priming flag alone is enough to require priming.
        final MarketingNotificationsManager marketingNotificationsManager = PulsateSetup.requireManager();
        boolean needjumptodeeplink = DeviceUtils.shouldShowPermissionPriming();
        return (Utils.isMarketingNotificationsEnabled() && marketingNotificationsManager.isRegistered()) || needjumptodeeplink;
    }

    public static boolean isTotpPromptRequired()
    {
        boolean promptTotp = false;

        final MFADataContainer mfaDataContainer = (MFADataContainer) SessionState.getInstance().getDataContainer(MFADataContainer.class.getName());
        final UserConfigurationDataContainer userConfigurationDataContainer = (UserConfigurationDataContainer)
                SessionState.getInstance().getDataContainer(UserConfigurationDataContainer.class.getName());

        // All four checks must hold: both containers present in the session and both reporting the
        // TOTP prompt as enabled. Otherwise the result is false.
        if (mfaDataContainer != null && mfaDataContainer.isTotpPromptEnabled()
                && userConfigurationDataContainer != null && userConfigurationDataContainer.isTotpPromptEnabled())
        {
            promptTotp = true;
        }
        return promptTotp;
    }

    /**
     * Builds the whole condition list, so it performs the same session and configuration reads and
     * runs the same priming and TOTP checks as getPostLoginConditions.
     */
    public static boolean hasPostLoginConditions()
    {
        return !ProfileStatusUtils.getPostLoginConditions().isEmpty();
    }

    /**
     * Resolves a localized title for each condition type; LOGINID, PERMISSION_PRIMING and any
     * other unlisted type get an empty string. conditionType must be non-null, since a switch on a
     * null enum throws NullPointerException.
     */
    public static String getConditionTitle(final PostLoginCondition.PostLoginConditionType conditionType)
    {
        String title = "";

        switch (conditionType)
        {
            case PIN:
                title = Utils.getResourceString(R.string.pin_title);
                break;
            case TCPA:
                title = Utils.getResourceString(R.string.tcpa_title);
                break;
            case EMAIL:
                title = Utils.getResourceString(R.string.email_prompt_screen_title);
                break;
            case E_SIGN:
                title = Utils.getResourceString(R.string.esign_title);
                break;
            case SECONDARY_DISCLOSURE:
                title = Utils.getResourceString(R.string.terms_and_conditions_title);
                break;
            case TOTP_PROMPT:
                title = Utils.getResourceString(R.string.mfa_totp_enablement_prompt_title);
                break;
            default:
                break;
        }

        return title;
    }
}
