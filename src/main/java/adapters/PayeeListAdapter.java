/*
 * Fills the rows of a payee list from Payee objects, caching each row's child views in a
 * PayeeRowHolder kept as the row's tag so recycled rows skip the lookups. Each bind shows the
 * nickname or name, a masked account number, an e-bill icon when e-bill status is active, and
 * either the last payment amount and date or a no-recent-payment message. Besides row data the
 * adapter keeps two views for its host: selectedView, updated during binding, and expandedView,
 * which the host registers and collapseExpandedView restores to a match-parent height.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.utils.AmountFormatter;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import fonts.FontLoader;

public class PayeeListAdapter extends ArrayAdapter<Payee> {
	public final Context context;
	/**
	 * Loaded once in the constructor and reapplied to the three text views on every bind.
	 */
	public final Typeface typeface;
	public View selectedView;
	/**
	 * Also handed to super; getView reads each row's payee from this field by position.
	 */
	public final List<Payee> payees;
	public View expandedView;
	
	public PayeeListAdapter(Context context, int resource, List<Payee> payees) {
		super(context, resource, payees);
		this.context = context;
		this.payees = payees;
		typeface = FontLoader.getTypeface(context, 13);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = null;
		PayeeRowHolder holder = null;
        
		row = convertView;

		if (row == null)
		{
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.bill_pay_existing_payee_list_cell, parent, false);
			holder = new PayeeRowHolder();
			PayeeRowHolder.setNameText(holder, (TextView) row.findViewById(R.id.txtPayeeName));
			PayeeRowHolder.setAccountNoText(holder, (TextView) row.findViewById(R.id.txtPayeeAccountNo));
			PayeeRowHolder.setLastPaymentText(holder, (TextView) row.findViewById(R.id.lastPayment));
			PayeeRowHolder.setIconView(holder, (ImageView) row.findViewById(R.id.image_icon));
            
		    row.setTag(holder);
		}
		else
		{ 
			holder = (PayeeRowHolder)row.getTag();
		}
		
		//set the selected view to null once the listview is re-populated and the flagged selected row is re-used.
		if(row.equals(selectedView)){
			selectedView = null;
		}
		
		// Fonts are set on every bind, not only on inflation, so a reused row always carries them.
		PayeeRowHolder.getNameText(holder).setTypeface(typeface);
		PayeeRowHolder.getAccountNoText(holder).setTypeface(typeface);
		PayeeRowHolder.getLastPaymentText(holder).setTypeface(typeface);
		
		// Each bind overwrites the view id with the position, so a reused row carries the id of
		// the item it currently shows.
		row.setId(position);
		
		Payee payee = payees.get(position);
		String payeeName = payee.getPayeeName();
		String payeeNickName = payee.getPayeeNickName();
		String payeeAccNumber = payee.getPayeeAccNumber();
		String maskedAccNo = "";
		// Null, empty or whitespace-only numbers leave maskedAccNo empty, which clears the account
		// text on a recycled row instead of leaving the previous value.
		if(payeeAccNumber != null && !TextUtils.isEmpty(payeeAccNumber.trim())){
			maskedAccNo = Utils.maskAccountNumber(payeeAccNumber);
		}
		
		final String payeeNickNameTxt = (payeeNickName != null) ? payeeNickName :payeeName;//In case, the nick name is unavailable, show the payee name instead.
		
		setTextAndDescription(PayeeRowHolder.getNameText(holder), payeeNickNameTxt);
		setTextAndDescription(PayeeRowHolder.getAccountNoText(holder), maskedAccNo);
		
		//show e-bill icon if enabled for the payee.
		Payee.EBillStatus eBillStatus = payee.getEBillStatus();
		// Any status other than ACTIVE, including null, hides the icon; hiding it explicitly
		// matters because a recycled row may still show it.
		if(eBillStatus == Payee.EBillStatus.ACTIVE){
			setIcon(PayeeRowHolder.getIcon(holder), R.drawable.ebill, Utils.getResourceString(R.string.bill_pay_payee_options_e_bill));
		}else{
			PayeeRowHolder.getIcon(holder).setVisibility(View.GONE);
		}
		
		// Both date and amount must be present; with only one of them the row falls through to the
		// no-recent-payment message.
		if ((payee.getLastPaymentDate() != null) && (payee.getLastPaymentAmount() != null))
		{
			PayeeRowHolder.getLastPaymentText(holder).setVisibility(View.VISIBLE);
			Date lastPayDate = DateTimeUtils.parseIsoDate(payee.getLastPaymentDate());
			final String formattedAmount = AmountFormatter.formatCurrency(payee.getLastPaymentAmount());
			// The date uses MEDIUM style in the supported locale, and the same amount and date
			// strings fill both the visible and the accessibility templates.
			String shortDateString = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Utils.getSupportedLocale()).format(lastPayDate);
			String msg = String.format(context.getString(R.string.lastPayment), formattedAmount, shortDateString);
			setTextAndDescription(PayeeRowHolder.getLastPaymentText(holder), msg);
			String descr = String.format(context.getString(R.string.lastPayment_accessibility), formattedAmount, shortDateString);
			// Replaces the description that setTextAndDescription just set to the visible text.
			PayeeRowHolder.getLastPaymentText(holder).setContentDescription(descr);
			// Only this branch writes selectedView, so it ends up holding whichever row was bound
			// last with payment details.
			selectedView = row;
		}
		else
		{
			final String noPaymentMsg = Utils.getResourceString(R.string.noRecentPayment);
			// Made visible in both branches so the last-payment line never stays hidden on a
			// reused row.
			PayeeRowHolder.getLastPaymentText(holder).setVisibility(View.VISIBLE);
			setTextAndDescription(PayeeRowHolder.getLastPaymentText(holder), noPaymentMsg);
		}		
		
		return row;
	}
	
	/**
	 * Shows the icon, sets the given drawable, tints it with the theme's error color and gives it
	 * the given spoken label.
	 */
	public final void setIcon(final ImageView iconView, final int resId, final String resourceString) {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(resId);
        iconView.setColorFilter(ThemeResolver.instance.getErrorColor());
        iconView.setContentDescription(resourceString);
    }
	
	/**
	 * Puts the same string in both the visible text and the content description.
	 */
	public static void setTextAndDescription(final TextView textView, final String text) {
		textView.setText(text);
		textView.setContentDescription(text);
	}

	/**
	 * Returns the last row bound with last payment details, or null.
	 */
	public View getSelectedView(){
		return selectedView;
	}
	
	/**
	 * Does nothing when no view is registered; otherwise resets its height to MATCH_PARENT and
	 * forgets it, so a second call is a no-op.
	 */
	public void collapseExpandedView() {
		if (null != expandedView) {
			final ViewGroup.LayoutParams lp = expandedView.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			expandedView.setLayoutParams(lp);
			expandedView = null;
		}

	}

	/**
	 * Passing null clears the registration without touching any layout.
	 */
	public void setExpandedView(View view) {
		expandedView = view;
	}
	
	/**
	 * Holds the four child views of one row; the static accessors take the holder explicitly and
	 * read or write its public fields.
	 */
	public static final class PayeeRowHolder {
		/**
		 * @return the nameText
		 */
		public static TextView getNameText(PayeeRowHolder holder) {
			return holder.nameText;
		}

		/**
		 * @param nameText the nameText to set
		 */
		public static void setNameText(PayeeRowHolder holder, TextView nameText) {
			holder.nameText = nameText;
		}

		/**
		 * @return the accountNoText
		 */
		public static TextView getAccountNoText(PayeeRowHolder holder) {
			return holder.accountNoText;
		}

		/**
		 * @param accountNoText the accountNoText to set
		 */
		public static void setAccountNoText(PayeeRowHolder holder, TextView accountNoText) {
			holder.accountNoText = accountNoText;
		}

		/**
		 * @return the lastPaymentText
		 */
		public static TextView getLastPaymentText(PayeeRowHolder holder) {
			return holder.lastPaymentText;
		}

		/**
		 * @param lastPaymentText the lastPaymentText to set
		 */
		public static void setLastPaymentText(PayeeRowHolder holder, TextView lastPaymentText) {
			holder.lastPaymentText = lastPaymentText;
		}

		/**
		 * @return the icon
		 */
		public static ImageView getIcon(PayeeRowHolder holder) {
			return holder.iconView;
		}

		/**
		 * @param iconView the icon to set
		 */
		public static void setIconView(PayeeRowHolder holder, ImageView iconView) {
			holder.iconView = iconView;
		}

		public TextView nameText;
		public TextView accountNoText;
		public TextView lastPaymentText;
		public ImageView iconView;
	}
}
