/*
 * Keeps one process-wide DepositModel, reached through instance, model or getInstance. It holds
 * the server address and endpoint names, registration, deposit settings, endorsement test inputs,
 * the account list and selection, history, and the submitted deposit's answer. init must run
 * first, since getSettings, getDatabase and every offline-store call need its context. UI state
 * lives in LiveData, while the offline store is read and written on the diskIO executor and
 * results are handed back on the main thread. Item updates and registration requests go to
 * NetworkQueue.
 */
package com.alvetec.rdcframework.model;

import android.content.Context;

import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alvetec.rdcframework.network.DepositItemUpdateOperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import account.AccountInfo;
import account.DepositLauncher;
import deposit.TransactionRecord;
import executors.AppExecutors;

/**
 * The framework's shared state: settings, the RDC server's address, registration, the current
 * account, its deposit history and the offline store of the items.
 */
public class DepositModel {

    /**
     * UNKNOWN is the status at construction and again after reset.
     */
    public enum RDCRegistrationStatus { UNKNOWN, UNREGISTERED, PENDING, DISABLED, REGISTERED }

    public enum RDCImageSide { FRONT, BACK }

    /**
     * CaptureCountdown calls this once when its count reaches zero.
     */
    public interface CompletionListener {
        void onComplete();
    }

    /**
     * deleteDepositItem takes this one and calls it on the main thread after the delete.
     */
    public interface Completion {
        void onComplete();
    }

    /**
     * The instance is created when the class loads; model and getInstance hand out this same
     * object.
     */
    public static final DepositModel instance = new DepositModel();

    public static final DepositModel model = instance;

    public static DepositModel getInstance() {
        return instance;
    }

    /**
     * init stores the application context only, so the singleton does not hold on to an activity.
     */
    private Context context;
    private boolean debug;
    /**
     * Test mode is on until a host calls setTestMode(false).
     */
    private boolean testMode = true;
    /**
     * The URL stays empty until setServerUrl; getServerUrl, serverUrl and baseUrl all return this
     * field.
     */
    private String serverUrl = "";
    /**
     * Maps each setting name to its endpoint name. The constructor fills the defaults and
     * putSetting adds or replaces one; an unknown key reads as null.
     */
    private final Map<String, String> settings = new HashMap<>();
    private final ArrayList<String> certificatePins = new ArrayList<>();
    private Date pinningExpiry;
    private RDCRegistrationStatus registrationStatus = RDCRegistrationStatus.UNKNOWN;
    private String registrationMessage;
    private String registration;
    private double registrationWarningLimit;
    private double depositLimit;
    private boolean doNotShowHidden;
    private final ArrayList<String> endorsementInstructions = new ArrayList<>();
    private final MutableLiveData<AccountInfo> accountInfoLive = new MutableLiveData<>();
    /**
     * -1 means no account is selected; setSelectedAccount and reset use the same value.
     */
    private final MutableLiveData<Integer> selectedAccountIndex = new MutableLiveData<>(-1);
    private final MutableLiveData<Integer> heldForReviewCount = new MutableLiveData<>(0);
    private final MutableLiveData<List<TransactionRecord>> history = new MutableLiveData<>();
    private final MutableLiveData<Integer> depositCount = new MutableLiveData<>(0);
    /**
     * Maps an item id to the kind of update not yet sent. It is read and written only under its
     * own lock, since savePendingUpdate and pendingUpdate can be called from different threads.
     */
    private final Map<Long, DepositItemUpdateOperation.RDCDepositItemUpdateOperationType> pendingUpdates = new HashMap<>();
    private long referenceNumber;
    private String disposition;
    private String referenceNote;
    private boolean alwaysShowInstructions;
    private final MutableLiveData<ArrayList<AccountInfo>> depositAccounts = new MutableLiveData<>(new ArrayList<>());
    private boolean accountsLoaded;
    private boolean autoSelectAccount;
    private boolean accountPreselected;
    private boolean resetOnExit;
    private boolean addItemDisabled;
    private boolean depositLimitForced;
    private DepositLauncher customSubmitHandler;
    private Class<?> accountAdapterClass;
    private final ArrayList<String> endorsementKeywords = new ArrayList<>();
    private short endorsementThreshold;
    private String endorsementName;
    private String endorsementText;
    private String sessionId;
    private boolean endorsementUsabilityWarnings = true;
    private final ArrayList<String> suppressWarnings = new ArrayList<>();
    private boolean memoEnabled;
    private DepositBatch submitDeposit;
    /**
     * The result reads NOT_TESTED until setRearEndorsementResult stores a test's outcome.
     */
    private com.alvetec.viplibrary.RearEndorsementTest.IURearEndorsement rearEndorsementResult =
            com.alvetec.viplibrary.RearEndorsementTest.IURearEndorsement.VIP_ENDORSEMENT_TEST_NOT_TESTED;

