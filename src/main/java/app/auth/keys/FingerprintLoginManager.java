/*
 * Manages enrolling a device for fingerprint login, logging in with it, and the stored state
 * around it, as a process-wide singleton. Enrollment runs enroll, then onEvent, then
 * startEnrollment, which sends an alternate-credential request through NetworkService;
 * onNetworkEvent then receives the response and calls saveEnrollment to copy profile credentials
 * into a fresh FingerprintVault. Login runs startLoginFlow, and onEvent hands the event to the
 * login listener. Shared state sits in instance fields (loginMode, callback, listener, lastResult,
 * secretNonce, requestId) and in Prefs keys such as FP_LOGIN_PROMPT, the bio id, the bio vault key
 * and the uuid. The prompt helpers read app_state and FP_LOGIN_PROMPT to decide when to offer
 * enrollment.
 */
package app.auth.keys;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.epoxylogin.BiometricUtils;
import com.banking.bankinglibrary.fingerprint.FingerPrintState;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.AlternateCredentialsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer;
import com.banking.bankinglibrary.model.datacontainer.account.AlternateCredential;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.AlternateCredentialsInfoObj;
import com.banking.bankinglibrary.model.request.beans.ExistingAlternateCredentialsInfoObj;
import com.banking.bankinglibrary.services.NetworkService;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.AppLaunchState;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.KeyValueParser;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.Utils;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.List;

import app.analytics.AnalyticsTracker;
import app.login.TraditionalVault2;
import app.login.FingerprintVault;
import app.login.VaultManager;
import app.login.VaultUtils;
import app.session.SessionState;

public class FingerprintLoginManager implements NetworkEventListener, FingerprintManager.EventCallback {

    public final String deviceModel = Build.MODEL;
    /**
     * Random hex value made by generateNonce, and remade on each enroll; saveEnrollment uses it as
     * the vault key and stores it as the bio vault key preference, so a later open can find it.
     */
    public String secretNonce;
    public final SessionState dataManager = SessionState.getInstance();
    /**
     * Id of the last alternate-credential request; onNetworkEvent uses it to remove this listener
     * once any response arrives.
     */
    public long requestId;
    /**
     * 1 while enrolling and 2 while logging in; onEvent uses it to choose between callback and
     * listener.
     */
    public int loginMode;
    public Context context;
    public static FingerprintLoginManager instance = null;
    public boolean enabled;
    /**
     * Receives enrollment events; only set by enroll, and used by onEvent in mode 1 and by every
     * onNetworkEvent branch that reports a result.
     */
    public ResultCallback2 callback;
    /**
     * Receives login events; only set by startLoginFlow and used by onEvent in any mode other than
     * 1.
     */
    public ResultListener listener;
    public final String promptDateKey = "FP_LOGIN_PROMPT_DATE";
    /**
     * Fingerprint event last seen by onEvent; onNetworkEvent later changes its state and reads its
     * cipher text and iv, so it must be set before a network response is handled.
     */
    public FingerPrintEvent lastResult;

    public FingerprintLoginManager() {
        secretNonce = generateNonce();
        enabled = true;
    }

    /**
     * Lazily creates the shared instance, synchronized so that two threads cannot each create one.
     */
    public static synchronized FingerprintLoginManager getInstance() {
        if (instance == null) {
            instance = new FingerprintLoginManager();
        }
        return instance;
    }

