/*
 * Keeps the state of one signed-in session in a single lazily created object, which callers reach
 * through getInstance or getDataStore. Its fields are public and are also wrapped by getters and
 * setters. Parsed responses land in dataContainers, keyed by class name, and per-request-type
 * errors in errorContainers. Request info and network listeners sit in maps keyed by thread id.
 * Setters such as setTinAccounts and setFiConfiguration take LOCK, while the data-container map
 * and the network status use the instance's own monitor, which the ConfigLoader source registered
 * in getInstance also takes. reset() returns the object to a signed-out state: it cancels
 * downloaders, empties queues and maps, and keeps only the containers named in
 * retainedContainerNames.
 */
package app.session;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;

import navigation.NavigationHandler;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.BaseDownloader;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessApprovalCountDataContainer;
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessApprovalDeclineDataContainer;
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessCustomerDataContainer;
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.BusinessPaymentApprovalsDataContainer;
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.InitiateOTPDataContainer;
import com.banking.bankinglibrary.model.JSON.bmaFiConfiguration.TokenEnforcementDataContainer;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FIConfigurationDataContainer;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserAccessCodeContainer;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserAccessConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserResetPasswordContainer;
import com.banking.bankinglibrary.model.beans.ExpeditedCheckPaymentAddress;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.AppSettingsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.FICustomerDataContainer;
import com.banking.bankinglibrary.model.datacontainer.LocationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.LocationStatusDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCGetRemoteDepositsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.history.CBSHistoryItem;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientsUtils;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountEntitlementsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountsDataContainer;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayBaseInfoObj;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.QuickBalanceHelper;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.UserSettings;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.core.models.response.AccountsResponseModel;
import com.banking.core.models.response.GliaConfig;
import com.banking.core.models.response.SessionTokenModel;

import selection.AccountSelection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.navigation.NavigationManager;
import app.navigation.NavigationHelper;

import identity.UserIdentity;

import app.auth.keys.FingerprintLoginManager;

import app.model.IntentListener;
import app.model.PendingNotifier;
import config.ConfigLoader;

/**
 * Fields can be read and written directly or through the accessors below; reset() is what returns
 * most of them to their starting values.
 */
public final class SessionState {
    /**
     * Null until the first getInstance call creates it; the ConfigLoader source reads this field
     * again every time it runs.
     */
    public static SessionState instance = null;
    /**
     * Monitor taken by the setters of fetched containers such as setTinAccounts,
     * setFiConfiguration and setUsers; it is a separate monitor from the instance one that the
     * synchronized methods of this class use.
     */
    public static final Object LOCK = new Object();
    /**
     * Starts at 0 as an int field, while reset() sets it to -1, so a freshly created state and a
     * reset one differ here.
     */
    public int accountIndex;
    /**
     * Fallback for getSelectedProductGuid and getRdcProductGuid when no TIN account is selected;
     * setSelectedAccountGuid also copies the value into AccountSelection, which a direct write to
     * this field does not.
     */
    public String selectedAccountGuid = null;
    public String selectedAccountNumber = null;
    public String lastLoadedId = null;
    public String selectedAccountId = null;
    public String selectedAccountType = null;
    /**
     * Set through setSessionHandler and dropped by reset().
     */
    public PendingNotifier sessionHandler;
    public String lastUserId = null;
    public String lastTransactionId = null;
    /** The sign-in went through the FI's first-time migration page (its password is one to change). */
    public boolean firstTimeMigrationLogin = false;
    /**
     * Also serves as the original profile's user name through the profile-switch accessors further
     * down; reset() nulls it together with the other three ids reused that way.
     */
    public String selectedPayeeId = null;
    public String selectedRecipientId = null;
    public String selectedBillerId = null;
    public String dataRequestId = null;
    public String pendingNumber = null;
    /**
     * Boxed flags starting at false; reset() sets pendingFlag, loadedFlag, rememberedFlag and
     * secondaryFlag back to false but leaves sessionFlag unchanged.
     */
    public Boolean pendingFlag = false;
    public Boolean loadedFlag = false;
    public String profileName = null;
    public Boolean rememberedFlag = false;
    public Boolean secondaryFlag = false;
    public Boolean sessionFlag = false;
    /**
     * A single listener slot, separate from the per-thread map networkListeners; reset() nulls it.
     */
    public NetworkEventListener networkListener;
    /**
     * reset() empties this list in place instead of dropping it, so a caller that kept the
     * reference sees it become empty.
     */
    public List<UserAccessConfiguration.User> users;
    /**
     * These fetched containers, from the access code through the approval count, are written under
     * LOCK by their setters and are left untouched by reset().
     */
    public UserAccessCodeContainer accessCode;
    public UserResetPasswordContainer passwordReset;
    public InitiateOTPDataContainer initiateOtp;
    public TokenEnforcementDataContainer tokenEnforcement;
    public BusinessPaymentApprovalsDataContainer businessPaymentApprovals;
    public BusinessApprovalDeclineDataContainer businessApprovalDecline;
    public BusinessApprovalCountDataContainer businessApprovalCount;

    /**
     * reset() leaves the entitlements in place.
     */
    public TINAccountEntitlementsDataContainer tinAccountEntitlements;
    /**
     * Both TIN account containers are nulled by reset(), after which selectTinAccount and the
     * product GUID getters fall back to selectedAccountGuid.
     */
    public TINAccountsDataContainer secondaryTinAccounts;
    public TINAccountsDataContainer tinAccounts;
    /**
     * Read by the ConfigLoader source set up in getInstance and appended to the list it returns;
     * reset() keeps it.
     */
    public FIConfigurationDataContainer fiConfiguration;

