package com.banking.bankinglibrary.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import screens.SpinnerChoiceCallback;

import listeners.SpinnerSelectionListener;
import listeners.ViewTouchListener;

import app.session.SessionState;

/**
 * A drop-down menu for choosing from dynamic list of values.
 */
public class PRSpinner extends Spinner {

	public SpinnerSelectionListener spinnerSelectionListener;
	public boolean showCancelButton;
	public ViewTouchListener viewTouchListener;
	public Activity activity;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the application's environment.
	 */
	public PRSpinner(Context context) {
		super(context);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the application's environment.
	 * @param attrs
	 *            attribute of a tag.
	 */
	public PRSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the application's environment.
	 * @param attrs
	 *            attribute of a tag.
	 * @param defStyle
	 *            contains a reference to a style resource that supplies default
	 *            values for the view.
	 */
	public PRSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * the dispatchTouchEvent function.
	 * 
	 * @param ev
	 *            the MotionEvent.
	 */
	@Override
	public final boolean dispatchTouchEvent(final MotionEvent ev) {
		// Without a touch listener, the view handles touches exactly like a standard Spinner.
		if (null == viewTouchListener) {
			return super.dispatchTouchEvent(ev);
		}
		// With a listener set, every touch event is consumed, so the spinner never opens its own
		// drop-down by touch. Only ACTION_DOWN notifies the listener, which fires once per
		// gesture.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			viewTouchListener.onTouched();
		}
		return true;

	}

	/**
	 * Get the activity used to show the selection dialog.
	 * 
	 * @return activity for the selection dialog.
	 */
	public Activity getActivity() {
		return activity;
	}

	/**
	 * Get the callback when a selection occurs
	 * 
	 * @return spinner selection listener
	 */
	public SpinnerSelectionListener getSpinnerSelectionListener() {
		return spinnerSelectionListener;
	}

	/**
	 * Get the view touch listener
	 * 
	 * @return view touch listener
	 */
	public ViewTouchListener getViewTouchListener() {
		return viewTouchListener;
	}

