/*
 * Builds the rows of an account picker list. Each row shows a name line made from nickname or
 * description, joint holder, member and account numbers, then amount and message text chosen by
 * account category, plus a check mark on the selected position. getView binds the row's TextViews
 * into shared adapter fields, resets the second message line, applies theme styles, then
 * dispatches to one bind method that writes into those fields. Because the fields hold only the
 * row being bound, the bind methods work only after bindViews within the same getView. compactMode
 * drops due messages and changes which loan balance is shown.
 */
package adapters;

import android.app.Dialog;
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
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.utils.AccessibilityUtils;
import com.banking.bankinglibrary.utils.AccountHelper;
import com.banking.bankinglibrary.utils.AmountFormatter;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;

import java.util.List;

import fonts.FontLoader;

public class EnsentaModernUIDepositAccountListAdapter extends ArrayAdapter<Account> {

	/**
	 * The same list given to super. getItem reads it directly, so an invalid position throws
	 * IndexOutOfBoundsException from List.get.
	 */
	public final List<Account> accounts;

	public final LayoutInflater inflater;

	public final Typeface typeface;

	public final Context context;

	/**
	 * -1 matches no row, so no check mark is shown.
	 */
	public int selectedPosition = -1;

	public boolean compactMode;

	/**
	 * These five fields point at the views of whichever row getView bound last; each call
	 * overwrites them.
	 */
	public TextView categoryText;

	public TextView nameText;

	public TextView amountText;

	public TextView miscText;

	public TextView miscLine2Text;

	public EnsentaModernUIDepositAccountListAdapter(Context context, int resource,
			List<Account> items, boolean compactMode,
			Dialog checkingAccountDialog, int selectedPos) {
		super(context, resource, items);
		accounts = items;
		this.context = context;
		typeface = FontLoader.loadTypeface(context, 13);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.compactMode = compactMode;
		this.selectedPosition = selectedPos;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Account account = getItem(position);
		View rowView = convertView;
		String name = "";

		if (rowView == null) {

			rowView = inflater.inflate(
					R.layout.ensenta_modern_ui_transfer_popup_list_row, parent,
					false);
		}
		rowView.setTag(account);

		bindViews(rowView);

		// A recycled row may still show a payoff line from an earlier account. Only bindLoan and
		// bindCreditCardLoan make this line visible again.
		hideMiscLine2();

		applyTextStyles();

		ImageView checkImage = (ImageView) rowView
				.findViewById(R.id.check_image);

		if (position == selectedPosition) {
			checkImage
					.setColorFilter(ThemeResolver.instance.getErrorColor());
			checkImage.setVisibility(View.VISIBLE);
		} else {
			checkImage.setVisibility(View.GONE);
		}
		// Falls back to the description when there is no nickname.
		if (TextUtils.isEmpty(account.getNickName())) {
			name = account.getDescription();
		} else {
			name = account.getNickName();
		}

		// Joint accounts get the primary holder's name appended, e.g. "Savings" becomes "Savings
		// Pat Doe".
		if (Account.AccountOwnershipEnum.JOINT.toString().equals(
				account.getOwnershipType())) {
			if (!TextUtils.isEmpty(account.getPrimaryHolderName())) {
				name = name + " " + account.getPrimaryHolderName();
			}
		}
		nameText.setVisibility(View.VISIBLE);
		nameText.setText(account.getPrimaryHolderName());
		nameText.setVisibility(View.GONE);
		String accountNumber = account.getDisplayAccNumber();
		String memberNumber = account.getDisplayPrimaryMemberNumber();

		// With both numbers present, the member number comes first, e.g. member "123" and account
		// "4567" give "Savings (123:4567)". With only one, just that one is shown in parentheses.
		if (!TextUtils.isEmpty(accountNumber)
				&& !TextUtils.isEmpty(memberNumber)) {
			accountNumber = String.format("%s:%s", memberNumber, accountNumber);
			name = name + " (" + accountNumber + ")";
		} else if (!TextUtils.isEmpty(memberNumber)) {
			name = name + " (" + memberNumber + ")";
		} else if (!TextUtils.isEmpty(accountNumber)) {
			name = name + " (" + accountNumber + ")";
		}

		categoryText.setText(name);
		// Category is matched ignoring case. LOAN is split on whether the type is
		// CREDIT_CARD_LOAN. Unknown categories hide both the amount and the message.
		if ("DEPOSIT".equalsIgnoreCase(account.getCategory())) {
			bindDeposit(account);
		} else if ("LOAN".equalsIgnoreCase(account.getCategory())
				&& account.getAccountTypeEnum() != Account.AccountTypeEnum.CREDIT_CARD_LOAN) {

			bindLoan(account);
		} else if ("LOAN".equalsIgnoreCase(account.getCategory())
				&& account.getAccountTypeEnum() == Account.AccountTypeEnum.CREDIT_CARD_LOAN) {

			bindCreditCardLoan(account);

		} else if ("INVESTMENT".equalsIgnoreCase(account.getCategory())) {

			bindInvestment(account);

		} else if ("CROSS_USER_ACCOUNT".equalsIgnoreCase(account.getCategory())) {

			bindLinkedAccount();
		} else {
			miscText.setVisibility(View.GONE);
			amountText.setVisibility(View.GONE);
		}

		return rowView;
	}

