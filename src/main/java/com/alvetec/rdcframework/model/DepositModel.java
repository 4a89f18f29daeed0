package com.alvetec.rdcframework.model;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.alvetec.rdcframework.network.DepositItemUpdateOperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import account.AccountInfo;
import deposit.TransactionRecord;

/**
 * The framework's shared state: settings, the RDC server's address, registration, the current
 * account, its deposit history and the offline store of the items.
 */
public class DepositModel {

    public enum RDCRegistrationStatus { UNKNOWN, UNREGISTERED, PENDING, DISABLED, REGISTERED }

    public enum RDCImageSide { FRONT, BACK }

    public interface Completion {
        void onComplete();
    }

    public static final DepositModel instance = new DepositModel();

    public static DepositModel getInstance() {
        return instance;
    }

    private Context context;
    private boolean debug;
    private boolean testMode = true;
    private String serverUrl = "";
    private final Map<String, String> settings = new HashMap<>();
    private final ArrayList<String> certificatePins = new ArrayList<>();
    private Date pinningExpiry;
    private RDCRegistrationStatus registrationStatus = RDCRegistrationStatus.UNKNOWN;
    private String registrationMessage;
    private String registration;
    private double registrationWarningLimit;
    private double depositLimit;
    private final ArrayList<String> endorsementInstructions = new ArrayList<>();
    private final MutableLiveData<AccountInfo> accountInfoLive = new MutableLiveData<>();
    private final MutableLiveData<Integer> selectedAccountIndex = new MutableLiveData<>(-1);
    private final MutableLiveData<Integer> heldForReviewCount = new MutableLiveData<>(0);
    private final MutableLiveData<List<TransactionRecord>> history = new MutableLiveData<>();
    private final MutableLiveData<Integer> depositCount = new MutableLiveData<>(0);
    private final Map<Long, DepositItemUpdateOperation.RDCDepositItemUpdateOperationType> pendingUpdates = new HashMap<>();

    private DepositModel() {
        settings.put("RDC_SETTING_URL_REGISTRATION_QUERY", "RegistrationQuery");
        settings.put("RDC_SETTING_URL_GET_EUA", "RegistrationGetEUA");
        settings.put("RDC_SETTING_URL_REGISTRATION_ACCEPT", "RegistrationAccept");
        settings.put("RDC_SETTING_URL_HISTORY_QUERY", "HistoryAuditQuery");
        settings.put("RDC_SETTING_URL_REVIEW_DELETE", "HeldForReviewDelete");
        settings.put("RDC_SETTING_URL_DEPOSIT_SEND", "DepositSend");
        settings.put("RDC_SETTING_URL_DEPOSIT_ITEM", "DepositItemSend");
        settings.put("RDC_SETTING_URL_DEPOSIT_SUBMIT", "DepositSubmit");
        settings.put("RDC_SETTING_URL_DEPOSIT_STATUS", "DepositStatus");
    }

    public static void init(Context context) {
        instance.context = context.getApplicationContext();
    }

    public Context getContext() { return context; }

    public boolean isDebug() { return debug; }
    public void setDebug(boolean debug) { this.debug = debug; }
    // the framework's files ask for the debug flag under these names too
    public boolean isDebugEnabled() { return debug; }
    public boolean isLoggingEnabled() { return debug; }

    public boolean isTestMode() { return testMode; }
    public void setTestMode(boolean testMode) { this.testMode = testMode; }

    public String getServerUrl() { return serverUrl; }
    public void setServerUrl(String serverUrl) { this.serverUrl = serverUrl; }
    public String serverUrl() { return serverUrl; }
    public String baseUrl() { return serverUrl; }

    public String getSetting(String key) { return settings.get(key); }
    public String setting(String key) { return settings.get(key); }
    public String settingValue(String key) { return settings.get(key); }
    public void putSetting(String key, String value) { settings.put(key, value); }

    public ArrayList<String> getCertificatePins() { return certificatePins; }
    public Date getPinningExpiry() { return pinningExpiry; }
    public void setPinningExpiry(Date expiry) { pinningExpiry = expiry; }

    public RDCRegistrationStatus getRegistrationStatus() { return registrationStatus; }
    public void setRegistrationStatus(RDCRegistrationStatus status) { registrationStatus = status; }
    public String getRegistrationMessage() { return registrationMessage; }
    public void setRegistrationMessage(String message) { registrationMessage = message; }
    public String getRegistration() { return registration; }
    public void setRegistration(String registration) { this.registration = registration; }
    public double getRegistrationWarningLimit() { return registrationWarningLimit; }
    public void setRegistrationWarningLimit(double limit) { registrationWarningLimit = limit; }
    public boolean isRegistrationPending() { return registrationStatus == RDCRegistrationStatus.PENDING; }
    public double getDepositLimit() { return depositLimit; }
    public void setDepositLimit(double limit) { depositLimit = limit; }
    public ArrayList<String> getEndorsementInstructions() { return endorsementInstructions; }

    public MutableLiveData<AccountInfo> getAccountInfoLive() { return accountInfoLive; }
    public MutableLiveData<AccountInfo> currentAccount() { return accountInfoLive; }
    public MutableLiveData<AccountInfo> sessionInfo() { return accountInfoLive; }
    public MutableLiveData<AccountInfo> getAccount() { return accountInfoLive; }
    public MutableLiveData<AccountInfo> getAccountLiveData() { return accountInfoLive; }
    public MutableLiveData<Integer> getSelectedAccountIndex() { return selectedAccountIndex; }
    public MutableLiveData<Integer> heldForReviewCount() { return heldForReviewCount; }
    public MutableLiveData<List<TransactionRecord>> getHistory() { return history; }
    public MutableLiveData<Integer> getDepositCount() { return depositCount; }

    // the history the server last listed for the current account
    public MutableLiveData<List<TransactionRecord>> getDepositHistory(AccountInfo account) { return history; }

    public RDCDatabase getDatabase() {
        return RDCDatabase.Companion.getDatabase(context);
    }

    public void updateHistory(List<TransactionRecord> records) {
        history.postValue(new ArrayList<>(records));
        depositCount.postValue(records.size());
    }

    // The server deleted a held deposit: it leaves the history
    public void removeDeposit(AccountInfo account, long depositId) {
        List<TransactionRecord> kept = new ArrayList<>();
        List<TransactionRecord> current = history.getValue();
        if (current != null) {
            for (TransactionRecord record : current) {
                if (!(record.getMember().equals(account.getMember()) && record.getDepositId() == depositId)) kept.add(record);
            }
        }
        history.postValue(kept);
    }

    // An item update that could not be sent is kept until the next try
    public void savePendingUpdate(DepositItem item, DepositItemUpdateOperation.RDCDepositItemUpdateOperationType type) {
        synchronized (pendingUpdates) {
            pendingUpdates.put(item.getItemId(), type);
        }
    }

    public DepositItemUpdateOperation.RDCDepositItemUpdateOperationType pendingUpdate(long itemId) {
        synchronized (pendingUpdates) {
            return pendingUpdates.get(itemId);
        }
    }

    public byte[] getImageData(DepositItem item, DepositItem.RDCImageType type) {
        deposit.DepositItemRepository store = getDatabase().depositHistoryDao();
        switch (type) {
            case FRONTBW: return store.loadFrontBw(item.getMember(), item.getItemId());
            case FRONTCOLOR: return store.loadFrontColor(item.getMember(), item.getItemId());
            case BACKBW: return store.loadBackBw(item.getMember(), item.getItemId());
            default: return store.loadBackColor(item.getMember(), item.getItemId());
        }
    }
}
