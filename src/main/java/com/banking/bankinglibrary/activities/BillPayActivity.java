/*
 * Hosts the bill pay screen with three tabs: pay, scheduled payments and payees. On a fresh start
 * it shows a progress dialog and asks BillPayStartupController to start bill pay, then waits for
 * one of two @Subscribe handlers. A success event with code 1000 and a complete configuration
 * builds the pager; an error event leads to registration, to disclosures, or to an error dialog
 * plus the error-state fragment. The startupFailed and startupComplete flags are saved in the
 * instance state, so a recreated activity restores the tabs or the error state without starting
 * again. Fragments register listener fields through synchronized setters, and onActivityResult and
 * onNewIntent switch tabs and then call those listeners.
 */
package com.banking.bankinglibrary.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.BillPayFragment2;
import com.banking.bankinglibrary.activities.fragment.BillPayPayeeFragment;
import com.banking.bankinglibrary.activities.fragment.BillPayScheduledPaymentsFragment;
import com.banking.bankinglibrary.activities.fragment.ErrorStateFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorHandler;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatusContainer;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.DialogFactory;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import adapters.ControllerPagerAdapter;
import org.greenrobot.eventbus.Subscribe;
import config.ConfigProvider;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatusFactory;
import app.events.NetworkMessageEvent;
import app.events.StatusEvent;
import app.model.BillPayListener;
import app.session.SessionState;
import app.ui2.BankingFragment;
import app.ui2.BillPayStartupController;

/**
 * Bill pay screen with tabs for paying bills, scheduled payments and payees.
 */
public class BillPayActivity extends IFSActivityController implements BillPayListener {

    /**
     * Bundle keys that carry the two startup flags across recreation; onSaveInstanceState writes
     * them and restoreState reads them.
     */
    private static final String BILL_PAY_START_UP_FAIL_KEY = "BILL_PAY_START_UP_FAIL_KEY";
    private static final String BILL_PAY_START_UP_COMPLETE_KEY = "BILL_PAY_START_UP_COMPLETE_KEY";

    /**
     * Set by the error handler, or by the success handler when the configuration is incomplete.
     * Together with startupComplete it picks the path in restoreState and the call made in
     * onStart.
     */
    public boolean startupFailed = false;
    public boolean startupComplete = false;

	public TabLayout tabLayout;
	public ViewPager viewPager;
	/**
	 * Stays null until setupViewPager runs, so the tab switches in onActivityResult and
	 * onNewIntent depend on startup having completed.
	 */
	public ControllerPagerAdapter mPagerAdapter;
	public PageChangeListener pageChangeListener;
	/**
	 * Filled by onPayeeSelected and emptied by onPayeeAdded, with no duplicates. Every entry is
	 * called when an intent carrying from_add_payee arrives.
	 */
	public List<RefreshListener> refreshListeners = new ArrayList<>();
	/**
	 * Created lazily by showProgressDialog and set back to null by dismissProgressDialog, so the
	 * next show builds a new dialog.
	 */
	public Dialog progressDialog;
    /**
     * Each listener is null until a fragment registers it, so every caller checks for null before
     * use.
     */
    public PayeeDeletedListener payeeDeletedListener;
    public PaymentListener paymentListener;
    public PayeeRemovalListener payeeRemovalListener;

	/**
	 * Pages that implement this are refreshed by PageChangeListener when their tab is selected.
	 */
	public static interface Refreshable {
		public void refresh();
	}

	public interface PayeeDeletedListener {
		void onPayeeDeleted(String payeeId);
	}

	public interface PaymentListener {
		void onMakePaymentRequested(String accountId, String eBillNumber);

		void onEBillEnrollRequested(String payeeId, String eBillNumber);
	}

