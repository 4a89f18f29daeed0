/*
 * Drives the accounts home screen. It builds the toolbar, the promotion pager and the account list
 * from views in one inflated layout, then fills the list with summary accounts held by the shared
 * SessionState. Account data goes out through requestAccountDetails and startLoadingRequest.
 * Replies come back through onNetworkEvent, onAccountsReceived and onRefreshRequested, which
 * redraw the list, show the last-login toast and sync the selected TIN. The loadState and
 * pendingAction fields carry state between these callbacks and onLoginFinished and onResume, so
 * whether startup dialogs and refreshes run depends on which callback fired first. Row taps go out
 * through the AccountSummaryListener, which must be set before accounts arrive.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.activities.FingerPrintSettingsActivity;
import com.banking.bankinglibrary.activities.MessagesActivity;
import com.banking.bankinglibrary.analytics.IfsAppSection;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.branding.BrandingManager;
import com.banking.bankinglibrary.components.TinTitleBar;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.epoxylogin.BiometricUtils;
import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.JSON.userConfiguration.SegmintConfiguration;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MessageDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MessagesDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountsDataContainer;
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj;
import com.banking.bankinglibrary.model.request.beans.MessagesInfoObj;
import com.banking.bankinglibrary.services.LoginService;
import com.banking.bankinglibrary.utils.AccountHelper;
import com.banking.bankinglibrary.utils.AppPreferences;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.FdicHelper;
import com.banking.bankinglibrary.utils.FdicPages;
import com.banking.bankinglibrary.utils.HtmlContainerAspect;
import com.banking.bankinglibrary.utils.MessageLocation;
import com.banking.bankinglibrary.utils.MessageRequestTypeEnum;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.QuickBalanceHelper;
import com.banking.bankinglibrary.utils.QuickLinkHandler;
import com.banking.bankinglibrary.utils.QuickLinkUtils;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.ViewAnimations;
import com.banking.core.commands.SegmintZoneCommand;
import com.banking.core.models.response.ErrorResponse;
import com.banking.core.models.response.SegmintZoneResponseModel;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;

import app.analytics.AnalyticsTracker;

import org.greenrobot.eventbus.EventBus;

import app.navigation2.AppNavigator;

import config.ConfigProvider;

import deeplink.DeepLinkHandler;

import app.banking.dialogs.TinChoiceBottomSheet;

import app.events.TokenHolder;

import app.auth.keys.FingerprintLoginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import me.relex.circleindicator.CircleIndicator;

import app.model.MessageReceiver;

import app.navigation.NavigationHelper;
import app.navigation.NavigationManager;
import app.navigation.NavigationRequest;

import app.push2.MarketingNotificationsManager;
import app.push2.PulsateSetup;

import app.session.SessionState;

import adapters.AccountListAdapter;
import adapters.XSellPagerAdapter;

import app.branding.theme.ThemeColors;

import wear.WearAccountBridge;

/**
 * Implements several callback interfaces so that one instance receives row taps, quick balance
 * results, biometric prompt confirmations, promo pager changes and Segmint zone replies. All of
 * them act on the same view fields bound in onCreateView.
 */
