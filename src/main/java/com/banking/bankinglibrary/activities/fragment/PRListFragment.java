/*
 * Shows the offers and redemptions of one account in a list, with a total of recent redemptions, a
 * sort menu and an account picker. onActivityCreated builds the account list by joining the
 * session's offer container with its account container, sorts it and calls populateOfferList.
 * populateOfferList picks the selected account's offers, sends a mark-served request once per
 * session load, sums recent redemptions, and either fills the shared OfferAdapter or shows an
 * empty state. applySortOption and sortOffers reorder that adapter in place. Tapping a new offer
 * sends an activation request and records its type in pendingRequestType for handlePendingRequest;
 * other offers open the detail screen directly.
 */
package com.banking.bankinglibrary.activities.fragment;

import identity.UserIdentity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.PROfferDetailActivity;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.components.ImageCache;
import com.banking.bankinglibrary.components.PRSpinner;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.PRUserOffersDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.useroffers.AccountOfferRedemption;
import com.banking.bankinglibrary.model.datacontainer.useroffers.OfferRedemption;
import com.banking.bankinglibrary.model.datacontainer.useroffers.RedemptionInfo;
import com.banking.bankinglibrary.model.request.beans.PRActivateOfferInfoObj;
import com.banking.bankinglibrary.model.request.beans.PRMarkOfferServedInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import screens.PRBaseFragment;
import screens.SortByClickListener;
import screens.SpinnerChoiceCallback;
import screens.SortOptionClickListener;
import screens.DefaultOfferComparator;
import screens.AmountComparator;
import screens.BaseFragment;

import adapters.EmptyStateAdapter;
import adapters.OfferAdapter;
import adapters.SortOptionAdapter;
import adapters.AccountSpinnerAdapter;

import app.analytics.AnalyticsTracker;
import app.session.SessionState;
import dialogs.ErrorDialogFragment;
import requests.OfferRequestTask;
import state.DialogState;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import helpers.ConfirmationHandler;
import helpers.DialogFactory;
import helpers.DateUtils;
import com.banking.bankinglibrary.utils.Prefs;

