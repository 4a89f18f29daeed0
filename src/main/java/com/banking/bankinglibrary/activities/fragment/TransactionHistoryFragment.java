/*
 * Shows one account's transaction history in a RecyclerView, with a search box that filters it and
 * further pages that load as the list is scrolled. The shared TransactionHistoryHandler from
 * getAccountHistoryData holds the loaded items, the filter and the paging state, and most methods
 * read it again instead of keeping a copy. setAccount binds or replaces that handler.
 * updateViewState then chooses between the list, a message, or another page request through
 * loadNextPage. Pages arrive either through TransactionHistoryCommand, whose result is stored in
 * SessionState for refreshHistory to merge, or through startRequestIf. Typed search text goes to
 * applyFilter, while queries set before the SearchView exists wait in pendingQuery and are
 * replayed through SearchHandler on the main looper.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.datacontainer.TransactionHistoryContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.epoxy.EpoxyTransactionHistoryResponse;
import com.banking.bankinglibrary.model.datacontainer.epoxy.HistoryItem;
import com.banking.bankinglibrary.model.datacontainer.history.TransactionHistoryHandler;
import com.banking.bankinglibrary.model.request.beans.TransactionHistoryInfoObj;
import com.banking.bankinglibrary.utils.AccountHelper;
import com.banking.bankinglibrary.utils.AccountsLauncher;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.FdicHelper;
import com.banking.bankinglibrary.utils.FdicPages;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.commands.TransactionHistoryCommand;
import com.banking.core.models.response.AccountTransactionsModel;
import com.banking.core.models.response.ErrorResponse;
import com.google.android.material.appbar.AppBarLayout;

import app.analytics.AnalyticsTracker;
import app.model.TextListener;
import app.session.SessionState;
import app.ui2.BankingFragment;
import adapters.TransactionHistoryAdapter;
import fonts.FontLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransactionHistoryFragment extends BankingFragment implements TextListener, TransactionHistoryCommand.TransactionHistoryListener {

    /**
     * Bundle keys used by onSaveInstanceState and read back in onCreate, so the details flag,
     * error state and account survive recreation.
     */
    private static final String DETAILS_SHOW_KEY = "DETAILS_SHOW_KEY";
    private static final String ERROR_CODE_KEY = "ERROR_CODE_KEY";
    private static final String ERROR_TEXT_KEY = "ERROR_TEXT_KEY";
    private static final String ACCOUNT_KEY = "ACCOUNT_KEY";
    /**
     * Gate for the scroll listener, which pages only while this is true. It starts false and
     * becomes true once loadNextPage issues a request, so the first page must come from
     * updateViewState or refreshHistory.
     */
    public boolean loadingMore = false;
    public boolean detailsShown;
    /**
     * Written from msg.arg1 in onMessage. Any non-zero value makes updateViewState show
     * getErrorTextOrDefault instead of the list.
     */
    public int errorCode;
    public String errorText;
    public RecyclerView transactionRecyclerView;
    public TextView noResultView;
    public View noResultLayout;
    public View noResultSeparator;
    public TextView toolbarTitle;
    public ImageView logoutIcon;
    public SearchView searchView;
    /**
     * Recomputed in onCreate from the screen configuration. It decides whether the toolbar is
     * built and how the SearchView opens and closes.
     */
    public boolean isPhoneLayout = true;
    public boolean searchVisible;
    /**
     * Query received by onTextChanged before the SearchView existed; setupSearchView replays it
     * once the view is attached.
     */
    public String pendingQuery;
    public SearchHandler searchHandler;
    public TransactionHistoryAdapter adapter;
    public Account account;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * Set to this in onCreateView. Until then the scroll listener never requests a page.
     */
    public TransactionHistoryFragment currentFragment;

    public AccountSelectionListener accountSelectionListener;

    /**
     * Drops the filter when search closes. On phones it restores the title and logout icon and
     * returns false, so the SearchView also runs its default collapse. On tablets it returns true,
     * which overrides that default, so the view stays expanded.
     */
    public final SearchView.OnCloseListener closeListener = new SearchView.OnCloseListener() {
        @Override
        public boolean onClose() {
            applyFilter(null);
            if (isPhoneLayout) {
                logoutIcon.setVisibility(View.VISIBLE);
                toolbarTitle.setVisibility(View.VISIBLE);
            }
            return !isPhoneLayout;
        }
    };

    // Requests the next page once the list is scrolled to its end
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Example: 8 visible children, first visible position 42 and 50 items give 8 + 42 >=
            // 50, so the last item is on screen and the next page is requested. Clearing
            // loadingMore first keeps another scroll event from firing twice while currentFragment
            // is still null.
            int visibleCount = layoutManager.getChildCount();
            int itemCount = layoutManager.getItemCount();
            int firstVisible = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            if (loadingMore && visibleCount + firstVisible >= itemCount) {
                loadingMore = false;
                if (currentFragment != null) {
                    currentFragment.loadNextPage();
                    loadingMore = true;
                }
            }
        }
    };

    /**
     * Builds the adapter if none exists, styles the empty-result text in bold, shows the
     * separator, then lets updateViewState pick what to display.
     */
    private void init() {
        if (adapter == null) {
            setupAdapter();
        }
        if (noResultView != null) {
            Typeface tfbold = FontLoader.getTypeface(context, 13);
            noResultView.setTypeface(tfbold);
        }
        if (noResultSeparator != null) {
            noResultSeparator.setVisibility(View.VISIBLE);
        }
        setLoadingMessage(0);

        updateViewState();
    }

    @Override
    public boolean onCommandResult() {
        if (SessionState.getInstance().getAccountIndex() == 1003) {
            TransactionHistoryContainer transactionHistoryContainer = (TransactionHistoryContainer) SessionState.getInstance().getDataContainer(TransactionHistoryContainer.class.getName());

            if (transactionHistoryContainer != null) {
                TransactionHistoryHandler transactionHistoryHandler = TransactionHistoryHandler.getAccountHistoryData();
                if (transactionHistoryHandler != null && transactionHistoryHandler.matchAccountId(transactionHistoryContainer.getAccountId())) {
                    transactionHistoryHandler.rollback();
                    // Clear any error that may have been set
                    errorCode = 0;
                    errorText = null;
                }
            }

            setLoading(true);

            if (this.adapter != null) {
                this.adapter.refresh();
            }

            updateViewState();
        }
        return false;
    }

    /**
     * If the handler already belongs to this account, the saved filter is pushed back into the
     * search view, expanded when there is history or more to fetch. Otherwise fresh handler data
     * is created for the account and the search is reset.
     */
    public final void applyAccountHistory(Account account) {
        TransactionHistoryHandler transactionHistoryHandler = TransactionHistoryHandler.getAccountHistoryData();
        if (transactionHistoryHandler != null && transactionHistoryHandler.matchAccountId(account.getAcctIdentifier())) {
            boolean hasMore = transactionHistoryHandler.hasHistory() || transactionHistoryHandler.areMoreTransactionsAvailable();
            onTextChanged(transactionHistoryHandler.getFilterQuery(), hasMore);
        } else {
            TransactionHistoryHandler.setAccountHistoryData(account);
            resetSearch();
        }
    }

    @Override
    public void handleError(String text, int option) {
        // Error text is kept only while errorCode is positive, so getErrorTextOrDefault can show
        // it; otherwise only the superclass handles the message.
        if (errorCode > 0) {
            errorText = text;
        }
        super.handleError(text, option);
    }

    public final void clearSearchIfEmpty() {
        if (searchView != null && searchView.getQuery().length() == 0) {
            searchView.setIconified(true);
            searchView.clearFocus();
        }
    }

    /**
     * clearSearchQuery returns false without a SearchView, so nothing here touches a null view.
     * Tablets also hide the view entirely.
     */
    public void collapseSearch() {
        if (clearSearchQuery()) {
            searchVisible = false;
            if (isPhoneLayout) {
                searchView.setEnabled(false);
            } else {
                searchView.setEnabled(false);
                searchView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tablets always open and show the view. Phones leave it iconified unless focus is true. Focus
     * is then cleared in both cases.
     */
    public final void expandSearch(boolean focus) {
        searchVisible = true;
        if (!isPhoneLayout) {
            searchView.setIconified(false);
            searchView.setVisibility(View.VISIBLE);
        } else {
            searchView.setIconified(!focus);
        }
        searchView.setEnabled(true);
        searchView.clearFocus();
    }

    /**
     * The return value tells callers whether a SearchView exists, and they use it as their null
     * guard.
     */
    public final boolean clearSearchQuery() {
        if (searchView != null) {
            searchView.setQuery(null, false);
            return true;
        }
        return false;
    }

    public final String getAccountIdFromHistory() {
        TransactionHistoryHandler transactionHistoryHandler = TransactionHistoryHandler.getAccountHistoryData();
        return (transactionHistoryHandler != null) ? transactionHistoryHandler.getAccountId() : null;
    }

    public final String getErrorTextOrDefault() {
        // Falls back to the No_History string when no error text was kept.
        return !TextUtils.isEmpty(errorText) ? errorText : context.getResources().getString(R.string.No_History);
    }

    public final void loadNextPage() {
        // Paging applies only to accounts without a TPV reference that have history enabled, and
        // only when handler data exists.
        if (account != null && !AccountHelper.hasTpvReference(account) && account.isHistoryEnabled()) {
            TransactionHistoryHandler transactionHistoryHandler = TransactionHistoryHandler.getAccountHistoryData();
            if (transactionHistoryHandler != null) {
                loadingMore = true;
                if (adapter != null) {
                    adapter.setLoading(true);
                }
                // On tablets the calling thread waits one second before building the next request.
                if (PlatformUtils.isTablet()) {
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.getMessage();
                    }
                }
                TransactionHistoryInfoObj info = transactionHistoryHandler.getNextSetOfData();
                if (info != null) {
                    // The epoxy path sends the request as query parameters through
                    // TransactionHistoryCommand. The other path hands the request object to
                    // startRequestIf.
                    if (transactionHistoryHandler.isEpoxyEnabled()) {
                        fetchTransactions(buildQueryParams(info));
                    } else {
                        startRequestIf(info, true);
                    }
                }
            }
        }
    }

    @Override
    public void onTransactionHistoryReceived(AccountTransactionsModel model) {
        // Converts the model into an epoxy response and stores it in SessionState, where
        // refreshHistory looks it up by the EpoxyTransactionHistoryResponse class name, then
        // restarts the flow.
        if (model != null) {
            EpoxyTransactionHistoryResponse response = TransactionHistoryHandler.getEpoxyTransactionHistoryResponse(model);
            SessionState.getInstance().putDataContainer(response);
            handleRestart();
        }
    }

    /**
     * Start and end dates are reformatted from yyyy-MM-dd to yyyy-MM-dd HH:mm:ss and left out when
     * null. accountId is always present, and locationId always comes from the FI customer id.
     */
    public final Map<String, String> buildQueryParams(TransactionHistoryInfoObj info) {
        Map<String, String> params = new HashMap<>();

        if (info.getStartDate() != null) {
            params.put("dateRangeStart", DateTimeUtils.formatDateWithPattern(DateTimeUtils.parseDate(info.getStartDate(), "yyyy-MM-dd"), "yyyy-MM-dd HH:mm:ss"));
        }
        if (info.getEndDate() != null) {
            params.put("dateRangeEnd", DateTimeUtils.formatDateWithPattern(DateTimeUtils.parseDate(info.getEndDate(), "yyyy-MM-dd"), "yyyy-MM-dd HH:mm:ss"));
        }

        params.put("accountId", info.getAccountId());
        params.put("locationId", info.getFiCustomerId());
        return params;
    }

    @Override
    public void onRefreshRequested() {
        refreshHistory();
    }

    public final void setLoading(boolean loading) {
        if (adapter != null) {
            adapter.setLoading(loading);
        }
    }

    public final void updateClearButton(boolean hasFilter) {
        if (adapter != null) {
            adapter.setClearButtonVisible(!hasFilter);
        }
    }

    /**
     * Logs the event. Only an IFSActivityController host also has its fragment selection cleared.
     */
    public final void onLogoutClicked(View view) {
        AnalyticsTracker.logAppEvent(IfsAppEvent.LOGOUT_FROM_ACTIONBAR);
        FragmentActivity activity = getActivity();
        if (activity instanceof IFSActivityController) {
            ((IFSActivityController) activity).clearFragmentSelection();
        }
    }

    public final void onBackClicked(View view) {
        requireActivity().onBackPressed();
    }

    /**
     * On phones the title and logout icon are hidden to make room for the open search field;
     * closeListener shows them again.
     */
    public final void onSearchClicked(View view) {
        if (isPhoneLayout) {
            logoutIcon.setVisibility(View.GONE);
            toolbarTitle.setVisibility(View.GONE);
        }
    }

    public final void refreshHistory() {
        // Merges the page waiting in SessionState, taken from the epoxy or the legacy container
        // depending on the handler. appended becomes true only when the page's account id matches
        // and onNextSetOfData accepts it.
        boolean appended = false;
        boolean hasMore = false;
        TransactionHistoryHandler transactionHistoryHandler = TransactionHistoryHandler.getAccountHistoryData();

        if (transactionHistoryHandler != null) {
            if (transactionHistoryHandler.isEpoxyEnabled()) {
                EpoxyTransactionHistoryResponse response = (EpoxyTransactionHistoryResponse) SessionState.getInstance().getDataContainer(EpoxyTransactionHistoryResponse.class.getName());
                if (response != null) {
                    appended = transactionHistoryHandler.matchAccountId(response.getAccountId()) && transactionHistoryHandler.onNextSetOfData(response);
                    hasMore = transactionHistoryHandler.areMoreTransactionsAvailable();
                }
            } else {
                TransactionHistoryContainer container = (TransactionHistoryContainer) SessionState.getInstance().getDataContainer(TransactionHistoryContainer.class.getName());
                if (container != null) {
                    appended = transactionHistoryHandler.matchAccountId(container.getAccountId()) && transactionHistoryHandler.onNextSetOfData(container);
                    hasMore = transactionHistoryHandler.areMoreTransactionsAvailable();
                }
            }
        }

        setLoading(true);

        // A merged page redraws the list. An unmerged one with more pages left asks for the next
        // page. Otherwise the view is redrawn and the loading row is turned off.
        if (appended) {
            updateViewState();
        } else if (hasMore) {
            loadNextPage();
        } else {
            updateViewState();
            if (this.adapter != null) {
                this.adapter.setLoading(false);
            }
        }
    }

    public void resetSearch() {
        // Only runs when a SearchView exists; it empties the query and shows search unfocused.
        if (clearSearchQuery()) {
            expandSearch(false);
        }
    }

    /**
     * Dropping the adapter makes the next setupAdapter build a new one bound to the current
     * account instead of reusing the old account's list.
     */
    public final void resetHistoryState() {
        adapter = null;
        detailsShown = false;
        errorCode = 0;
        errorText = null;
    }

    public void sendSearchQuery(String query) {
        // Message code 1 is the only one SearchHandler acts on, and it is also what onValidate and
        // onDestroy remove from the queue.
        Message msg = new Message();
        msg.what = 1;
        Bundle data = new Bundle();
        data.putString("TRANSACTION_SEARCH_QUERY", query);
        msg.setData(data);
        searchHandler.sendMessage(msg);
    }

    public final void fetchTransactions(Map<String, String> filters) {
        // Runs the command with this fragment as listener, under the loading message and the 1003
        // index that onCommandResult and onMessage check.
        executeCommand(new TransactionHistoryCommand(requireContext(), filters, this), R.string.Loading_Transaction_Message, 1003);
    }

    public void setAccount(Account account) {
        // When the new account id differs from the handler's, the adapter and error state are
        // cleared first so nothing from the old account is shown. A null account leaves everything
        // as it was.
        this.account = account;

        if (account != null) {
            if (!account.getAcctIdentifier().equals(getAccountIdFromHistory())) {
                resetHistoryState();
            }
            applyAccountHistory(account);
            init();
        }
    }

    public void setAccountSelectionListener(AccountSelectionListener listener) {
        this.accountSelectionListener = listener;
    }

    public final void updateViewState() {
        // Three cases: no history at all, history whose filtered list is empty with nothing left
        // to fetch, or a list to show.
        TransactionHistoryHandler transactionHistoryHandler = TransactionHistoryHandler.getAccountHistoryData();

        if (transactionHistoryHandler == null || !transactionHistoryHandler.hasHistory()) {
            String errorMessage = null;

            // Messages take this precedence: a stored error, then the external broker text
            // (falling back to its default when the resource is empty), then No_History for
            // accounts with history disabled.
            if (errorCode != 0) {
                errorMessage = getErrorTextOrDefault();
            } else if (AccountHelper.hasTpvReference(account)) {
                errorMessage = context.getResources().getString(R.string.external_broker_account_message);
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = context.getResources().getString(R.string.external_broker_account_message_default);
                }
            } else if (!account.isHistoryEnabled()) {
                errorMessage = Utils.getResourceString(R.string.No_History);
            }
            // With no message and more pages available, the next page is requested and the list
            // stays up without a message. Otherwise a "no transaction found" message is used.
            if (errorMessage == null) {
                if (transactionHistoryHandler != null && transactionHistoryHandler.areMoreTransactionsAvailable()) {
                    loadNextPage();
                } else {
                    errorMessage = context.getResources().getString(R.string.No_transaction_found);
                }
            }
            transactionRecyclerView.setVisibility(View.VISIBLE);
            if (errorMessage != null) {
                // A message stops the loading row, refreshes the adapter, shows the text,
                // collapses search and hides the separator.
                setLoading(false);
                adapter.refresh();
                noResultView.setText(errorMessage);
                noResultLayout.setVisibility(View.VISIBLE);
                collapseSearch();

                if (noResultSeparator != null) {
                    noResultSeparator.setVisibility(View.GONE);
                }
            } else {
                noResultLayout.setVisibility(View.GONE);
            }
        } else if (!transactionHistoryHandler.areMoreTransactionsAvailable()
                && transactionHistoryHandler.getHistoryDisplayList().isEmpty()) {
            // History exists but nothing matches and no more pages can come, so the list is hidden
            // behind the "no transactions found" text.
            noResultView.setText(Utils.getResourceString(R.string.no_transactions_found));
            noResultLayout.setVisibility(View.VISIBLE);

            if (noResultSeparator != null) {
                noResultSeparator.setVisibility(View.VISIBLE);
            }
            transactionRecyclerView.setVisibility(View.GONE);
        } else {
            // Normal case: the adapter is rebuilt or refilled from the handler's display list and
            // the empty message is hidden.
            setupAdapter();
            transactionRecyclerView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);

            // The FDIC notice is shown for the account type only on accounts home or TIN-enabled
            // sessions, and only when the transaction history page is FDIC-enabled.
            if (AccountsLauncher.isAccountsHome() || SessionState.getInstance().isTinEnabled()) {
                String pageId = FdicPages.TRANSACTION_HISTORY.toString();
                if (FdicHelper.isFdicEnabledPage(pageId) && (AccountsLauncher.isAccountsHome() || SessionState.getInstance().isTinEnabled())) {
                    FdicHelper.showFdicForAccountType(rootView, FdicPages.TRANSACTION_HISTORY, account.getAccountType());
                }
            }

            // A list that fits on screen cannot scroll in either direction, so the scroll listener
            // would never fire. The next page is requested directly instead.
            if (!transactionRecyclerView.canScrollVertically(1) && !transactionRecyclerView.canScrollVertically(-1) && transactionHistoryHandler.areMoreTransactionsAvailable()) {
                loadNextPage();
            }
        }
    }

    @Override
    public void onMessage(Message msg) {
        // The error code from msg.arg1 is kept only for the 1003 index; the superclass still
        // handles every message.
        if (SessionState.getInstance().getAccountIndex() == 1003) {
            errorCode = msg.arg1;
        }
        super.onMessage(msg);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void setupAdapter() {
        TransactionHistoryHandler transactionHistoryHandler = TransactionHistoryHandler.getAccountHistoryData();
        if (transactionHistoryHandler != null) {
            List<HistoryItem> transactions = transactionHistoryHandler.getHistoryDisplayList();

            if (adapter == null) {
                adapter = new TransactionHistoryAdapter(transactions, account, accountSelectionListener);
                transactionRecyclerView.setAdapter(adapter);
                transactionRecyclerView.setContentDescription("\u00A0");
            } else {
                if (transactionRecyclerView.getAdapter() != adapter) transactionRecyclerView.setAdapter(adapter);
                adapter.setItems(transactions);
                adapter.setLoading(false);
                adapter.refresh();
            }

            if (!transactionHistoryHandler.isDescending()) {
                transactionRecyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onInput(String text) {
        applyFilter(text);
    }

    @Override
    public void handleRestart() {
        super.restartFlow(false);
    }

    @Override
    public void onValidate(String text) {
        searchHandler.removeMessages(1);
        applyFilter(text);
    }

    @Override
    public void onTextChanged(String query, boolean expand) {
        if (searchView != null) {
            if (!TextUtils.isEmpty(query)) {
                searchView.setIconified(false);
            }

            if (expand) {
                expandSearch(!TextUtils.isEmpty(query));
            } else {
                searchView.clearFocus();
            }
            searchView.setQuery(query, false);
            pendingQuery = null;
        } else {
            pendingQuery = query;
        }
    }

    /**
     * Searchable info comes from the host activity's component. The IME flags block the fullscreen
     * extract editor and give the keyboard a search action. On tablets visibility follows
     * searchVisible. Any parked query is then replayed through SearchHandler.
     */
    public void setupSearchView(SearchView view) {
        searchView = view;

        if (searchView != null) {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
            searchView.setOnQueryTextListener(new SearchQueryListener(this));
            searchView.setOnSearchClickListener(this::onSearchClicked);
            searchView.setOnCloseListener(closeListener);

            searchView.setImeOptions(searchView.getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);

            if (!isPhoneLayout) {
                searchView.setVisibility(searchVisible ? View.VISIBLE : View.GONE);
                searchView.setIconified(false);
                searchView.clearFocus();
            }

            if (!TextUtils.isEmpty(pendingQuery)) {
                sendSearchQuery(pendingQuery);
            }
        }
    }

    /**
     * The view is redrawn only when updateFilter reports a change. A non-empty query also marks
     * the search feature as known and logs success. The clear button is updated in every case.
     */
    public void applyFilter(String query) {
        TransactionHistoryHandler transactionHistoryHandler = TransactionHistoryHandler.getAccountHistoryData();
        if (transactionHistoryHandler != null && transactionHistoryHandler.updateFilter(query)) {
            updateViewState();

            if (!TextUtils.isEmpty(query)) {
                Utils.markFeatureKnown("transactions_search_feature");
                AnalyticsTracker.logAppEvent(IfsAppEvent.TRANSACTION_FILTER_SUCCESS);
            }
        }

        updateClearButton(!TextUtils.isEmpty(query));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Error state starts clear, then may be restored from the saved Bundle.
        super.onCreate(savedInstanceState);
        errorCode = 0;
        errorText = null;

        Configuration configuration = getResources().getConfiguration();
        // Example: smallest width 500dp is always a phone. 650dp counts as a phone in portrait but
        // not in landscape. 720dp or more is never a phone.
        isPhoneLayout = configuration.smallestScreenWidthDp < 600 ||
                (configuration.smallestScreenWidthDp < 720 && configuration.orientation != Configuration.ORIENTATION_LANDSCAPE);

        // Saved state wins over fragment arguments. The arguments can also log a global history
        // event when IS_ACCOUNT_CLICKED is set.
        if (savedInstanceState != null) {
            detailsShown = savedInstanceState.getBoolean(DETAILS_SHOW_KEY);
            errorCode = savedInstanceState.getInt(ERROR_CODE_KEY);
            errorText = savedInstanceState.getString(ERROR_TEXT_KEY);
            account = savedInstanceState.getParcelable(ACCOUNT_KEY);
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                account = bundle.getParcelable(ACCOUNT_KEY);
                boolean isAccountClicked = bundle.getBoolean("IS_ACCOUNT_CLICKED", false);
                if (isAccountClicked) {
                    AccountHelper.sendGlobalLog("history", "history");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base layout and the details layout are inflated separately, and the details one is
        // added into base_transaction_frame further down.
        rootView = createInflater(inflater).inflate(R.layout.base_transaction_history_layout, container, false);
        FrameLayout base_frame = rootView.findViewById(R.id.base_transaction_frame);
        View layoutView = createInflater(inflater).inflate(R.layout.transaction_details_layout, container, false);
        noResultView = layoutView.findViewById(R.id.no_result_view);

        // Only phones get the themed toolbar with title, logout icon and up navigation.
        if (isPhoneLayout) {
            AppBarLayout appBar = rootView.findViewById(R.id.transaction_history_toolbar);
            if (appBar != null) {
                Toolbar toolbar = appBar.findViewById(R.id.account_history_toolbar);
                if (toolbar != null) {
                    ThemeResolver themeResolver = ThemeResolver.INSTANCE;
                    toolbar.setBackgroundColor(themeResolver.getDividerColor());

                    toolbarTitle = appBar.findViewById(R.id.toolbar_title);
                    toolbarTitle.setVisibility(View.VISIBLE);
                    toolbarTitle.setTextColor(themeResolver.getButtonColor());
                    if (Utils.isAutoEnrollEnabled()) {
                        toolbarTitle.setTypeface(themeResolver.getRegularTypeface());
                    }
                    toolbarTitle.setText(R.string.Account_DetailScreen_Title);

                    logoutIcon = appBar.findViewById(R.id.logout_icon);
                    logoutIcon.setColorFilter(themeResolver.getButtonColor());
                    logoutIcon.setOnClickListener(this::onLogoutClicked);

                    toolbar.setNavigationContentDescription(R.string.action_bar_up_description);
                    toolbar.setNavigationIcon(ColorConfig.getUpIndicator(themeResolver.getButtonColor()));
                    toolbar.setNavigationOnClickListener(this::onBackClicked);

                    if (Utils.isAccountsFeatureEnabled()) {
                        // Accounts-feature builds pad the toolbar's top by half the status bar
                        // height.
                        int statusBarHeight = Utils.getStatusBarHeight(getActivity()) / 2;
                        toolbar.setPadding(0, statusBarHeight, 0, 0);
                    }
                }
            }
        }

        noResultLayout = findView(R.id.no_result_view_layout);
        // Falls back to the text view itself when the layout has no separate empty-result
        // container, so visibility changes still have a target.
        if (noResultLayout == null) {
            noResultLayout = noResultView;
        }
        noResultSeparator = findView(R.id.no_result_separator);
        searchHandler = new SearchHandler(this);

        base_frame.addView(layoutView);

        if (AccountsLauncher.isAccountsHome() || SessionState.getInstance().isTinEnabled()) {
            FdicHelper.showFdicForAccountType(layoutView, FdicPages.TRANSACTION_HISTORY, account.getAccountType());
        }
        transactionRecyclerView = (RecyclerView) findView(R.id.transaction_recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        transactionRecyclerView.setLayoutManager(linearLayoutManager);
        transactionRecyclerView.addOnScrollListener(scrollListener);
        // Set only after the scroll listener is attached; only after this can it request pages.
        currentFragment = this;
        transactionRecyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), 1));

        searchView = (SearchView) findView(R.id.transaction_search_view);
        if (searchView != null) setupSearchView(searchView);

        // Runs after every view exists, since init and updateViewState use the RecyclerView,
        // adapter and empty-result views.
        setAccount(account);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pending search replays are dropped so none is delivered after destruction.
        super.onDestroy();

        if (searchHandler != null) {
            searchHandler.removeMessages(1);
        }
    }

    @Override
    public void onResume() {
        // An empty search view is collapsed and unfocused each time the fragment returns.
        super.onResume();

        clearSearchIfEmpty();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the same four values that onCreate reads back.
        super.onSaveInstanceState(outState);

        outState.putBoolean(DETAILS_SHOW_KEY, detailsShown);
        outState.putParcelable(ACCOUNT_KEY, account);
        outState.putInt(ERROR_CODE_KEY, errorCode);
        outState.putString(ERROR_TEXT_KEY, errorText);
    }

    /**
     * Delivers replayed queries on the main looper. The weak reference keeps a queued message from
     * holding the listener reachable. Other message codes are ignored, and a replay always expands
     * search.
     */
    public static class SearchHandler extends Handler {
        public final WeakReference<TextListener> listenerRef;

        public SearchHandler(TextListener listener) {
            super(Looper.getMainLooper());

            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            TextListener listener = listenerRef.get();
            if (listener != null && 1 == msg.what) {
                Bundle data = msg.getData();
                String query = data.getString("TRANSACTION_SEARCH_QUERY");
                listener.onTextChanged(query, true);
            }
        }
    }

    /**
     * Forwards each text change to onInput and each submit to onValidate. It returns false in both
     * cases, so the SearchView keeps its default handling.
     */
    public static class SearchQueryListener implements SearchView.OnQueryTextListener {
        public final WeakReference<TextListener> listenerRef;

        public SearchQueryListener(TextListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            TextListener listener = listenerRef.get();
            if (listener != null) {
                listener.onInput(newText);
            }
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            TextListener listener = listenerRef.get();
            if (listener != null) {
                listener.onValidate(query);
            }
            return false;
        }
    }

    /**
     * Passed to the adapter when it is created.
     */
    public interface AccountSelectionListener {
        void onAccountSelected(Account account);
    }

    @Override
    public void onTransactionHistoryError(ErrorResponse errorResponse) {
        handleErrorResponse(errorResponse, "Transaction History Error");
    }
}
