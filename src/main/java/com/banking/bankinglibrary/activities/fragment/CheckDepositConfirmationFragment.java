/*
 * Shows the outcome of a finished mobile check deposit and offers two next steps: deposit another
 * check or go to accounts. On first creation the deposit details come as a bundle extra on the
 * hosting activity's intent, and an app-rating event is recorded. After recreation the same bundle
 * is read back from the saved state that onSaveInstanceState wrote under the same key.
 * onActivityCreated drives setupConfirmationViews, which wraps the bundle in
 * DepositConfirmationData and fills the header, rows, status and extra info from it. When app
 * ratings are enabled in configuration, the fragment becomes AppRater's listener, turns a selected
 * id into a dialog that onCreateDialog supplies, and cancels any scheduled prompt on destroy.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.components.AppRater;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.utils.AccountsLauncher;
import com.banking.bankinglibrary.utils.Utils;

import accounts.details.DepositConfirmationData;

import app.analytics.AnalyticsTracker;

import app.model.IntListener;

import app.navigation2.AppNavigator;

import config.ConfigLoader;

/**
 * Fragment used to display confirmation of completed mobile check deposit.
 */
public class CheckDepositConfirmationFragment extends HiltCheckDepositFragment implements IntListener
{
	/**
	 * Built by setupConfirmationViews from the confirmation bundle and written back by
	 * onSaveInstanceState; it stays null, and nothing is filled, when neither the intent nor the
	 * saved state carries the bundle.
	 */
	public DepositConfirmationData depositData;

	/**
	 * Passed unchanged to AccountsLauncher when the user chooses to go to accounts.
	 */
	public AppNavigator navigator;

	/**
	 * Action handler that restarts the deposit flow.
	 */
	public static void restartDeposit(CheckDepositConfirmationFragment theFragment)
	{
		// Static so the listener built in depositOtherListener can call it with the fragment that
		// created that listener.
		theFragment.openGetStarted();
	}

	/**
	 * Action handler that launches the accounts flow.
	 */
	public final void onGoToAccountsClicked(final View theView)
	{
		AccountsLauncher.launchAccounts(navigator, this.getActivity(),
				 createAccountDetailIntent());
	}

	private Intent createAccountDetailIntent()
	{
		Intent accountDetailIntent = new Intent(context,
				AccountDetailActivity.class);
		// REORDER_TO_FRONT brings an existing AccountDetailActivity forward instead of stacking a
		// new one, and SINGLE_TOP avoids a second copy when it is already on top.
		accountDetailIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return accountDetailIntent;
	}

	/**
	 * See {@link #onGoToAccountsClicked}.
	 */
	public final View.OnClickListener goToAccountsListener()
	{
		return this::onGoToAccountsClicked;
	}

	/**
	 * See {@link #restartDeposit}.
	 */
	public final View.OnClickListener depositOtherListener()
	{
		return new View.OnClickListener()
		{
			@Override
			public void onClick(View theView)
			{
				CheckDepositConfirmationFragment.restartDeposit(CheckDepositConfirmationFragment.this);
			}
		};
	}