@SuppressWarnings({"WeakerAccess", "SameParameterValue"})
public class PRListFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
	// Request related inner member
    public static int selectedOfferPosition = 0;
    @SuppressWarnings("FieldCanBeLocal")
    public LinearLayout footerView;
	public OfferAdapter offerAdapter;
	public OfferRequestTask offerRequest;
	// Static index into accountOfferRedemptions, recomputed through
	// PRBaseFragment.findSelectedAccountIndex each time the list is populated.
	public static int selectedAccountIndex = 0;
	// Raw list of AccountOfferRedemption entries, one per matched account, built in
	// onActivityCreated and kept in their natural sort order.
	public ArrayList accountOfferRedemptions;
	// Offer list of the selected account, or null when there is no entry at selectedAccountIndex.
	public ArrayList selectedOffers;
	// Type of the last request sent from this screen, or -1 when none is waiting; static, so every
	// instance shares it.
	public static int pendingRequestType = -1;

	// Private inner members
	@SuppressWarnings("FieldCanBeLocal")
    public boolean offersMarkedServed;
	// Bundle key under which offersMarkedServed is saved in onSaveInstanceState and read back in
	// onCreate, so a recreated fragment does not repeat the mark-served request.
	private static final String markServedOffers = "markServedOffers";

	// Swaps the live sort-by bar for its disabled twin; after each call exactly one of the two
	// layouts is visible.
	@SuppressWarnings("SameParameterValue")
    public final void setSortByVisible(boolean flag)
	{
		RelativeLayout sortByLayout = (RelativeLayout) findView(R.id.sortby_layout);
		RelativeLayout sortByLayoutDisabled = (RelativeLayout) findView(R.id.sortby_layout_disabled);

		if (flag)
		{
			sortByLayout.setVisibility(View.VISIBLE);
			sortByLayoutDisabled.setVisibility(View.GONE);
		}
		else
		{
			sortByLayout.setVisibility(View.GONE);
			sortByLayoutDisabled.setVisibility(View.VISIBLE);
		}
	}
	
	// Rebuilds the list for the selected account; passing true first drops the shared OfferAdapter
	// and the image cache listener so that a fresh adapter is created below. Call it only after
	// accountOfferRedemptions is set, since every step reads it.
	public final void populateOfferList(boolean flag)
	{
        float totalRedemptionAmount = 0;
		
		if(flag)
		{
			OfferAdapter.instance = null;
            ImageCache.getInstance().listener = null;
		}

		final ListView listView = (ListView) findView(R.id.offerlist);

		selectedAccountIndex = PRBaseFragment.findSelectedAccountIndex(accountOfferRedemptions);
		
		// get the offer list 
		if (accountOfferRedemptions != null && accountOfferRedemptions.size() > selectedAccountIndex)
		{
			selectedOffers = (ArrayList) ((AccountOfferRedemption) accountOfferRedemptions.get(selectedAccountIndex)).getOfferList();
		}
		else
		{
			selectedOffers = null;
		}
		
		// reset the served flag once the offers are freshly loaded
		if (!SessionState.getInstance().offersLoaded)
		{
			offersMarkedServed = false;
			SessionState.getInstance().offersLoaded = true;
		}
		
		// mark the selected account's offers as served
		if (!offersMarkedServed && accountOfferRedemptions != null && selectedOffers != null)
		{
			Utils.reportError();
			// The flag is set as the request goes out, so later calls send nothing more until the
			// session's offersLoaded flag is cleared again.
			offersMarkedServed = true;
            PRMarkOfferServedInfoObj info = new PRMarkOfferServedInfoObj();
            info.setAccountId(((AccountOfferRedemption) accountOfferRedemptions.get(selectedAccountIndex)).getId());
            info.setOffers(selectedOffers);
            markOffersServed(info, true);
            // Recorded so handlePendingRequest can tell which reply came back; a later offer tap
            // overwrites it.
            pendingRequestType = info.getRequestType();
        }
		
		// add Header if not exists
		if (listView.getHeaderViewsCount() == 0)
		{
			RelativeLayout headerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pr_list_header_layout, null);
			// The header takes list position 0, which onItemClick ignores; it is not selectable,
			// and checking the count first keeps repeated calls from stacking headers.
			listView.addHeaderView(headerView, null, false);
		}
		
		// add footer only if not exists
		if (listView.getFooterViewsCount() == 0)
		{
			footerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_footer, null);
			listView.addFooterView(footerView, null, false);
			
			if (footerView != null)
			{
				if (Utils.isFooterHidden())
				{
					footerView.setVisibility(View.GONE);
				}
				else
				{
					footerView.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// set sort by menu visible
		setSortByVisible(true);

        // Taken once, so every redemption is compared against the same moment.
        Date aDate = new Date();

        List<OfferRedemption> allOffers;
        List<RedemptionInfo> redemptionList;
        // refresh amount 
		if (accountOfferRedemptions != null && accountOfferRedemptions.size() > 0)
		{
			allOffers = ((AccountOfferRedemption) accountOfferRedemptions.get(selectedAccountIndex)).getRedemptionList();
			
			if (allOffers != null)
			{

				for (OfferRedemption anOffer : allOffers)
				{
					redemptionList = anOffer.getRedemptionInfo();
					// Offers without redemption info add nothing to the total.
					if (redemptionList == null)
					{
						continue;
					}

                    for (RedemptionInfo aRedemptionInfo : redemptionList)
                    {
                        float Amount = 0.0f;
                        // Redeemed amounts arrive as text and are trimmed before parsing, so "
                        // 12.50 " reads as 12.5.
                        Amount = Float.parseFloat(aRedemptionInfo.getRedeemedAmount().trim());
                        Date aPaidDate;

                        try
                        {
                            aPaidDate = DateUtils.parseDate(aRedemptionInfo.getPaidDate());

                            // Counts only payments less than two days from now on either side: a
                            // difference of 1 day adds the amount, 2 days does not.
                            if (Math.abs(DateUtils.diffInDays(aPaidDate, aDate)) < 2)
                            {
                                totalRedemptionAmount += Amount;
                            }
                        }
                        catch (ParseException ignore)
                        {
                            // A paid date that cannot be parsed is reported and its amount left
                            // out of the total.
                            Utils.reportError();
                        }

					}
				}
			}
			
			((AccountOfferRedemption) accountOfferRedemptions.get(selectedAccountIndex)).setTotalRedemptionAmount(totalRedemptionAmount);
			((TextView) findView(R.id.txt_pr_amount)).setText(Utils.formatAmount(totalRedemptionAmount + ""));
		}

		// The button bar is shown by default and hidden again below only when the account has
		// neither offers nor recent redemptions.
		findView(R.id.button_bar).setVisibility(View.VISIBLE);
		if (selectedOffers != null && selectedOffers.size() > 0)
		{
			// the offer adapter is shared and only receives the new offers
			if (OfferAdapter.instance == null)
			{
				OfferAdapter.instance = new OfferAdapter(context, selectedOffers);
			}
			OfferAdapter sharedAdapter = OfferAdapter.instance;
			// Swapping the offers on the existing adapter keeps one instance across calls; the
			// field then points to that same instance, so sorting and clicks act on what the list
			// shows.
			sharedAdapter.offers = selectedOffers;
			sharedAdapter.notifyDataSetChanged();
			offerAdapter = OfferAdapter.instance;
			
			listView.setAdapter(offerAdapter);
			// Screen readers hear the label string followed by the adapter count.
			listView.setContentDescription(Utils.getString(R.string.showing_total_items) + offerAdapter.getCount());
			listView.setOnItemClickListener(this);
		}
		else
		{
			// no offers: hide the button bar as well when nothing was redeemed
			
			if (totalRedemptionAmount == 0)
			{
				findView(R.id.button_bar).setVisibility(View.GONE);
				// With a zero total the footer-style empty state is shown; a non-zero total takes
				// the else branch, where showNoOffers(true) shows the description layout and
				// disables sorting.
				showNoOffers(false);
			}
			else
			{
				showNoOffers(true);
			}
			
		}
	}

	// Applies sort choice index, which must be a valid position in the pr_sort_option array. It
	// writes the label into both sort text views with each ~ turned into a space, stores the
	// choice under LIST_SELECTED_INDEX for the next visit, and reorders the adapter in place.
	// Choices 1 and 2 also lift on-card offers to the top through sortOffers, and choice 4 applies
	// only the default order.
	public final void applySortOption(SortOptionAdapter sortOptionAdapter, int index)
	{
		String[] arrayStr = getResources().getStringArray(R.array.pr_sort_option);
		
		((TextView) findView(R.id.txt_sort_opt)).setText(arrayStr[index].replace("~", " "));
		((TextView) findView(R.id.txt_sort)).setText(arrayStr[index].replace("~", " "));
		Prefs.putInt("LIST_SELECTED_INDEX", index);
			
		if (sortOptionAdapter != null)
		{
			sortOptionAdapter.notifyDataSetChanged();
		}
		
		if (offerAdapter != null)
		{
			switch (index)
			{
				case 0:
					offerAdapter.sort(new DefaultOfferComparator());
					// The amount sort runs last and decides the order; the default sort before it
					// settles ties only if the adapter's sort keeps equal items in place.
					offerAdapter.sort(new AmountComparator(true));
					break;
				case 1:
					sortOffers(false);
					break;
				case 2:
					sortOffers(true);
					break;
				case 3:
					offerAdapter.sort(new DefaultOfferComparator());
					offerAdapter.sort(new AmountComparator(false));
					break;
				case 4:
					offerAdapter.sort(new DefaultOfferComparator());
					break;
				default:
					break;
			}
			
			offerAdapter.notifyDataSetChanged();
		}
	}
	
	// Replaces the offer adapter with an EmptyStateAdapter that holds one no-offers label and the
	// inflated layout. It also removes the click listener so the offer handler no longer fires.
	// Both layouts must contain textView_HowToGetOffersBody, which receives the formatted
	// instructions at the end.
	public final void showNoOffers(boolean flag)
	{
		final ListView listView = (ListView) findView(R.id.offerlist);
		View view = null;
	
		ArrayList list = new ArrayList();
		list.add(context.getResources().getString(R.string.no_offers));
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String instructions;
		
		if (flag)
		{
			view = inflater.inflate(R.layout.pr_no_offer_description, null);
			instructions = Utils.formatString(R.string.no_offer_description, Utils.getString(R.string.card_type));
			setSortByVisible(false);
		}
		else
		{
			view = inflater.inflate(R.layout.pr_list_footer_layout, null);
			instructions = Utils.formatString(R.string.no_pr_detail, Utils.getString(R.string.card_type),Utils.getString(R.string.card_type));
			((TextView) view.findViewById(R.id.txt_pr_header_one)).setText(Utils.formatString(R.string.no_pr_header_one, Utils.getString(R.string.card_type)));
		}

		listView.setAdapter(new EmptyStateAdapter(context, view, list));
		listView.setOnItemClickListener(null);

		TextView txt;
		txt = (TextView) (view.findViewById(R.id.textView_HowToGetOffersBody));
		txt.setText(instructions);
	}

	// Sorts by default order, and by amount as well when flag is true, then moves every on-card
	// offer to the front while keeping the relative order within both groups.
	public final void sortOffers(boolean flag)
	{
		OfferRedemption anOffer;
		
		if (flag)
		{
			offerAdapter.sort(new DefaultOfferComparator());
			offerAdapter.sort(new AmountComparator(false));
		}
		else
		{
			offerAdapter.sort(new DefaultOfferComparator());
		}
		
		// move the offers that are on card to the top
		int i = 0;
		int j = offerAdapter.getCount() - 1;
		final int last = j;
		
		// Scans from the end; i counts the on-card offers already moved to the front, so the scan
		// stops before reaching them. Example: [A, B on card, C] checks C, moves B to give [B, A,
		// C], checks A at index 1, and stops with i = 1, j = 0.
		while (j >= i)
		{
			if (j <= last)
			{
				anOffer = offerAdapter.getItem(j);
				if (anOffer.getOfferStatus() == OfferRedemption.OFFER_STATUS_ON_CARD)
				{
					offerAdapter.remove(anOffer);
					offerAdapter.insert(anOffer, 0);
					// the item shifted into this position is checked next
					j++;
					i++;
				}
			}
			j--;
		}
	}
	
	// Dialog 2001 lists the sort options with a SortOptionClickListener bound to this fragment and
	// its adapter. Dialog 102 is a non-cancelable dialog built by dialogFactory from the inherited
	// dialogMessageId, and its id is recorded in DialogState first. Other ids go to the base
	// class.
	@Override
	public final Dialog onCreateDialog(int dialogId)
	{
		switch (dialogId)
		{
		case 2001:
			String[] arr = getResources().getStringArray(R.array.pr_sort_option);
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle(Utils.getString(R.string.sort_by));
			builder.setNegativeButton(Utils.getString(R.string.ActionSheetButton_Cancel), null);
			
			SortOptionAdapter adapter = new SortOptionAdapter(context, arr);
			builder.setAdapter(adapter, new SortOptionClickListener(this, adapter));
			
			return builder.create();

		case 102:
			DialogState.lastDialogId = dialogId;
			FragmentActivity activity = getActivity();
			final AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
			builder1.setCancelable(false);
			return dialogFactory.createCancelable(builder1, Utils.formatString(dialogMessageId, Utils.getString(R.string.card_type)), activity);
			
		default:
			return super.onCreateDialog(dialogId);
		}
	}

	// The order of steps matters: the account list must exist before populateOfferList, the
	// spinner and the sort option use it, and the saved scroll position is restored last, once the
	// adapter is in place.
	@Override
    public final void onActivityCreated(final Bundle savedInstanceState)
    {
    	super.onActivityCreated(savedInstanceState);

    	// Returning from the detail screen with retainposition keeps the static position; any
    	// other entry starts at the top.
    	if (!getIntent().hasExtra("retainposition"))
    	{
    		selectedOfferPosition = 0;
    	}
        final SessionState appConfig = SessionState.getInstance();
        final PRUserOffersDataContainer prOfferContainer = (PRUserOffersDataContainer) appConfig.getDataContainer(PRUserOffersDataContainer.class.getName());
                
    	// Built only while the field is still null. Each offer entry is paired with every account
    	// whose identifier matches its account id ignoring case, so entries with no matching
    	// account are dropped and an id that matches two accounts adds the entry twice.
    	if (prOfferContainer != null && accountOfferRedemptions == null)
    	{
			List<AccountOfferRedemption> offerList = prOfferContainer.getList();

			if (offerList != null)
			{
				final AccountDetailsDataContainer container = (AccountDetailsDataContainer) appConfig.getDataContainer(AccountDetailsDataContainer.class.getName());
				final List<Account> accounts = container.getList();
				final ArrayList accountOfferRedemptionsNew = new ArrayList();

				for (final AccountOfferRedemption anAccountOfferRedemptions : offerList)
				{
					for (final Account acct : accounts)
					{
						if (acct.getAcctIdentifier().equalsIgnoreCase(anAccountOfferRedemptions.getAccountId()))
						{
							anAccountOfferRedemptions.setAccount(acct);
							accountOfferRedemptionsNew.add(anAccountOfferRedemptions);
						}
					}
				}
				accountOfferRedemptions = accountOfferRedemptionsNew; 
			}
    	}
    	else if (accountOfferRedemptions == null)
    	{
            // Without offer data the screen is hidden and a backend error dialog is shown; its
            // DialogConfirmationEvent reaches onConfirmationEvent, which leaves this screen.
            rootView.setVisibility(View.GONE);

            final ErrorDialogFragment dialogFragment =
                    ErrorDialogFragment.newInstance(Utils.getString(R.string.AlertTitle_BackendServerError), -1, Utils.getString(R.string.AlertMessage_BackendServerError), new DialogConfirmationEvent());

            dialogFragment.showDialog(getActivity().getSupportFragmentManager(), getClass().getName());
    	}

		if (accountOfferRedemptions != null)
		{
			// Sorting by AccountOfferRedemption's own ordering keeps indexes such as
			// selectedAccountIndex referring to the same order wherever the list is read.
			Collections.sort(accountOfferRedemptions);
		}
      	configureToolbar(0);
        populateOfferList(false);

        final RelativeLayout parent = (RelativeLayout) findView(R.id.sortby_layout);
        parent.setOnClickListener(new SortByClickListener(this));
        final PRSpinner dropDownListAccount = (PRSpinner) findView(R.id.spinner_pr_account);
        dropDownListAccount.showCancelButton = true;
        dropDownListAccount.setActivity(getActivity());
		final TextView emptyView = new TextView(context);
		emptyView.setText(Utils.getString(R.string.No_Account));
		dropDownListAccount.setEmptyView(emptyView);

        // More than one account gets the spinner, whose adapter and callback start at the same
        // selected index that populateOfferList used; zero or one account gets a fixed account bar
        // instead.
        if (accountOfferRedemptions != null && accountOfferRedemptions.size() > 1)
		{
			final PRSpinner accountSpinner = (PRSpinner) findView(R.id.spinner_pr_account);
			Collections.sort(accountOfferRedemptions);
			final AccountSpinnerAdapter accountAdapter = new AccountSpinnerAdapter(context, accountOfferRedemptions);
			accountAdapter.selectedIndex = selectedAccountIndex = PRBaseFragment.findSelectedAccountIndex(accountOfferRedemptions);
			final SpinnerChoiceCallback callback = new SpinnerChoiceCallback(this, accountAdapter);
			accountSpinner.setSpinnerSelectionListener(callback);
			accountAdapter.selectionListener = callback;
			accountSpinner.setAdapter(accountAdapter);
		}
		else
		{
			final RelativeLayout accountBarParent = (RelativeLayout)findView(R.id.accountBarParent);
			accountBarParent.setVisibility(View.VISIBLE);
			final TextView accountTitltView = (TextView)findView(R.id.pr_single_account);
			final TextView accountNumberView = (TextView)findView(R.id.pr_single_accountNumber);

			if (accountOfferRedemptions == null || accountOfferRedemptions.size() == 0)
			{
				accountTitltView.setText(Utils.getString(R.string.No_Account));
				accountNumberView.setVisibility(View.GONE);
			}
			else if (accountOfferRedemptions.size() == 1)
			{
				final Account account = ((AccountOfferRedemption)accountOfferRedemptions.get(0)).getAccount();

				final String title = account.getNickName();

				// The nickname is shown unless it is null or blank; otherwise the account
				// description is shown.
				accountTitltView.setText(title != null && title.trim().length() > 0 ? title : account.getDescription());
				accountNumberView.setText(account.getDisplayAccNumber());

                final String userKey = UserIdentity.getUserKey();
                final String registeredFile = Utils.getPrefsName(userKey);
                // The preferences file is named from the user key, so each user keeps a separate
                // stored account id.
                final SharedPreferences sessionPrefs = Utils.appContext.getSharedPreferences(registeredFile, Context.MODE_PRIVATE);
                final String accountId = ((AccountOfferRedemption)accountOfferRedemptions.get(0)).getAccountId();
                final SharedPreferences.Editor sessionPrefEditor = sessionPrefs.edit();
                sessionPrefEditor.putString("KEY_PR_SELECTED_ACC_ID", accountId);
                sessionPrefEditor.commit(); // remember the selected account id

                // onItemClick sends this id with activation requests.
                PRBaseFragment.selectedPrAccountId = ((AccountOfferRedemption) accountOfferRedemptions.get(0)).getPRAccountId();
            }
		}

		// Re-applies the choice saved by applySortOption, so the list opens in the last chosen
		// order.
		applySortOption(null, Prefs.getInt("LIST_SELECTED_INDEX"));
        final ListView offerListView = (ListView) findView(R.id.offerlist);
        offerListView.setSelection(selectedOfferPosition);
    }

    @Override
	public final void handleMessage(final Message msg)
    {
        // A 1055 reply only clears its stored error and skips the default handling.
        if (msg.arg2 == 1055)
        {
            SessionState.getInstance().errorContainers.remove(msg.arg2);
            return;
        }

        super.handleMessage(msg);
    }

    // Runs once the request recorded in pendingRequestType finishes. For 1021 it marks the offer
    // that onItemClick stored in the session as on card, stores it back, and opens the detail
    // screen at the saved position. The type is reset to -1 in every case, so a repeated call does
    // nothing.
    @Override
	public final void handlePendingRequest()
    {
        if (pendingRequestType == 1021)
        {
            // Refresh OfferVO and change status to On Card
            final SessionState appConfig = SessionState.getInstance();
            final OfferRedemption offerVO = (OfferRedemption) appConfig.getDataContainer(OfferRedemption.class.getName());
            offerVO.setOfferStatus(OfferRedemption.OFFER_STATUS_ON_CARD);
            appConfig.putDataContainer(offerVO);

            final Intent intent = new Intent(context, PROfferDetailActivity.class);
            intent.putExtra("key", selectedOfferPosition);
            startActivity(intent);
            popBack();
        }
        else if (pendingRequestType == 1055)
        {
            Utils.reportError();
        }

        pendingRequestType = -1;
    }

    @Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	rootView = cloneInflater(inflater).inflate(R.layout.purchase_reward_layout, null);
    	
        return rootView;
    }

    // Dropping the spinner's activity reference and the shared adapter here makes the next list
    // screen build a new adapter in populateOfferList.
    @Override
	public final void onDestroy()
    {
    	final PRSpinner dropDownListAccount = (PRSpinner) findView(R.id.spinner_pr_account);
		dropDownListAccount.setActivity(null);
		OfferAdapter.instance = null;
		super.onDestroy();
    }
    
    @Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    	// Position 0 is the header. selectedOfferPosition keeps the header-inclusive position,
    	// which is what setSelection takes when the list is reopened.
    	if (position == 0 || position >= parent.getCount())
    	{
    		// Header or Footer is just do nothing now.
    		return;
    	}
    	
    	Intent intent;
    	selectedOfferPosition = position;
        OfferRedemption offerVO = (OfferRedemption) parent.getItemAtPosition(position);
    	
        SessionState info = SessionState.getInstance();
    	// The detail screen reads the offer from the session, so it is stored before either branch.
    	info.putDataContainer(offerVO);
    	
        // New offers are activated first and reach the detail screen only through
        // handlePendingRequest; offers in any other status open it at once.
        if (offerVO.getOfferStatus() == OfferRedemption.OFFER_STATUS_NEW)
        {
        	// Active offer request
        	AnalyticsTracker.logAppEvent(IfsAppEvent.PR_OFFER_ENABLED);
    		PRActivateOfferInfoObj obj = new PRActivateOfferInfoObj();
    		obj.setOfferId(offerVO.getId());
    		obj.setAccountId(PRBaseFragment.selectedPrAccountId);
    		activateOffer(obj);
    		pendingRequestType = obj.getRequestType();
        }
        else
        {
        	intent = new Intent(context, PROfferDetailActivity.class);
            intent.putExtra("key", selectedOfferPosition);
           	startActivity(intent);
            popBack();
        }
        
        offerAdapter.notifyDataSetChanged();
    }

    // Unregisters the event bus subscription made in onResume, so confirmation events reach only
    // the screen in the foreground.
    @Override
	public final void onPause()
    {
        super.onPause();
		Utils.getEventBus().unregister(this);
    }
    
    @Override
	public final void onResume()
    {
		Utils.getEventBus().register(this);
        super.onResume();

        // Visiting the list clears the session's new-offers flag.
        SessionState.getInstance().newOffers = false;

        // When this preference is set, the current time is saved as
        // PURCHASE_REWARDS_LOGIN_PROMPT_DATE in milliseconds.
        if (Prefs.getBooleanOrDefault("register_purchase_reward_feature", false))
        {
    		Calendar calendar = Calendar.getInstance();
    		Prefs.putLong("PURCHASE_REWARDS_LOGIN_PROMPT_DATE", calendar.getTimeInMillis());
            Objects.toString(calendar.getTime());
            Utils.reportError();
        }
        else
        {
            Utils.reportError();
        }

        Utils.markFeatureKnown("purchase_reward_feature");
    }

    @Override
	public final void onSaveInstanceState(Bundle outState)
    {
    	outState.putBoolean(markServedOffers, offersMarkedServed);
        super.onSaveInstanceState(outState);
    }
    

    // Called through the event bus when the error dialog is confirmed; it hands the stored
    // offerRequest to ConfirmationHandler and closes this screen.
    @org.greenrobot.eventbus.Subscribe
    public void onConfirmationEvent(final DialogConfirmationEvent event)
    {
        ConfirmationHandler.doOkAction(offerRequest, getActivity(), null);
        popBack();
    }

    // Restores offersMarkedServed from the saved bundle; a fresh start resets it to false, so
    // populateOfferList may send the mark-served request.
    @Override
	public final void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);

        if (savedInstanceState != null)
        {
            offersMarkedServed = savedInstanceState.getBoolean(markServedOffers);
        }
        else
        {
            offersMarkedServed = false;
        }
    }
}
