/*
 * Builds an AlertDialog with a custom title, an optional message and up to three buttons, from
 * values stored in the fragment arguments. The two factories, or the Builder through
 * newInstanceFromBuilder, write the values under string keys, and onCreateDialog reads back those
 * same keys, so the two sides must stay in step. Each button appears only when its label is
 * non-empty. A button whose event is set posts that event through Utils.getCacheInstance(); a
 * button without an event just cancels the dialog. Cancellation covers both the fragment's cancel
 * flag and touches outside the dialog.
 */
package app.banking.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.events.DialogNeutralEvent;
import com.banking.bankinglibrary.events.DialogRejectionEvent;
import com.banking.bankinglibrary.tab.components.TextView;
import com.banking.bankinglibrary.utils.Utils;

/**
 * Provides a Fragment that will display a confirmation dialog.
 *
 * The confirmation Fragment contains a title, message, positive, neutral and negative button labels and events.
 *
 */

public class MultiButtonConfirmationDialogFragment extends DialogFragment {


	/**
	 * Creates the listener that posts the event
	 * when the positive button is clicked
	 */
	private DialogInterface.OnClickListener createConfirmListener(final DialogConfirmationEvent event) {
		// The event is posted without a null check; buildDialog only uses this listener when
		// positiveEvent is non-null.
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utils.getCacheInstance().post(event);
			}
		};
	}

	public final DialogInterface.OnClickListener createCancelListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling, rather than dismissing, sends the close through the dialog's cancel
				// path.
				dialog.cancel();
			}
		};
	}

	public final DialogInterface.OnClickListener createNegativeListener(final DialogRejectionEvent event) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only used by buildDialog when negativeEvent is non-null.
				Utils.getCacheInstance().post(event);
			}
		};
	}

	public final DialogInterface.OnClickListener createNeutralListener(final DialogNeutralEvent event) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only used by buildDialog when neutralEvent is non-null.
				Utils.getCacheInstance().post(event);
			}
		};
	}

	/**
	 * Does the actual buildup of the view
	 */
	public final Dialog buildDialog(final View titleDialog, final View dialog, final String positiveLabel,
							   final String neutralLabel, final String negativeLabel,
							   final DialogConfirmationEvent positiveEvent,
							   final DialogNeutralEvent neutralEvent,
							   final DialogRejectionEvent negativeEvent) {
		// A null dialog view is allowed; onCreateDialog passes null when there is no message, so
		// only the title and buttons show.
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setView(dialog);
		alertDialog.setCustomTitle(titleDialog);

		//set up positive button
		if(!TextUtils.isEmpty(positiveLabel)&&positiveEvent==null){
			// A label with no event gives a button that only closes the dialog, for example
			// setPositiveButton("OK", null) gives an OK button that cancels.
			alertDialog.setPositiveButton(positiveLabel,createCancelListener());
		} else if(!TextUtils.isEmpty(positiveLabel)&&positiveEvent!=null){
			alertDialog.setPositiveButton(positiveLabel,createConfirmListener(positiveEvent));
		}

		//set up neutral button
		if(!TextUtils.isEmpty(neutralLabel)&&neutralEvent==null){
			// Same rule as the positive button: an empty label gives no neutral button, and a
			// label without an event just cancels.
			alertDialog.setNeutralButton(neutralLabel,createCancelListener());
		} else if(!TextUtils.isEmpty(neutralLabel)&&neutralEvent!=null){
			alertDialog.setNeutralButton(neutralLabel,createNeutralListener(neutralEvent));
		}

		//set up negative button
		if(!TextUtils.isEmpty(negativeLabel)&&negativeEvent==null){
			// An empty or null negative label leaves the dialog without a negative button.
			alertDialog.setNegativeButton(negativeLabel,createCancelListener());
		} else if(!TextUtils.isEmpty(negativeLabel)&&negativeEvent!=null){
			alertDialog.setNegativeButton(negativeLabel,createNegativeListener(negativeEvent));
		}

		return alertDialog.create();
	}


	public void showDialog(FragmentManager fm, String tag) {

		// A null manager makes this a no-op, so the dialog is not shown and no error is raised.
		if(fm != null){
			final FragmentTransaction ft = fm.beginTransaction();
			ft.add(this, tag);
			// Allows state loss, so the add may be dropped if the host's state has already been
			// saved.
			ft.commitAllowingStateLoss();
		}

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {


		final String title = getArguments().getString(
				"ConfirmationDialogFragment_Title");
		// Defaults to true when the key is absent, as it is for instances made by newInstance.
		final boolean titleVisibility = getArguments().getBoolean(
				"ConfirmationDialogFragment_Title_VISIBILITY", true);
		final String description = getArguments().getString(
				"ConfirmationDialogFragment_Message");
		final String positiveLabel = getArguments().getString(
				"ConfirmationDialogFragment_PositiveLabel");
		final DialogConfirmationEvent positiveEvent = getArguments().getParcelable(
				"ConfirmationDialogFragment_Positive_Event");
		final String neutralLabel = getArguments().getString(
				"ConfirmationDialogFragment_NeutralLabel");
		final DialogNeutralEvent neutralEvent = getArguments().getParcelable(
				"ConfirmationDialogFragment_Neutral_Event");
		final String negativeLabel = getArguments().getString(
				"ConfirmationDialogFragment_NegativeLabel");
		final DialogRejectionEvent negativeEvent = getArguments().getParcelable(
				"ConfirmationDialogFragment_Negative_Event");
		// Defaults to false, so dialogs from newInstance cannot be closed by an outside touch.
		final boolean isCancellable = getArguments().getBoolean("ConfirmationDialogFragment_is_Cancellable", false);

		final LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Get the layout for the dialog
		final View dialogContent = inflater.inflate(R.layout.confirmation_dialog_fragment_layout,null);
		final View dialogTitle = inflater.inflate(R.layout.confirmation_dialog_fragment_title_layout,null);
		if(!titleVisibility){
			// Hiding keeps the view as the custom title but takes it out of the layout, so no
			// title space is shown.
			dialogTitle.setVisibility(View.GONE);
		}else{
			((TextView)dialogTitle.findViewById(R.id.title)).setText(title);
		}
		((TextView)dialogContent.findViewById(R.id.message)).setText(description);

		final Dialog builder;

		// An empty or null description drops the content view entirely instead of showing an empty
		// message area.
		if(TextUtils.isEmpty(description)){
			builder = buildDialog(dialogTitle, null,
					positiveLabel, neutralLabel, negativeLabel, positiveEvent, neutralEvent, negativeEvent);
		}else{
			builder = buildDialog(dialogTitle, dialogContent,
					positiveLabel, neutralLabel, negativeLabel, positiveEvent, neutralEvent, negativeEvent);
		}

		// Applied to the created dialog, so the outside-touch rule follows the argument flag, not
		// the builder defaults.
		builder.setCanceledOnTouchOutside(isCancellable);

		return builder;
	}

	/**
	 * Writes no neutral button, title-visibility or cancellable keys, so the neutral button is
	 * absent, the title is shown and outside touches do not cancel.
	 */
	public static MultiButtonConfirmationDialogFragment newInstance(String title,
																	String description,
																	String confirmLabel,
																	final DialogConfirmationEvent confirmEvent,
																	String rejectionLabel,
																	final DialogRejectionEvent rejectionEvent) {
		MultiButtonConfirmationDialogFragment fragment = new MultiButtonConfirmationDialogFragment();

		Bundle args = new Bundle();
		args.putString("ConfirmationDialogFragment_Title", title);
		args.putString("ConfirmationDialogFragment_Message", description);
		args.putString("ConfirmationDialogFragment_PositiveLabel", confirmLabel);
		args.putParcelable("ConfirmationDialogFragment_Positive_Event", confirmEvent);
		args.putString("ConfirmationDialogFragment_NegativeLabel", rejectionLabel);
		args.putParcelable("ConfirmationDialogFragment_Negative_Event", rejectionEvent);
		fragment.setArguments(args);
		return fragment;
	}

	public static MultiButtonConfirmationDialogFragment newInstanceFromBuilder(Builder builder) {
		MultiButtonConfirmationDialogFragment fragment = new MultiButtonConfirmationDialogFragment();
		Bundle args = new Bundle();
		args.putString("ConfirmationDialogFragment_Title", Builder.getTitle(builder));
		args.putBoolean("ConfirmationDialogFragment_Title_VISIBILITY", Builder.isTitleVisible(builder));
		args.putString("ConfirmationDialogFragment_Message", Builder.getMessage(builder));
		args.putString("ConfirmationDialogFragment_PositiveLabel", Builder.getPositiveLabel(builder));
		args.putParcelable("ConfirmationDialogFragment_Positive_Event", Builder.getPositiveEvent(builder));
		args.putString("ConfirmationDialogFragment_NeutralLabel", Builder.getNeutralLabel(builder));
		args.putParcelable("ConfirmationDialogFragment_Neutral_Event", Builder.getNeutralEvent(builder));
		args.putString("ConfirmationDialogFragment_NegativeLabel", Builder.getNegativeLabel(builder));
		args.putParcelable("ConfirmationDialogFragment_Negative_Event", Builder.getNegativeEvent(builder));
		args.putBoolean("ConfirmationDialogFragment_is_Cancellable", Builder.isCancellable(builder));
		// The fragment's cancel flag and the outside-touch flag stored above both come from the
		// same Builder value, so back presses and outside touches behave alike.
		fragment.setCancelable(Builder.isCancellable(builder));
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Collects the dialog values with chained setters; build passes them all into the arguments
	 * through newInstanceFromBuilder.
	 */
	public static class Builder {

		public String title;
		public String message;
		public String positiveLabel;
		public String negativeLabel;
		public String neutralLabel;
		public DialogConfirmationEvent positiveEvent;
		public DialogRejectionEvent negativeEvent;
		public DialogNeutralEvent neutralEvent;
		/**
		 * Defaults match onCreateDialog's fallbacks: not cancellable, with the title visible.
		 */
		public boolean cancellable = false;
		public boolean titleVisible = true;

		/**
		 * The message is the only value the constructor requires; a null or empty message still
		 * builds a dialog, just without a content view.
		 */
		public Builder(String message) {
			this.message = message;
		}

		public MultiButtonConfirmationDialogFragment build() {
			return newInstanceFromBuilder(this);
		}

		public Builder setTitle(String title){
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String positiveLabel, DialogConfirmationEvent positiveEvent){
			this.positiveLabel = positiveLabel;
			this.positiveEvent = positiveEvent;
			return this;
		}

		/**
		 * The Boolean is unboxed into the primitive field, so it must not be null.
		 */
		public Builder setCancellable(Boolean isCancellable){
			this.cancellable = isCancellable;
			return this;
		}

		/**
		 * Also unboxed, so null is not accepted here either.
		 */
		public Builder setTitleVisible(Boolean visibility){
			this.titleVisible = visibility;
			return this;
		}

		public Builder setNeutralButton(String neutralLabel, DialogNeutralEvent neutralEvent){
			this.neutralLabel = neutralLabel;
			this.neutralEvent = neutralEvent;
			return this;
		}

		public Builder setNegativeButton(String negativeLabel, DialogRejectionEvent negativeEvent){
			this.negativeLabel = negativeLabel;
			this.negativeEvent = negativeEvent;
			return this;
		}

		/**
		 * These static getters are what newInstanceFromBuilder reads when copying the fields into
		 * the arguments.
		 */
		public static String getTitle(Builder builder) {
			return builder.title;
		}

		public static String getMessage(Builder builder) {
			return builder.message;
		}

		public static String getPositiveLabel(Builder builder) {
			return builder.positiveLabel;
		}

		public static String getNegativeLabel(Builder builder) {
			return builder.negativeLabel;
		}

		public static String getNeutralLabel(Builder builder) {
			return builder.neutralLabel;
		}

		public static DialogConfirmationEvent getPositiveEvent(Builder builder) {
			return builder.positiveEvent;
		}

		public static DialogRejectionEvent getNegativeEvent(Builder builder) {
			return builder.negativeEvent;
		}

		public static DialogNeutralEvent getNeutralEvent(Builder builder) {
			return builder.neutralEvent;
		}

		public static boolean isCancellable(Builder builder){
			return builder.cancellable;
		}

		public static boolean isTitleVisible(Builder builder){
			return builder.titleVisible;
		}
	}
}