	/**
	 * Processes a completed deposit and sets up views accordingly.
	 */
	public final void setupConfirmationViews(final Bundle theSavedInstanceState)
	{
		this.removeDialog(0);
		Bundle confirmationData;
		boolean showAnimation;
		// A null saved state means first creation: data comes from the intent, the rating event is
		// recorded once and the header animates. On recreation, such as after rotation, data comes
		// from the saved state and the header shows the static tick, so neither the event nor the
		// animation repeats.
		if (theSavedInstanceState == null)
		{
			// First time, from the Intent
			confirmationData = this.getActivityIntent()
					.getBundleExtra("KEY_CONFIRMATION_DATA");
			this.registerAppRatings();
			showAnimation = true;
		} else
		{
			confirmationData = theSavedInstanceState
					.getBundle("KEY_CONFIRMATION_DATA");
			showAnimation = false;
		}
		// Set everything from data
		if (confirmationData != null)
			depositData = new DepositConfirmationData(confirmationData);
		// If the bundle was missing, depositData keeps any earlier value; if it is still null, the
		// screen stays as inflated, with no rows filled and no button listeners set.
		if (depositData != null)
		{
			// Banner header message
			this.setSuccessHeader(this.findView(R.id.ts_success_animation_header),
								  showAnimation);
			// To row
			View toView = this.findView(R.id.ts_to_row);
			((TextView)toView.findViewById(R.id.ts_label)).setText(R.string.generic_to);
			((TextView)toView.findViewById(R.id.ts_account_name)).setText(depositData.getAccountName());
			((TextView)toView.findViewById(R.id.ts_account_number)).setText(depositData.getAccountNumber());

			// Amount row
			View amountView = this.findView(R.id.ts_amount_row);
			((TextView)amountView.findViewById(R.id.ts_value)).setText(depositData.getAmount());

			// Confirmation number row (with data from result)
			View confirmationNumberView = this
					.findView(R.id.ts_confirmation_number_row);
			((TextView) confirmationNumberView.findViewById(R.id.ts_label))
					.setText(R.string.Conf_screen);
			((TextView) confirmationNumberView.findViewById(R.id.ts_value))
					.setText(depositData.getConfirmationNumber());

			// Deposit status row (may be absent from the layout)
			View statusView = this.findView(R.id.deposit_status_row);
			if (statusView != null)
				this.setDepositStatus(statusView);

			// Additional info (might contain HTML tags)
			this.setAdditionalInfo((TextView) this.findView(R.id.ts_additional_info));

			// Runs on both paths so that after recreation AppRater points to this fragment
			// instance and its current activity again; registerAppRatings runs only on first
			// creation.
			if (ConfigLoader.load(FISpecificConfiguration.class).getAppRatings().isEnabled())
			{
				AppRater.getInstance(context).setListener(this);
				AppRater.getInstance(context).setActivityContext(getActivity());
			}
			// Buttons
			View buttonContainer = this.findView(R.id.button_layout);
			((Button) buttonContainer.findViewById(R.id.Btn_depositOther))
					.setOnClickListener(this.depositOtherListener());
			((Button) buttonContainer.findViewById(R.id.Btn_gotoaccounts))
					.setOnClickListener(this.goToAccountsListener());
		}
	}

