/*
 * Builds and sends the requests of a profile switch between linked user profiles, and clears local
 * state when a profile is unlinked. A switch takes two steps. First, startProfileSwitchInitiation
 * sends the target device id and target user details. Then executeProfileSwitchAuthentications
 * takes the initiation response and sends back its one-time passcode and user name. Each step
 * reports to the caller's listener, and most inputs come from the SessionState singleton.
 */
package app.profileswitch

import android.text.TextUtils
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserProfileConfiguration
import com.banking.bankinglibrary.utils.Utils
import com.banking.bankinglibrary.worker.LogoutWorker
import com.banking.core.models.request.settings.toggleprofile.AdditionalInfo
import com.banking.core.models.request.settings.toggleprofile.Entry
import com.banking.core.models.request.settings.toggleprofile.UserProfileRequestBody
import com.banking.core.models.request.settings.toggleprofile.UserProfileSwitchAuthenticationsRequestBody
import com.banking.core.models.request.settings.toggleprofile.UserProfileSwitchInitiationRequestBody
import com.banking.core.models.response.settings.toggleprofile.UserProfileSwitchAuthenticationsResponseModel
import com.banking.core.models.response.settings.toggleprofile.UserProfileSwitchInitiationResponseModel
import com.google.android.gms.common.util.CollectionUtils
import app.auth.keys.getLinkedProfileVaultName
import logging.Logger
import app.login.VaultManager
import app.login.VaultUtils
import app.session.SessionState
import profile.toggle.ProfileSwitchAuthenticationsCommand
import profile.toggle.ProfileSwitchAuthenticationsCommand.ProfileSwitchAuthenticationsCommandListener
import profile.toggle.ProfileSwitchInitiationCommand
import profile.toggle.ProfileSwitchInitiationCommand.ProfileSwitchInitiationCommandListener
import profile.toggle.ProfileUnlinkCommand
import profile.toggle.ProfileUnlinkCommand.ProfileUnlinkCommandListener
import java.util.Objects

internal object ProfileSwitchHelper {
    /**
     * When isProfileSwitched is true this returns selectedPayeeId, otherwise dataRequestId. The !!
     * throws a NullPointerException if the chosen field is null.
     */
    fun getProfileUserName(isProfileSwitched: Boolean): String {
        return if (isProfileSwitched) {
            SessionState.getInstance().selectedPayeeId!!
        } else {
            SessionState.getInstance().dataRequestId!!
        }
    }

    /**
     * Makes the same choice as getProfileUserName, using selectedRecipientId when true and
     * selectedBillerId when false, and throws if the chosen field is null.
     */
    fun getProfileUserType(isProfileSwitched: Boolean): String {
        return if (isProfileSwitched) {
            SessionState.getInstance().selectedRecipientId!!
        } else {
            SessionState.getInstance().selectedBillerId!!
        }
    }

    fun buildAdditionalInfo(targetDeviceId: String?, linkedUserProfile: UserProfileConfiguration.LinkedUserProfile?): AdditionalInfo {
        Logger.info("Getting Additional Info for User Profile Switch Initiation process. ")
        val targetUserName: String
        val targetUserType: String
        // Without a linked profile both target values are empty strings, so no SessionState field
        // is read and none can throw.
        if (linkedUserProfile == null) {
            targetUserName = ""; targetUserType = ""
        } else {
            // rememberedFlag picks which pair of session fields is sent. For example, true sends
            // selectedPayeeId as the name and selectedRecipientId as the type, and a null flag
            // throws.
            val isToggledProfile = SessionState.getInstance().rememberedFlag!!
            targetUserName = getProfileUserName(isToggledProfile)
            targetUserType = getProfileUserType(isToggledProfile)
        }
        // There are always three entries in this order: name, type, then device id, with a null
        // device id sent as an empty string.
        val entryList: MutableList<Entry> = ArrayList()
        entryList.add(Entry("targetUserName", targetUserName))
        entryList.add(Entry("targetUserType", targetUserType))
        VaultUtils.logVaultEntries()
        entryList.add(Entry("targetUserDeviceId", targetDeviceId.orEmpty()))
        return AdditionalInfo(entryList)
    }

    /**
     * Returns the value of the first entry keyed lastLoginDate. It returns an empty string when
     * the response is null, has no entries, lacks that key or holds a null value for it, since
     * Objects.toString substitutes the default.
     */
    fun extractLastLoginDate(response: UserProfileSwitchAuthenticationsResponseModel?): String {
        if (response == null || response.additionalInfo.entry.isEmpty()) {
            Logger.warning("Response or entry list is null or empty. Cannot process further.")
            return ""
        }
        val entryList = response.additionalInfo.entry
        if (entryList.any { it.key == "lastLoginDate" }) {
            Logger.debug("Last Login Date found in the response")
            val lastLoginDateEntry = entryList.firstOrNull { it.key == "lastLoginDate" }
            if (lastLoginDateEntry != null) {
                val lastLoginDate = Objects.toString(lastLoginDateEntry.value, "")
                Logger.info("Last Login Date: %s", lastLoginDate)
                return lastLoginDate
            } else {
                Logger.warning("Last Login Date entry was expected but not found.")
            }
        } else {
            Logger.debug("Last Login Date not found in the response")
        }
        return ""
    }

