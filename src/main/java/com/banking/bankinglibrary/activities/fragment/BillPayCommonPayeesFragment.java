/*
 * Shows bill-pay merchant search results and turns a tapped merchant into an add-payee screen.
 * Search requests, results and errors arrive as subscribed events while the fragment is started. A
 * request schedules a delayed message 0 on a static SearchHandler, which shows a spinner only if
 * no result for that query has been drawn yet. Each result or error sets merchants and calls
 * populateList, which records the drawn query on the handler, sorts and highlights the names, and
 * switches the views among hidden, results and no-match states. The handler is shared across
 * instances, created in onResume and dropped in onStop.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayAddPayeeActivity;
import com.banking.bankinglibrary.controller.BaseBankingFragment;
import com.banking.bankinglibrary.utils.Utils;
import com.di.mobilesdk.bp.addpayee.dataobjs.ErrorType;
import com.di.mobilesdk.bp.addpayee.dataobjs.IdTag;
import com.di.mobilesdk.bp.addpayee.dataobjs.MerchantTag;
import com.di.mobilesdk.bp.addpayee.dataobjs.MetaDataTag;

import adapters.CommonPayeeAdapter;

import app.branding.theme.ThemeColors;

import app.events.EmptyMessage;
import app.events.MutableText;
import events.SearchClearEvent;

import responses.ErrorEvent;
import responses.MerchantSearchResponse;
import responses.ParserErrorEvent;
import responses.ResponseEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import fonts.FontLoader;

import org.greenrobot.eventbus.Subscribe;

public class BillPayCommonPayeesFragment extends BaseBankingFragment
{
    /**
     * Shared by every instance of this fragment; it is null from onStop until the next onResume,
     * and merchantAddNew and populateList check for that.
     */
    public static SearchHandler searchHandler = null;
    /**
     * Null means nothing to show (views hidden), an empty list means no match, and a non-empty
     * list is sorted in place and indexed by click position.
     */
    public List<MerchantTag> merchants = null;
    public ListView payeesList;
    public TextView noMatchText;
    public View listHeader;
    public View payeesListShadow;
    public TextView headerText;
    public View loadingPanel;
    public View rootView;

    // Message 0 shows the loading state for a pending query, message 1 redraws the current results.
    public static class SearchHandler extends Handler
    {
        /**
         * Weak, so a message still queued does not keep a stopped fragment alive; set by
         * attachFragment in onResume.
         */
        public WeakReference<BillPayCommonPayeesFragment> fragmentRef;
        /**
         * Last query drawn by populateList, compared with the query in a pending message 0.
         */
        public String query;
        public boolean queryCleared;
        /**
         * Called by populateList on every redraw; a null query (clear or error) sets queryCleared,
         * which stops any pending message 0 from showing the spinner until markSearchStarted.
         */
        public void setQuery(String query)
        {
            this.query = query;
            this.queryCleared = null == query;
        }

        public void attachFragment(BillPayCommonPayeesFragment fragment)
        {
            fragmentRef = new WeakReference<>(fragment);
        }

        public void markSearchStarted()
        {
            queryCleared = false;
        }

        @Override
        public void handleMessage(Message msg)
        {
            BillPayCommonPayeesFragment fragment = fragmentRef.get();
            if (null != fragment)
            {
                switch (msg.what)
                {
                    case 0:
                        String newQueryString = (String)msg.obj;
                        // Example: the user types "ele" and message 0 carrying "ele" fires after
                        // 600 ms; if the response for "ele" was already drawn, query equals "ele"
                        // and nothing changes, but if query is still "el" the spinner appears.
                        if (!queryCleared && !TextUtils.isEmpty(newQueryString) && !newQueryString.equalsIgnoreCase(query))
                        {
                            Utils.logMessage("BillPayCommonPayeesFragment", "Show Waiting: " + msg.obj.toString());
                            showSearchLoading(fragment);
                        }
                        break;
                    case 1:
                        Utils.logMessage("BillPayCommonPayeesFragment", " Cancelling load.");
                        // Redraws the stored merchants with the last drawn query, which also
                        // replaces the spinner.
                        refreshResults(fragment, query);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public static void showSearchLoading(BillPayCommonPayeesFragment fragment)
    {
        fragment.showLoadingState();
    }

    public static void refreshResults(BillPayCommonPayeesFragment fragment, String query)
    {
        fragment.populateList(query);
    }

    /**
     * Hides the list and no-match text while the header and loading panel show;
     * onSaveInstanceState reads the loading panel's visibility to restore this state.
     */
    private void showLoadingState()
    {
        listHeader.setVisibility(View.VISIBLE);
        loadingPanel.setVisibility(View.VISIBLE);
        payeesList.setVisibility(View.GONE);
        noMatchText.setVisibility(View.GONE);
        payeesListShadow.setVisibility(View.VISIBLE);
    }

    /**
     * The position indexes merchants directly, which holds because populateList builds the adapter
     * from the same sorted list in the same order.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            if (null != merchants)
            {
                MerchantTag merchant = merchants.get(position);
                if (null != merchant){
                    Utils.logMessage("BillPayCommonPayeesFragment", "Clicked Name " + position + ":" + merchant.getName());
                    IdTag mId = merchant.getId();
                    MetaDataTag mMetaData = merchant.getMetaData();
                    List<String> aliasList = merchant.getAlias();
                    String[] merchantAliases = null;
                    Intent i = new Intent(Utils.getAppContext(), BillPayAddPayeeActivity.class);
                    i.putExtra("add_merchant_name_key", merchant.getName());

                    i.putExtra("add_merchant_globe_key", merchant.isGlobal());
                    i.putExtra("add_merchant_groupname_key", merchant.getGroupName());

                    i.putExtra("add_merchant_accountnumber_help_text_key", merchant.getAccountNumberHelpText());

                    i.putExtra("add_merchant_revision_key", merchant.getRevision());

                    // Id, metadata and aliases are optional and are only put as extras when
                    // present, so the receiving activity must handle their absence.
                    if(mId!=null){
                        i.putExtra("add_merchant_id_domain_key", mId.getDomainId());
                        i.putExtra("add_merchant_id_value_key", mId.getValue());
                    }
                    if(null != mMetaData){
                        i.putExtra("add_merchant_created_time_key", mMetaData.getCreatedTime());
                        i.putExtra("add_merchant_last_updated_time_key", mMetaData.getLastUpdatedTime());
                    }
                    if (null != aliasList && !aliasList.isEmpty())
                    {
                        // toArray fills the presized array and returns it.
                        merchantAliases = new String[aliasList.size()];
                        merchantAliases = aliasList.toArray(merchantAliases);
                        i.putExtra("add_merchant_alias_key", merchantAliases);
                    }
                    startActivity(i);
                }
            }
        }
    };

    /**
     * Sorts the given list in place, ignoring case, and returns that same list.
     */
    public final List<MerchantTag> sortByName(List<MerchantTag> merchantsToSort)
    {
        Collections.sort(merchantsToSort, new Comparator<MerchantTag>()
        {
            @Override
            public int compare(final MerchantTag object1, final MerchantTag object2)
            {
                return object1.getName().compareToIgnoreCase(object2.getName());
            }
        } );
        return merchantsToSort;
    }

    @Override
    public boolean onBackAction()
    {
        return false;
    }

    @Override
    public Dialog createDialog(int id)
    {
        return null;
    }

    /**
     * Drops any pending spinner message and asks the handler to redraw the current results at
     * once.
     */
    @Subscribe
    public void merchantAddNew(EmptyMessage msg)
    {
        if(null != searchHandler) {
            searchHandler.removeMessages(0);
            searchHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Back to the hidden state; the null query also marks the handler's query as cleared, so a
     * spinner message already queued does nothing.
     */
    @Subscribe
    public void merchantSearchClear(SearchClearEvent msg)
    {
        this.merchants = null;
        populateList(null);
    }

    /**
     * Debounces typing by 600 ms; markSearchStarted re-enables the spinner after an earlier clear
     * or error. The handler must exist, as it does after onResume.
     */
    @Subscribe
    public void merchantSearchRequest(MutableText msg)
    {
        searchHandler.markSearchStarted();
        // A newer query replaces a still-pending one: the older one's late message 0 would otherwise
        // cover this query's results with the spinner.
        searchHandler.removeMessages(0);
        searchHandler.sendMessageDelayed(searchHandler.obtainMessage(0, msg.getText()), 600);
    }

    @Subscribe
    public void merchantSearchResponse(ResponseEvent msg)
    {
        Utils.logMessage("BillPayCommonPayeesFragment", "Response Received " + msg.getClass().getName());
        switch(msg.getEventType())
        {
            case MERCHANT_SEARCH_SERVER:
                MerchantSearchResponse response = (MerchantSearchResponse) msg;
                this.merchants = response.getMerchants();
                populateList(response.getQuery());
                break;
            case PARSER_ERROR_EVENT:
                ParserErrorEvent resp = (ParserErrorEvent) msg;
                if (ErrorType.MERCHANT_SEARCH_RESPONSE == resp.getErrorType())
                {
                    this.merchants = new ArrayList<>();
                    populateList(null);
                }
                break;
            case CROSSTALK_ERROR_EVENT:
                ErrorEvent errorEvent = (ErrorEvent) msg;
                if (ErrorType.MERCHANT_SEARCH_RESPONSE == errorEvent.getErrorType())
                {
                    this.merchants = new ArrayList<>();
                    populateList(null);
                }
                break;
            case TIMEOUT_ERROR_EVENT:
                ErrorEvent errorEvent2 = (ErrorEvent) msg;
                if (ErrorType.MERCHANT_SEARCH_RESPONSE == errorEvent2.getErrorType())
                {
                    this.merchants = new ArrayList<>();
                    populateList(null);
                }
                break;
        }
    }

    /**
     * Looks up views in the layout inflated by onCreateView, then starts hidden; only the spinner
     * state is restored from a saved bundle, not the earlier results.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        listHeader = rootView.findViewById(R.id.common_payee_list_header);
        loadingPanel = rootView.findViewById(R.id.common_payee_loading_panel);
        payeesList = (ListView)rootView.findViewById(R.id.common_payees_list);
        payeesList.setOnItemClickListener(itemClickListener);
        payeesList.setNestedScrollingEnabled(true);
        payeesListShadow = rootView.findViewById(R.id.common_payees_list_shadow);
        FragmentActivity activity = getActivity();
        noMatchText = (TextView)rootView.findViewById(R.id.common_payees_no_match_text);
        if (null != noMatchText)
        {
            noMatchText.setTypeface(FontLoader.getTypeface(activity, 13));
        }
        headerText = (TextView)findView(R.id.common_payee_list_header_text);
        headerText.setBackgroundColor(ThemeColors.getBackgroundColor());
        if (null != headerText)
        {
            headerText.setTypeface(FontLoader.getTypeface(activity, 11));
        }
        merchants = null;
        populateList(null);
        if (null != savedInstanceState && savedInstanceState.getBoolean("bp_show_search_loading"))
        {
            showLoadingState();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.bill_pay_common_payees_layout, container, false);
        return rootView;
    }

    /**
     * Reuses a handler left by another instance, pointing it at this fragment so queued messages
     * update the visible one.
     */
    @Override
    public void onResume()
    {
        if (null == searchHandler){
            searchHandler = new SearchHandler();
        }
        searchHandler.attachFragment(this);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stored so that onActivityCreated can bring back the loading state after recreation.
        outState.putBoolean("bp_show_search_loading", View.VISIBLE == loadingPanel.getVisibility());
    }

    @Override
    public void onStart()
    {
        // Events reach the subscribed methods only between onStart and onStop.
        super.onStart();
        Utils.getCacheInstance().register(this);
    }

    @Override
    public void onStop()
    {
        Utils.getCacheInstance().unregister(this);
        // Clears the static field only while it still points at this instance; messages already
        // queued still reach the old handler, which does nothing if its fragment has been collected.
        if (null != searchHandler && null != searchHandler.fragmentRef && this == searchHandler.fragmentRef.get())
        {
            this.searchHandler = null;
        }
        super.onStop();
    }

    /**
     * Picks one of three view states: hidden for null merchants, a highlighted sorted list for a
     * non-empty one, and the no-match text for an empty one.
     */
    public final void populateList(String query)
    {
        if (null != searchHandler){
            searchHandler.setQuery(query);
        }
        if (null == merchants)
        {
            hideResults();
        }
        else if (merchants.size() > 0)
        {
            merchants = sortByName(merchants);
            List<CharSequence> merchantNames = new ArrayList<>(merchants.size());
            // The match length comes from the query as typed, while the lowercased copy is used to
            // search the lowercased names.
            int matchLength = null == query ? 0 : query.length();
            String lowerQuery = null == query ? null : query.toLowerCase();
            for (MerchantTag merchant : merchants)
            {
                merchantNames.add(highlightMatch(lowerQuery, matchLength, "<strong><font color='#000000' size='14'>", "</font></strong>", merchant.getName()));
            }
            // A new adapter is built on every redraw, in the sorted order that the click listener
            // relies on.
            CommonPayeeAdapter adapter = new CommonPayeeAdapter(getActivity(), R.id.payee_name, merchantNames);
            payeesList.setAdapter(adapter);
            showResults();
        }
        else
        {
            showNoMatch();
        }
    }

    /**
     * Hides every part, the spinner included.
     */
    public final void hideResults()
    {
        listHeader.setVisibility(View.GONE);
        loadingPanel.setVisibility(View.GONE);
        payeesList.setVisibility(View.GONE);
        noMatchText.setVisibility(View.GONE);
        payeesListShadow.setVisibility(View.GONE);
    }

    /**
     * Wraps each non-overlapping, case-insensitive match of query in the given tags and parses the
     * result as HTML. Example: query "ec", length 2, name "Electric": the match at 2 gives "El",
     * the tagged "ec", then the search resumes at 4, finds no other match, and "tric" is appended.
     * Empty query or name, or no match, returns the name unchanged.
     */
    public final CharSequence highlightMatch(String query, int matchLength, CharSequence openTags, CharSequence closeTags, String subjectText)
    {
        if (TextUtils.isEmpty(query))
        {
            return subjectText;
        }
        else
        {
            if (TextUtils.isEmpty(subjectText))
            {
                return subjectText;
            }
            else
            {
                String lowercase = subjectText.toLowerCase();
                int start = lowercase.indexOf(query);
                if (-1 == start)
                {
                    return subjectText;
                }
                else
                {
                    try
                    {
                        StringBuilder highlighted = new StringBuilder();

                        int startIdx = 0;
                        // Offsets found in the lowercased copy are used on the original name,
                        // which assumes lowercasing keeps the length; if a substring call throws,
                        // the catch returns the plain name.
                        while (-1 < start)
                        {
                            int end = start + matchLength;
                            highlighted.append(subjectText.substring(startIdx, start));
                            highlighted.append(openTags);
                            highlighted.append(subjectText.substring(start, end));
                            highlighted.append(closeTags);
                            startIdx = end;
                            start = lowercase.indexOf(query, startIdx);
                        }
                        // Appends the text after the last match, if any is left.
                        if (subjectText.length() > startIdx)
                        {
                            highlighted.append(subjectText.substring(startIdx, subjectText.length()));
                        }
                        return Html.fromHtml(highlighted.toString());
                    }
                    catch (Throwable throwable)
                    {
                        Utils.logMessage("BillPayCommonPayeesFragment", "Error highlighting names: " + throwable.getMessage());
                        return subjectText;
                    }
                }
            }
        }
    }

    public final void showResults()
    {
        listHeader.setVisibility(View.VISIBLE);
        loadingPanel.setVisibility(View.GONE);
        payeesList.setVisibility(View.VISIBLE);
        noMatchText.setVisibility(View.GONE);
        payeesListShadow.setVisibility(View.VISIBLE);
        // The header text is shown with results and hidden by showNoMatch.
        headerText.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the header area and shadow visible but swaps the list for the no-match text.
     */
    public final void showNoMatch()
    {
        listHeader.setVisibility(View.VISIBLE);
        loadingPanel.setVisibility(View.GONE);
        payeesList.setVisibility(View.GONE);
        noMatchText.setVisibility(View.VISIBLE);
        payeesListShadow.setVisibility(View.VISIBLE);
        headerText.setVisibility(View.GONE);
    }

}