    /**
     * Not changed by reset(); only setSessionLocked writes it here.
     */
    public boolean sessionLocked;
    public boolean featureFlagsLoaded = false;
    /**
     * The challenge code, security answer and password hint survive reset(); of this group only
     * alternateUserId and rememberedUserId are nulled there.
     */
    public String challengeCode;
    public String securityAnswer;
    public String passwordHint;
    public String alternateUserId;
    public String rememberedUserId;
    /** The FI customer id of the profile being linked to this one; null when none is. */
    private String linkedProfileFiCustomerId;
    /**
     * Filled by populateFeatures, which only adds names it does not already hold; reset() leaves
     * the list as it is, so names gathered in one session remain for the next.
     */
    public ArrayList<String> features = new ArrayList<>();
    /**
     * -1 before any status is set, and reset() writes -1 back through setNetworkStatus; reads and
     * writes through the accessors hold the instance monitor.
     */
    public int networkStatus = -1;
    public boolean autoLoggedOut;
    public boolean tinEnabled = false;
    public boolean rdcEnabled = false;
    /**
     * Nulled as the last step of reset().
     */
    public SessionTokenModel sessionToken;
    public AccountsResponseModel accountsResponse;
    /**
     * Nulled by reset(), after which getAuthId returns null until a new business customer is
     * stored.
     */
    public BusinessCustomerDataContainer businessCustomer;
    public FICustomerDataContainer fiCustomer;

    /**
     * Has no setter in this class and is left alone by reset().
     */
    public List<List<BillPayBaseInfoObj>> billPayBaseInfoGroups;
    /**
     * Keyed by the thread id passed to putRequestInfo; a second put for the same id replaces the
     * first, and reset() clears the map.
     */
    public Map<Long, BaseInfoObj> requestInfos = new HashMap<>();
    public AppSettingsDataContainer appSettings;
    public String deviceToken;

    public String sessionUserName;
    public GliaConfig gliaConfig;
    /**
     * reset() keeps the business mode as it was.
     */
    public boolean businessMode = false;
    /**
     * Concurrent map keyed by account GUID; addExpeditedAddress skips empty GUIDs and null
     * addresses, which this map type would reject anyway, and reset() clears it.
     */
    public Map<String, ExpeditedCheckPaymentAddress> expeditedAddresses = new ConcurrentHashMap<>();
    public String customerId;
    /** The rewards screens' state: offers read and not yet marked served (false), a rewards account picker open, the menu's new-offers mark. */
    public boolean offersLoaded;
    public boolean dialogVisible;
    public boolean newOffers;
    public boolean demoMode = false;
    /**
     * Starts as an empty container rather than null, so getRemoteDeposits returns an object until
     * setRemoteDeposits stores another; reset() leaves it in place.
     */
    public RDCGetRemoteDepositsDataContainer remoteDeposits = new RDCGetRemoteDepositsDataContainer();
    /**
     * Keyed by each container's class name; clearData and reset() replace this map with a new one
     * holding only the retained entries, so any reference to the old map no longer tracks the
     * session.
     */
    public Map<String, BaseDataContainer> dataContainers = new HashMap<>();
    /**
     * Final, keyed by request type, and guarded by its own monitor in putErrorContainer and
     * getErrorContainer; reset() clears it.
     */
    public final Map<Integer, ErrorDataContainer> errorContainers = new HashMap<>();
    /**
     * Set back to 0 by reset().
     */
    public int retryCount = 0;
    /**
     * -1 until setLastRequestType runs; reset() does not restore it.
     */
    public int lastRequestType = -1;
    /**
     * Filled by putHeaders and emptied in place, not replaced, by reset().
     */
    public HashMap<String, String> headers = new HashMap<>();
    public String loginId;
    /**
     * addDownloader keeps each downloader once; cancelDownloaders cancels them and empties the
     * list, and reset() calls it.
     */
    public List<BaseDownloader> downloaders = new ArrayList<>();
    /**
     * Keyed by thread id; addNetworkListener never stores the id -1, and reset() clears the map.
     */
    public Map<Long, NetworkEventListener> networkListeners = new HashMap<>();
    /**
     * cachedValue and currentScreen are both nulled by reset().
     */
    public String cachedValue;
    public String currentScreen = null;
    public IntentListener requestHandler;
    public NavigationHandler navigationHandler;
    public String lastErrorMessage = null;
    /**
     * -1 means no tab is active, which hasNoPendingRequest reports as true; setLoggedIn writes 0
     * on sign-in and -1 on sign-out.
     */
    public int activeTabIndex = -1;
    /**
     * reset() sets this to false; resetCheckImageSupported recomputes it from Utils.
     */
    public boolean checkImageSupported;
    public boolean stateFlag;
    public boolean loading = false;
    /**
     * Concurrent queues, so messages can be added from several threads without an outside lock;
     * reset() clears both.
     */
    public ConcurrentLinkedQueue<Message> outgoingMessages = new ConcurrentLinkedQueue<>();
    public ConcurrentLinkedQueue<Message> incomingMessages = new ConcurrentLinkedQueue<>();
    /**
     * historyItems and userSettings are nulled by reset(), while currentActivity is not.
     */
    public List<CBSHistoryItem> historyItems;
    public Activity currentActivity;
    public UserSettings userSettings;
    public Boolean keepSignedIn = false; // off until the summary page's toggle sets it (read unboxed by the summary and getKeepSignedIn)
    /**
     * Written by setLoggedIn, which also persists it; reset() does not change it.
     */
    public boolean loggedIn;
    public boolean userAuthenticated;
    public String pendingSelection;
    public boolean unifiedSummaryHomeSelected;
    public Boolean unifiedSummaryHomeFlag = false;
    // data containers that survive reset()
    public String[] retainedContainerNames = {LocationDataContainer.class.getName(), LocationStatusDataContainer.class.getName()};