	public interface PayeeRemovalListener {
		void onPayeeRemoveRequested(String payeeId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No fragment container ids are passed because the pager adapter adds the pages later.
		setupDynamicContent(R.layout.bill_pay_activity, null);
		actionBar.setVisibility(View.VISIBLE);

		boolean isBottomNavigationItem = getIntent().getBooleanExtra(
				"IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
        // loggingOut is also read by the error dialog callback, which keeps the screen open on
        // BACK when it was reached from the bottom navigation bar.
        loggingOut = isBottomNavigationItem;
		actionBar.setHomeAsUpEnabled(!isBottomNavigationItem);

		viewPager = (ViewPager) findViewById(R.id.bill_pay_pager);
		tabLayout = (TabLayout) findViewById(R.id.common_tab_layout);

		ThemeResolver instance = ThemeResolver.INSTANCE;
		tabLayout.setBackgroundColor(instance.getDividerColor());
		tabLayout.setSelectedTabIndicatorColor(instance.getButtonColor());
		tabLayout.setTabTextColors(
				Utils.getContrastColor(instance.getDividerColor()),
				instance.getButtonColor());

		// We want all the fragments to stay alive for the duration of the
		// application, so we will let the viewpager know to keep
		// all the pages in memory.
		viewPager.setOffscreenPageLimit(3);

		pageChangeListener = new PageChangeListener();
		viewPager.addOnPageChangeListener(pageChangeListener);

        Utils.markFeatureKnown("bill_pay_feature");

		// Runs last because it may call setupViewPager, which needs viewPager, tabLayout and the
		// listener assigned above.
		restoreState(savedInstanceState);
	}

    /**
     * Takes one of three paths. With no saved state it starts bill pay; after a failure it shows
     * the error state again; after a success it reattaches fragments and rebuilds the pager. With
     * a saved bundle and neither flag set, it does nothing.
     */
    private void restoreState(Bundle savedInstanceState) {
	    if(savedInstanceState != null) {
	        startupFailed = savedInstanceState.getBoolean(BILL_PAY_START_UP_FAIL_KEY, false);
	        startupComplete = savedInstanceState.getBoolean(BILL_PAY_START_UP_COMPLETE_KEY, false);
	        // startupFailed is checked first, so when both flags are true (config incomplete after
	        // a success event) the error state wins.
	        if(startupFailed) {
                showErrorState();
            } else if(startupComplete) {
                // The fragment manager has already recreated the pages, so they are given to
                // putFragment under the same ids setupTabs uses before the adapter is rebuilt.
                registerFragmentsWithListeners();
                setupViewPager();
            }
        } else {
	        showProgressDialog();
	        BillPayStartupController.getInstance().startBillPay(this, isRegistrationSuccess(getIntent()));
        }
    }

    /**
     * Matches restored fragments by type. Any other fragment, such as an error-state or dialog
     * fragment, is skipped.
     */
    private void registerFragmentsWithListeners() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if(fragmentList != null && fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                if(fragment instanceof BillPayFragment2) {
                    putFragment((BillPayFragment2) fragment, R.id.bill_pay_fragment_id);
                } else if(fragment instanceof BillPayScheduledPaymentsFragment) {
                    putFragment((BillPayScheduledPaymentsFragment) fragment, R.id.bill_pay_scheduled_payments_fragment_id);
                } else if(fragment instanceof BillPayPayeeFragment) {
                    putFragment((BillPayPayeeFragment) fragment, R.id.bill_pay_payee_fragment_id);
                }
            }
        }
    }

    @Override
	public StaticNavigationItem getCurrentNavigationItem() {
        return SessionState.getInstance().isTinEnabled() ? StaticNavigationItem.BMA_BILL_PAY
                : StaticNavigationItem.BILLPAY;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Attach the hidden webview to this activity.
		ViewGroup parent = (ViewGroup) this.findViewById(android.R.id.content);

		Utils.getCacheInstance().register(this);
		Utils.attachHomePageWebViews(parent, BankingFragment.webViews);

		// Both flags are false only while no startup result has been recorded, and then
		// cancelPending is called; once either result is in, the controller is reset instead.
		if(!startupFailed && !startupComplete) {
		    BillPayStartupController.getInstance().cancelPending();
        } else {
		    BillPayStartupController.getInstance().reset();
        }
	}

	@Override
	public void onStop()
	{
		super.onStop();
		Utils.getCacheInstance().unregister(this);
	}

	@Override
	public boolean isFragmentMode() {
		return true;
	}

