/*
 * Shows a person-to-person payment history list, or a placeholder when there are none.
 * onActivityCreated binds the views and then takes one of three paths: it asks the hosting
 * P2PActivity for payments with request code 1036 and marks itself waiting, or it shows data
 * already held, or it waits for the reply it is already expecting. The reply arrives through
 * onP2PEvent, which rebuilds and shows the list. buildPaymentList orders the rows as on-hold, then
 * pending, then others. The list's scroll state is stored in the arguments bundle on detach and
 * restored on resume. The waiting flag survives recreation through the saved instance state.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PMitigationChannelEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentTypeEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.DateTimeUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import adapters.ItemArrayAdapter;

import app.analytics.AnalyticsTracker;

import app.model.ViewFactory;

import app.session.SessionState;

import app.ui2.P2PBaseActivity;

import fonts.FontLoader;

import listitems.PaymentListItem;
import listitems.PendingSummaryItem;

/**
 * This fragment displays payments and all actions available on selecting it
 */
public class P2PPaymentHistoryFragment extends P2PBaseActivity implements NetworkEventListener {

    /**
     * Set in initViews from getActivity(), so it stays null until onActivityCreated runs; the
     * click handler and both event callbacks dereference it.
     */
    public P2PActivity p2pActivity;
    
    /**
     * The list view to display payments.
     */
    public ListView paymentListView;

    /**
     * Placeholder view in case no payment is available.
     */
    public View unavailableMessageView;

    /**
     * Replaced as a whole by buildPaymentList and stays null until the first build; the click
     * listener indexes into whatever list is current at click time.
     */
    public List<ViewFactory> paymentItems = null;

    /**
     * True from requestPayments until the code-1036 event arrives; saved across recreation so that
     * a rebuilt fragment does not send a second request while one is outstanding.
     */
    public boolean waitingForPayments = false;