    /**
     * Creates the instance on the first call and registers the ConfigLoader source once at that
     * point; every later call returns the same object.
     */
    public static SessionState getInstance() {
        if (instance == null) {
            instance = new SessionState();
            // Configuration sections are read from the containers loaded in this session.
            // Parsers store containers from the network threads: the copy is taken under the lock their stores take.
            ConfigLoader.setSource(() -> {
                List<Object> loaded;
                synchronized (instance) {
                    loaded = new ArrayList<Object>(instance.dataContainers.values());
                }
                // The FI configuration is appended after the copy and outside the lock, so it
                // always comes last in the list and is added even when it is null.
                loaded.add(instance.fiConfiguration);
                return loaded;
            });
        }
        return instance;
    }

    /** The session's store of loaded data: the same single instance. */
    public static SessionState getDataStore() {
        return getInstance();
    }

    public FIConfigurationDataContainer getFiConfiguration() {
        return fiConfiguration;
    }

    /**
     * The name is a container's class name as stored by putDataContainer, for example
     * LocationDataContainer.class.getName().
     */
    public boolean hasDataContainer(String name) {
        return dataContainers.containsKey(name);
    }

    public void setSessionHandler(PendingNotifier handler) {
        sessionHandler = handler;
    }

    public FICustomerDataContainer getFiCustomer() {
        return fiCustomer;
    }

    /**
     * Reads the AppSettingsDataContainer singleton rather than the appSettings field. It returns
     * true only when both the display flag and the text are present and the flag equals "true"
     * ignoring case, so "TRUE" with text gives true and "true" with null text gives false.
     */
    public boolean shouldDisplayRegDD() {
        boolean toReturn = false;
        AppSettingsDataContainer setting = AppSettingsDataContainer.getInstance();
        if(setting != null && setting.getDisplayRegDD() != null && setting.getRegDDText() != null) {
            toReturn = setting.getDisplayRegDD().equalsIgnoreCase("true");
        }
        return toReturn;
    }
    public void setNavigationHandler(NavigationHandler handler) {
        navigationHandler = handler;
    }

    public String getSelectedAccountGuid() {
        return selectedAccountGuid;
    }

    /**
     * Looks up the settings stored for the current user key; with no stored settings, or no stored
     * clearKeys value, the answer is true. setClearKeys writes the value read here.
     */
    public boolean shouldClearKeys() {
        String guid = UserIdentity.getUserKey();
        boolean clearKeys = true;
        if (UserSettings.exists(guid)) {
            UserSettings settings = new UserSettings(guid);

            clearKeys = settings.getBoolean("clearKeys", true);
        }
        return clearKeys;
    }

    public void setSelectedAccountNumber(String n) {
        selectedAccountNumber = n;
    }

    public Boolean getSessionFlag() {
        return sessionFlag;
    }

    /**
     * True only while activeTabIndex is -1, the starting value and the one setLoggedIn(false)
     * writes; after setLoggedIn(true) it is 0, so this returns false.
     */
    public boolean hasNoPendingRequest() {
        return getActiveTabIndex() == -1;
    }

    public void setSelectedPayeeId(String i) {
        selectedPayeeId = i;
    }

    public String getSelectedPayeeId() {
        return selectedPayeeId;
    }

    public GliaConfig getGliaConfig() {
        return gliaConfig;
    }

    /**
     * Ignores null and any downloader already in the list by equals, and does nothing when the
     * list itself is null.
     */
    public void addDownloader(BaseDownloader downloader) {
        if (downloader != null) {
            if (downloaders == null) {
                return;
            }
            if (!downloaders.contains(downloader)) {
                downloaders.add(downloader);
            }
        }
    }

    public void setSelectedRecipientId(String i) {
        selectedRecipientId = i;
    }

    public String getSelectedRecipientId() {
        return selectedRecipientId;
    }

    public boolean isDemoMode() {
        return demoMode;
    }

    /**
     * Synchronized on this instance, the monitor the ConfigLoader source holds while copying the
     * map.
     */
    public synchronized void removeDataContainer(String name) {
        dataContainers.remove(name);
    }