    /**
     * Null arguments become empty strings. The one-time passcode travels as the password, and the
     * only additional entry is originalUserName.
     */
    fun buildAuthenticationsRequestBody(targetDeviceId: String?, originalUserUserName: String?, oneTimePasscode: String?, userName: String?): UserProfileSwitchAuthenticationsRequestBody {
        Logger.info("Create User Profile Switch Authentication Request body.")
        val entryList: MutableList<Entry> = ArrayList()
        entryList.add(Entry("originalUserName", originalUserUserName.orEmpty()))
        val additionalInfo = AdditionalInfo(entryList)
        // The !! makes the build throw if converting the fiid resource string returns null.
        return UserProfileSwitchAuthenticationsRequestBody(
            additionalInfo = additionalInfo, deviceId = targetDeviceId.orEmpty(), institutionId = Utils.convertFIIDfromDIFormat(Utils.getResourceString(R.string.fiid))!!, password = oneTimePasscode.orEmpty(), requestChannel = "MOBILE_APP",
            userName = userName.orEmpty())

    }

    /**
     * Schedules LogoutWorker only while the app is in the foreground; otherwise nothing is queued.
     */
    fun enqueueLogoutWorker() {
        if (Utils.isAppInForeground()) {
            // Start a WorkManager to handle logout in the background
            val logoutRequest = OneTimeWorkRequest.Builder(LogoutWorker::class.java).build()
            WorkManager.getInstance(Utils.getApplicationContext())
                .enqueueUniqueWork("profile-manager-logout-worker", ExistingWorkPolicy.KEEP, logoutRequest)
        }
    }

    /**
     * Second step of the switch. It stores a fresh UUID as currentScreen, builds the request from
     * the initiation response, sets pendingFlag to false, then fires the command, whose result
     * goes to the listener.
     */
    fun executeProfileSwitchAuthentications(targetDeviceId: String, switchInitializingUserUserName: String, response: UserProfileSwitchInitiationResponseModel, profileSwitchAuthenticationsCommandListener: ProfileSwitchAuthenticationsCommandListener) {
        SessionState.getInstance().currentScreen = Utils.generateUuid()
        val requestBody = buildAuthenticationsRequestBody(targetDeviceId, switchInitializingUserUserName, response.oneTimePasscode, response.userName)
        SessionState.getInstance().pendingFlag = false
        ProfileSwitchAuthenticationsCommand(Utils.getApplicationContext(), profileSwitchAuthenticationsCommandListener, requestBody).execute()
    }

    /**
     * First step of the switch. The request carries the current profile's user name and the
     * entries from buildAdditionalInfo. The command's response, delivered to the listener, is the
     * input that executeProfileSwitchAuthentications expects.
     */
    fun startProfileSwitchInitiation(targetDeviceId: String, linkedUserProfile: UserProfileConfiguration.LinkedUserProfile?, currentProfileUserName: String, profileSwitchInitiationCommandListener: ProfileSwitchInitiationCommandListener) {
        Logger.info("Initiating User Profile Switch Initiation process.")
        val additionalInfo = buildAdditionalInfo(targetDeviceId, linkedUserProfile)
        val requestBody = UserProfileSwitchInitiationRequestBody(requestChannel = "MOBILE_APP", additionalInfo = additionalInfo, institutionId = Utils.convertFIIDfromDIFormat(Utils.getResourceString(R.string.fiid))!!, userName = currentProfileUserName)
        ProfileSwitchInitiationCommand(Utils.getApplicationContext(), profileSwitchInitiationCommandListener, requestBody).execute()
    }

    /**
     * Wraps the single profile in a one-element list and sends it with the session's authId and
     * the converted institution id.
     */
    fun sendUnlinkProfileRequest(linkedUserProfile: UserProfileRequestBody.LinkedUserProfile, profileUnlinkCommandListener: ProfileUnlinkCommandListener ) {
        //Send `Unlinked Profile` Request
        Logger.info("Sending Unlinking profile request...")
        val requestBody = UserProfileRequestBody(
            UserProfileRequestBody.LinkedUserProfiles(CollectionUtils.listOf(linkedUserProfile))
        )
        ProfileUnlinkCommand(
            Utils.getApplicationContext(),
            SessionState.getInstance().authId,
            Utils.convertFIIDfromDIFormat(Utils.getResourceString(R.string.fiid)),
            requestBody,
            profileUnlinkCommandListener
        ).execute()
    }

    /**
     * Removes the unlinked profile's credentials from the vault when a device id is known, then
     * clears the configuration's linked-profile fields in every case.
     */
    fun unlinkUserProfileFromDevice(targetDeviceId: String?, userProfileConfiguration: UserProfileConfiguration) {
        Logger.info("Unlinking user profile from device...")
        when {
            // TextUtils.isEmpty is true for both null and an empty string, so either one skips the
            // vault step.
            TextUtils.isEmpty(targetDeviceId) -> {
                Logger.error("No targetDeviceId/ConsumerKey found in the vault to unlink the profile on this device probably profile was linked on another device.")
            }

            else -> {
                Logger.info("TargetDeviceId/ConsumerKey found so starting profile unlinking")
                //find and remove the Profile to be Unlinked credentials
                val vaultName = VaultManager.getVault(VaultUtils.getLoginClass()).getValue(getLinkedProfileVaultName())
                Logger.info("Profile to UnLinked Vault Name : %s", vaultName)

                // Success or failure is only logged; the method continues either way.
                if (VaultUtils.clearSessionIfActive(vaultName)) {
                    Logger.info("Successfully removed the user credentials from respective Vault Vault Name : %s ", vaultName)
                } else {
                    Logger.error("Unable to remove the current user credentials or current linking Profile credentials")
                }
            }
        }
        // Reached on every path, so the configuration shows no linked profile even when the vault
        // step was skipped or failed.
        userProfileConfiguration.isProfileLinked = false
        userProfileConfiguration.linkedUserProfiles = null
    }
}