public class AccountSummaryFragment extends ComponentContextFragment implements View.OnClickListener, MessageReceiver,
        QuickBalanceHelper.ResultListener, FingerprintLoginManager.ConfirmCallback,
        XSellPagerAdapter.XSellActionListener,
        SegmintZoneCommand.SegmintZoneListener {

    /**
     * Maps a tapped row back to an account in getFilteredAccounts, so the adapter must be built
     * from that same filtered list for positions to match. Each caller of showAccountList here
     * passes that list.
     */
    public final AccountListAdapter.OnItemClickListener mAccountClickListener = new AccountListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, final int position) {
            List<Account> allAccounts = getFilteredAccounts();
            // Positions past the end are ignored. For example, position 3 with three accounts
            // fails because 3 >= 4 is false, and then nothing is stored or sent.
            if(allAccounts.size() >= position + 1) {
                //Get Account object corresponding to the click
                final Account account = allAccounts.get(position);

                // Accounts with a TPV reference only log the broker page and mark the feature
                // known. They skip the overdraft lookup but are still stored and sent to the
                // listener below.
                if (AccountHelper.hasTpvReference(account)) {
                    AnalyticsTracker.logPageTitle(IfsAppState.ACCOUNT_EXTERNAL_BROKER);
                    Utils.markFeatureKnown("external_broker_feature");
                } else if (!account.getIsHeader()) {
                    // Fills in the display overdraft number before the listener receives the
                    // account.
                    resolveOverdraftDisplay(account);

                    // Summary analytics are logged only in detail mode, which is any host except
                    // an AccountDetailActivity that is not single-pane.
                    if(isAccountDetailMode()) {
                        AnalyticsTracker.logPageTitle(IfsAppState.ACCOUNT_SUMMARY);
                        AnalyticsTracker.logAppSection(IfsAppSection.ACCOUNTS);
                    }
                }

                //Set the selected account position in SessionState
                selectedAccountIndex = position;
                // The index is kept in SessionState through setRetryCount and read back in
                // onCreate, so the selection outlives this fragment instance. Header and TPV rows
                // are stored too.
                SessionState.getInstance().setRetryCount(selectedAccountIndex);

                //Load Account Details
                listener.onAccountSelected(account);
            }
        }
    };

    /**
     * Receives list updates and selections. It is dereferenced without a null check in the click
     * listener and in onAccountsReceived, so setListener must run first.
     */
    public AccountSummaryListener listener;
    /**
     * Position of the current selection in the filtered list. It is reset to 0 when fresh accounts
     * arrive and is passed to the adapter to mark the selected row.
     */
    public int selectedAccountIndex;
    /**
     * Load progress marker with three values. It holds LOAD_STATE_LOADING while a launch load
     * runs, PENDING_ACTION_1000 after onAccountsReceived, and PENDING_ACTION_1001 after an account
     * reply in onNetworkEvent, which makes onLoginFinished skip its startup work.
     */
    public int loadState;

    /**
     * The currently active TIN account.
     */
    public TINAccount selectedTinAccount;

    public ImageView backgroundImage;
    public RelativeLayout notificationBadgeLayout;
    public ImageView messageIcon;
    public FrameLayout promoContainer;
    public ViewPager promoPager;
    /**
     * Promotions from the three top message locations. The pager adapter is built over this list
     * and rebuilt from it in onItemDeleted, and its size decides whether the page indicator shows.
     */
    public List<MessageDataContainer> promoMessages = new ArrayList<>();
    public ImageView gradientImage;
    public ImageView profileIcon;
    /**
     * Header color. It starts as the theme divider color from initToolbar and is replaced by the
     * header background or white once a logo loads. It also tints the gradient and the last-login
     * toast card.
     */
    public int themeColor;

    public Toolbar toolbar;
    public AppBarLayout appBarLayout;


    public RecyclerView accountList;
    public CircleIndicator promoIndicator;
    public XSellPagerAdapter<MessageDataContainer> promoAdapter;
    public DeepLinkHandler permissionDialogHelper;
    public QuickLinkHandler surveyManager;
    public MarketingNotificationsManager marketingManager;
    public AppNavigator dotNotificationHelper;

    public ImageView toolbarLogo;
    public TextView toolbarTitle;

    /**
     * These values are shared by pendingAction and loadState and are only compared for equality.
     */
    private static final int PENDING_ACTION_1001 = 1001;
    private static final int PENDING_ACTION_1000 = 1000;
    private static final int LOAD_STATE_LOADING = -1;
    /**
     * Set to PENDING_ACTION_1000 by scheduleRefresh while the activity is ready; -1 means nothing
     * is pending.
     */
    public int pendingAction = -1;
    /**
     * Bundle key for the selected TIN account. It is written in onSaveInstanceState and read in
     * onCreate, in both cases only when TIN is enabled.
     */
    private static final String LAST_SELECTED_TIN_ACCOUNT_KEY = "LAST_SELECTED_TIN_ACCOUNT_KEY";

    public AccountSummaryFragment() {
    }

    /**
     * Forwards NestedScrollView scroll changes to updateAppBarElevation. It is registered on the
     * scroll view in initAccountList.
     */
    public final NestedScrollView.OnScrollChangeListener scrollListener =
            (nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> updateAppBarElevation(nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY);

    /**
     * Shows the TIN choice dialog.
     */
    private void showTinChoiceDialog() {
        // Reads the TIN list from SessionState on each tap, so the sheet opens on the current
        // selection. The user's choice comes back through selectTinAccount.
        TINAccountsDataContainer accountsDataContainer = SessionState.getInstance().getTinAccounts();
        TinChoiceBottomSheet.newInstance(accountsDataContainer.getActiveTINAccounts(),
                        accountsDataContainer.getSelectedTINAccount(),
                        this::selectTinAccount)
                .show(requireActivity().getSupportFragmentManager(), "TIN_CHOICE_DIALOG");
    }

    private void loadBackgroundImage(final String imagePath) {
        // A null or empty path leaves the background untouched. A non-empty path loads through
        // Glide with the app context and then calls fadeIn on the view.
        if (!TextUtils.isEmpty(imagePath)) {
            Glide.with(Utils.getAppContext())
                    .load(imagePath)
                    .into(backgroundImage);

            ViewAnimations.fadeIn(backgroundImage, 750, 0.0F);
        }
    }

    private void applyThemeColors() {
        // Header colors count only when both are set. With an icon color of 0, the background
        // falls back to white even if a header background exists.
        if (AccountHelper.getHeaderIconColor() != 0 && AccountHelper.getHeaderBackgroundColor() != 0) {
            themeColor = AccountHelper.getHeaderBackgroundColor();
        } else {
            themeColor = Utils.getColor(R.color.white);
        }

        toolbar.setBackgroundColor(themeColor);


        // The gradient is made visible and gets the same tint as the toolbar.
        gradientImage.setVisibility(View.VISIBLE);
        gradientImage.setColorFilter(themeColor);
    }

    /**
     * Shows the last sign in toast if it is required.
     */
    private void showLastLoginToast() {
        // Runs at most once per lock. The locked flag is cleared before anything else, so later
        // calls from onNetworkEvent or onAccountsReceived return here even when no date could be
        // shown.
        if (!SessionState.getInstance().isSessionLocked()) {
            return;
        }

        SessionState.getInstance().setSessionLocked(false);

        // The session's device token supplies the last login date, which is parsed with the
        // yyyy-MM-dd pattern. If the converted text is empty, no toast is shown.
        String lastLogin = SessionState.getInstance().getDeviceToken();

        // Falls back to a fixed format when no localized one is available.
        String localizedDateFormat = Utils.getString(R.string.utc_date_format_EEE_MMM_d_yyyy);
        if (localizedDateFormat == null) localizedDateFormat = "EEE, MMM d, yyyy";

        String sinceString = DateTimeUtils.convertDateFormat(lastLogin, "yyyy-MM-dd", localizedDateFormat);

        if (!TextUtils.isEmpty(sinceString)) {
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_last_login_toast_layout,
                    (ViewGroup) findView(R.id.custom_toast_last_login_card_container));

            // The inflated root is the card itself. Its background ends up as the theme color
            // lightened by the branding section header alpha.
            CardView toastContainer = (CardView) layout;
            toastContainer.setCardBackgroundColor(ThemeColors.getCardBackgroundColor());
            toastContainer.setCardBackgroundColor(ColorConfig.lighten(themeColor, BrandingManager.sectionHeaderAlpha));

            TextView welcomeMessage = layout.findViewById(R.id.last_login_message);

            // The welcome line is hidden when no label exists or the label has no text for the
            // current locale.
            String msg = "";
            LocalizationLabel label = Utils.getLastLoginMessageLabel();
            if (label != null) msg = label.getStringForLocale(Utils.getLocale());

            if (!TextUtils.isEmpty(msg)) {
                welcomeMessage.setText(msg);
                welcomeMessage.setVisibility(View.VISIBLE);
            } else {
                welcomeMessage.setVisibility(View.GONE);
            }

            TextView lastLoginDate = layout.findViewById(R.id.last_login_date);

            // Without a label the date is shown on its own.
            String txt = Utils.getString(R.string.user_last_login_label);
            if (txt == null) txt = "%s";

            lastLoginDate.setText(String.format(txt, sinceString));

            // A custom-view toast placed at the bottom center, 172 pixels up from the edge, shown
            // for the long duration.
            Toast toast = new Toast(getHostContext());
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 172);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }
    }

    private void selectTinAccount(TINAccount tinAccount) {
        // Order matters here. The session selects the TIN by product user GUID, analytics then
        // take the session's selected account GUID, and only after that are the push TIN and the
        // account details refreshed.
        selectedTinAccount = tinAccount;
        SessionState.getInstance().selectTinAccount(tinAccount.getProductUserGuid());
        AnalyticsTracker.setUserId(SessionState.getInstance().getSelectedAccountGuid());
        AppPreferences.putBoolean("updateAcc", true);
        updatePushNotificationTin();
        requestAccountDetails();
    }

    private void scheduleRefresh() {
        // While the activity is ready, the refresh is only marked pending for onResume; otherwise
        // the fragment backs out through onBack.
        if (isActivityReady()) {
            pendingAction = PENDING_ACTION_1000;
        } else {
            onBack();
        }
    }

    private boolean isAccountDetailMode() {
        // Returns true for any host that is not an AccountDetailActivity. For that activity it
        // follows the single-pane setting, so only a two-pane layout returns false.
        FragmentActivity act = requireActivity();
        if (act instanceof AccountDetailActivity)
            return ((AccountDetailActivity) act).isSinglePane();
        else
            return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this fragment with SessionState for network replies; the 3000 value is passed
        // through as given.
        SessionState.getInstance().addNetworkListener(3000L, this);

        AppPreferences.putLong("screenId", R.drawable.icon_accounts);
        marketingManager = PulsateSetup.requireManager();
        // Restores the selection index that the click listener saved through setRetryCount.
        selectedAccountIndex = SessionState.getInstance().getRetryCount();

        permissionDialogHelper = new DeepLinkHandler();
        surveyManager = new QuickLinkHandler(requireActivity());
        // The TIN is restored only when a saved state exists and TIN is enabled, which matches
        // what onSaveInstanceState writes.
        if (savedInstanceState != null && SessionState.getInstance().isTinEnabled()) {
            selectedTinAccount = savedInstanceState.getParcelable(LAST_SELECTED_TIN_ACCOUNT_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = createInflater(inflater);
        // Views are bound in a set order. gradientImage must be found before initToolbar, which
        // resizes and may tint it. initToolbar also binds the message and profile icons before
        // loadToolbarLogo tints them.
        rootView = inflater.inflate(R.layout.account_details_layout, container, false);

        backgroundImage = rootView.findViewById(R.id.account_background_image);

        promoContainer = rootView.findViewById(R.id.promotionsTopFrame);
        promoPager = rootView.findViewById(R.id.accounts_pager_xsell_top);
        promoIndicator = rootView.findViewById(R.id.accounts_indicator_xsell_top);
        gradientImage = rootView.findViewById(R.id.gradient_image);

        appBarLayout = rootView.findViewById(R.id.account_details_app_bar_layout);

        initToolbar();
        initAccountList();

        // A new TinTitleBar wraps the TIN layout on each call; here its click opens the TIN choice
        // sheet.
        getTinAccountLayout().setClickListener(false, this::onTinSelectorClick);

        // Promos load last, once promoPager, promoIndicator and accountList exist, because both
        // result paths touch those views.
        loadSegmintOffers();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending refresh is cleared and run again. scheduleRefresh sets it back to
        // PENDING_ACTION_1000 while the activity is still ready, or calls onBack otherwise.
        if (pendingAction == PENDING_ACTION_1000) {
            pendingAction = -1;
            scheduleRefresh();
        }
        // The badge is refreshed on every resume.
        updateNotificationBadge();

        // In business mode the flag is cleared and the expired dialog is shown, so the dialog
        // appears once each time the flag is set.
        if (SessionState.getInstance().isBusinessMode()) {
            clearLoginPrompt();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (SessionState.getInstance().isTinEnabled()) {
            savedInstanceState.putParcelable(LAST_SELECTED_TIN_ACCOUNT_KEY, selectedTinAccount);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setLoadingMessage(0);

        AccountDetailsDataContainer accountDetails = getAccountDetailsContainer();
        // With no account container, nothing is requested here. An invalidated container triggers
        // a server fetch, while a valid one only checks whether the TIN changed.
        if (accountDetails != null) {
            // If the session is not valid, request the server for account detail information
            if (accountDetails.isInvalidated()) {
                requestAccountDetails();
            } else {
                refreshSelectedTinAccount();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a fresh launch carrying the loading extra starts a load; recreation from saved
        // state skips it. Without TIN, LoginService is started with KEY_GET_ACCOUNT and the action
        // is retried. With TIN, the extra must also be true.
        if (getActivityIntent().hasExtra("SHOW_LOADING_DIALOG") && savedInstanceState == null) {
            loadState = LOAD_STATE_LOADING;
            if (!SessionState.getInstance().isTinEnabled()) {
                Intent intent = new Intent();
                intent.putExtra("KEY_GET_ACCOUNT", true);
                intent.setClass(getHostContext(), LoginService.class);
                getHostContext().startService(intent);
                retryAction();
            } else {
                if (getActivityIntent().getExtras().getBoolean("SHOW_LOADING_DIALOG")) {
                    retryAction();
                }
            }
        } else if (loadState != LOAD_STATE_LOADING) {
            // Outside a load, the biometric check runs now. During a load it runs later, from
            // showStartupDialogs via onLoginFinished.
            FingerprintLoginManager.getInstance().checkBiometricAvailability(requireContext(), this);
        }
    }

    @Override
    public void onResult(int currentPage) {
        // Both results (0 token stored, 1 token failed) save the reg DD state; only a stored
        // token also sends the wear permission status.
        if (currentPage == 0) {
            QuickBalanceHelper.getInstance().saveRegDdState();
            WearAccountBridge.sendPermissionStatus();
        }
        if (currentPage == 1) {
            QuickBalanceHelper.getInstance().saveRegDdState();
        }
    }

    @Override
    public void onOneRemaining() {
        // With one promo left there is nothing to page through, so the indicator hides.
        promoIndicator.setVisibility(View.GONE);
    }

    public final void showPromoContainer() {
        promoContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAllRemoved() {
        // Once every promo is gone, the pager and indicator hide and the list plays the slide-up
        // animation.
        promoPager.setVisibility(View.GONE);
        promoIndicator.setVisibility(View.GONE);
        Animation slide = AnimationUtils.loadAnimation(context,
                R.anim.accounts_slide_up);
        accountList.startAnimation(slide);
    }

    public final void updateNotificationBadge() {
        // Asks the controller to refresh before reading the count. Only counts above zero are
        // shown, formatted in the app locale, and the icon gets a matching accessibility
        // description.
        IFSActivityController.sendRefreshMessage();
        int notificationCount = IFSActivityController.getNotificationBadgeCount();
        TextView notificationBadge = notificationBadgeLayout.findViewById(R.id.counter);
        if (notificationCount > 0) {
            notificationBadge.setVisibility(View.VISIBLE);
            notificationBadge.setText(String.format(Utils.getLocale(), "%d", notificationCount));
            messageIcon.setContentDescription(Utils.getBadgeContentDescription(notificationCount));
        } else {
            notificationBadge.setVisibility(View.GONE);
        }
    }

    public final void refreshOptionsMenu() {
        requireActivity().invalidateOptionsMenu();
    }

    @Override
    public void onConfirm(Boolean isChecked) {
        // Logs which biometric prompt was answered: face when the device offers it, otherwise
        // fingerprint. It then refreshes the menu and opens settings with the checkbox state.
        if (BiometricUtils.isFaceIdAvailable(getHostContext())) {
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_FACE_UNLOCK_PROMPT);
        } else {
            AnalyticsTracker.logPageTitle(IfsAppState.TRACK_FINGERPRINT_ID_PROMPT);
        }
        requireActivity().invalidateOptionsMenu();
        openFingerprintSettings(isChecked);
    }

    public final void loadToolbarLogo(final String imagePath) {
        // An empty path changes nothing, so the title and the divider color from initToolbar stay.
        // A logo hides the title with INVISIBLE, which keeps its space, and applies the header
        // colors.
        if (!TextUtils.isEmpty(imagePath)) {
            Glide.with(Utils.getAppContext())
                    .load(imagePath)
                    .into(toolbarLogo);

            toolbarTitle.setVisibility(View.INVISIBLE);

            // Dependent on logo loading
            applyThemeColors();
            applyIconTint();

            ViewAnimations.fadeIn(toolbarLogo, 750, 0.0F);
        }
    }

    public final void applyIconTint() {
        // Uses the same both-colors rule as applyThemeColors; otherwise both icons are tinted
        // black.
        if (AccountHelper.getHeaderIconColor() != 0 && AccountHelper.getHeaderBackgroundColor() != 0) {
            int headerColor = AccountHelper.getHeaderIconColor();
            messageIcon.setColorFilter(headerColor);
            profileIcon.setColorFilter(headerColor);
        } else {
            messageIcon.setColorFilter(Utils.getColor(R.color.black));
            profileIcon.setColorFilter(Utils.getColor(R.color.black));
        }
    }

    /**
     * Check whether selected TIN have changed since last activity stop and refresh account
     * details if it has; otherwise show the current accounts.
     */
    public final void refreshSelectedTinAccount() {
        // The TIN comparison is by reference. A container returning a different object for the
        // same TIN still triggers selectTinAccount, which reloads details and returns before any
        // list is drawn here.
        if (SessionState.getInstance().isTinEnabled()) {
            TINAccountsDataContainer accountsDataContainer =
                    SessionState.getInstance().getTinAccounts();
            TINAccount newSelectedTinAccount = accountsDataContainer != null ?
                    accountsDataContainer.getSelectedTINAccount() : null;
            if (newSelectedTinAccount != null && newSelectedTinAccount != selectedTinAccount) {
                selectTinAccount(newSelectedTinAccount);
                return;
            }
        }
        // With TIN disabled or unchanged, the cached summary accounts are shown and the push TIN
        // is synced.
        showAccountsOrEmpty(getFilteredAccounts());
        updatePushNotificationTin();
    }

    public final void showAccountsOrEmpty(List<Account> accountList) {
        // An empty list shows the no-accounts layout. This includes the empty list
        // getFilteredAccounts returns when no container exists.
        if (accountList.isEmpty()) {
            showNoAccountsLayout();
        } else {
            showAccountList(accountList);
        }
    }

    // LoginService hands the main presenter the same replies.
    @Override
    public void onMessageReceived(Message messages) {
        onNetworkEvent(messages);
    }

    @Override
    public void onNetworkEvent(Message messages) {
        // Every reply schedules a refresh, redraws from the cached container and may show the
        // toast before the request type carried in arg2 is checked.
        scheduleRefresh();
        showAccountsOrEmpty(getFilteredAccounts());
        showLastLoginToast();
        int requestType = messages.arg2;
        // Only account request replies (1002, or 1073 for no-cache) set loadState and reach the
        // base handler; other types stop here.
        if (requestType == 1002 || requestType == 1073) {
            loadState = PENDING_ACTION_1001;
            super.onNetworkEvent(messages);
        }
    }

    public final void scheduleShowPromoIndicator() {
        // Shows the indicator one second later through a Handler bound to the calling thread's
        // looper.
        new Handler().postDelayed(this::showPromoIndicatorIfNeeded, 1000L);
    }

    /**
     * 1002 and 1073 match the account request types handled in onNetworkEvent. updateAcc is
     * cleared only after onAccountsReceived has shown the accounts, undoing the flag set in
     * selectTinAccount.
     */
    @Override
    public void onRefreshRequested() {
        // The session's account index is read here as the type of the last account request.
        int accountRequest = SessionState.getInstance().getAccountIndex();
        if (accountRequest == 1002 || accountRequest == 1073) {
            onAccountsReceived();
            AppPreferences.putBoolean("updateAcc", false);
        }
    }

    public final void showNoAccountsLayout() {
        // The text depends on whether a container exists: no_account_error when there is none,
        // no_account when the list is only empty. The first line is always hidden.
        View no_account_layout = findView(R.id.no_account_layout);
        if (no_account_layout != null) {
            TextView heading = no_account_layout.findViewById(R.id.no_data_line_1);

            TextView secondLine = no_account_layout.findViewById(R.id.no_data_line_2);

            int id = getAccountDetailsContainer() == null ?
                    R.string.no_account_error :
                    R.string.no_account;

            secondLine.setText(Utils.getString(id));

            no_account_layout.setVisibility(View.VISIBLE);
            heading.setVisibility(View.GONE);
        }
        // The list and promos are hidden whether or not the empty layout was found.
        accountList.setVisibility(View.GONE);
        hidePromoContainer();
    }

    /**
     * Resets the business mode flag and shows the expired dialog.
     */
    public final void clearLoginPrompt() {
        SessionState.getInstance().setBusinessMode(false);
        // The cast requires the host activity to be an IFSActivityController.
        QuickLinkUtils.showExpiredDialog((IFSActivityController) requireActivity());
    }

    public final void loadSegmintOffers() {
        // Segmint offers take priority. With the feature on and an accounts-page zone configured,
        // the command runs, and its reply arrives in onSegmintZoneReceived or onSegmintZoneError.
        // Both of those can fall back to showMessagePromos.
        if (Utils.isSegmintEnabled()) {
            SegmintConfiguration.SegmintZoneConfig segmintZone = ConfigProvider.get(SegmintConfiguration.class).getAccountsPageMap();
            if (segmintZone != null) {
                final SegmintZoneCommand command = new SegmintZoneCommand(requireContext(),
                        segmintZone.getZoneId(),
                        segmintZone.getMaxCount(),
                        this);
                command.execute();
                return;
            }
        }
        // Reached when Segmint is off or has no zone configured.
        showMessagePromos();
    }

    @Override
    public void onLoginFinished() {
        refreshOptionsMenu();
        // After an account reply has set loadState to PENDING_ACTION_1001, only the menu refresh
        // runs. Otherwise the refresh, the wear prompt and the startup dialogs run too.
        if (loadState != PENDING_ACTION_1001) {
            scheduleRefresh();
            maybeShowWearPrompt();
            showStartupDialogs();
        }
    }

    public final void showMessagePromos() {
        MessagesDataContainer messages = (MessagesDataContainer) SessionState.getInstance().getDataContainer(MessagesDataContainer.class.getName());
        // Without a messages container nothing happens, and the promo area is left as it was.
        if (messages != null) {
            List<MessageDataContainer> messageDataContainers = messages.getMessagesByLocations(
                    MessageLocation.MOBILE_ACCOUNT_TOP_1,
                    MessageLocation.MOBILE_ACCOUNT_TOP_2,
                    MessageLocation.MOBILE_ACCOUNT_TOP_3);

            promoMessages = messageDataContainers;
            if (messageDataContainers.size() > 0) {
                promoAdapter = new XSellPagerAdapter<>(getHostContext(), getActivity(), promoMessages, this);
                // The page is set to 0 before the adapter is attached, and the indicator observes
                // the adapter so its dots follow data changes.
                promoPager.setCurrentItem(0);
                promoPager.setAdapter(promoAdapter);
                promoPager.setPageTransformer(true, new XSellPagerAdapter.DepthPageTransformer());
                promoIndicator.setViewPager(promoPager);
                promoAdapter.registerDataSetObserver(promoIndicator.getDataSetObserver());

                scheduleShowPromoIndicator();

            } else {
                // When no top-location messages exist, the promo area is hidden.
                hidePromoContainer();
            }
        }
    }

    public final TinTitleBar getTinAccountLayout() {
        // A new wrapper is built on every call, so it carries no state between calls.
        return new TinTitleBar(findView(R.id.account_tin_layout));
    }

    @Override
    public void onSegmintZoneError(ErrorResponse errorResponse) {
        errorResponse.getMessage();
        // Falls back to message promos on any zone error.
        showMessagePromos();
    }

    public final AccountDetailsDataContainer getAccountDetailsContainer() {

        // Looked up by class name in SessionState. It can be null, and each caller here checks for
        // that.
        AccountDetailsDataContainer accountDetailsContainer =
                (AccountDetailsDataContainer) SessionState
                        .getInstance()
                        .getDataContainer(AccountDetailsDataContainer.class.getName());

        return accountDetailsContainer;
    }

    public final List<Account> getFilteredAccounts() {
        AccountDetailsDataContainer accountDetails = getAccountDetailsContainer();
        if(accountDetails != null) {
            // Keeps only accounts flagged as summary, in the container's sorted order. Row
            // positions in the click listener index into this list.
            List<Account> allAccounts = accountDetails.getSortedList();
            return allAccounts.stream()
                    .filter(Account::isSummary)
                    .collect(Collectors.toList());
        } else {
            // This empty list is immutable.
            return Collections.emptyList();
        }
    }

    public final void scheduleOpenPendingNotification() {
        // Delays the pending-notification check by one second on the calling thread's looper.
        new Handler().postDelayed(this::openPendingNotification, 1000L);
    }

    public final void hidePromoContainer() {
        // Hides and animates only when the container is visible and the list exists, so repeated
        // calls do nothing.
        if (promoContainer.getVisibility() == View.VISIBLE && accountList != null) {
            promoContainer.setVisibility(View.GONE);
            Animation slide = AnimationUtils.loadAnimation(context,
                    R.anim.accounts_slide_up);
            accountList.startAnimation(slide);
        }
    }

    public final void showPromoIndicatorIfNeeded() {
        // The indicator needs at least two promos; with one, its visibility is left as is.
        if (promoMessages.size() > 1) {
            promoIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemDeleted(int pos) {
        // Builds a new adapter over promoMessages, reattaches the indicator, then moves the pager
        // to pos.
        promoAdapter = new XSellPagerAdapter<>(getHostContext(), getActivity(), promoMessages, this);
        promoPager.setAdapter(promoAdapter);
        promoPager.setPageTransformer(true, new XSellPagerAdapter.DepthPageTransformer());
        promoIndicator.setViewPager(promoPager);
        promoPager.setCurrentItem(pos);
    }

    public final void openPendingNotification() {
        // Reads the sticky TokenHolder from EventBus. A null holder or an empty token does
        // nothing.
        TokenHolder tokenHolder = EventBus.getDefault().getStickyEvent(TokenHolder.class);
        if (tokenHolder != null) {
            String targetKey = tokenHolder.getToken();
            if (!TextUtils.isEmpty(targetKey)) {
                // The ON_DOT_NOTIFICATION token takes its own route. Any other token is looked up
                // as a static navigation item and opened, with a speed bump when that item has
                // one, finishing the current activity.
                if (targetKey.equals("ON_DOT_NOTIFICATION")) {
                    dotNotificationHelper.openLandaRo(requireContext());
                } else {
                    Item notificationItem = NavigationHelper.getStaticItem(targetKey);
                    if (requireActivity() instanceof IFSActivityController) {
                      NavigationManager.INSTANCE.navigate(new NavigationRequest.Builder((IFSActivityController) requireActivity())
                                    .setTargetItem(notificationItem)
                                    .setShouldFinishCurrentActivity(true)
                              .setShouldShowSpeedBump(NavigationManager.INSTANCE.hasSpeedBump(notificationItem))
                                    .setFeatureId(Utils.getCurrentRoute()).build());
                    }
                }
            }
        }
    }

    @Override
    public void onAccountsReceived() {
        // FDIC information is shown on the home page only for TIN users.
        if (SessionState.getInstance().isTinEnabled()) {
            FdicHelper.showFdic(rootView, FdicPages.HOME);
        }

        loadState = PENDING_ACTION_1000;

        List<Account> accounts = getFilteredAccounts();

        // New data resets the selection to the first row and stores it, so the adapter built below
        // marks row 0.
        selectedAccountIndex = 0;
        SessionState.getInstance().setRetryCount(selectedAccountIndex);
        // The listener and the push TIN are updated before the list is drawn; the toast and the
        // pending-notification check follow.
        listener.onAccountsUpdated(accounts);
        updatePushNotificationTin();

        showAccountsOrEmpty(accounts);
        showLastLoginToast();
        scheduleOpenPendingNotification();
    }

    private void updatePushNotificationTin() {
        SessionState sessionState = SessionState.getInstance();
        // Copies the container's selected TIN into the field, marks it for push notifications and
        // rebinds the TIN bar. Nothing changes when TIN is off or no container exists.
        if (sessionState.isTinEnabled()) {
            TINAccountsDataContainer tinAccounts = sessionState.getTinAccounts();
            if (tinAccounts != null) {
                selectedTinAccount = tinAccounts.getSelectedTINAccount();
                tinAccounts.setSelectedTINAccountForPushNotification(selectedTinAccount);
                getTinAccountLayout().bindTin(tinAccounts.getSelectedTINAccountIndexed());
            }
        }
    }

    public final void updateAppBarElevation(NestedScrollView scrollView, int l, int t, int oldL, int oldT) {
        if (appBarLayout == null) {
            return;
        }
        // Elevation steps with scrollY: 0 at the top, the smallest margin converted from dp for
        // values from 1 to 39, and the very small margin from 40 up. For example, scrollY 25 uses
        // the smallest margin.
        if (t == 0) {
            appBarLayout.setElevation(0.0F);
        } else if (t < 40) {
            appBarLayout.setElevation(PlatformUtils.dpToPx(getHostContext(), (int) Utils.getDimension(R.dimen.margin_padding_smallest)));
        } else {
            appBarLayout.setElevation(PlatformUtils.dpToPx(getHostContext(), (int) Utils.getDimension(R.dimen.margin_padding_very_small)));
        }
    }

    private void onTinSelectorClick(View view) {
        showTinChoiceDialog();
    }

    /**
     * Open the setting item.
     *
     * @param item The setting item to open.
     */
    public final void openSettingsItem(Item item, View v) {
      // Unlike openPendingNotification, this keeps the current activity open.
      NavigationManager.INSTANCE.navigate(new NavigationRequest.Builder((IFSActivityController) requireActivity())
                .setTargetItem(item)
          .setShouldShowSpeedBump(NavigationManager.INSTANCE.hasSpeedBump(item))
                .setFeatureId(Utils.getCurrentRoute()).build());
    }

    /**
     * Navigate to the Messages Activity
     */
    public final void openMessages(View v) {
        startActivity(new Intent(getHostContext(), MessagesActivity.class));
    }

    public final void openFingerprintSettings(Boolean isChecked) {
        // The bottom navigation selection is the last item's index; with five items it is 4.
        Intent settingsIntent = new Intent(requireContext(), FingerPrintSettingsActivity.class);
        settingsIntent.putExtra("fingerprint_prompt_enable", isChecked);
        settingsIntent.putExtra("BOTTOM_NAV_SELECTION_ID", NavigationManager.INSTANCE
                .getNavigationItems().size()-1);
        startActivity(settingsIntent);
    }

    @Override
    public void onSegmintZoneReceived(SegmintZoneResponseModel responseModel) {
        // Offers replace the promo pager only when there is at least one, and the indicator is not
        // attached to this adapter. A null or empty reply falls back to message promos.
        if (responseModel != null && responseModel.getOffers().size() > 0) {
            XSellPagerAdapter adapter = new XSellPagerAdapter<>(getHostContext(), getActivity(), responseModel.getOffers(), this);
            promoPager.setCurrentItem(0);
            promoPager.setAdapter(adapter);
            promoPager.setPageTransformer(true, new XSellPagerAdapter.DepthPageTransformer());
        } else {
            showMessagePromos();
        }
    }

    public final AccountListAdapter createAccountAdapter(List<Account> accountList) {
        // Configure the adapter with the Account List and listeners...
        MessagesDataContainer messages = (MessagesDataContainer) SessionState.getInstance().getDataContainer(MessagesDataContainer.class.getName());
        // Html Message
        MessageDataContainer htmlMessage = null;
        if (messages != null) {
            htmlMessage = messages.getMessageForSingleLocation(MessageLocation.MOBILE_ACCOUNT_CARD);
        }
        HtmlContainerAspect htmlContainer = new HtmlContainerAspect(htmlMessage);

        // create the Adapter
        return new AccountListAdapter(requireContext(), getActivity(), accountList,
                selectedAccountIndex, htmlContainer, mAccountClickListener, SessionState.getInstance().shouldDisplayRegDD(), !isAccountDetailMode());
    }

    /**
     * Scans the filtered list for the account whose host value hash equals this account's
     * overdraft hash and copies that account's display number. The first match wins, and nothing
     * changes when there is no overdraft hash or no match.
     */
    public final void resolveOverdraftDisplay(Account account) {
        // Get the Display Account Number for the Overdraft
        if (account.hasOverdraftAccountHash()) {
            // Search through the list of account details to find the HostValueHash of the overDraft
            List<Account> accountList = getFilteredAccounts();
            for (Account overDraftAccount : accountList) {
                if (overDraftAccount.hasHostValueHash()) {
                    if (overDraftAccount.getHostValueHash().equals(account.getOverdraftAccountHash())) {
                        account.setDisplayOverdraftAccount(overDraftAccount.getDisplayAccNumber());
                        break;
                    }
                }
            }
        }
    }

    public final void showAccountList(List<Account> accounts) {
        // Shows the promo container, rebuilds the adapter from the given list and the current
        // selection, and hides the empty layout if it exists.
        showPromoContainer();
        accountList.setVisibility(View.VISIBLE);
        accountList.setAdapter(createAccountAdapter(accounts));
        View no_account_layout = findView(R.id.no_account_layout);
        if (no_account_layout != null) {
            no_account_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Initialize the toolbar
     */
    public final void initToolbar() {
        toolbar = rootView.findViewById(R.id.account_details_toolbar);
        // Removes the navigation icon. The toolbar starts with the theme divider color until a
        // logo applies the header colors.
        toolbar.setNavigationIcon(null);
        ThemeResolver resolver = ThemeResolver.INSTANCE;
        themeColor = resolver.getDividerColor();

        toolbar.setBackgroundColor(themeColor);
        initToolbarTitle();
        initMessageIcon();
        initProfileIcon();

        // Width -1 is MATCH_PARENT. Height is the screen height minus the status bar; for example,
        // 2400 − 80 gives 2320 px.
        gradientImage.setLayoutParams(new RelativeLayout.LayoutParams(-1,
                Utils.getScreenHeightPx() - Utils.getStatusBarHeight(getHostContext())));

        // The logo goes last because it tints the icons bound just above.
        loadToolbarLogo(AccountHelper.getHeaderLogoUrl());
    }

    /**
     * Initialize the toolbar title
     */
    public final void initToolbarTitle() {
        toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);

        ThemeResolver themeResolver = ThemeResolver.INSTANCE;
        toolbarTitle.setTextColor(themeResolver.getButtonColor());

        if (Utils.isCustomFontEnabled()) {
            toolbarTitle.setTypeface(themeResolver.getRegularTypeface());
        }
        // The title comes from the host, which must be an AccountDetailActivity here or the cast
        // fails.
        toolbarTitle.setText(((AccountDetailActivity)requireActivity()).getTitle());

        toolbarLogo = rootView.findViewById(R.id.toolbar_logo_image);
    }

    /**
     * Initialize profile icon
     */
    public final void initProfileIcon() {
        profileIcon = rootView.findViewById(R.id.my_profile_icon);

        NavigationManager navigationManager = NavigationManager.INSTANCE;
        // The icon is hidden unless Settings or MySettings.Page exists. When both exist,
        // MySettings.Page wins and supplies the icon, label and click target.
        if (navigationManager.findItemById("Settings") == null && navigationManager.findItemById("MySettings.Page") == null) {
            profileIcon.setVisibility(View.GONE);
        } else {
            profileIcon.setVisibility(View.VISIBLE);
            profileIcon.setColorFilter(ThemeResolver.INSTANCE.getButtonColor());

            Item settingsNavigationItem = navigationManager.findItemById("Settings");
            if (navigationManager.findItemById("MySettings.Page") != null) {
                settingsNavigationItem = navigationManager.findItemById("MySettings.Page");
            }

            if (settingsNavigationItem != null) {
                settingsNavigationItem.loadIcon(profileIcon);
                profileIcon.setContentDescription(settingsNavigationItem.fetchLabel());

                Item settingsItemFinal = settingsNavigationItem;
                profileIcon.setOnClickListener(v -> openSettingsItem(settingsItemFinal, v));
            }
        }
    }

    /**
     * Initialize message icon
     */
    public final void initMessageIcon() {
        notificationBadgeLayout = rootView.findViewById(R.id.notification_badge_layout);
        messageIcon = rootView.findViewById(R.id.message_icon);

        // Alerts.UI overrides Messages for the icon only. The badge click opens MessagesActivity
        // whichever item was found.
        Item messageItem = NavigationManager.INSTANCE.findItemById("Messages");
        if (NavigationManager.INSTANCE.findItemById("Alerts.UI") != null) {
            messageItem = NavigationManager.INSTANCE.findItemById("Alerts.UI");
        }

        if (messageItem != null) {
            messageItem.loadIcon(messageIcon);
        }
        messageIcon.setColorFilter(ThemeResolver.INSTANCE.getButtonColor());

        notificationBadgeLayout.setOnClickListener(v -> openMessages(v));
    }

    /**
     * Initialize account list View
     */
    public final void initAccountList() {
        accountList = (RecyclerView) findView(R.id.listAccountList);
        // The list does not scroll on its own. The NestedScrollView scrolls instead and reports
        // offsets used for the app bar elevation.
        accountList.setNestedScrollingEnabled(false);

        NestedScrollView nestedScrollView = rootView.findViewById(R.id.nestedScrollView);
        nestedScrollView.setOnScrollChangeListener(scrollListener);

        // Sets a single non-breaking space as the list's description.
        accountList.setContentDescription("\u00a0");

        // use a linear layout manager
        LinearLayoutManager accountListLayoutManager = new LinearLayoutManager(getActivity());
        accountListLayoutManager.setOrientation(accountListLayoutManager.VERTICAL);
        accountList.setLayoutManager(accountListLayoutManager);
        loadBackgroundImage(AccountHelper.getBackgroundImageUrl());
    }

    /**
     * Request code for the notification permission; onRequestPermissionsResult matches on it.
     */
    private static final int PERMISSION_REQUEST_POST_NOTIFICATIONS = 7;

    /** Her answer to the notification request: the pending flag is cleared, so that a later screen (P2P's contacts) can ask. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_POST_NOTIFICATIONS) {
            PermissionUtils.setRequestingPermission(false);
        }
        // The base class still receives every result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public final void showStartupDialogs() {
        // Only the first applicable step runs: the unauthorised link, then a stored deep link,
        // then the biometric prompt. Marketing reset and flush happen only when none of these
        // applied.
        if (surveyManager.isRecentlyUnauthorised()) {
            surveyManager.handleLink((IFSActivityController) getActivity());
        } else if (permissionDialogHelper.hasStoredDeepLink()) {
            permissionDialogHelper.handleStoredDeepLink((IFSActivityController) getActivity());
        } else if (FingerprintLoginManager.getInstance().checkBiometricAvailability(requireContext(), this)) {
            // Nothing to do
        } else {
            marketingManager.reset();
            marketingManager.flush();
        }

        // Ask for the notification permission only once.
        if (!AppPreferences.contains("PUSH_NOTIFICATIONS_DIALOG_SHOWN")) {
            // The shown flag is saved right after the request, whatever the user answers.
            PermissionUtils.requestFragmentPermission(this, Manifest.permission.POST_NOTIFICATIONS, PERMISSION_REQUEST_POST_NOTIFICATIONS);
            AppPreferences.putBoolean("PUSH_NOTIFICATIONS_DIALOG_SHOWN", true);
        }
    }

    /**
     * Starts the quick balance fetch when quick balance or wear is enabled for the user.
     */
    public final void maybeShowWearPrompt() {
        QuickBalanceHelper quickBalanceHelper = QuickBalanceHelper.getInstance();
        // Requires quick balance enabled by config and a nonzero network status. After that,
        // either quick balance is active and enabled for the user, or wear is enabled with wear
        // permission granted and either no saved enabled id or an active user.
        if (quickBalanceHelper.isQuickBalanceEnabledByConfig() && SessionState.getInstance().getNetworkStatus() != 0) {
            if ((quickBalanceHelper.isQuickBalanceActiveForUser() && quickBalanceHelper.isQuickBalanceEnabled()) || (quickBalanceHelper
                    .isWearEnabled() && AppPreferences
                    .getBoolean("isWearPermissionEnabled") && (!quickBalanceHelper
                    .hasEnabledId() || quickBalanceHelper
                    .isQuickBalanceActiveForUser()))) {
                // Add listener to wear fetch event
                quickBalanceHelper.setResultListener(this);
                // The result listener is set before the token fetch so onResult receives its
                // outcome. The enabled id and the reg DD state are saved in the same pass.
                quickBalanceHelper.saveEnabledId();
                quickBalanceHelper.fetchOAuthToken();
                quickBalanceHelper.saveRegDdState();
            }
        }
    }

    /**
     * Builds an account details request from the FIID string and the selected product GUID, adds
     * the retail TIN flag and the no-cache type when they apply, then hands it to
     * startLoadingRequest.
     */
    public final void requestAccountDetails() {

        // request balances
        AccountDetailsInfoObj accountDetailsInfoObj = new AccountDetailsInfoObj();

        // add the FIID
        accountDetailsInfoObj.setFIID(Utils.getString(R.string.fiid));

        // add the customer id
        accountDetailsInfoObj.setFICustomerId(SessionState.getInstance().getSelectedProductGuid());

        SessionState sessionState = SessionState.getInstance();
        TINAccountsDataContainer accounts = sessionState.getTinAccounts();
        // The retail flag is set only with TIN enabled and a container present; a missing
        // selection counts as not retail.
        if (sessionState.isTinEnabled() && accounts != null) {
            TINAccount selectedTinAccount = sessionState.getTinAccounts().getSelectedTINAccount();
            accountDetailsInfoObj.setRetailTinSelected(selectedTinAccount != null && selectedTinAccount.isRetailTin());
        }

        // Reads the container through AccountHelper. When the container is missing or no-cache is
        // off, the request keeps the request object's default type.
        AccountDetailsDataContainer data = AccountHelper.getAccountDetailsContainer();
        // 1073 marks a no-cache request; onNetworkEvent and onRefreshRequested check for it.
        if (data != null && data.isNoCacheEnabled()) {
            accountDetailsInfoObj.setRequestType(1073);
        }

        // send off balance request
        startLoadingRequest(accountDetailsInfoObj);
    }

    @Override
    public void onRequestAction(int messageId) {
        // Sends an opt-out for the message whose id is messageId.
        MessagesInfoObj messagesInfoObject = new MessagesInfoObj(MessageRequestTypeEnum.MESSAGE_OPTOUT);
    
        // add the FIID
        messagesInfoObject.setFIID(Utils.normalizeDiId(Utils.getString(R.string.fiid)));
    
        // add the customer id
        messagesInfoObject.setFICustomerId(SessionState.getInstance().getSelectedProductGuid());
    
        // The id is sent as its decimal string; for example, 42 becomes "42".
        messagesInfoObject.setMessageId(Integer.toString(messageId));
    
        // Unlike requestAccountDetails, the FIID here is passed through normalizeDiId before
        // sending.
        startLoadingRequest(messagesInfoObject);
    }

    /**
     * Must be called before accounts arrive or a row is tapped, because both paths use the
     * listener without a null check.
     */
    public void setListener(AccountSummaryListener listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks. onAccountsUpdated receives the filtered list on each fresh load, before it
     * is drawn. onAccountSelected receives each tapped row, including header and TPV rows.
     */
    public interface AccountSummaryListener {
        void onAccountsUpdated(List<Account> accounts);

        void onAccountSelected(Account selectedAccount);
    }
}