    /**
     * Marks the prompt as shown (value 1) and stores the current time, which shouldShowLoginPrompt
     * later compares against.
     */
    public void recordLoginPrompt() {
        Prefs.putInt("FP_LOGIN_PROMPT", 1);
        Prefs.putLong(promptDateKey, Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Removes all stored fingerprint related info
     */
    public final void clearStoredCredentials(boolean isTinEnabled) {

        // Reads the vault key and uuid for the given TIN mode, so TIN and non-TIN enrollments are
        // cleared separately.
        String bioVaultKey = Prefs.getString(PreferenceKeysKt.getBioVaultKey(isTinEnabled));
        String uuid = Prefs.getString(PreferenceKeysKt.getBioUuidKey(isTinEnabled));

        FingerprintVault fpVault = VaultManager.getVault(FingerprintVault.class);

        // The four profile and alternate-credential entries are removed only if the vault opens;
        // closeVault below runs in either case.
        if (fpVault.open(bioVaultKey, uuid)) {
            fpVault.deleteValue(PreferenceKeysKt.getProfileKey(isTinEnabled));
            fpVault.deleteValue(PreferenceKeysKt.getProfileSecret(isTinEnabled));
            fpVault.deleteValue(PreferenceKeysKt.getAlternateCredentialKey(isTinEnabled));
            fpVault.deleteValue(PreferenceKeysKt.getAlternateCredentialIdKey(isTinEnabled));

        }
        fpVault.closeVault();
    }

    /**
     * Opens the vault with the default bio keys and deletes the linked profile key, secret and
     * vault name, returning true only if the vault opened. Any exception, including one from a
     * missing key, is swallowed and gives false. canLogin uses the result.
     */
    public final boolean verifyStoredCredentials() {
        try {
            PreferenceKeysKt.logPreferenceKeys();
            String bioVaultKey = Prefs.getString(PreferenceKeysKt.getDefaultBioVaultKey());
            String uuid = Prefs.getString(PreferenceKeysKt.getDefaultBioUuidKey());

            FingerprintVault fpVault = VaultManager.getVault(FingerprintVault.class);
            if (fpVault.open(bioVaultKey, uuid)) {
                fpVault.deleteValue(PreferenceKeysKt.getLinkedProfileKey());
                fpVault.deleteValue(PreferenceKeysKt.getLinkedProfileSecret());
                fpVault.deleteValue(PreferenceKeysKt.getLinkedProfileVaultName());

                return true;
            }
        } catch (Exception e) {
            PreferenceKeysKt.logPreferenceKeys();
            e.getMessage();
        }
        return false;
    }

    /**
     * Writes the credential value and id under the current TIN mode's keys; with a null credential
     * the vault is left unchanged.
     */
    public final void storeAlternateCredential(FingerprintVault v, AlternateCredential alternateCredential) {

        boolean isTinEnabled = SessionState.getInstance().isTinEnabled();

        if (alternateCredential != null) {
            v.putValue(PreferenceKeysKt.resolveAlternateCredentialKey(isTinEnabled, false),
                    alternateCredential.getValue());
            v.putValue(PreferenceKeysKt.resolveAlternateCredentialIdKey(isTinEnabled, false),
                    alternateCredential.getId());
        }
    }

    /**
     * Copies profile credentials from the TraditionalVault2 into the fingerprint vault v, mapping
     * source keys to target keys by the session's TIN mode. For example, when isTinEnabled is
     * false and the session is not TIN: the value at defaultProfileKey goes to
     * resolveProfileKey(false,false), the vault name comes from ivvault.getVaultName(), and the
     * value at tinProfileKey, if not empty, goes to resolveProfileKey(false,true).
     */
    public final void storeCredentialKeys(
            FingerprintVault v,
            boolean isTinEnabled,
            String defaultProfileKey,
            String defaultProfileSecret,
            String defaultProfileVaultName,
            String tinProfileKey,
            String tinProfileSecret) {

        boolean currentIsTinEnable = SessionState.getInstance().isTinEnabled();

        String profileVaultNameKey  = PreferenceKeysKt.getDefaultVaultName();
        String linkedProfileVaultKey  = PreferenceKeysKt.getLinkedProfileVaultName();

        String defaultCurrentProfileKey = PreferenceKeysKt.resolveProfileKey(currentIsTinEnable, false);
        String defaultCurrentProfileSecret = PreferenceKeysKt.resolveProfileSecret(currentIsTinEnable, false);

        String defaultNotCurrentProfileKey = PreferenceKeysKt.resolveProfileKey(currentIsTinEnable, true);
        String defaultNotCurrentProfileSecret = PreferenceKeysKt.resolveProfileSecret(currentIsTinEnable, true);

        // When both the argument and the session are TIN, the primary target keys switch to the
        // non-TIN pair, so the TIN source values from storeDeviceCredentials land under the
        // default slots.
        if(isTinEnabled && currentIsTinEnable){
            defaultCurrentProfileKey =  PreferenceKeysKt.resolveProfileKey(false, false);
            defaultCurrentProfileSecret = PreferenceKeysKt.resolveProfileSecret(false, false);

        }

        TraditionalVault2 ivvault = VaultManager.getVault(TraditionalVault2.class);

        // These two values are written even when empty; the entries below are written only when
        // their source value is not empty.
        v.putValue(defaultCurrentProfileKey, ivvault.getValue(defaultProfileKey));
        v.putValue(defaultCurrentProfileSecret, ivvault.getValue(defaultProfileSecret));


            // In non-TIN mode the vault name stored is the traditional vault's own name; in TIN
            // mode it is the stored value at defaultProfileVaultName, skipped when empty.
            if(!isTinEnabled){
                v.putValue(profileVaultNameKey, ivvault.getVaultName());
            }
            else {

                if( !TextUtils.isEmpty(ivvault.getValue(defaultProfileVaultName)) ) {
                    v.putValue(profileVaultNameKey, ivvault.getValue(defaultProfileVaultName) );
                }
            }

            // In non-TIN mode the linked vault name entry is copied as stored. In TIN mode the
            // traditional vault's own name is written there instead, and only if the entry already
            // has a value.
            if(!isTinEnabled){

                if( !TextUtils.isEmpty(ivvault.getValue(linkedProfileVaultKey))) {
                    v.putValue( linkedProfileVaultKey, ivvault.getValue(linkedProfileVaultKey));
                }
            } else {

                if(!TextUtils.isEmpty(ivvault.getValue(linkedProfileVaultKey))) {
                    v.putValue(linkedProfileVaultKey, ivvault.getVaultName());
                }
            }

            // The secondary profile key and secret go to the not-current slots, so both profiles
            // survive in the fingerprint vault.
            if(!TextUtils.isEmpty(ivvault.getValue(tinProfileKey))) {
                v.putValue(defaultNotCurrentProfileKey, ivvault.getValue(tinProfileKey));
            }

            if(!TextUtils.isEmpty(ivvault.getValue(tinProfileSecret))) {
                v.putValue(defaultNotCurrentProfileSecret, ivvault.getValue(tinProfileSecret));
            }

    }



    /**
     * Opens the vault with the default bio key and uuid and writes the three arguments as linked
     * profile key, secret and vault name. It returns false if the vault does not open or any
     * exception is thrown.
     */
    public final boolean storeLoginCredentials(String profileKey, String profileSecret, String profileVaultName) {
        try {
            PreferenceKeysKt.logPreferenceKeys();
            String bioVaultKey = Prefs.getString(PreferenceKeysKt.getDefaultBioVaultKey());
            String uuid = Prefs.getString(PreferenceKeysKt.getDefaultBioUuidKey());

            FingerprintVault fpVault = VaultManager.getVault(FingerprintVault.class);
            if (fpVault.open(bioVaultKey, uuid)) {
                fpVault.putValue(PreferenceKeysKt.getLinkedProfileKey(), profileKey);
                fpVault.putValue(PreferenceKeysKt.getLinkedProfileSecret(), profileSecret);
                fpVault.putValue(PreferenceKeysKt.getLinkedProfileVaultName(), profileVaultName);
                return true;
            }

        } catch (Exception e) {
            PreferenceKeysKt.logPreferenceKeys();
            e.getMessage();

        }
        return false;
    }

    /**
     * Picks source keys for storeCredentialKeys from the session's TIN mode and remembered flag,
     * where the remembered flag selects whether the TIN-linked profile is the primary source.
     */
    public final void storeDeviceCredentials(FingerprintVault v) {

        boolean isTinEnabled = SessionState.getInstance().isTinEnabled();
        boolean isTinLinkEnabled = SessionState.getInstance().getRememberedFlag();


        String defaultProfileKey =  PreferenceKeysKt.resolveProfileKey(isTinEnabled, false);
        String defaultProfileSecret = PreferenceKeysKt.resolveProfileSecret(isTinEnabled, false);
        String defaultProfileVaultName = PreferenceKeysKt.getDefaultVaultName();

        String tinProfileKey = PreferenceKeysKt.resolveProfileKey(isTinEnabled, true);
        String tinProfileSecret = PreferenceKeysKt.resolveProfileSecret(isTinEnabled, true);
        String tinProfileVault = PreferenceKeysKt.getLinkedProfileVaultName();

        // Without the remembered flag the default keys are the primary source and the TIN keys the
        // secondary one.
        if(!isTinLinkEnabled){

            storeCredentialKeys(
                    v,
                    false,
                    defaultProfileKey,
                    defaultProfileSecret,
                    defaultProfileVaultName,
                    tinProfileKey,
                    tinProfileSecret
            );

        } else  {

            // With the remembered flag the TIN keys become primary. When the session is not TIN,
            // the secondary source switches to the TIN-mode default pair,
            // resolveProfileKey(true,false), so it differs from the primary keys.
            if(!isTinEnabled){
                defaultProfileKey = PreferenceKeysKt.resolveProfileKey(true, false);
                defaultProfileSecret = PreferenceKeysKt.resolveProfileSecret(true, false);
            }

            storeCredentialKeys(
                    v,
                    true,
                    tinProfileKey,
                    tinProfileSecret,
                    tinProfileVault,
                    defaultProfileKey,
                    defaultProfileSecret
            );
        }
    }

    /**
     * Fills the request with the institution id, the selected account guid and a new
     * AlternateCredential for the device's biometric type and model, registers the request in
     * SessionState, and starts NetworkService with its id. The result comes back through
     * onNetworkEvent.
     */
    public final void requestAlternateCredentialCreation(String consumerId, AlternateCredentialsInfoObj credentialsInfo) {

        // Registers this listener under AppConstants.startTimeMillis as well; the second
        // registration below uses the request's own id.
        dataManager.addNetworkListener(AppConstants.startTimeMillis, this);

        credentialsInfo.setFIID(Utils.getResourceString(R.string.fiid));
        credentialsInfo.setFICustomerId(SessionState.getInstance().getSelectedAccountGuid());
        AlternateCredential alternateCredential = new AlternateCredential(BiometricUtils.getBiometricType(Utils.getAppContext()).name(), "MOBILE_APP", deviceModel);
        alternateCredential.setConsumerKey(consumerId);
        credentialsInfo.setAlternateCredential(alternateCredential);
        dataManager.setAccountIndex(credentialsInfo.getRequestType());
        dataManager.putRequestInfo(credentialsInfo, credentialsInfo.getRequestId());

        // Kept in a field so that onNetworkEvent can remove the listener registered under this id.
        requestId = credentialsInfo.getRequestId();
        dataManager.addNetworkListener(requestId, this);

        // NetworkService is told only the request id; it finds the request body through the
        // putRequestInfo call above.
        Intent netService = new Intent(Utils.getAppContext(), NetworkService.class);
        netService.putExtra("requestId", credentialsInfo.getRequestId());
        Utils.getAppContext().startService(netService);
    }

    /**
     * True if the preferred login preference is "fingerprint_login", or if a bio id exists for the
     * current TIN mode and the stored default bio id matches this device's hashed id. Either
     * condition alone is enough.
     */
    public boolean isFingerprintLoginEnabled() {
        boolean prefsCondition = false;
        boolean deviceCondition = false;
        String prefs = Prefs.getStringOrDefault(PreferenceKeysKt.getDefaultPreferredLoginKey(), "");
        prefsCondition = prefs.equals("fingerprint_login");
        deviceCondition = Prefs.contains(PreferenceKeysKt.resolveBioIdKey(SessionState.getInstance().isTinEnabled(), false));
        deviceCondition = deviceCondition && isCurrentUserEnrolled();

        return prefsCondition || deviceCondition;
    }

    /**
     * Shows the enable prompt when biometrics are available and one of three checks passes, tried
     * in order. On a new install or upgrade with no prompt yet, it records the prompt. If
     * BiometricUtils asks for an enrollment reset, it disables fingerprint. If a reminder is due,
     * it marks the prompt declined. Returns whether the prompt was shown.
     */
    public boolean checkBiometricAvailability(Context context, ConfirmCallback callback) {
        boolean started = false;
        if (BiometricUtils.isBiometricAvailable(Utils.getAppContext())) {

            if (shouldStartNewInstallPrompt()) {
                recordLoginPrompt();
                started = true;
            } else {
                if (BiometricUtils.shouldResetEnrollment()) {
                    FingerprintLoginManager.getInstance().resetPromptState();
                    started = true;
                } else if (shouldRemindLater()) {
                    // Setting the prompt value to 2 stops shouldShowLoginPrompt, which needs 1,
                    // from firing again.
                    markPromptDeclined();
                    started = true;
                }
            }

            if (started) {
                BiometricUtils.showEnablePrompt(context, callback);
            }
        }
        return started;

    }


    public void clearSecureStore() {
        FingerprintManager.getInstance().clear();
    }

    /**
     * Stores the credentials only when fingerprint login is enabled, passing its three arguments
     * in order to storeLoginCredentials; otherwise returns false without touching the vault.
     */
    public boolean verifyLoginCredentials(String profileLink, String profileKey, String profileSecret) {
        boolean supported = isFingerprintLoginEnabled();
        boolean result = false;

        if (supported) {
            result = storeLoginCredentials(profileLink, profileKey, profileSecret);
        }


        return result;

    }

    /**
     * Opens the vault for the current TIN mode and replaces the credential value under the default
     * key and the id under the current mode's key; nothing is written when the vault does not open
     * or the credential is null.
     */
    public void updateAlternateCredential(AlternateCredential alternateCredential) {
        FingerprintVault fpVault = VaultManager.getVault(FingerprintVault.class);
        if (fpVault.open(
                Prefs.getString(
                        PreferenceKeysKt.resolveBioVaultKey(SessionState.getInstance().isTinEnabled(), false)),
                Prefs.getString(
                        PreferenceKeysKt.resolveBioUuidKey(SessionState.getInstance().isTinEnabled(), false))
        )) {
            String alternateCredentialKey = PreferenceKeysKt.getDefaultAlternateCredentialKey();
            if (alternateCredential != null) {

                fpVault.putValue(alternateCredentialKey,
                        alternateCredential.getValue());

                fpVault.putValue(PreferenceKeysKt.resolveAlternateCredentialIdKey(SessionState.getInstance().isTinEnabled(), false),
                        alternateCredential.getId());
            }
        }
    }

    /**
     * Copies the three linked profile entries from the fingerprint vault into the given open
     * vault, but only when the vault name stored in the fingerprint vault equals that vault's
     * name. A null vault, a closed vault or any exception gives false; a missing stored name
     * throws inside the try and also gives false.
     */
    public boolean validateStoredCredentials(TraditionalVault2 vault) {
        boolean result = false;
        try {
            if(vault != null && vault.isOpen()) {
                PreferenceKeysKt.logPreferenceKeys();
                String bioVaultKey = Prefs.getString(
                        PreferenceKeysKt.getDefaultBioVaultKey());
                        String uuid = Prefs.getString(
                                PreferenceKeysKt.getDefaultBioUuidKey());

                        FingerprintVault fpVault = VaultManager.getVault(FingerprintVault.class);
                        if (fpVault.open(bioVaultKey, uuid)) {

                           String storedFpVaultName = fpVault.getValue(PreferenceKeysKt.getDefaultVaultName());

                            if(storedFpVaultName.equals(vault.getVaultName())) {
                                // copy profile data
                                vault.putValue(PreferenceKeysKt.getLinkedProfileKey(), fpVault.getValue(PreferenceKeysKt.getLinkedProfileKey()));
                                vault.putValue(PreferenceKeysKt.getLinkedProfileSecret(), fpVault.getValue(PreferenceKeysKt.getLinkedProfileSecret()));
                                vault.putValue(PreferenceKeysKt.getLinkedProfileVaultName(), fpVault.getValue(PreferenceKeysKt.getLinkedProfileVaultName()));
                                result = true;
                            }


                        }
            }

        } catch (Exception e) {
            PreferenceKeysKt.logPreferenceKeys();
            e.getMessage();
        }
        return result;
    }

    // loginMode is set to 2!!!
    public void startLoginFlow(ResultListener resultCallback, Context context, Fragment fragment) {
        // Does nothing after disable(), which clears enabled; in the code here only the
        // constructor sets it to true.
        if(this.enabled) {
            this.context = context;
            this.listener = resultCallback;
            this.loginMode = 2;
            FingerprintManager.getInstance().startLogin(this, context, fragment);
        }
    }

    @Override
    public void onEvent(FingerPrintEvent event) {
        // Keeps the event for onNetworkEvent before dispatching it. In enrollment mode the
        // callback always receives it first, and only an event with cipher text goes on to
        // startEnrollment.
        lastResult = event;
        if(this.loginMode == 1) {
            if (event.getCipherText() != null) {
                callback.onResult(lastResult);
                startEnrollment();
            } else {
                callback.onResult(lastResult);
            }
        } else {
            listener.onFingerprintResult(event);
        }
    }

    /**
     * Callback for enrollment outcomes, from both local fingerprint events and network responses.
     */
    public interface ResultCallback2 {
        void onResult(FingerPrintEvent event);
    }

    /**
     * Listener for login-mode fingerprint events.
     */
    public interface ResultListener {
        void onFingerprintResult(FingerPrintEvent event);
    }

    /**
     * Confirmation callback handed through to BiometricUtils.showEnablePrompt.
     */
    public interface ConfirmCallback {
        void onConfirm(Boolean value);
    }

    public final void markPromptDeclined() {
        Prefs.putInt("FP_LOGIN_PROMPT", 2);
    }

    /**
     * Replaces the fingerprint vault with a new one keyed by secretNonce and a fresh uuid, then
     * copies device and alternate credentials into it and closes it.
     */
    public void saveEnrollment(AlternateCredential alternateCredential) {
        FingerprintVault v = VaultManager.getVault(FingerprintVault.class);

        // The new uuid is written to preferences before the vault is created, so it is already
        // replaced if creation fails and the method returns early.
        String uuid = Utils.generateUuid();
        Prefs.putString(PreferenceKeysKt.resolveBioUuidKey(SessionState.getInstance().isTinEnabled(), false), uuid);

        if (v.isOpen()) {
            v.delete();
        }

        // The bio vault key preference is written only after the vault is both created and opened.
        if (!v.create("", secretNonce, uuid)) {
            return;
        }
        if (v.open(secretNonce, uuid)) {
            Prefs.putString(PreferenceKeysKt.resolveBioVaultKey(SessionState.getInstance().isTinEnabled(), false), secretNonce);
            storeDeviceCredentials(v);
            storeAlternateCredential(v, alternateCredential);
            VaultUtils.logVaultEntries();
            v.closeVault();
        }
    }

    /**
     * Sets enrollment mode and a fresh nonce before calling FingerprintManager, which reports back
     * through onEvent with this nonce's encryption result.
     */
    public void enroll(ResultCallback2 callback, Context context, Fragment fragment) {
        this.context = context;
        this.callback = callback;
        this.loginMode = 1;
        secretNonce = generateNonce();
        FingerprintManager.getInstance().enroll(secretNonce, this, context, fragment);
    }


    /**
     * Returns true only when fingerprint login is enabled and verifyStoredCredentials succeeds.
     */
    public boolean canLogin() {
        boolean result = false;
        boolean isFingerprintAvaialable = this.isFingerprintLoginEnabled();

        if(isFingerprintAvaialable) {
            result = verifyStoredCredentials();
        }

        return result;
    }

    /**
     * Clears the vault entries for the given TIN mode, removes its bio id and sets the preferred
     * login back to "username_login", which makes isFingerprintLoginEnabled false unless the other
     * condition holds.
     */
    public void disableFingerprint(boolean isTinEnabled) {
        clearStoredCredentials(isTinEnabled);
        Prefs.remove(PreferenceKeysKt.getBioIdKey(isTinEnabled));
        Prefs.putString(PreferenceKeysKt.getPreferredLoginKey(isTinEnabled), "username_login");
    }

    public void resetPromptState() {
        disableFingerprint(SessionState.getInstance().isTinEnabled());
    }

    /**
     * Besides stopping startLoginFlow, clears FingerprintManager's secure store.
     */
    public void disable() {
        this.enabled = false;
        this.clearSecureStore();
    }

    /**
     * Returns the credential whose type matches the device's biometric type; if several match, the
     * last one wins, and it returns null when none match or the list is null.
     */
    public AlternateCredential findEnrolledCredential() {
        AlternateCredential alternateCredential = null;
        AlternateCredentialsDataContainer container = (AlternateCredentialsDataContainer) SessionState.getInstance()
                .getDataContainer(AlternateCredentialsDataContainer.class.getName());
        List<AlternateCredential> credentialsList = container.getList();
        if (credentialsList != null) {
            List<AlternateCredential> list = container.getList();
            for (AlternateCredential ac : list) {
                if (ac.getType().equals(BiometricUtils.getBiometricType(Utils.getAppContext()).name())) {
                    alternateCredential = ac;
                }
            }
        }

        return alternateCredential;
    }

    /**
     * Uses the stored default profile key as the consumer key for the network request. An empty
     * key reports DEMO_USER_FINGERPRINT_ENROLLMENT_ERROR when Utils.overrideFlag is set and
     * SYSTEM_ERROR otherwise, both with -1 as the last argument.
     */
    public final void startEnrollment() {

        String bearerKey = readSecretKey();

        if (!TextUtils.isEmpty(bearerKey)) {
            requestAlternateCredentialCreation(bearerKey, new AlternateCredentialsInfoObj());
        } else {
            if (TextUtils.isEmpty(bearerKey) && Utils.overrideFlag) {
                callback.onResult(new FingerPrintEvent(null, null, null, FingerPrintState.DEMO_USER_FINGERPRINT_ENROLLMENT_ERROR,
                        null, -1));
            } else {
                callback.onResult(new FingerPrintEvent(null, null, null, FingerPrintState.SYSTEM_ERROR,
                        null, -1));
            }
        }
    }

    /**
     * Reads from whichever vault class VaultUtils.getLoginClass() names.
     */
    public final String readSecretKey() {

        return VaultManager.getVault(VaultUtils.getLoginClass()).getValue(PreferenceKeysKt.getDefaultProfileKey());

    }

    /**
     * Hex of 64 SecureRandom bytes; on any exception it logs and returns null.
     */
    public String generateNonce() {
        try {
            SecureRandom random = new SecureRandom();
            byte[] bytes = new byte[64];
            random.nextBytes(bytes);
            return VaultUtils.toHex(bytes);
        } catch (Exception e) {
            Utils.logMessage("FingerPrintManager : getSecureRandom() ", e.getMessage());
            return null;
        }
    }

    /**
     * Logged out: "in use" if any bio id exists in either TIN mode, else "off". Logged in with
     * "username_login": "on" when a bio id exists for the current mode and the default bio id
     * matches this device, "in use" when it does not match, and "off" when there is no bio id.
     * "fingerprint_login" gives "on", and any other value gives an empty string.
     */
    public String getStatusText() {
        String statusText = "";

        if (!SessionState.getInstance().isLoggedIn()) {
            // this is system state on logout
            if (hasStoredFingerprint()) {
                statusText = Utils.getAppContext().getResources().getString(R.string.fingerprint_in_use);
            } else {
                statusText = Utils.getAppContext().getResources().getString(R.string.fingerprint_off);
            }

        } else {
            // we are in app
            String loginMode = Prefs.getStringOrDefault(PreferenceKeysKt.getDefaultPreferredLoginKey(), "");
            if (loginMode.equals("username_login")) {
                if (Prefs.contains(PreferenceKeysKt.resolveBioIdKey(SessionState.getInstance().isTinEnabled(), false))) {
                    if (VaultUtils.getHashedDeviceId().equals(Prefs.getString(PreferenceKeysKt.getDefaultBioIdKey()))) {
                        statusText = Utils.getAppContext().getResources().getString(R.string.fingerprint_on);
                    } else {
                        statusText = Utils.getAppContext().getResources().getString(R.string.fingerprint_in_use);
                    }
                } else {
                    statusText = Utils.getAppContext().getResources().getString(R.string.fingerprint_off);
                }
            } else if (loginMode.equals("fingerprint_login")) {
                statusText = Utils.getAppContext().getResources().getString(R.string.fingerprint_on);
            }
        }
        return statusText;
    }

    /**
     * Checks both TIN modes, so an enrollment in either one counts.
     */
    public boolean hasStoredFingerprint() {
        return Prefs.contains(PreferenceKeysKt.getBioIdKey(true)) || Prefs.contains(PreferenceKeysKt.getBioIdKey(false));
    }

    /**
     * True only when app_state exists and equals the upgrade state name.
     */
    public final boolean isAppUpgrade() {
        return Prefs.contains("app_state")
                && Prefs.getString("app_state").equals(AppLaunchState.APP_UPGRADE.getStateName());
    }

    /**
     * True when getStatusText gives "in use" or "on", compared without case; getStatusText may run
     * twice.
     */
    public boolean isFingerprintActive() {
        return getStatusText().equalsIgnoreCase(Utils.getAppContext().getResources().getString(R.string.fingerprint_in_use)) ||
                getStatusText().equalsIgnoreCase(Utils.getAppContext().getResources().getString(R.string.fingerprint_on));
    }

    public boolean isEnabled(){
        return enabled;
    }

    /**
     * True only when the prompt value is 1 and more than 30 days have passed. For example, a day
     * difference of 31 gives true and exactly 30 gives false.
     */
    public final boolean shouldShowLoginPrompt() {
        boolean result = false;
        int promptUser = Prefs.getInt("FP_LOGIN_PROMPT");

        if (promptUser == 1) {

            Long now = Calendar.getInstance().getTimeInMillis();
            Long then = Prefs.getLong(promptDateKey);
            int daysDiff = DateTimeUtils.daysBetweenMillis(now, then);
            result = daysDiff > 30;
        }

        return result;
    }

    /**
     * Any Throwable while reading the resource results in false.
     */
    public boolean isHardwareEnabled() {
        boolean result = false;
        try {
            result = Utils.getBooleanResource(R.bool.fingerprint_enabled);
        } catch (Throwable e) {
        }
        return result;
    }

    public boolean isSupported() {
        return FingerprintManager.getInstance().isAvailable();
    }

    /**
     * Compares this device's hashed id with the default bio id preference, not the one for the
     * current TIN mode.
     */
    public boolean isCurrentUserEnrolled() {
        return VaultUtils.getHashedDeviceId().equals(Prefs.getString(PreferenceKeysKt.getDefaultBioIdKey()));
    }

    /**
     * True while FP_LOGIN_PROMPT has never been written, either by recordLoginPrompt or
     * markPromptDeclined.
     */
    public final boolean isPromptNotShown() {
        return !Prefs.contains("FP_LOGIN_PROMPT");
    }

    public final boolean shouldStartNewInstallPrompt() {
        boolean result = isNewInstallOrUpgrade() && isPromptNotShown();
        return result;
    }


    /**
     * Reminder is due only on a new install or upgrade whose prompt was recorded more than 30 days
     * ago.
     */
    public final boolean shouldRemindLater() {
        boolean result = isNewInstallOrUpgrade() && shouldShowLoginPrompt();
        return result;
    }

    /**
     * True when app_state is the new-install name or isAppUpgrade holds.
     */
    public final boolean isNewInstallOrUpgrade() {
        return (Prefs.contains("app_state") && Prefs.getString("app_state").equals(AppLaunchState.APP_NEW_INSTALL.getStateName())) || isAppUpgrade();
    }

    /**
     * When fingerprint is active, the app was upgraded and no alternate credential value is
     * stored, sends an existing-credential request; its response is handled by the matching branch
     * of onNetworkEvent.
     */
    public void refreshAlternateCredential() {
        if (this.isFingerprintActive()) {
            if (Utils.isAppUpgrade() && TextUtils.isEmpty(BiometricUtils.getAlternateCredentialValue())) {
                String bearerKey = this.readSecretKey();

                if (!TextUtils.isEmpty(bearerKey)) {
                    requestAlternateCredentialCreation(bearerKey, new ExistingAlternateCredentialsInfoObj());
                }
            }
        }

    }

    /**
     * Dispatches on msg.arg1 and then on the request type in msg.arg2; unmatched combinations do
     * nothing. The listener for requestId is removed after every message.
     */
    @Override
    public void onNetworkEvent(Message msg) {

        switch (msg.arg1) {
            case 2002:

                // enrollment
                if (msg.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS) {
                    // Marks the biometric state as enrolled, stores the credential in a new vault,
                    // records this device's hashed id as the bio id, and reports
                    // ENROLLMENT_SUCCESS.
                    BiometricUtils.updateState(BiometricUtils.enrolledState);
                    AlternateCredential alternateCredential = findEnrolledCredential();
                    saveEnrollment(alternateCredential);
                    KeyValueParser kv = new KeyValueParser(VaultUtils.getHashedDeviceId());
                    Prefs.putString(PreferenceKeysKt.resolveBioIdKey(SessionState.getInstance().isTinEnabled(), false),
                            VaultUtils.getHashedDeviceId());
                    // The cipher text and iv come from the event kept by onEvent, so this branch
                    // relies on lastResult being set.
                    Prefs.putString("fp_en", lastResult.getCipherText());
                    Prefs.putString("fp_iv", lastResult.getIv());
                    Prefs.putString("login_to_display", "fingerprint_login");

                    lastResult.setState(FingerPrintState.ENROLLMENT_SUCCESS);
                    callback.onResult(lastResult);
                    // Prompt value 2 keeps shouldShowLoginPrompt and the reminder from showing the
                    // prompt again.
                    Prefs.putInt("FP_LOGIN_PROMPT", 2);


                    if (BiometricUtils.isFaceIdAvailable(context)) {
                        AnalyticsTracker.logAppEvent(IfsAppEvent.FACE_UNLOCK_ENABLE_SUCCESS);
                    } else {
                        AnalyticsTracker.logAppEvent(IfsAppEvent.FINGER_PRINT_ENABLE_SUCCESS);
                    }

                    // isOOB is true only when an MFA container exists and its type is
                    // "SECONDARY_AUTHENTICATION", compared without case.
                    boolean isOOB = false;
                    MFADataContainer mfaDataContainer = (MFADataContainer) SessionState.getInstance().getDataContainer(MFADataContainer.class.getName());
                    if (mfaDataContainer != null && mfaDataContainer.getMFAType().equalsIgnoreCase("SECONDARY_AUTHENTICATION")) {
                        isOOB = true;
                    }
                    kv.put("FINGERPRINT_OOB", isOOB);
                } // ALTERNATE CREDENTIALS UPDATE
                else if (msg.arg2 == BaseRequestCreator.REQUEST_EXISTING_ALTERNATE_CREDENTIALS) {

                    // Refreshes only the credential value and id in the existing vault, without
                    // recreating it.
                    AlternateCredential alternateCredential = findEnrolledCredential();
                    updateAlternateCredential(alternateCredential);

                } else if (msg.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS_DELETE) {
                    // A delete response clears the fingerprint state for the current TIN mode.
                    resetPromptState();

                }
                break;

            // Only creation and delete requests report a result here, as ENROLLMENT_ERROR or
            // UNENROLLMENT_ERROR.
            case 2004:
                if (msg.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS) {
                    lastResult.setState(FingerPrintState.ENROLLMENT_ERROR);
                    callback.onResult(lastResult);
                }
                else if (msg.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS_DELETE) {
                    lastResult.setState(FingerPrintState.UNENROLLMENT_ERROR);
                    callback.onResult(lastResult);
                }
                break;

            case 2008:
                if (msg.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS) {
                    ErrorDataContainer errorDataContainer = SessionState.getInstance().getErrorContainer(msg.arg2);
                    // HTTP 401 reports TIMEOUT_ERROR; only the listed error codes report
                    // ENROLLMENT_ERROR, and any other error produces no callback.
                    if(401 == errorDataContainer.getHttpStatusCode()){
                        lastResult.setState(FingerPrintState.TIMEOUT_ERROR);
                        callback.onResult(lastResult);
                    }else if ( errorDataContainer.getErrorCode().equals("25140") ||
                            errorDataContainer.getErrorCode().equals("26345") ||
                            errorDataContainer.getErrorCode().equals("25105")) {
                        lastResult.setState(FingerPrintState.ENROLLMENT_ERROR);
                        callback.onResult(lastResult);
                    }
                }
                // Same handling for a delete request, with its own list of codes giving
                // UNENROLLMENT_ERROR.
                if (msg.arg2 == BaseRequestCreator.REQUEST_ALTERNATE_CREDENTIALS_DELETE) {
                    ErrorDataContainer errorDataContainer = SessionState.getInstance().getErrorContainer(msg.arg2);
                    if(401 == errorDataContainer.getHttpStatusCode()){
                        lastResult.setState(FingerPrintState.TIMEOUT_ERROR);
                        callback.onResult(lastResult);
                    }else if ( errorDataContainer.getErrorCode().equals("25141") ||
                            errorDataContainer.getErrorCode().equals("26345") ||
                            errorDataContainer.getErrorCode().equals("25140") ||
                            errorDataContainer.getErrorCode().equals("25105")) {
                        lastResult.setState(FingerPrintState.UNENROLLMENT_ERROR);
                        callback.onResult(lastResult);
                    }
                }
                break;
        }

        // Only the requestId registration is removed here; the one made under
        // AppConstants.startTimeMillis is left in place.
        dataManager.removeNetworkListenerById(requestId);
    }
}