	/**
	 * The order of the calls sets the tab positions: pay is 0, scheduled is 1 and payee is 2.
	 * indexOfPage later maps a fragment class back to one of these positions.
	 */
	public final void setupTabs(ControllerPagerAdapter adapter) {
		adapter.addPage(BillPayFragment2.class, Utils.getResourceString(R.string.bill_pay_title_pay), R.id.bill_pay_fragment_id, null);
		adapter.addPage(BillPayScheduledPaymentsFragment.class, Utils.getResourceString(R.string.bill_pay_title_scheduled), R.id.bill_pay_scheduled_payments_fragment_id, null);
		adapter.addPage(BillPayPayeeFragment.class, Utils.getResourceString(R.string.bill_pay_title_payee), R.id.bill_pay_payee_fragment_id, null);
	}
	
	/**
	 * Listener to catch the page change and handle any refresh associated with this action.
	 *
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		/**
		 * Ignores position and reads the pager's current item as an index into the fragment
		 * manager's list. This assumes that list follows tab order; a page that is not Refreshable
		 * is left alone.
		 */
		@Override
		public void onPageSelected(int position) {
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			int currentItem = BillPayActivity.this.getViewPager().getCurrentItem();
			Fragment fragment = fragments.get(currentItem);
	
			if (fragment instanceof Refreshable) {
				Refreshable refresh = (Refreshable)fragment;
				refresh.refresh();
			}
		}
	}

	public interface RefreshListener {
		/**
		 * The method should be called when this BillPayActivity is notified via #onNewIntent(android.content.Intent).
		 */
		void onRefresh();
	}

	/**
	 * Notifies all the fragments that implements RefreshListener interface's onRefresh method.
	 */
	public void notifyPayeeAddedListeners() {
		for ( RefreshListener refreshListener : refreshListeners ) {
			refreshListener.onRefresh();
		}
	}

    private ViewPager getViewPager() {
		return viewPager;
	}

    /**
     * Builds a new adapter on each call, adds the three pages, then attaches it to the pager and
     * links the tabs to the pager.
     */
    public final void setupViewPager() {
	    mPagerAdapter = new ControllerPagerAdapter(this, getSupportFragmentManager());
	    setupTabs(mPagerAdapter);
	    tabLayout.setVisibility(View.VISIBLE);
	    setToolbarScrollFlags();
        viewPager.setAdapter(mPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Keeping only the low 16 bits removes any higher bits in the request code. For example,
		// 0x10066 (65638) becomes 0x66 (102) and reaches the first case.
		final int MASK = 0xffff;
		int fragmentId = (MASK & requestCode);
		switch (fragmentId) {
			// Each case acts only for the result codes it checks; any other result for a known
			// request code is dropped without calling super.
			case 102:
				if (103 == resultCode) {
					// when returning from the schedule payment screen, show the
					// scheduled payments
					int position = mPagerAdapter.indexOfPage(BillPayScheduledPaymentsFragment.class);
					viewPager.setCurrentItem(position);
				}
				break;
			case 104:
				if (resultCode == 112) {
					// Send the user to the BillPayFragment and make a payment
                    int position = mPagerAdapter.indexOfPage(BillPayFragment2.class);
					viewPager.setCurrentItem(position);
					if (paymentListener != null) {
						paymentListener.onMakePaymentRequested(data.getStringExtra("payeeId"), data.getStringExtra("KEY_EBILL_ID"));
					}
				}
				break;
			case 109:
				if (resultCode == 112) {
					int position = mPagerAdapter.indexOfPage(BillPayFragment2.class);
					viewPager.setCurrentItem(position);
					if (paymentListener != null) {
						paymentListener.onEBillEnrollRequested(data.getStringExtra("payeeId"), data.getStringExtra("KEY_EBILL_ID"));
					}
				} else if (resultCode == 107) {
					if (payeeRemovalListener != null) {
						// A missing payeeId reaches the listener as an empty string, not null.
						payeeRemovalListener.onPayeeRemoveRequested(data.getExtras().getString("payeeId", ""));
					}
				}
				break;
			default:
				// Request codes that are not handled here go to the superclass.
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

    /**
     * Check to see if things went wrong during the initial BillPay Request call. Pop up an error
	 * dialog based on what might have happened on the back end.
     */
    @Subscribe
    public void onBillPayRequestErrorEvent(NetworkMessageEvent event) {
        // The flag is set before any branch, so saved state and onStart see the failure even when
        // the activity finishes below.
        startupFailed = true;
	    dismissProgressDialog();
		SessionState appSession = SessionState.getInstance();
		// The error details are looked up in the session under the message's arg2 value.
		ErrorDataContainer errorContainer = appSession.getErrorContainer(event.getMessage().arg2);
		// A USER_ERROR whose code matches the registration error code, compared without case,
		// leads to registration.
		if (errorContainer != null && "USER_ERROR".equals(errorContainer.getErrorType()) &&
				Utils.getResourceString(R.string.bp_registration_error_code).equalsIgnoreCase(errorContainer.getErrorCode())) {
			BillPayConfiguration.BillPayRegistrationConfig registration = ConfigProvider.getConfiguration(BillPayConfiguration.class).getRegistration();
			// Registration opens only when the configuration has a registration block with a valid
			// web URL; otherwise a Sorry dialog with the BACK action is shown along with the error
			// state.
			if (registration != null && Utils.isValidWebUrlString(registration.getUrl())) {
				// If we don't have the url, there is no chance we land on registration page, so we show the error message.
				Intent intent = new Intent(getApplicationContext(), BillPayRegistrationActivity.class);
				// The bottom-navigation extra is passed on only when isConfirmed() returns true.
				if (isConfirmed()) {
					//navigate from bottom nav bar
					intent.putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", true);
				}
				startActivity(intent);
				finish();
			} else {
				ErrorStatusContainer errorStatusContainer = new ErrorStatusContainer();
				errorStatusContainer.setTitle(R.string.AlertTitle_Sorry);
				errorStatusContainer.setMessage(Utils.getResourceString(R.string.bill_noCustomerID));

				ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(new ErrorStatus(ErrorStatus.Action.BACK, errorStatusContainer), createErrorDialogListener());
				FragmentManager manager = getSupportFragmentManager();
				dialog.show(manager, ErrorDialogFragment.class.getSimpleName());
				showErrorState();
			}
		} else if (errorContainer != null && errorContainer.getErrorCode() != null &&
			errorContainer.getErrorCode().equalsIgnoreCase(Utils.getResourceString(R.string.bp_disclosure_acceptance_required_error_code)) &&
			Utils.shouldShowBillPayDisclosures()) {
			// The stored error for this key is cleared before leaving for the disclosures screen.
			appSession.putErrorContainer(event.getMessage().arg2, null);
			Intent intent = new Intent(getApplicationContext(), BillPayDisclosuresActivity.class);
			if (isConfirmed()) {
				intent.putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", true);
			}
			startActivity(intent);
			finish();
		} else {
			// In the generic case the ErrorHandler turns the event status and error details into
			// an ErrorStatus. A session timeout calls onPosition(2) instead of showing a dialog,
			// and the error state is shown in both cases.
			ErrorHandler handler = ErrorStatusFactory.getHandler(ErrorHandler.class);

			ErrorStatus status = handler.createStatus(event.getStatus(), errorContainer);
			if (ErrorStatus.Action.SESSION_TIMEOUT.equals(status.getAction())) {
			    // Special handling in case where action is a session timeout.
                onPosition(2);
            } else {
                ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(status, createErrorDialogListener());
                FragmentManager manager = getSupportFragmentManager();
                dialog.show(manager, ErrorDialogFragment.class.getSimpleName());
            }
			showErrorState();
		}
    }

	/**
	 * Makes the error container visible, then pushes a new ErrorStateFragment into it through the
	 * back stack.
	 */
	public final void showErrorState() {
		int id = R.id.error_state_container;
		findViewById(id).setVisibility(View.VISIBLE);
        addFragmentToBackStack(new ErrorStateFragment(), id);
	}

	/**
	 * Callback for the error dialogs shown when the bill pay start-up fails.
     */
	public final ErrorDialogFragment.ErrorDialogCallback createErrorDialogListener() {
		return new ErrorDialogFragment.ErrorDialogCallback() {
			@Override
			public void onAction(ErrorStatus.Action action) {
				if (ErrorStatus.Action.BACK.equals(action) && !loggingOut) {
					finish();
				}
			}
		};
	}

    /**
     * Shows the bill pay tabs once the start-up request succeeded and the complete
	 * configuration was received, otherwise shows the error state.
     */
    @Subscribe
    public void onBillPayRequestSuccessEvent(StatusEvent event) {
        // Status codes other than 1000 are ignored, and both flags stay unchanged.
        if (event.getCode() == 1000) {
	        // startupComplete is set even when the configuration turns out incomplete. In that
	        // case both flags end up true, and restoreState shows the error state.
	        startupComplete = true;
	        dismissProgressDialog();
			if (!ConfigProvider.getConfiguration(BillPayConfiguration.class).isCompleteConfigurationReceived()) {
				startupFailed = true;
			    showErrorState();
			} else {
                setupViewPager();
			}
		}
	}

	/**
	 * Reuses the existing dialog if there is one, so repeated calls do not stack dialogs.
	 */
	public final void showProgressDialog() {
		if(progressDialog == null) {
			DialogFactory factory = DialogFactory.getInstance();
			progressDialog = factory.createProgressDialog(new AlertDialog.Builder(this), Utils.getResourceString(R.string.Please_wait), this);
		}
		progressDialog.show();
	}

	public final void dismissProgressDialog() {
        if(progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
	}

	/**
	 * Returns false for a null intent or a missing extra, and otherwise returns the extra's
	 * boolean value.
	 */
	public final boolean isRegistrationSuccess(Intent intent) {
		return intent != null && intent.hasExtra("bill_pay_registration_success") && intent.getBooleanExtra("bill_pay_registration_success", false);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null) {
			// Only the presence of the from_add_payee extra matters; its value is not read.
			if (intent.hasExtra("from_add_payee")) {
				notifyPayeeAddedListeners();
			}

			// A make-payment request takes priority over a delete-payee request in the same
			// intent. The payment is requested with an empty eBill number after switching to the
			// pay tab.
			if (intent.getBooleanExtra("MAKE_A_PAYMENT_KEY", false)) {
				int position = mPagerAdapter.indexOfPage(BillPayFragment2.class);
				viewPager.setCurrentItem(position);
				if (paymentListener != null) {
					paymentListener.onMakePaymentRequested(intent.getStringExtra("payeeId"), "");
				}
			} else if (intent.getBooleanExtra("DELETE_PAYEE_KEY", false)) {
				notifyPayeeDeleted(intent.getStringExtra("payeeId"));
			}
		}
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two startup flags are saved; listeners and the adapter are rebuilt by
        // restoreState.
        outState.putBoolean(BILL_PAY_START_UP_FAIL_KEY, startupFailed);
        outState.putBoolean(BILL_PAY_START_UP_COMPLETE_KEY, startupComplete);
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		// Remove listener
		if(viewPager != null) {
			viewPager.removeOnPageChangeListener(pageChangeListener);
		}
	}

	/**
	 * Calls the registered listener, or logs a message when none is set; the setters and clearers
	 * below lock on the same activity.
	 */
	synchronized public void notifyPayeeDeleted(String payeeId) {
		if (payeeDeletedListener != null) {
			payeeDeletedListener.onPayeeDeleted(payeeId);
		} else
			Utils.logMessage("BillPayActivity", "No one listening for PayeeDeleted");
	}

	synchronized public void setPayeeDeletedListener( PayeeDeletedListener listener) {
		payeeDeletedListener = listener;
	}

	synchronized public void setPaymentListener(PaymentListener listener) {
		paymentListener = listener;
	}

	synchronized public void setPayeeRemovalListener(PayeeRemovalListener listener) {
		payeeRemovalListener = listener;
	}

	synchronized public void clearPayeeDeletedListener() {
		payeeDeletedListener = null;
	}

	synchronized public void clearPaymentListener() {
		paymentListener = null;
	}

	synchronized public void clearPayeeRemovalListener() {
		payeeRemovalListener = null;
	}

	@Override
	public void onPayeeSelected(RefreshListener fragment) {
		if (!refreshListeners.contains(fragment)) {
			refreshListeners.add(fragment);
		}
	}

	@Override
	public void onPayeeAdded(RefreshListener fragment) {
		if (refreshListeners.contains(fragment)) {
			refreshListeners.remove(fragment);
		}
	}
}