	/**
	 * the onClick function, The click listener for the drop down menu item.
	 * 
	 * @param dialog
	 *            dialog
	 * @param which
	 *            the current selected item's position
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Runs when a row in the dialog from performClick is tapped; which is the row's position
		// in the wrapped adapter.
		setSelection(which);
		dialog.dismiss();
		// Clears the shared flag so other code sees that no selection dialog is open.
		SessionState.getInstance().dialogVisible = false;
		((SpinnerChoiceCallback) spinnerSelectionListener).onItemSelected(which);
	}

	/**
	 * the onKeyDown function Check for the Center or Enter key events.
	 * 
	 * @param keyCode
	 *            key code
	 * @param event
	 *            key event
	 */
	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {

		// Without a touch listener, keys get the standard Spinner handling.
		if (null == viewTouchListener) {
			return super.onKeyDown(keyCode, event);
		}

		// Only the D-pad center key goes to the listener; Enter and every other key fall through
		// to Spinner.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			viewTouchListener.onTouched();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Binds the spinner to the AlertDialog.
	 */
	@Override
	public final boolean performClick() {
		boolean result = true;
		// No dialog can be built without an activity; returning false reports the click as not
		// handled.
		if (null != activity) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.setTitle(Utils.getString(R.string.Select_account));

			// This will supply the spinner selections into the dialog.
			AdapterWrapper adpWrdapper = new AdapterWrapper(getAdapter());

			// The Cancel button leaves the selection unchanged and clears the shared dialog flag,
			// as a row tap does.
			if (showCancelButton) {
				builder.setNegativeButton(
						Utils.getString(R.string.ActionSheetButton_Cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								SessionState.getInstance().dialogVisible = false;
							}
						});
			}

			// The current selection is shown checked. This spinner is the click listener, so a tap
			// reaches onClick above.
			builder.setSingleChoiceItems(adpWrdapper, getSelectedItemPosition(),
					this).show();
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * the setActivity function.
	 * 
	 * @param currentactivity
	 *            the current Activity.
	 */
	public void setActivity(final Activity currentactivity) {
		this.activity = currentactivity;
	}

	/**
	 * Set the callback when a selection occurs
	 * 
	 * @param spinnerSelectionListener
	 *            spinner selection listener
	 */
	public void setSpinnerSelectionListener(
			final SpinnerSelectionListener spinnerSelectionListener) {
		this.spinnerSelectionListener = spinnerSelectionListener;
	}

	/**
	 * Set the view touch listener
	 * 
	 * @param viewTouchListener
	 *            view touch listener
	 */
	public void setViewTouchListener(
			final ViewTouchListener viewTouchListener) {
		this.viewTouchListener = viewTouchListener;
	}

	/**
	 * AdapterWrapper class implements List Adapter, Spinner Adapter.
	 */
	public static final class AdapterWrapper implements ListAdapter,
			SpinnerAdapter {
		/**
		 * the SpinnerAdapter.
		 */
		public SpinnerAdapter adapter;

		/**
		 * the Constructor.
		 * 
		 * @param adapt
		 *            takes SpinnerAdapter.
		 */
		public AdapterWrapper(final SpinnerAdapter adapt) {
			// The wrapped adapter may be null; every method below then acts as an empty list.
			this.adapter = adapt;
		}

		/**
		 * Indicates whether all the items in this adapter are enabled.
		 */
		@Override
		public boolean areAllItemsEnabled() {
			// Every row is reported enabled whatever the wrapped adapter says, so every row can be
			// tapped.
			return true;
		}

		/**
		 * Returns the number of items in the data set represented by this
		 * Adapter.
		 */
		@Override
		public int getCount() {
			return (null == adapter) ? 0 : adapter.getCount();
		}

		/**
		 * Returns a view that displays the data at the specified position in
		 * the data set. You can either create a View manually or inflate it
		 * from an XML layout file.
		 */
		@Override
		public View getDropDownView(final int position, final View convertView,
				final ViewGroup parent) {
			return (null == adapter) ? null : adapter.getDropDownView(position,
					convertView, parent);
		}

		/**
		 * Returns the data associated with the specified position in the data
		 * set.
		 */
		@Override
		public Object getItem(final int position) {
			return (null == adapter) ? null : adapter.getItem(position);
		}

		/**
		 * Returns the row id associated with the specified position in the
		 * list.
		 */
		@Override
		public long getItemId(final int position) {
			// Returns -1 as the id when there is no wrapped adapter.
			return (null == adapter) ? -1 : adapter.getItemId(position);
		}

		/**
		 * Get the type of View that will be created by getView(int, View,
		 * ViewGroup) for the specified item.
		 * 
		 */
		@Override
		public int getItemViewType(final int position) {
			// Must stay below getViewTypeCount; ListView needs types in the range 0 to count minus
			// 1, here 0 with a count of 1.
			return 0;
		}

		/**
		 * Returns a view for each object in a collection of data objects.
		 */
		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			// Dialog rows reuse the wrapped adapter's drop-down views, so they look like the
			// spinner's own drop-down.
			return getDropDownView(position, convertView, parent);
		}

		/**
		 * the getViewTypeCount function.
		 */
		@Override
		public int getViewTypeCount() {
			return 1;
		}

		/**
		 * the hasStableIds function.
		 * 
		 */
		@Override
		public boolean hasStableIds() {
			return (null != adapter) && adapter.hasStableIds();
		}

		/**
		 * the isEmpty function.
		 */
		@Override
		public boolean isEmpty() {
			return 0 == getCount();
		}

		/**
		 * the isEnabled function.
		 * 
		 * @param position
		 *            current position
		 */
		@Override
		public boolean isEnabled(final int position) {
			return true;
		}

		/**
		 * the registerDataSetObserver function.
		 * 
		 * @param observer
		 *            the dataObserver.
		 */
		@Override
		public void registerDataSetObserver(final DataSetObserver observer) {
			// Forwarding lets the dialog list refresh when the wrapped data changes; with no
			// adapter, registering and unregistering do nothing.
			if (null != adapter) {
				adapter.registerDataSetObserver(observer);
			}
		}

		/**
		 * the unregisterDataSetObserver function.
		 * 
		 * @param observer
		 *            the dataObserver.
		 */
		@Override
		public void unregisterDataSetObserver(final DataSetObserver observer) {
			if (null != adapter) {
				adapter.unregisterDataSetObserver(observer);
			}
		}
	}

}