	/**
	 * Outside compact mode, the message depends on which formatted values are non-empty: minimum
	 * due plus statement balance, only the statement balance, or only the minimum due. If both are
	 * empty the message stays empty.
	 */
	public final void bindCreditCardLoan(Account account) {
		String dueMessage = "";
		miscText.setVisibility(View.VISIBLE);
		amountText.setVisibility(View.VISIBLE);

		String dueUsed = AmountFormatter.formatCurrency(account
				.getNextPayment());
		String stmtBal = AmountFormatter.formatCurrency(account
				.getLastStateMentBal());

		if (!compactMode) {
			if (!TextUtils.isEmpty(dueUsed) && !TextUtils.isEmpty(stmtBal)) {
				dueMessage = String.format(
						context.getString(R.string.Tranfer_min_due_of_message),
						dueUsed, stmtBal);
			} else if (TextUtils.isEmpty(dueUsed) && !TextUtils.isEmpty(stmtBal)) {
				dueMessage = String.format(
						context.getString(R.string.Tranfer_stmt_bal_message),
						stmtBal);

			} else if (TextUtils.isEmpty(stmtBal) && !TextUtils.isEmpty(dueUsed)) {
				dueMessage = String.format(
						context.getString(R.string.Tranfer_min_due_message),
						dueUsed);
			}
		} else {
			dueMessage = "";
			miscText.setVisibility(View.GONE);
		}

		miscText.setText(dueMessage);

		amountText.setText(AmountFormatter.formatCurrency(account
				.getCurrentBalance()));
		amountText.setContentDescription(AccessibilityUtils
				.formatDisplayAmount(account.getCurrentBalance()));

		String payOffAmount = account.getPayOffAmount();

		boolean isHidePayOffAmountFeature = AccountHelper
				.shouldSuppressPayoffAmount();

		// Zero is detected by comparing formatted strings, so any input that formats the same as
		// "0.00" counts as no payoff. The payoff line also hides when the helper says payoff
		// amounts are suppressed.
		if (!TextUtils.isEmpty(payOffAmount)
				&& !Utils.formatCurrency(payOffAmount).equals(
						Utils.formatCurrency("0.00"))
				&& !isHidePayOffAmountFeature) {
			miscLine2Text.setText(Utils.getFormattedString(
					R.string.transfer_to_account_payoff_text,
					Utils.formatCurrency(payOffAmount)));
			miscLine2Text.setVisibility(View.VISIBLE);
		} else {
			// Without a payoff line, the message is hidden and the current balance set above is
			// replaced by the available balance when the account has one.
			miscText.setVisibility(View.GONE);
			if (account.hasAvailableBalance()) {
				amountText.setText(AmountFormatter.formatCurrency(account
						.getAvailableBalance()));
				amountText
						.setContentDescription(AccessibilityUtils
								.formatDisplayAmount(account
										.getAvailableBalance()));
			} else {
				amountText.setText(AmountFormatter.formatCurrency(account
						.getCurrentBalance()));
				amountText.setContentDescription(AccessibilityUtils
						.formatDisplayAmount(account.getCurrentBalance()));
			}
		}
	}

	/**
	 * Shows a fixed label in place of an amount. The content description is cleared so none is
	 * left over from a recycled row's amount.
	 */
	public final void bindLinkedAccount() {
		miscText.setVisibility(View.GONE);
		amountText.setVisibility(View.VISIBLE);
		amountText.setText(context.getString(R.string.Transfer_linked));
		amountText.setContentDescription(null);
	}

	public final void bindDeposit(Account account) {
		miscText.setVisibility(View.GONE);
		amountText.setVisibility(View.VISIBLE);
		// Prefers the available balance and falls back to the current balance when it is empty.
		// Both content descriptions carry the amount prefix string.
		if (TextUtils.isEmpty(account.getAvailableBalance())) {
			amountText.setText(AmountFormatter.formatCurrency(account
					.getCurrentBalance()));
			amountText.setContentDescription(Utils
					.getResourceString(R.string.amount_accessibility)
					+ AccessibilityUtils.formatDisplayAmount(account
							.getCurrentBalance()));
		} else {
			amountText.setText(AmountFormatter.formatCurrency(account
					.getAvailableBalance()));
			amountText.setContentDescription(Utils
					.getResourceString(R.string.amount_accessibility)
					+ AccessibilityUtils.formatDisplayAmount(account
							.getAvailableBalance()));
		}
	}