    private DepositModel() {
        // These are the default endpoint names for each server call; a host can replace any of
        // them with putSetting.
        settings.put("RDC_SETTING_URL_REGISTRATION_QUERY", "RegistrationQuery");
        settings.put("RDC_SETTING_URL_GET_EUA", "RegistrationGetEUA");
        settings.put("RDC_SETTING_URL_REGISTRATION_ACCEPT", "RegistrationAccept");
        settings.put("RDC_SETTING_URL_HISTORY_QUERY", "HistoryAuditQuery");
        settings.put("RDC_SETTING_URL_REVIEW_DELETE", "HeldForReviewDelete");
        settings.put("RDC_SETTING_URL_DEPOSIT_SEND", "DepositSend");
        settings.put("RDC_SETTING_URL_DEPOSIT_ITEM", "DepositItemSend");
        settings.put("RDC_SETTING_URL_DEPOSIT_SUBMIT", "DepositSubmit");
        settings.put("RDC_SETTING_URL_DEPOSIT_STATUS", "DepositStatus");
        settings.put("RDC_SETTING_URL_DEPOSIT_DELETE", "DepositDelete");
    }

    public static void attach(Context context) {
        init(context);
    }

    public static void initialize(Context context) {
        init(context);
    }

    /**
     * attach and initialize call this. Calling it again just replaces the stored application
     * context.
     */
    public static void init(Context context) {
        instance.context = context.getApplicationContext();
    }

    public Context getContext() { return context; }