	/**
	 * Ids reach here through showDialog in onSelect; id 1 is built by AppRater and every other id
	 * falls through to the base class.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		// Dialog 1 is the app rating prompt
		if (id  == 1)
		{
			return AppRater.getInstance(context).getRatingDialog();
		}
		else
		return super.onCreateDialog(id);
	}
	
	/**
	 * Sets the additional info block.
	 *
	 * @param theInfoTextView The TextView to set the additional info text on.
	 */
	public final void setAdditionalInfo(TextView theInfoTextView)
	{
		// A null or empty string hides the view so no blank gap remains; otherwise Html.fromHtml
		// renders the markup as styled text.
		String infoText = depositData.getAdditionalInfo();
		if (TextUtils.isEmpty(infoText))
		{
			theInfoTextView.setVisibility(View.GONE);
		} else
		{
			theInfoTextView
					.setText(Html
							.fromHtml(infoText));
			theInfoTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the animation header, success text, and details.
	 *
	 * @param theAnimatedView   The view to change the drawable on.
	 * @param theShouldAnimate  True if the animation should start playing.
	 */
	public final void setSuccessHeader(View theAnimatedView,
									boolean theShouldAnimate)
	{
		TextView headerText = (TextView) theAnimatedView
				.findViewById(R.id.successText);
		ImageView successTick = (ImageView) theAnimatedView
				.findViewById(R.id.success_payment_tick_imageview);
		// Status "HELD_FOR_REVIEW" picks the held header; any other status, null included, picks
		// the successful one. The same caption becomes the tick's content description, so screen
		// readers announce it.
		String successCaption = Utils
				.getResourceString(("HELD_FOR_REVIEW"
										.equals(depositData.getStatus())) ?
										   R.string.rdc_held_deposit_header_text :
										   R.string.rdc_successful_deposit_header_text);
		headerText.setText(successCaption);
		successTick.setContentDescription(successCaption);
		AnimationDrawable animation = (AnimationDrawable) successTick
				.getBackground();
		// Only a first showing with an animation background plays it; on recreation, or when the
		// tick has no background, the static drawable is set instead, so the tick still appears
		// without playing.
		if (theShouldAnimate && (null != animation))
		{
			animation.start();
		} else
		{
			successTick.setBackground(ContextCompat.getDrawable(getActivity(),
					R.drawable.success_animation_layer_22));
		}
	}

	/**
	 * Sets the deposit status section, if it has data to display
	 * @param theDepositStatusSection  The view holding the deposit status text.
	 */
	public void setDepositStatus(View theDepositStatusSection) {
		// Empty or null status text hides the whole section; otherwise both the text and its
		// section are made visible, so an earlier hidden state does not carry over.
		if (!TextUtils.isEmpty(depositData.getStatusText())) {
			TextView
					statusTextView= (TextView) theDepositStatusSection.findViewById(R.id.deposit_status_text_id);
			statusTextView.setText(depositData.getStatusText());
			statusTextView.setVisibility(View.VISIBLE);
			theDepositStatusSection.setVisibility(View.VISIBLE);
		}
		else
			theDepositStatusSection.setVisibility(View.GONE);
	}
	/**
	 * Register the app ratings indicators
	 */
	public void registerAppRatings(){
		// Called only on first creation, so each completed deposit registers and records
		// "EVENT_RDC" once; recreating the screen does not count it again.
		if (ConfigLoader.load(FISpecificConfiguration.class).getAppRatings().isEnabled())
		{
			AppRater.getInstance(context).setListener(this);
			AppRater.getInstance(context).setActivityContext(getActivity());
			AppRater.getInstance(context).registerEvent("EVENT_RDC");
			AppRater.getInstance(context).recordEvent("EVENT_RDC");
		}
	}
	/**
	 * The views exist by now because onCreateView has run, so setupConfirmationViews can look them
	 * up.
	 */
	@Override
	public void onActivityCreated(final Bundle theSavedInstanceState)
	{
		// Always call first
		super.onActivityCreated(theSavedInstanceState);
		// Fill views with saved info
		this.setupConfirmationViews(theSavedInstanceState);
	}
	@Override
	public View onCreateView(final LayoutInflater theInflater,
							 final ViewGroup theContainer, final Bundle theSavedInstanceState)
	{
		LayoutInflater wrappedInflater = createInflater(theInflater);
		rootView  = wrappedInflater.inflate(R.layout.check_deposit_confirmation_layout,
				theContainer, false);
		// Logged each time the view is created, so a recreated screen logs the page title again.
		AnalyticsTracker.logPageTitle(IfsAppState.RDC_SUCCESS);
		return rootView ;
	}

	@Override
	public void onDestroy() {
		// Cancels any rating prompt AppRater has scheduled, so it does not appear after this
		// screen is gone.
		if (ConfigLoader.load(FISpecificConfiguration.class).getAppRatings().isEnabled())
		{
			AppRater.getInstance(context).cancelScheduledDialog();
		}
		super.onDestroy();
	}
	@Override
	public void onSaveInstanceState(final Bundle theSavedInstanceState)
	{
		// Saved under the key setupConfirmationViews reads on recreation; with no data nothing is
		// saved and the restored screen stays unfilled.
		if (depositData != null)
			theSavedInstanceState.putBundle("KEY_CONFIRMATION_DATA",
					depositData.toBundle());
		super.onSaveInstanceState(theSavedInstanceState);
	}

	/**
	 * Receives ids from whatever holds this fragment as its IntListener, such as AppRater after
	 * setListener; showDialog routes each id to onCreateDialog, where 1 is the rating dialog.
	 */
	@Override
	public void onSelect(int itemId) {
		showDialog(itemId);
	}
}