	/**
	 * Investments always show the current balance and no message.
	 */
	public final void bindInvestment(Account account) {
		miscText.setVisibility(View.GONE);
		amountText.setVisibility(View.VISIBLE);
		amountText.setText(AmountFormatter.formatCurrency(account
				.getCurrentBalance()));
		amountText.setContentDescription(AccessibilityUtils
				.formatDisplayAmount(account.getCurrentBalance()));
	}

	/**
	 * Outside compact mode, the message shows the due date reformatted to the "MMM d" pattern, the
	 * amount is the next payment or else the current balance, and a nonzero, unsuppressed payoff
	 * fills the second line. In compact mode, the message is hidden and the amount is the
	 * available balance or else the current balance.
	 */
	public final void bindLoan(Account account) {
		miscText.setVisibility(View.VISIBLE);
		amountText.setVisibility(View.VISIBLE);
		if (!compactMode) {
			if (!TextUtils.isEmpty(account.getDueDate())) {
				String dueDate = DateTimeUtils.convertIsoDateWithPattern(
						account.getDueDate(), "MMM d");
				miscText.setText(Utils.getFormattedString(R.string.due_prefix,
						dueDate));
			} else {
				miscText.setVisibility(View.GONE);
			}
		} else {
			miscText.setVisibility(View.GONE);
		}

		if (!compactMode) {
			if (!TextUtils.isEmpty(account.getNextPayment())) {
				amountText.setText(AmountFormatter.formatCurrency(account
						.getNextPayment()));
				amountText.setContentDescription(AccessibilityUtils
						.formatDisplayAmount(account.getNextPayment()));
			} else {
				amountText.setText(AmountFormatter.formatCurrency(account
						.getCurrentBalance()));
				amountText.setContentDescription(AccessibilityUtils
						.formatDisplayAmount(account.getCurrentBalance()));
			}

			String payOffAmount = account.getPayOffAmount();

			boolean isHidePayOffAmountFeature = AccountHelper
					.shouldSuppressPayoffAmount();

			if (!TextUtils.isEmpty(payOffAmount)
					&& !Utils.formatCurrency(payOffAmount).equals(
							Utils.formatCurrency("0.00"))
					&& !isHidePayOffAmountFeature) {
				miscLine2Text.setText(Utils.getFormattedString(
						R.string.transfer_to_account_payoff_text,
						Utils.formatCurrency(payOffAmount)));
				miscLine2Text.setVisibility(View.VISIBLE);
			}
		} else {
			if (account.hasAvailableBalance()) {
				amountText.setText(AmountFormatter.formatCurrency(account
						.getAvailableBalance()));
				amountText
						.setContentDescription(AccessibilityUtils
								.formatDisplayAmount(account
										.getAvailableBalance()));
			} else {
				amountText.setText(AmountFormatter.formatCurrency(account
						.getCurrentBalance()));
				amountText.setContentDescription(AccessibilityUtils
						.formatDisplayAmount(account.getCurrentBalance()));
			}
		}
	}

	/**
	 * Redrawing lets getView move the check mark to the new position.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public Account getItem(int position) {
		return accounts.get(position);
	}

	public final void hideMiscLine2() {
		miscLine2Text.setVisibility(View.GONE);
	}

	/**
	 * Applied on every bind because recycled rows are restyled along with the fresh ones.
	 */
	public final void applyTextStyles() {

		categoryText
				.setTextColor(ThemeResolver.instance.getPrimaryButtonColor());
		categoryText.setTypeface(ThemeResolver.instance.getRegularTypeface());
		nameText.setTypeface(ThemeResolver.instance.getRegularTypeface());
		nameText.setTextColor(ThemeResolver.instance
				.getPrimaryButtonTextColor());
		amountText.setTextColor(ThemeResolver.instance
				.getPrimaryButtonTextColor());
		amountText.setTypeface(ThemeResolver.instance.getRegularTypeface());
		miscText.setTextColor(ThemeResolver.instance
				.getPrimaryButtonTextColor());
		miscText.setTypeface(ThemeResolver.instance.getRegularTypeface());
		miscLine2Text.setTextColor(ThemeResolver.instance
				.getPrimaryButtonTextColor());
		miscLine2Text.setTypeface(ThemeResolver.instance.getRegularTypeface());
	}

	/**
	 * Looks the views up again on every bind, since rows carry no cached holder.
	 */
	public final void bindViews(View rowView) {
		categoryText = (TextView) rowView.findViewById(R.id.tr_acc_category);
		nameText = (TextView) rowView.findViewById(R.id.tr_acc_name);
		amountText = (TextView) rowView.findViewById(R.id.tr_acc_amount);
		miscText = (TextView) rowView.findViewById(R.id.tr_acc_misc);
		miscLine2Text = (TextView) rowView
				.findViewById(R.id.tr_acc_misc_line_2);

	}

}