    // a reset (new session or leaving the deposit screen) forgets the accounts, registration and history, then calls completion
    public void reset(kotlin.jvm.functions.Function0<kotlin.Unit> completion) {
        // These plain fields are cleared at once on the calling thread. The LiveData values below
        // are cleared later, on the main thread, because setValue may only be called there.
        registrationStatus = RDCRegistrationStatus.UNKNOWN;
        registration = null;
        registrationMessage = null;
        accountsLoaded = false;
        submitDeposit = null;
        AppExecutors.getInstance().mainThread().execute(() -> {
            depositAccounts.setValue(new ArrayList<>());
            // Going through setSelectedAccount clears the index and the account LiveData together.
            // With the list now empty, -1 gives a null account, so nothing is remembered and no
            // registration is requested.
            setSelectedAccount(-1);
            heldForReviewCount.setValue(0);
            history.setValue(new ArrayList<>());
            depositCount.setValue(0);
            // The completion, which may be null, runs after every LiveData value has been cleared.
            if (completion != null) completion.invoke();
        });
    }

    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }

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
    // no limit from the server: nothing to check or show
    public boolean isDepositLimitDisabled() { return depositLimit <= 0; }
    public ArrayList<String> getEndorsementInstructions() { return endorsementInstructions; }
    public ArrayList<String> getEndorsements() { return endorsementInstructions; }
    public boolean isDoNotShowHidden() { return doNotShowHidden; }

    public MutableLiveData<AccountInfo> getAccountInfoLive() { return accountInfoLive; }
    public MutableLiveData<AccountInfo> currentAccount() { return accountInfoLive; }
    public MutableLiveData<AccountInfo> sessionInfo() { return accountInfoLive; }
    public MutableLiveData<AccountInfo> getActiveAccount() { return accountInfoLive; }
    public MutableLiveData<AccountInfo> getAccount() { return accountInfoLive; }
    public MutableLiveData<AccountInfo> getAccountLiveData() { return accountInfoLive; }
    public MutableLiveData<Integer> getSelectedAccountIndex() { return selectedAccountIndex; }
    public MutableLiveData<Integer> heldForReviewCount() { return heldForReviewCount; }
    public MutableLiveData<List<TransactionRecord>> getHistory() { return history; }
    public MutableLiveData<Integer> getDepositCount() { return depositCount; }

    // the history the server last listed for the current account
    public MutableLiveData<List<TransactionRecord>> getDepositHistory(AccountInfo account) { return history; }

    public SharedPreferences getSettings() {
        // Calling this before init fails, because context is still null.
        return context.getSharedPreferences("RDC", Context.MODE_PRIVATE);
    }

    // the server's answer to the last submitted deposit
    public long getReferenceNumber() { return referenceNumber; }
    public void setReferenceNumber(long value) { referenceNumber = value; }
    public String getDisposition() { return disposition; }
    public void setDisposition(String value) { disposition = value; }
    public String getReferenceNote() { return referenceNote; }
    public void setReferenceNote(String value) { referenceNote = value; }

    // the deposit being built for the account, and its items, from the offline store
    public LiveData<DepositBatch> getDeposit(AccountInfo account) {
        // The LiveData is returned at once while startDeposit runs on diskIO.
        startDeposit(account.getMember());
        return getDatabase().depositDao().observeDeposit(account.getMember());
    }

    public LiveData<List<DepositItem>> getDepositItems(AccountInfo account) {
        return getDatabase().depositHistoryDao().observeItems(account.getMember());
    }

    // a new empty item after the last one
    public void addItem(DepositBatch deposit) {
        // The next id is one more than the highest existing id, and at least 1. Example: ids 1, 2
        // and 5 give 6; a null or empty item list gives 1.
        long next = 1;
        if (deposit.getItems() != null) {
            for (DepositItem item : deposit.getItems()) next = Math.max(next, item.getItemId() + 1);
        }
        // Member and id are read on the calling thread, so the disk task works with fixed values.
        String member = deposit.getSession().getMember();
        long itemId = next;
        AppExecutors.getInstance().diskIO().execute(() -> getDatabase().depositHistoryDao().addItem(member, itemId));
    }

    // the deposit screen found no deposit for the current account (e.g. after one was processed): the empty state gives way to a fresh deposit
    public void removeDeposit() {
        AccountInfo account = accountInfoLive.getValue();
        // With no current account there is nothing to start.
        if (account == null) return;
        startDeposit(account.getMember());
    }

    // an account without a deposit gets an empty one with its first item
    private void startDeposit(String member) {
        AppExecutors.getInstance().diskIO().execute(() -> {
            // The first item, with id 1, is added only when the DAO's startDeposit reports true.
            if (getDatabase().depositDao().startDeposit(member)) getDatabase().depositHistoryDao().addItem(member, 1);
        });
    }

    // the deposit being submitted, handed from the deposit screen to the submit screen
    public DepositBatch getSubmitDeposit() { return submitDeposit; }
    public void setSubmitDeposit(DepositBatch deposit) { submitDeposit = deposit; }

    // an amount typed for an item: stored, then sent to the server once the queue is idle
    public void updateAmount(DepositBatch deposit, DepositItem item, double amount) {
        // The item object changes on the calling thread first. The store write, then the queue
        // update, follow in that order on diskIO.
        item.setAmount(amount);
        AppExecutors.getInstance().diskIO().execute(() -> {
            getDatabase().depositHistoryDao().updateItems(item);
            // AMOUNTONLY sends just the amount; the null callback means the result is not reported
            // here.
            com.alvetec.rdcframework.network.NetworkQueue.Companion.getInstance().updateDepositItem(deposit, item,
                    DepositItemUpdateOperation.RDCDepositItemUpdateOperationType.AMOUNTONLY, null);
        });
    }

    public void deleteDeposit(DepositBatch deposit) {
        AppExecutors.getInstance().diskIO().execute(() -> getDatabase().depositDao().deleteDeposit(deposit.getSession()));
    }

    // a processed deposit leaves the offline store
    public void completeDeposit(DepositBatch deposit) {
        deleteDeposit(deposit);
    }

    public void deleteDepositItem(DepositBatch deposit, DepositItem item, Completion completion) {
        AppExecutors.getInstance().diskIO().execute(() -> {
            getDatabase().depositHistoryDao().deleteItems(item);
            // The optional completion runs on the main thread only after the delete has finished.
            if (completion != null) AppExecutors.getInstance().mainThread().execute(completion::onComplete);
        });
    }

    // an item's image from the offline store, decoded off the main thread, scaled to maxWidth when not 0
    public void loadImage(DepositItem item, DepositItem.RDCImageType type, int maxWidth, DepositItem.ImageLoadCallback callback) {
        AppExecutors.getInstance().diskIO().execute(() -> {
            byte[] data = getImageData(item, type);
            // A missing image, or bytes BitmapFactory cannot decode, end the load without calling
            // the callback.
            if (data == null) return;
            android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) return;
            if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
                // Scaling keeps the aspect ratio with integer math: 2000×1000 with maxWidth 800
                // gives 800×400. Images already narrower than maxWidth are left at their size.
                bitmap = android.graphics.Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.getHeight() * maxWidth / bitmap.getWidth(), true);
            }
            // A final copy is needed for the lambda, because bitmap may have been reassigned
            // above.
            android.graphics.Bitmap shown = bitmap;
            AppExecutors.getInstance().mainThread().execute(() -> callback.onImageLoaded(shown));
        });
    }

    public RDCDatabase getDatabase() {
        // Opening the database needs the context, so init must have run first.
        return RDCDatabase.Companion.getDatabase(context);
    }

    public void updateHistory(List<TransactionRecord> records) {
        // postValue lets server results arrive off the main thread. The posted copy does not
        // change if the caller later changes records, and depositCount follows its size.
        history.postValue(new ArrayList<>(records));
        depositCount.postValue(records.size());
    }

    // The server deleted a held deposit: it leaves the history
    public void removeDeposit(AccountInfo account, long depositId) {
        List<TransactionRecord> kept = new ArrayList<>();
        List<TransactionRecord> current = history.getValue();
        if (current != null) {
            for (TransactionRecord record : current) {
                // A record is dropped only when both its member and deposit id match; another
                // account's deposit with the same id is kept.
                if (!(record.getMember().equals(account.getMember()) && record.getDepositId() == depositId)) kept.add(record);
            }
        }
        history.postValue(kept);
        depositCount.postValue(kept.size());
    }

    // An item update that could not be sent is kept until the next try
    public void savePendingUpdate(DepositItem item, DepositItemUpdateOperation.RDCDepositItemUpdateOperationType type) {
        synchronized (pendingUpdates) {
            // A later update for the same item id replaces the earlier kind.
            pendingUpdates.put(item.getItemId(), type);
        }
    }

    public DepositItemUpdateOperation.RDCDepositItemUpdateOperationType pendingUpdate(long itemId) {
        synchronized (pendingUpdates) {
            // The result is null when nothing is pending for that id.
            return pendingUpdates.get(itemId);
        }
    }

    public byte[] getImageData(DepositItem item, DepositItem.RDCImageType type) {
        deposit.DepositItemRepository store = getDatabase().depositHistoryDao();
        switch (type) {
            case FRONTBW: return store.loadFrontBw(item.getMember(), item.getItemId());
            case FRONTCOLOR: return store.loadFrontColor(item.getMember(), item.getItemId());
            case BACKBW: return store.loadBackBw(item.getMember(), item.getItemId());
            // The default branch covers BACKCOLOR. The DAO is read on the calling thread, which is
            // why loadImage calls this from diskIO.
            default: return store.loadBackColor(item.getMember(), item.getItemId());
        }
    }

    // the accounts the host hands in, and the one picked by index (-1: none)
    public MutableLiveData<ArrayList<AccountInfo>> getDepositAccounts() { return depositAccounts; }
    public void setDepositAccounts(ArrayList<AccountInfo> accounts) { depositAccounts.setValue(accounts); }
    public boolean areAccountsLoaded() { return accountsLoaded; }
    public void setAccountsLoaded(boolean value) { accountsLoaded = value; }
    public void setSelectedAccount(int index) {
        ArrayList<AccountInfo> accounts = depositAccounts.getValue();
        // No list, or an index outside it, gives a null account, the same as -1.
        AccountInfo selected = accounts != null && index >= 0 && index < accounts.size() ? accounts.get(index) : null;
        // the picker reports its selection again each time the deposit list redraws: the chosen account, chosen again, changes nothing
        Integer current = selectedAccountIndex.getValue();
        // The call is skipped only when the index matches and the same AccountInfo object is
        // already current; a new list holding an equal account still goes through.
        if (current != null && current == index && selected == accountInfoLive.getValue()) return;
        // setValue is used here, so this method must be called on the main thread.
        selectedAccountIndex.setValue(index);
        accountInfoLive.setValue(selected);
        // a chosen account is remembered for auto-select and its registration is asked for
        if (selected != null) {
            // The account is stored under "settings.deposit.lastAccount" in the "RDC" preferences,
            // and skipped before init because getSettings needs the context.
            if (context != null) getSettings().edit().putString("settings.deposit.lastAccount", selected.getAccount()).apply();
            // The registration is asked for with no callback; its result is not awaited here.
            com.alvetec.rdcframework.network.NetworkQueue.Companion.getInstance().requestRegistration(null);
        }
    }
    // the picker has no "nothing selected" row when the host preselects the account
    public boolean isAccountPreselected() { return accountPreselected; }
    public void setAccountPreselected(boolean value) { accountPreselected = value; }
    public boolean isAutoSelectAccount() { return autoSelectAccount; }
    public void setAutoSelectAccount(boolean value) { autoSelectAccount = value; }
    public boolean shouldResetOnExit() { return resetOnExit; }
    public void setResetOnExit(boolean value) { resetOnExit = value; }
    public boolean isAddItemDisabled() { return addItemDisabled; }
    public void setAddItemDisabled(boolean value) { addItemDisabled = value; }
    public boolean isDepositLimitForced() { return depositLimitForced; }
    public void setDepositLimitForced(boolean value) { depositLimitForced = value; }
    public DepositLauncher getCustomSubmitHandler() { return customSubmitHandler; }
    public void setCustomSubmitHandler(DepositLauncher handler) { customSubmitHandler = handler; }
    public Class<?> getAccountAdapterClass() { return accountAdapterClass; }
    public void setAccountAdapterClass(Class<?> adapterClass) { accountAdapterClass = adapterClass; }

    public boolean isMemoEnabled() { return memoEnabled; }
    public void setMemoEnabled(boolean value) { memoEnabled = value; }

    // usability warnings: the endorsement one can be turned off, and the listed codes are never reported
    public boolean isEndorsementUsabilityWarnings() { return endorsementUsabilityWarnings; }
    public void setEndorsementUsabilityWarnings(boolean value) { endorsementUsabilityWarnings = value; }
    public ArrayList<String> getSuppressWarnings() { return suppressWarnings; }
    public void setSuppressWarnings(String[] codes) {
        // The whole list is replaced, so an empty array lifts every listed suppression.
        suppressWarnings.clear();
        suppressWarnings.addAll(java.util.Arrays.asList(codes));
    }
    public boolean isWarningSuppressed(String code) {
        // Example: with endorsementUsabilityWarnings false, "EndorsementUsability" is suppressed
        // even when not listed; with it true, only listed codes are suppressed.
        return suppressWarnings.contains(code) || (!endorsementUsabilityWarnings && "EndorsementUsability".equals(code));
    }

    public boolean alwaysShowInstructions() { return alwaysShowInstructions; }
    public void setAlwaysShowInstructions(boolean value) { alwaysShowInstructions = value; }

    // the rear endorsement test: the words looked for, the black/white threshold, the member's name and the endorsement text
    public ArrayList<String> endorsementKeywords() { return endorsementKeywords; }
    public short endorsementThreshold() { return endorsementThreshold; }
    public void setEndorsementThreshold(short value) { endorsementThreshold = value; }
    public String endorsementName() { return endorsementName; }
    public void setEndorsementName(String value) { endorsementName = value; }
    public String endorsementText() { return endorsementText; }
    public void setEndorsementText(String value) { endorsementText = value; }
    public com.alvetec.viplibrary.RearEndorsementTest.IURearEndorsement getRearEndorsementResult() { return rearEndorsementResult; }
    public void setRearEndorsementResult(com.alvetec.viplibrary.RearEndorsementTest.IURearEndorsement value) { rearEndorsementResult = value; }

    // a captured side: its images go to the offline store with their hash and size, and the item takes the same values
    public void saveFrontImages(DepositItem item, byte[] bwImage, byte[] colorImage) {
        // Hash and size come from the black-and-white image only; the colour image is stored as it
        // is.
        String hash = imageHash(bwImage);
        int[] size = imageSize(bwImage);
        item.setFrontHash(hash);
        item.setWidthFront(size[0]);
        item.setHeightFront(size[1]);
        // The item's fields are set at once on the calling thread, and the store write follows on
        // diskIO.
        AppExecutors.getInstance().diskIO().execute(() -> getDatabase().depositHistoryDao()
                .saveFrontImages(item.getMember(), item.getItemId(), bwImage, colorImage, hash, size[0], size[1], ""));
    }

    public void saveBackImages(DepositItem item, byte[] bwImage, byte[] colorImage) {
        // The back side follows the same steps as the front: hash and size from the
        // black-and-white image, item fields first, then the store write.
        String hash = imageHash(bwImage);
        int[] size = imageSize(bwImage);
        item.setBackHash(hash);
        item.setWidthBack(size[0]);
        item.setHeightBack(size[1]);
        AppExecutors.getInstance().diskIO().execute(() -> getDatabase().depositHistoryDao()
                .saveBackImages(item.getMember(), item.getItemId(), bwImage, colorImage, hash, size[0], size[1]));
    }

    private static String imageHash(byte[] data) {
        // Null data gives "", which the item's has-image checks read as no image.
        if (data == null) return "";
        try {
            StringBuilder hex = new StringBuilder();
            // The digest is written as lowercase hex, two characters per byte, 64 in all.
            // Formatting a byte with %02x treats it as unsigned, so -1 becomes "ff".
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static int[] imageSize(byte[] data) {
        if (data == null) return new int[] { 0, 0 };
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        // Only the image header is read, and no pixels are allocated.
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // outWidth and outHeight are -1 when the bytes cannot be decoded, so the size falls back
        // to 0×0.
        return new int[] { Math.max(options.outWidth, 0), Math.max(options.outHeight, 0) };
    }
}