    /**
     * Null is ignored; otherwise the container replaces any earlier one of the same class, under
     * the same monitor as removeDataContainer.
     */
    public synchronized void putDataContainer(BaseDataContainer dc) {
        if (dc == null) {
            return;
        }

        dataContainers.put(dc.getClass().getName(), dc);
        // An account-details container also hands its sorted accounts to the TIN account whose
        // GUID equals the container's FI account owner id, but only when TIN accounts are loaded
        // and one matches.
        if (dc instanceof AccountDetailsDataContainer) {
            AccountDetailsDataContainer ac = (AccountDetailsDataContainer)dc;
            if ( tinAccounts != null) {
                TINAccount account = tinAccounts.getTINAccountByGuid(ac.getFiAccountOwnerId());
                if(account != null) {
                    account.setAccounts(ac.getSortedList());
                }

            }
        }

    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    /**
     * Logs only when a listener was actually registered under the id.
     */
    public void removeNetworkListenerById(long id) {
        if (networkListeners != null) {
            NetworkEventListener removed = networkListeners.remove(id);
            if (removed != null) {
                Utils.logMessage("Removing NetworkEventListener", removed + "");
            }
        }

    }

    public void setSessionUserName(String sessionUserName) {
        this.sessionUserName = sessionUserName;
    }

    public Boolean getSecondaryFlag() {
        return secondaryFlag;
    }

    /**
     * Recomputes the flag from Utils, logging the value before and after so the change shows in
     * the log.
     */
    public void resetCheckImageSupported() {
        Utils.logMessage("CheckDebug:", "----1::resetCheckImageSupported()" + checkImageSupported);
        checkImageSupported = Utils.isCheckImagingSupported();
        Utils.logMessage("CheckDebug:", "----2::resetCheckImageSupported()" + checkImageSupported);
    }

    /**
     * Drops the data containers of an earlier sign-in (those named in retainedContainerNames stay);
     * the session's user, headers and listeners are kept.
     */
    public void clearData() {
        // Builds a new map holding only the retained names, so the old map object itself is left
        // with all its entries.
        Map<String, BaseDataContainer> retained = new HashMap<>();
        for (String key : retainedContainerNames) {
            if (dataContainers.containsKey(key)) {
                retained.put(key, dataContainers.get(key));
            }
        }
        dataContainers = retained;
    }

    public void setCustomerId(String id) {
        customerId = id;
    }

    public InitiateOTPDataContainer getInitiateOtp() {
        return initiateOtp;
    }

    /**
     * Returns the session to a signed-out state; fields it does not touch, such as loggedIn,
     * features, fiConfiguration, deviceToken and loginId, keep their values.
     */
    public void reset() {
        selectedAccountGuid = null;
        selectedAccountNumber = null;
        selectedAccountId = null;
        selectedAccountType = null;
        currentScreen = null;
        sessionHandler = null;
        historyItems = null;
        retryCount = 0;
        cachedValue = null;
        networkListener = null;
        accountIndex = -1;
        checkImageSupported = false;
        stateFlag = false;
        loading = false;
        userSettings = null;
        businessCustomer = null;
        tinAccounts = null;
        secondaryTinAccounts = null;
        fiCustomer = null;
        outgoingMessages.clear();
        incomingMessages.clear();
        selectedPayeeId = null;
        selectedRecipientId = null;
        selectedBillerId = null;
        dataRequestId = null;
        pendingNumber = null;
        firstTimeMigrationLogin = false;
        pendingFlag = false;
        loadedFlag = false;
        profileName = null;
        rememberedFlag = false;
        secondaryFlag = false;
        alternateUserId = null;
        rememberedUserId = null;
        linkedProfileFiCustomerId = null;

        if (headers != null) {
            headers.clear();
        }

        if (networkListeners != null) {
            networkListeners.clear();
        }

        errorContainers.clear();

        // Each downloader's tasks are cancelled and its caches cleared before the list is emptied.
        if (downloaders != null) {
            cancelDownloaders();
        }

        if (requestInfos != null) {
            requestInfos.clear();
        }

        // Unlike clearData, the old map is emptied before the retained copy takes its place, so a
        // caller still holding it sees no entries.
        if (dataContainers != null) {
            Map<String, BaseDataContainer> retained = new HashMap<>();
            for (String key : retainedContainerNames) {
                if (dataContainers.containsKey(key)) {
                    retained.put(key, dataContainers.get(key));
                }
            }
            dataContainers.clear();
            dataContainers = retained;
        }

        if (users != null) {
            users.clear();
        }
        // setNetworkStatus takes the instance monitor, like getNetworkStatus.
        setAutoLoggedOut(false);
        setNetworkStatus(-1);
        expeditedAddresses.clear();
        // Also empties state held outside this class, the intra-FI recipient list and the
        // navigation manager, and disables NavigationHelper.
        IntraFIRecipientsUtils.INSTANCE.clearIntraFIRecipientsList();
        NavigationManager.INSTANCE.clear();
        NavigationHelper.setEnabled(false);
        sessionToken = null;
    }

    public void setRememberedFlag(Boolean r) {
        this.rememberedFlag = r;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setChallengeCode(String challengeCode) {
        this.challengeCode = challengeCode;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setAccountsResponse(AccountsResponseModel accountsResponse) {
        this.accountsResponse = accountsResponse;
    }

    public void setRemoteDeposits(RDCGetRemoteDepositsDataContainer rdcGetRemoteDepositsDataContainer) {
        // Written under LOCK like the other container setters, so this write does not interleave
        // with the other guarded writes.
        synchronized (LOCK) {
            remoteDeposits = rdcGetRemoteDepositsDataContainer;
        }
    }

    public String getLastErrorMessage() {
        return lastErrorMessage;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void setLoginId(String id) {
        loginId = id;
    }

    public String getDataRequestId() {
        return dataRequestId;
    }


    /**
     * Adds each feature name only when absent, so repeated calls never duplicate entries, and
     * never removes one, so a feature whose condition later turns false stays listed. Four names
     * are added unconditionally. The others need a flag from Utils, AppConfig, TransferUtils,
     * QuickBalanceHelper or FingerprintLoginManager, and several also need a navigation item to
     * exist.
     */
    public void populateFeatures() {
        if (Utils.isPushEnabled() && !features.contains("push_notification_feature"))
            features.add("push_notification_feature");
        // Quick balance adds two names together, each checked for presence on its own.
        if(QuickBalanceHelper.getInstance().isQuickBalanceEnabled2()) {
            if (!features.contains("quick_balance_feature")) {
                features.add("quick_balance_feature");
            }
            if (!features.contains("quick_balance_sort_feature")) {
                features.add("quick_balance_sort_feature");
            }
        }
        if(QuickBalanceHelper.getInstance().isWidgetEnabled() && !features.contains("quick_balance_widget_feature"))
            features.add("quick_balance_widget_feature");
        if (QuickBalanceHelper.getInstance().isWearEnabled() && !features.contains("wear_feature"))
            features.add("wear_feature");
        // Needs both fingerprint hardware enabled and support reported.
        if (FingerprintLoginManager.getInstance().isHardwareEnabled() && FingerprintLoginManager.getInstance().isSupported() && !features.contains("fingerprint_feature"))
           features.add("fingerprint_feature");
        // In the navigation-gated checks, the item must be found in NavigationManager before the
        // flag is consulted; with no MOBILE_CASH item, for example, the flag is never read and the
        // name is not added.
        if(NavigationManager.INSTANCE.findItemById(StaticNavigationItem.MOBILE_CASH.getId()) != null) {
            if(Utils.isPelnoViaEnabled() && !features.contains("mcw_feature")) {
                features.add("mcw_feature");
            }
        }
        if(NavigationManager.INSTANCE.findItemById(StaticNavigationItem.MY_PROFILE.getId()) != null) {
            if(Utils.isMySettingsUsable(Utils.getMySettingsConfiguration()) && !features.contains("my_settings_feature")) {
                features.add("my_settings_feature");
            }
        }

        if(!features.contains("transactions_search_feature")) {
            features.add("transactions_search_feature");
        }
        if(!features.contains("edit_payee_feature")) {
            features.add("edit_payee_feature");
        }
        if(!features.contains("external_broker_feature")) {
            features.add("external_broker_feature");
        }
        if(!features.contains("account_detail_feature")) {
            features.add("account_detail_feature");
        }
        // Bill pay adds two names when the BILLPAY item exists and AppConfig enables bill pay.
        if(NavigationManager.INSTANCE.findItemById(StaticNavigationItem.BILLPAY.getId()) != null) {
            if (AppConfig.isBillPayEnabled()) {
                if (!features.contains("bill_pay_feature")) {
                    features.add("bill_pay_feature");
                }
                if(!features.contains("bill_pay_edit_payment_feature")) {
                    features.add("bill_pay_edit_payment_feature");
                }
            }
        }

        // Needs transfers enabled and the recurring-transfer flag from TransferUtils.
        if(Utils.isTransfersEnabled() && TransferUtils.isSrtEnabled() && !features.contains("edit_recurring_transfer_feature")) {
            features.add("edit_recurring_transfer_feature");
        }
        if(Utils.isLocationsWave2Enabled() && !features.contains("wave2_locations_feature")) {
            features.add("wave2_locations_feature");
        }

        if(NavigationManager.INSTANCE.findItemById(StaticNavigationItem.JHAZELLE.getId()) != null) {
            if(Utils.isJackHenryZelleEnabled() && !features.contains("jack_henry_zelle_feature")) {
                features.add("jack_henry_zelle_feature");
            }
        }
        // Here the order is reversed: the flag is checked first and then an SSO item is looked up
        // by its SDK id.
        if(Utils.isCiphertextEnabled()) {
            if(NavigationManager.INSTANCE.findSsoItemBySdkId("Ciphertext") != null && !features.contains("ciphertext_feature")) {
                features.add("ciphertext_feature");
            }
        }

    }

    /**
     * Stores the flag under the current user key; shouldClearKeys reads it back and defaults to
     * true when it is absent.
     */
    public void setClearKeys(boolean value) {
       new UserSettings(UserIdentity.getUserKey()).putBoolean("clearKeys", value);
    }

    public String getSelectedBillerId() {
        return selectedBillerId;
    }

    public void setAppSettings(AppSettingsDataContainer appSettings) {
        this.appSettings = appSettings;
    }

    /**
     * Keyed by thread id, so each thread sees only the info it stored; getRequestInfo does the
     * lookup.
     */
    public void putRequestInfo(BaseInfoObj data, long threadId) {
        requestInfos.put(threadId, data);
    }

    public Boolean getPendingFlag() {
        return pendingFlag;
    }

    /**
     * Paired with the synchronized getNetworkStatus on the same monitor.
     */
    public synchronized void setNetworkStatus(int status) {
        networkStatus = status;
    }

    public void setAutoLoggedOut(boolean value) {
        autoLoggedOut = value;
    }

    /**
     * Null when no listener is registered for the id.
     */
    public NetworkEventListener getNetworkListenerById(long id) {
        return networkListeners.get(id);
    }

    public void setLastLoadedId(String id) {
        lastLoadedId = id;
    }

    public void setSessionToken(SessionTokenModel sessionTokenModel) {
        sessionToken = sessionTokenModel;
    }

    public PendingNotifier getSessionHandler() {
        return sessionHandler;
    }

    public void setLoadedFlag(Boolean p) {
        this.loadedFlag = p;
    }

    public void setTinAccountEntitlements(TINAccountEntitlementsDataContainer tinAccountEntitlements) {
        this.tinAccountEntitlements = tinAccountEntitlements;
    }

    public NavigationHandler getNavigationHandler() {
        return navigationHandler;
    }

    public void setSelectedAccountType(String y) {
        selectedAccountType = y;
    }

    public void setTinAccounts(TINAccountsDataContainer tinAccounts) {
        synchronized (LOCK) {
            this.tinAccounts = tinAccounts;
        }
    }

    public String getSelectedAccountNumber() {
        return selectedAccountNumber;
    }

    public void setSelectedAccountId(String i) {
        selectedAccountId = i;
    }

    public void setNetworkListener(NetworkEventListener networkListener) {
        this.networkListener = networkListener;
    }

    public void setAlternateUserId(String liq) {
        alternateUserId = liq;
    }

    /**
     * Cleared by reset() along with the other profile-switch values.
     */
    public void setLinkedProfileFiCustomerId(String fiCustomerId) {
        linkedProfileFiCustomerId = fiCustomerId;
    }

    /*
     * The two profiles a profile switch moves between, under the names the settings screen uses:
     * the original profile is the one signed in first (selectedPayeeId, selectedRecipientId), the
     * linked one the other (dataRequestId, selectedBillerId), as LoginService stores them.
     */
    public String getOriginalProfileUserName() {
        return selectedPayeeId;
    }

    public void setOriginalProfileUserName(String name) {
        selectedPayeeId = name;
    }

    public String getOriginalProfileUserType() {
        return selectedRecipientId;
    }

    public void setOriginalProfileUserType(String type) {
        selectedRecipientId = type;
    }

    public String getLinkedProfileUserName() {
        return dataRequestId;
    }

    public void setLinkedProfileUserName(String name) {
        dataRequestId = name;
    }

    public String getLinkedProfileUserType() {
        return selectedBillerId;
    }

    public void setLinkedProfileUserType(String type) {
        selectedBillerId = type;
    }

    public void setRememberedUserId(String userId) {
        rememberedUserId = userId;
    }

    /** The device description the sign-in sends with its requests. */
    public String deviceInfo;

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setTinEnabled(boolean enabled) {
        tinEnabled = enabled;
    }

    public void setTokenEnforcement(TokenEnforcementDataContainer tokenEnforcement) {
        synchronized (LOCK) {
            this.tokenEnforcement = tokenEnforcement;
        }
    }

    public ConcurrentLinkedQueue<Message> getIncomingMessages() {
        return incomingMessages;
    }

    public void setBusinessApprovalCount(BusinessApprovalCountDataContainer businessApprovalCount) {
        synchronized (LOCK) {
            this.businessApprovalCount = businessApprovalCount;
        }
    }

    public void setPasswordHint(String n) {
        passwordHint = n;
    }

    public BaseDataContainer getDataContainer(String name) {
        return dataContainers.get(name);
    }

    public void setBusinessApprovalDecline(BusinessApprovalDeclineDataContainer businessApprovalDecline) {
        synchronized (LOCK) {
            this.businessApprovalDecline = businessApprovalDecline;
        }
    }

    public void setSecurityAnswer(String n) {
        securityAnswer = n;
    }

    public void setBusinessCustomer(BusinessCustomerDataContainer businessCustomer) {
        synchronized (LOCK) {
            this.businessCustomer = businessCustomer;
        }
    }

    public void setKeepSignedIn(Boolean keepSignedIn) {
        this.keepSignedIn = keepSignedIn;
    }

    public String getSessionUserName() {
        return sessionUserName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setBusinessPaymentApprovals(BusinessPaymentApprovalsDataContainer bpa) {
        synchronized (LOCK) {
            businessPaymentApprovals = bpa;
        }
    }

    public void setAccessCode(UserAccessCodeContainer userAccessCode) {
        synchronized (LOCK) {
            accessCode = userAccessCode;
        }
    }

    public Boolean getRememberedFlag() {
        return rememberedFlag;
    }

    public void setFeatureFlagsLoaded(boolean b) {
        featureFlagsLoaded = b;
    }

    public void setUsers(List<UserAccessConfiguration.User> users) {
        synchronized (LOCK) {
            this.users = users;
        }
    }

    /**
     * Empty or null GUIDs and null addresses are dropped silently; an existing address for the
     * same GUID is replaced.
     */
    public void addExpeditedAddress(String accountGuid, ExpeditedCheckPaymentAddress address) {
        if (!TextUtils.isEmpty(accountGuid) && address != null) {
            expeditedAddresses.put(accountGuid, address);
        }
    }

    public String getLoginId() {
        return loginId;
    }

    /**
     * With TIN enabled and a TIN account matching the GUID, marks that account selected for
     * general use and for push notifications, then returns without touching selectedAccountGuid.
     * Otherwise, for example with TIN disabled or no match, the GUID is stored through
     * setSelectedAccountGuid.
     */
    public void selectTinAccount(String selectedAccountGuid) {
        if (isTinEnabled() && tinAccounts != null) {
            TINAccount entry = tinAccounts.getTINAccountByGuid(selectedAccountGuid);
            if (entry != null) {
                tinAccounts.setSelectedTINAccount(entry);
                tinAccounts.setSelectedTINAccountForPushNotification(entry);
                return;
            }
        }
        setSelectedAccountGuid(selectedAccountGuid);

    }

    public void setLastUserId(String userId) {
        lastUserId = userId;
    }

    public void addIncomingMessage(Message m2) {
        incomingMessages.add(m2);
    }

    public RDCGetRemoteDepositsDataContainer getRemoteDeposits() {
        return remoteDeposits;
    }

    public void setAccountIndex(int index) {
        accountIndex = index;
    }

    public void setPasswordReset(UserResetPasswordContainer userPasswordReset) {
        synchronized (LOCK) {
            passwordReset = userPasswordReset;
        }
    }

    public void addOutgoingMessage(Message message) {
        outgoingMessages.add(message);
    }

    public List<List<BillPayBaseInfoObj>> getBillPayBaseInfoGroups() {
        return billPayBaseInfoGroups;
    }

    /**
     * The type of the request last handed to the network service (Utils.sendNetworkRequest).
     */
    public void setLastRequestType(int requestType) {
        lastRequestType = requestType;
    }

    /**
     * Returns the value stored by setLastRequestType.
     */
    public int getCurrentRequestType() {
        return lastRequestType;
    }

    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    public void setRequestHandler(IntentListener handler) {
        requestHandler = handler;
    }

    /**
     * For each downloader, cancels its tasks and clears its caches, then empties the list so
     * addDownloader can register downloaders afresh.
     */
    public void cancelDownloaders() {
        if (downloaders != null) {
            for (BaseDownloader dl : downloaders) {
                dl.cancelAllTasks();
                dl.clearCaches();

            }
            downloaders.clear();
        }
    }

    /**
     * Null when nothing was stored for that thread id.
     */
    public BaseInfoObj getRequestInfo(long threadId) {
        return requestInfos.get(threadId);
    }

    public final void setActiveTabIndex(int index){
        activeTabIndex = index;
    }

    public void setCurrentScreen(String currentScreen) {
        this.currentScreen = currentScreen;
    }

    public String getChallengeCode() {
        return challengeCode;
    }

    public SessionTokenModel getSessionToken() {
        return sessionToken;
    }

    /**
     * A null container removes the entry for the request type, so putErrorContainer(type, null)
     * clears an earlier error for that type.
     */
    public void putErrorContainer(int requestType, ErrorDataContainer b) {
        synchronized (errorContainers) {
            if(b != null) {
                errorContainers.put(requestType, b);
            }else {
                errorContainers.remove(requestType);
            }
        }
    }

    public void setLastTransactionId(String id) {
        lastTransactionId = id;
    }

    public AccountsResponseModel getAccountsResponse() {
        return accountsResponse;
    }

    public TINAccountEntitlementsDataContainer getTinAccountEntitlements() {
        return tinAccountEntitlements;
    }

    public void setFiConfiguration(FIConfigurationDataContainer fi) {
        synchronized (LOCK) {
            fiConfiguration = fi;
        }
    }

    public boolean isRdcEnabled() {
        return rdcEnabled;
    }

    public ArrayList<String> getFeatures() {
        return features;
    }

    public TINAccountsDataContainer getTinAccounts() {
        return tinAccounts;
    }

    public void setFiCustomer(FICustomerDataContainer fic) {
        synchronized (LOCK) {
            fiCustomer = fic;
        }
    }


    public AppSettingsDataContainer getAppSettings() {
        return appSettings;
    }

    public String getAlternateUserId() {
        return alternateUserId;
    }

    public String getLinkedProfileFiCustomerId() {
        return linkedProfileFiCustomerId;
    }

    /**
     * Writes the GUID both here and into AccountSelection, keeping the two in step.
     */
    public void setSelectedAccountGuid(String selectedAccountGuid) {
        this.selectedAccountGuid = selectedAccountGuid;
        AccountSelection.setSelectedAccountGuid(selectedAccountGuid);
    }

    /**
     * Synchronized on the same monitor as setNetworkStatus.
     */
    public synchronized int getNetworkStatus() {
        return networkStatus;
    }

    public String getRememberedUserId() {
        return rememberedUserId;
    }

    public void setSessionFlag(Boolean sessionFlag) {
        this.sessionFlag = sessionFlag;
    }

    public String getLastLoadedId() {
        return lastLoadedId;
    }

    public TokenEnforcementDataContainer getTokenEnforcement() {
        return tokenEnforcement;
    }

    public void setGliaConfig(GliaConfig config) {
        this.gliaConfig = config;
    }

    public Boolean getLoadedFlag() {
        return loadedFlag;
    }

    public String getSecurityAnswer() {
        return securityAnswer;
    }

    public void setDemoMode(boolean b) {
        demoMode = b;
    }

    public String getSelectedAccountType() {
        return selectedAccountType;
    }

    /**
     * Unboxes keepSignedIn to a primitive.
     */
    public boolean getKeepSignedIn() {
        return keepSignedIn;
    }

    public void setBusinessMode(boolean enabled) {
        businessMode = enabled;
    }

    public String getSelectedAccountId() {
        return selectedAccountId;
    }

    public UserAccessCodeContainer getAccessCode() {
        return accessCode;
    }

    /**
     * Keys equal, ignoring case, to the state-handle or authorization-token resource strings are
     * stored under the resource string's own spelling. A later lookup with that string finds them,
     * and case variants overwrite one entry instead of adding more. Other keys are stored as
     * given, and existing headers absent from the argument stay.
     */
    public void putHeaders(Map<String, String> headers) {
        for (Map.Entry<String, String> type : headers.entrySet()) {
            if (type.getKey().equalsIgnoreCase(Utils.getResourceString(R.string.intuit_ifs_statehandle)))
                this.headers.put(Utils.getResourceString(R.string.intuit_ifs_statehandle), type.getValue());
            else if (type.getKey().equalsIgnoreCase(Utils.getResourceString(R.string.authorization_token)))
                this.headers.put(Utils.getResourceString(R.string.authorization_token), type.getValue());
            else
                this.headers.put(type.getKey(), type.getValue());
        }
    }

    public NetworkEventListener getNetworkListener() {
        return networkListener;
    }

    public List<UserAccessConfiguration.User> getUsers() {
        return users;
    }

    public void setSecondaryFlag(Boolean s) {
        this.secondaryFlag = s;
    }

    public BusinessApprovalCountDataContainer getBusinessApprovalCount() {
        return businessApprovalCount;
    }

    public String getLastUserId() {
        return lastUserId;
    }

    public void setInitiateOtp(InitiateOTPDataContainer initiateOtp) {
        synchronized (LOCK) {
            this.initiateOtp = initiateOtp;
        }
    }

    public BusinessApprovalDeclineDataContainer getBusinessApprovalDecline() {
        return businessApprovalDecline;
    }

    public UserResetPasswordContainer getPasswordReset() {
        return passwordReset;
    }

    /**
     * Also persists the status to Prefs under LOGIN_STATUS and sets the active tab through the
     * singleton: 0 when signed in and -1 when signed out, which is the value hasNoPendingRequest
     * checks.
     */
    public void setLoggedIn(boolean isLoggedIn) {
        loggedIn = isLoggedIn;
        Prefs.putBoolean("LOGIN_STATUS", isLoggedIn);
        if(isLoggedIn){
            getInstance().setActiveTabIndex(0);
        } else {
            getInstance().setActiveTabIndex(-1);
        }

    }

    public void setUserAuthenticated(boolean authenticated) {
        userAuthenticated = authenticated;
    }

    public void setPendingSelection(String selection) {
        pendingSelection = selection;
    }

    public void setUnifiedSummaryHomeSelected(boolean selected) {
        unifiedSummaryHomeSelected = selected;
    }

    public void setUnifiedSummaryHomeFlag(Boolean flag) {
        unifiedSummaryHomeFlag = flag;
    }

    public BusinessCustomerDataContainer getBusinessCustomer() {
        return businessCustomer;
    }

    /** The signed-in business user's id (the business customer's auth id); null until it is known. */
    public String getAuthId() {
        return businessCustomer != null ? businessCustomer.getAuthId() : null;
    }

    public IntentListener getRequestHandler() {
        return requestHandler;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public BusinessPaymentApprovalsDataContainer getBusinessPaymentApprovals() {
        return businessPaymentApprovals;
    }

    public String getCurrentScreen() {
        return currentScreen;
    }

    public void setSessionLocked(boolean value) {
        sessionLocked = value;
    }

    /**
     * With TIN enabled and a selected TIN account, returns that account's product user GUID; in
     * every other case it returns the plain selectedAccountGuid.
     */
    public String getSelectedProductGuid() {
        if (isTinEnabled()) {
            TINAccountsDataContainer container = tinAccounts;
            if (container != null) {
                TINAccount selectedTINAccount = container.getSelectedTINAccount();
                if (selectedTINAccount != null) {
                    selectedTINAccount.getProductUserGuid();
                    return selectedTINAccount.getProductUserGuid();
                }
            }
        }
        return selectedAccountGuid;
    }

    public String getLastTransactionId() {
        return lastTransactionId;
    }

    public boolean isFirstTimeMigrationLogin() {
        return firstTimeMigrationLogin;
    }

    public void setRdcEnabled(boolean enable) {
        rdcEnabled = enable;
    }

    /**
     * Same fallback as getSelectedProductGuid, but consults the TIN account chosen for remote
     * deposit.
     */
    public String getRdcProductGuid() {
        if (isTinEnabled() && tinAccounts != null) {
            TINAccount selectedTINAccount = tinAccounts.getSelectedTINAccountForRDC();
            if (selectedTINAccount != null)
                return selectedTINAccount.getProductUserGuid();
        }
        return selectedAccountGuid;
    }

    public boolean isBusinessMode() {
        return businessMode;
    }

    public void setProfileName(String name) {
        profileName = name;
    }

    public int getAccountIndex() {
        return accountIndex;
    }

    /**
     * Looks in the map filled by addNetworkListener and requestPreLoginConfig.
     */
    public boolean hasNetworkListenerById(long id) {
        return networkListeners.containsKey(id);
    }

    public void setPendingNumber(String pn) {
        pendingNumber = pn;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public boolean isTinEnabled() {
        return tinEnabled;
    }

    public void setLastErrorMessage(String lastError) {
        lastErrorMessage = lastError;
    }

    public int getActiveTabIndex() {
        return activeTabIndex;
    }

    public boolean isFeatureFlagsLoaded() {
        return featureFlagsLoaded;
    }

    public void setDataRequestId(String id) {
        dataRequestId = id;
    }

    public boolean isCheckImageSupported() {
        return checkImageSupported;
    }

    public void setSelectedBillerId(String i) {
        selectedBillerId = i;
    }

    /**
     * Reads under the errorContainers monitor that putErrorContainer also takes; returns null when
     * no error is stored for the type.
     */
    public ErrorDataContainer getErrorContainer(int requestType) {
        synchronized (errorContainers) {
            return errorContainers.get(requestType);
        }
    }

    public boolean isSessionLocked() {
        return sessionLocked;
    }

    public void setPendingFlag(Boolean pending) {
        this.pendingFlag = pending;
    }

    public Map<String, ExpeditedCheckPaymentAddress> getExpeditedAddresses() {
        return expeditedAddresses;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Registers the consumer under the id that PreLoginConfigWorker looks its consumer up by
     * (AppConstants.launchTimeMillis), as SplashActivity does, so the configuration's answer reaches it.
     */
    public void requestPreLoginConfig(long id, app.model.MessageConsumer consumer) {
        // The consumer must also implement NetworkEventListener or the cast throws
        // ClassCastException; an id of -1 is not registered.
        addNetworkListener(id, (NetworkEventListener) consumer);
    }

    /**
     * The id -1 is ignored; a second listener for the same id replaces the first.
     */
    public void addNetworkListener(long threadId, NetworkEventListener networkListener) {
        if (threadId != -1) {
            Utils.logMessage("Setting listener for ", "    " + threadId + "      " + networkListener);
            networkListeners.put(threadId, networkListener);
        }
    }

}