    /**
     * Creates the on item click listener for this fragment.
     * 
     * @return the listener
     */
    private AdapterView.OnItemClickListener createItemClickListener() {

        // The footer row sits after the data rows, so its position equals paymentItems.size(); the
        // bounds check below ignores clicks on it.
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // get the factory that was clicked from the itemView
                if (position < paymentItems.size()) {

                    ViewFactory factory = paymentItems.get(position);
                    if (factory != null) {
                        // The item is attached to the activity before refreshFragment runs, so the
                        // refresh sees the item's changes.
                        factory.onAttach(p2pActivity);
                        // propagate click event to activity
                        p2pActivity.refreshFragment();
                    }
                }
            }
        };
    }

    /**
     * Rebuilds the list from the current data container and switches between the list and the
     * placeholder. The adapter and footer are created only on the first non-empty show; later
     * calls refill the adapter with the new list. The footer is added before setAdapter, which
     * older Android versions require.
     */
    private void showPayments() {
                       
        // Reached only after callers confirm getPaymentsDataContainer() is non-null, because both
        // buildPaymentList and updateLastUpdatedLabel dereference it without checking.
        buildPaymentList();
        if (paymentItems != null && !paymentItems.isEmpty()) {
            paymentListView.setVisibility(View.VISIBLE);
            unavailableMessageView.setVisibility(View.GONE);
            paymentListView.setOnItemClickListener(createItemClickListener());
            if(paymentListView.getAdapter() == null){
	            addFooter();
	            paymentAdapter = new ItemArrayAdapter(getContext(),
	                                                    0,
	                                                    paymentItems);
	            paymentListView.setAdapter(paymentAdapter);
            } else {
                paymentAdapter.clear();
                paymentAdapter.addAll(paymentItems);
            }
            paymentAdapter.notifyDataSetChanged();
            updateLastUpdatedLabel();
            
        } else {
            //show placeholder
            unavailableMessageView.setVisibility(View.VISIBLE);
            paymentListView.setVisibility(View.GONE);
        }
        
        // Logged on both branches, so an empty result still counts as loaded results.
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_ACTIVITY_LOADED_RESULTS);
        
    }
    
    public Typeface headerTypeface;
    public Typeface messageTypeface;
    
    /**
     * Runs from onActivityCreated after onCreateView has inflated the layout, because findView
     * needs those three TextViews to exist; the bottom message deliberately reuses the header
     * typeface.
     */
    private void initTypefaces() {
        headerTypeface = FontLoader.getTypeface(context, 13);
        messageTypeface = FontLoader.getTypeface(context, 11);

        TextView lastUpdate = (TextView) findView(R.id.activities_last_update);
        TextView messageTop = (TextView) findView(R.id.locked_top_message);
        TextView messageBottom = (TextView) findView(R.id.locked_bottom_message);

        lastUpdate.setTypeface(headerTypeface);
        messageTop.setTypeface(messageTypeface);
        messageBottom.setTypeface(headerTypeface);
    }
    
    public ItemArrayAdapter paymentAdapter;

    
    /**
     * super runs first; for code 1036 the pending item is removed and any stored error for that
     * request is shown, while the waiting flag is left unchanged.
     */
    @Override public void onPaymentResult(int requestType, Bundle data, int result) {

        super.onPaymentResult(requestType, data, result);
        if (1036 == requestType) {
            p2pActivity.removeItem(requestType);
            ErrorDataContainer errorContainer = SessionState.getInstance().getErrorContainer(requestType);
            if (errorContainer != null) {
                p2pActivity.showError(errorContainer);
            }
        }
    }
    
    /**
     * For code 1036 the waiting flag is cleared even when no container arrived, so the next
     * onActivityCreated will request again.
     */
    @Override public void onP2PEvent(int requestType, Bundle data, boolean status) {
        
        super.onP2PEvent(requestType, data, status);
        if (1036 == requestType) {
        	p2pActivity.removeItem(requestType);
            if (getPaymentsDataContainer() != null) {
                showPayments();
            }
            waitingForPayments = false;
        }
    }
    
    public final void addFooter(){
        
    	// Guards against repeat calls from showPayments, which would otherwise stack duplicate
    	// footers.
    	if(paymentListView.getFooterViewsCount() > 0){
    		//already added.
    		return;
    	}
    	
        LayoutInflater inflater = (LayoutInflater) getService(Context.LAYOUT_INFLATER_SERVICE);
        View footer = inflater.inflate(R.layout.p2p_activities_footer, null);
        // Passing false makes the footer row unselectable.
        paymentListView.addFooterView(footer, null, false);
    }


    public final void requestPayments() {

        // The response comes back through onP2PEvent with the same code, 1036.
        p2pActivity.updateFragmentItem(1036, null, true);
    }

    public final synchronized void buildPaymentList() {

        List<ViewFactory> paymentList = new ArrayList<ViewFactory>();

        List<ViewFactory> onHoldMobileItemAdapters = new ArrayList<ViewFactory>();
        List<ViewFactory> pendingItemAdapters = new ArrayList<ViewFactory>();
        List<ViewFactory> otherItemAdapters = new ArrayList<ViewFactory>();

        // On-hold payments that are not on the mobile channel get no row of their own; they only
        // add to the count shown on the summary item.
        int onHoldMailItems = 0;

        P2PPaymentsDataContainer dataContainer = getPaymentsDataContainer();
        List<P2PPaymentDataContainer> payments = dataContainer.getPayments();

        // iterate over all payments and sort/filter as needed
        for (P2PPaymentDataContainer payment : payments) {
            // skip entries that do not belong to bank XFERs, e.g. gift cards
            if (payment.getPaymentType() == P2PPaymentTypeEnum.SENDER_GIFT_CARD
                    || payment.getPaymentType() == P2PPaymentTypeEnum.RECEIVER_GIFT_CARD)
                continue;

            switch (payment.getStatus()) {
            case ON_HOLD:
                if (P2PMitigationChannelEnum.MOBILE == payment.getMitigationChannel()) {
                    
                    onHoldMobileItemAdapters.add(new PaymentListItem(payment));
                    
                }else {
                    onHoldMailItems++;
                }
                break;
            case PENDING:
            case IN_PROGRESS:
                // A pending or in-progress receiver payment is listed only once it has a deposit
                // account; sender payments are always listed.
                if (payment.getPaymentType() == P2PPaymentTypeEnum.SENDER
                        || (payment.getPaymentType() == P2PPaymentTypeEnum.RECEIVER && payment.getDepositAccount() != null)) {
                    pendingItemAdapters.add(new PaymentListItem(payment));
                }
                break;
            default:
                otherItemAdapters.add(new PaymentListItem(payment));
                break;

            }
        }        
        

        // The summary item, when present, comes after the mobile on-hold rows and before the
        // pending rows.
        List<ViewFactory> onHoldItems = addWaitingPaymentsItem(onHoldMobileItemAdapters,
                                                                                onHoldMailItems);
        
        paymentList.addAll(onHoldItems);
        paymentList.addAll(pendingItemAdapters);
        paymentList.addAll(otherItemAdapters);
        
        paymentItems = paymentList;
        
    }

    /**
     * Appends the summary to the caller's list, which is modified, and returns a new list. When
     * getTodoCount() is 0 or less, no summary is added and the mail count is not shown anywhere.
     */
    public final List<ViewFactory> addWaitingPaymentsItem(List<ViewFactory> onHoldMobileItemAdapters,
            int onHoldMailItems) {

        // add waiting payments
        List<ViewFactory> onHoldItems = new ArrayList<ViewFactory>();
        int todoSize = getTodoCount();
        if (todoSize > 0) {
            PendingSummaryItem item = new PendingSummaryItem(todoSize);
            item.setOnHoldMailCount(onHoldMailItems);
            onHoldMobileItemAdapters.add(item);
        }
        onHoldItems.addAll(onHoldMobileItemAdapters);

        return onHoldItems;
    }

    /**
     * A null bundle, as on first creation, leaves the flag at its current value.
     */
    public final void restoreWaitingForPayments(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            waitingForPayments = savedInstanceState.getBoolean("IsWaitingForPayments");
        }
    }
    
    
    /**
     * The list state goes into the arguments bundle under "ListViewSaveState", which onResume
     * reads back. Without arguments or a list view, nothing is saved.
     */
    public final void saveListViewState(){
        
        if(this.paymentListView != null){
            
            Bundle intentBundle = getArguments();
            if(intentBundle != null){
                
                Parcelable listViewSaveState = this.paymentListView.onSaveInstanceState();
                intentBundle.putParcelable("ListViewSaveState", listViewSaveState);
            }
        }
    }
    
    
    /**
     * Set last update date in label
     */
    public final void updateLastUpdatedLabel() {

        String lastUpdatedDate = getPaymentsDataContainer().getLastUpdatedDate();
        if (!TextUtils.isEmpty(lastUpdatedDate)) {
            TextView lastUpdate = (TextView) findView(R.id.activities_last_update);
            // The date is parsed with the pattern "MM-dd-yyyy HH:mm:ss Z"; if parsing gives null,
            // the label keeps its previous text and visibility.
            Date date = DateTimeUtils.parseDate(lastUpdatedDate, "MM-dd-yyyy HH:mm:ss Z");
            if (date != null) {
                // Formats a medium date with a long time in the device's default locale.
                String startString = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.LONG)
                        .format(date);
                String lastUpdateText = Utils.getFormattedString(R.string.p2p_activities_last_update_label,
                        startString);
                lastUpdate.setText(lastUpdateText);

                lastUpdate.setVisibility(View.VISIBLE);
            }
        }
    }
    
    public void resetView(){
        setLoadingMessage(0);
    }
    
	/**
	 * Must run before the other setup steps, since they rely on p2pActivity and paymentListView.
	 */
	public void initViews() {
		p2pActivity = (P2PActivity) getActivity();
		this.paymentListView = (ListView) findView(R.id.payment_history_list);

	}
    
    
	@Override
	public void onActivityCreated(Bundle state){
		super.onActivityCreated(state);
        
        initViews();
        resetView();
        initTypefaces();
        // The flag is restored before the branch below so that a recreated fragment still waiting
        // for a reply does not request again.
        restoreWaitingForPayments(state);
        
        // request activities from helper if null
        if( getPaymentsDataContainer() == null && !waitingForPayments ) {
            
            requestPayments();
            waitingForPayments = true;
            
        }else if( getPaymentsDataContainer() != null ){
            
            showPayments();
        }
        
        p2pActivity.resetFragment();
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup vg,Bundle state){
		AnalyticsTracker.logPageTitle(IfsAppState.TRACK_POPMONEY_ACTIVITY_ENTRY);
        LayoutInflater ifyr = createInflater(inflater);
        View layout = ifyr.inflate(R.layout.p2p_activities_layout, null);
        // Only the placeholder is looked up here; the list view is found later in initViews.
        unavailableMessageView = layout.findViewById(R.id.activities_unavailable_message);
        return layout;
    }
    
	@Override
	public void onDetach(){
        super.onDetach();
        // Saved on detach so that onResume can restore the scroll position after the fragment is
        // reattached.
        saveListViewState();
    }
    
	@Override
	public void onResume(){
        super.onResume();
        
        // Restore the previously serialized list view
        Bundle data = getArguments();
        if(data != null){
            
            Parcelable savedListViewState = data.getParcelable("ListViewSaveState");
            if(savedListViewState != null){
                // Restores state only when an earlier detach stored some; otherwise the list keeps
                // its default position.
                paymentListView.onRestoreInstanceState(savedListViewState);
            }
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle state) {
        // Save the state of the Fragment into the given Bundle.
        super.onSaveInstanceState(state);
        // Same key as read in restoreWaitingForPayments.
        state.putBoolean("IsWaitingForPayments", waitingForPayments);
    }
}
