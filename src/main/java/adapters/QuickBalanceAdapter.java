/*
 * Renders one card per account for a quick-balance view, showing current and available balances,
 * loan payment details and an expandable list of recent transactions. Each row reads its
 * container's balance data, transaction list and display flags. The dropdown and dropup buttons
 * pass the row position to the fragment's showTransactions and hideTransactions, and setData swaps
 * in new containers and triggers a redraw. When the transaction feature is on and a row is
 * expanded, bindTransactions fills separate pending and posted groups through addTransactionCell,
 * up to five cells. Rows are recycled through a view holder, so each bind sets visibility
 * explicitly for the parts it controls.
 */
package adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.QuickBalanceFragment;
import com.banking.bankinglibrary.model.datacontainer.QuickBalanceDataContainer;
import com.banking.bankinglibrary.tab.components.Button;
import com.banking.bankinglibrary.utils.AccountHelper;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.QuickBalanceHelper;
import com.banking.bankinglibrary.utils.Utils;

import di.com.commonmodule.datacontainers.Transaction;
import di.com.commonmodule.datacontainers.WearBalance;

import java.util.ArrayList;

public class QuickBalanceAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public ArrayList<QuickBalanceDataContainer> containers; // Each container holds the account info and its transaction list
    /**
     * Fragment that receives expand and collapse requests, keyed by row position.
     */
    public QuickBalanceFragment callback;
    public final int unitType = 111;
    /**
     * A balance string equal to this, ignoring case, is treated as missing and its views are
     * hidden.
     */
    public final String notAvailable = "N/A";

    public QuickBalanceAdapter(Context context, ArrayList<QuickBalanceDataContainer> containers, QuickBalanceFragment fragment) {
        this.context = context;
        // The inflater is fetched once here and reused for both row views and transaction cells.
        this.inflater = (LayoutInflater) this.context.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
        this.containers = containers;
        this.callback = fragment;
    }

    public final void onDropdownClick(final int index, View v) {
        // Asks the fragment to show transactions for the row at index; the view argument is not
        // read.
        this.callback.showTransactions(index);
    }

    public final void onDropupClick(final int index, View v) {
        // Asks the fragment to hide transactions for the row at index; the view argument is not
        // read.
        this.callback.hideTransactions(index);
    }

    @Override
    public int getCount() {
        return this.containers.size();
    }

    @Override
    public Object getItem(int position) {
        return this.containers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Both the balance data and the transaction list come from the same container at this
        // position.
        WearBalance item = this.containers.get(position).getmQuickBalanceData();
        ArrayList<Transaction> transactions = this.containers.get(position).getmTransactionList();
        QuickBalanceViewHolder holder = null;
        View row;
        if (convertView == null)   //new instance of a cell
        {
            // A new row gets a holder, and every view is looked up once; the holder is stored as
            // the tag and read back when the row is recycled.
            holder = new QuickBalanceViewHolder();
            row = this.inflater.inflate(R.layout.quick_balance_row_layout, null);
            holder.accountTitle = ((TextView) row.findViewById(R.id.account_title_textview));
            holder.balance = ((TextView) row.findViewById(R.id.balance_textview));
            holder.balanceValue = ((TextView) row.findViewById(R.id.balance_value_textview));
            holder.available = ((TextView) row.findViewById(R.id.available_textview));
            holder.availableValue = ((TextView) row.findViewById(R.id.available_value_textview));
            holder.minimumDue = (TextView) row.findViewById(R.id.text_minimum_due);
            holder.minimumDueValue = (TextView) row.findViewById(R.id.text_minimum_due_val);
            holder.due = (TextView) row.findViewById(R.id.text_due);
            holder.dueDate = (TextView) row.findViewById(R.id.text_due_date);
            holder.progress = (ProgressBar) row.findViewById(R.id.transaction_progress);
            // Now the transaction cell elements
            holder.dropdownButton = (Button) row.findViewById(R.id.transaction_dropdown);
            holder.dropupButton = (Button) row.findViewById(R.id.transaction_dropup);
            holder.transactionsLayout = (LinearLayout) row.findViewById(R.id.transactions_layout);
            holder.noTransaction = (TextView) row.findViewById(R.id.no_transaction_textview);
            holder.errorCard = (CardView) row.findViewById(R.id.transaction_error_card);
            holder.pendingLayout = (LinearLayout) row.findViewById(R.id.pending_transactions);
            holder.postedLayout = (LinearLayout) row.findViewById(R.id.posted_transactions);
            holder.pendingHeader = (TextView) row.findViewById(R.id.pending_header);
            holder.postedHeader = (TextView) row.findViewById(R.id.posted_header);
            holder.gap = row.findViewById(R.id.gap);

            row.setTag(holder);
        } else {
            row = convertView;
            holder = (QuickBalanceViewHolder) row.getTag();
        }

        // The title joins the display name and the account number with a space.
        final String primaryLabel = item.getDisplayName() + " " + item.getAccountNumber();
        holder.accountTitle.setText(primaryLabel);
        holder.accountTitle.setContentDescription(primaryLabel);
        // The current balance and its label are hidden when the value is null, empty or "N/A" in
        // any case, such as "n/a". Otherwise the value is formatted as currency and the label
        // comes from AccountHelper.
        if (TextUtils.isEmpty(item.getCurrentBalance())
                || (item.getCurrentBalance().equalsIgnoreCase(notAvailable))) {
            holder.balance.setVisibility(View.GONE);
            holder.balanceValue.setVisibility(View.GONE);
        } else {
            holder.balanceValue.setVisibility(View.VISIBLE);
            holder.balance.setVisibility(View.VISIBLE);
            final String amountFormat = Utils.formatCurrency(item.getCurrentBalance());
            holder.balanceValue.setText(amountFormat);
            holder.balanceValue.setContentDescription(amountFormat);

            final String balanceLabel = AccountHelper.getBalanceLabel(
                    context,
                    item);

            holder.balance.setText(balanceLabel);
            holder.balance.setContentDescription(balanceLabel);
        }


        // The available balance follows the same rule as the current balance: it is hidden when
        // empty or "N/A".
        if (TextUtils.isEmpty(item.getAvailableBalance())
                || (item.getAvailableBalance().equalsIgnoreCase(notAvailable))) {

            holder.availableValue.setVisibility(View.GONE);
            holder.available.setVisibility(View.GONE);

        } else {
            // For DEPOSIT accounts with the qb_reg_dd_enabled preference set, the label comes from
            // formatting the super_script_string resource with the available-funds text and an
            // empty string, then parsing the result as HTML. All other accounts use the plain
            // available-funds text.
            holder.availableValue.setVisibility(View.VISIBLE);
            holder.available.setVisibility(View.VISIBLE);

            // AVAILABLE FUNDS
            if (item.getCategory().equalsIgnoreCase("DEPOSIT")
                    && Prefs.getBoolean("qb_reg_dd_enabled")) {
                final Spanned ddString = Html.fromHtml(Utils.getFormattedString(
                        R.string.super_script_string,
                        context.getResources().getString(R.string.deposit_available),
                        ""));
                holder.available.setText(ddString);
                holder.available.setContentDescription(ddString);
            } else {
                final String depositAvailableString = context.getResources().getString(R.string.deposit_available);
                holder.available.setText(depositAvailableString);
                holder.available.setContentDescription(depositAvailableString);
            }

            final String availableFormat = Utils.formatCurrency(item.getAvailableBalance());
            holder.availableValue.setText(availableFormat);
            holder.availableValue.setContentDescription(availableFormat);


        }


        /** handling the visibility of the minimum due amount and due date depending on whether the account is a loan or not **/

        if (item.getCategory().equalsIgnoreCase("LOAN") || item.getCategory().equalsIgnoreCase("TIERED_LOAN")) {
            // Only the LOAN and TIERED_LOAN categories reach here. The amount is shown only when
            // non-empty. Its label is the credit wording for account type CREDIT_CARD_LOAN and the
            // loan wording for every other type.
            if (!TextUtils.isEmpty(item.getNextPaymentAmount())) {
                holder.minimumDue.setVisibility(View.VISIBLE);
                holder.minimumDueValue.setVisibility(View.VISIBLE);
                final String dueFormat = Utils.formatCurrency(item.getNextPaymentAmount());
                holder.minimumDueValue.setText(dueFormat);
                holder.minimumDueValue.setContentDescription(dueFormat);

                if (!"CREDIT_CARD_LOAN".equals(item.getAccountType())) {
                    final String balanceDue = context.getResources().getString(R.string.loan_nextPaymentAmount);
                    holder.minimumDue.setText(balanceDue);
                    holder.minimumDue.setContentDescription(balanceDue);
                } else {
                    final String loanDescription = context.getResources().getString(R.string.credit_nextPaymentAmount);
                    holder.minimumDue.setText(loanDescription);
                    holder.minimumDue.setContentDescription(loanDescription);
                }
            } else {
                holder.minimumDue.setVisibility(View.GONE);
                holder.minimumDueValue.setVisibility(View.GONE);
            }
            // The due date is likewise shown only when non-empty, formatted by QuickBalanceHelper.
            if (!TextUtils.isEmpty(item.getNextPaymentDate())) {
                holder.due.setVisibility(View.VISIBLE);
                holder.dueDate.setVisibility(View.VISIBLE);

                final String formattedDateStr = QuickBalanceHelper.getInstance().formatDateString(item.getNextPaymentDate());
                holder.dueDate.setText(formattedDateStr);
                holder.dueDate.setContentDescription(formattedDateStr);
            } else {
                holder.due.setVisibility(View.GONE);
                holder.dueDate.setVisibility(View.GONE);

            }


        } else {
            // Non-loan accounts hide all four payment-due views, clearing any that a recycled loan
            // row left visible.
            holder.minimumDue.setVisibility(View.GONE);
            holder.minimumDueValue.setVisibility(View.GONE);
            holder.due.setVisibility(View.GONE);
            holder.dueDate.setVisibility(View.GONE);
        }

        // The listeners are replaced on every bind, so a recycled row reports its current position
        // rather than the position it was created for.
        holder.dropdownButton.setOnClickListener((v) -> {
            onDropdownClick(position, v);
        });
        holder.dropupButton.setOnClickListener((v) -> {
            onDropupClick(position, v);
        });

        // The progress bar follows the container's isShowTransactions flag on every bind.
        if (this.containers.get(position).isShowTransactions())
        {
            holder.progress.setVisibility(View.VISIBLE);
        } else {
            holder.progress.setVisibility(View.GONE);
        }

        // Bind transactions to the cell!
        if (QuickBalanceHelper.getInstance().isTransactionEnabled()) {
            // When the container's isHideTransactionsLink flag is false, the row is drawn
            // collapsed: only the dropdown button shows, and the transaction area, error card,
            // empty message and gap are hidden.
            if (!this.containers.get(position).isHideTransactionsLink()) // Don't show any transaction view content
            {
                holder.dropdownButton.setVisibility(View.VISIBLE);
                holder.dropupButton.setVisibility(View.GONE);
                holder.gap.setVisibility(View.GONE);
                holder.transactionsLayout.setVisibility(View.GONE);
                holder.errorCard.setVisibility(View.GONE);
                holder.noTransaction.setVisibility(View.GONE);
            } else // Show transactions
            {
                // Otherwise the row is drawn expanded with the dropup button. Both group headers
                // are hidden first, and addTransactionCell turns a header back on only when it
                // adds a cell to that group.
                holder.dropdownButton.setVisibility(View.GONE);
                holder.dropupButton.setVisibility(View.VISIBLE);
                holder.postedHeader.setVisibility(View.GONE);
                holder.pendingHeader.setVisibility(View.GONE);
                bindTransactions(holder, transactions, position);
            }
        } else {
            // With the transaction feature off, both buttons and the transaction views are hidden.
            holder.dropdownButton.setVisibility(View.GONE);
            holder.dropupButton.setVisibility(View.GONE);
            holder.transactionsLayout.setVisibility(View.GONE);
            holder.postedHeader.setVisibility(View.GONE);
            holder.pendingHeader.setVisibility(View.GONE);
            holder.errorCard.setVisibility(View.GONE);
        }

        return row;
    }

    public final void bindTransactions(QuickBalanceViewHolder holder, ArrayList<Transaction> transactions, int position) {
        // A null list shows the error card when the container flags a transaction error; otherwise
        // the whole transaction area stays hidden.
        if (transactions != null) {
            // The per-group counters start at -1 and are incremented before each cell, so the
            // first pending cell and the first posted cell each get index 0. For example, the
            // sequence pending, posted, pending gives pending indexes 0 and 1 and posted index 0.
            int pendingIndex = -1;
            int postedIndex = -1;
            final int transactionSize = transactions.size();
            if (transactionSize > 0) {
                holder.transactionsLayout.setVisibility(View.VISIBLE);
                holder.errorCard.setVisibility(View.GONE);
                holder.noTransaction.setVisibility(View.GONE);
                // Cells from an earlier bind of a recycled row are removed before new ones are
                // added.
                holder.pendingLayout.removeAllViews();
                holder.postedLayout.removeAllViews();
                int index = 0;
                // At most five transactions are shown; for example, eight transactions produce
                // five cells.
                final int maxSize = Math.min(transactionSize, 5);
                while (index < maxSize) {
                    // Boolean.parseBoolean is true only for "true" in any case, so a null or any
                    // other indicator counts as posted.
                    if (Boolean.parseBoolean(transactions.get(index).getPendingIndicator())) {
                        pendingIndex++;
                    } else {
                        postedIndex++;
                    }
                    addTransactionCell(holder, transactions.get(index), index, pendingIndex, postedIndex);
                    index++;
                }
            }
            // An empty list hides the cell area and gap and shows the no-recent-transactions
            // message instead.
            if (transactionSize == 0) {
                holder.transactionsLayout.setVisibility(View.GONE);
                holder.errorCard.setVisibility(View.GONE);
                holder.gap.setVisibility(View.GONE);
                holder.noTransaction.setVisibility(View.VISIBLE);
                holder.noTransaction.setText(Utils.getResourceString(R.string.no_recent_transactions_message_text));
            }
        } else if (this.containers.get(position).isShowTransactionError()) // Else show transactions in error state icon instead
        {
            holder.transactionsLayout.setVisibility(View.GONE);
            holder.errorCard.setVisibility(View.VISIBLE);
            holder.noTransaction.setVisibility(View.GONE);
        } else {
            holder.errorCard.setVisibility(View.GONE);
            holder.transactionsLayout.setVisibility(View.GONE);
            holder.noTransaction.setVisibility(View.GONE);
        }
    }

    public final void addTransactionCell(QuickBalanceViewHolder holder, Transaction transaction, int index, int pendingIndex, int postedIndex) {
        // Each call inflates a fresh cell; cells are never recycled, which is why bindTransactions
        // clears both groups first.
        final ConstraintLayout constraintLayout = (ConstraintLayout) inflater.inflate(R.layout.quick_balance_transaction_cell, null);
        final TextView paymentDesc = (TextView) constraintLayout.findViewById(R.id.payment_desc);
        final TextView paymentAmount = (TextView) constraintLayout.findViewById(R.id.payment_amount);
        final TextView paymentDate = (TextView) constraintLayout.findViewById(R.id.payment_date);
        final View divider = constraintLayout.findViewById(R.id.transaction_divider);

        // The gap becomes visible as soon as any cell is added.
        holder.gap.setVisibility(View.VISIBLE);
        // Set cell content
        paymentDesc.setText(transaction.getDescription());
        // Credits show the formatted amount unchanged, and debits show it with a leading minus
        // sign. The indicator is parsed the same way as the pending flag.
        if (Boolean.parseBoolean(transaction.getCreditIndicator())) {
            final String payAmount = Utils.formatCurrency(transaction.getAmount());
            paymentAmount.setText(payAmount);
        } else // Debits show as negative amounts with minus sign
        {
            final String payAmount = "-" + Utils.formatCurrency(transaction.getAmount());
            TextView pendingPaymentAmount = (TextView) constraintLayout.findViewById(R.id.payment_amount);
            pendingPaymentAmount.setText(payAmount);
        }
        // divider is only visible within the same parent (pending or posted)
        if (!Boolean.parseBoolean(transaction.getPendingIndicator())) {
            // Within each group, only the second and later cells show a divider, so a group's
            // first cell has none.
            if (postedIndex > 0) {
                divider.setVisibility(View.VISIBLE);
            }
            holder.postedHeader.setVisibility(View.VISIBLE);
            // Posted cells get the dark primary font colour and a date converted from the
            // "yyyy-MM-dd-HH:mm" pattern to "MMM d, yyyy".
            int color = context.getResources().getColor(R.color.qb_dark_font_primary);
            paymentDesc.setTextColor(color);
            paymentAmount.setTextColor(color);
            paymentDate.setText(DateTimeUtils.convertDateFormat(transaction.getTransactionDate(), "yyyy-MM-dd-HH:mm", "MMM d, yyyy"));
            paymentDate.setVisibility(View.VISIBLE);
            holder.postedLayout.addView(constraintLayout);
        } else {
            // Pending cells set neither text colour nor date, so those keep their state from the
            // cell layout.
            if (pendingIndex > 0) {
                divider.setVisibility(View.VISIBLE);
            }
            holder.pendingHeader.setVisibility(View.VISIBLE);

            holder.pendingLayout.addView(constraintLayout);
        }


    }

    public void setData(ArrayList<QuickBalanceDataContainer> containers) {
        // The new containers are used from the next redraw, which notifyDataSetChanged requests.
        this.containers = containers;
        notifyDataSetChanged();
    }

    /**
     * Caches every view of a quick-balance row, including the transaction area, so rebinding a
     * recycled row skips the lookups.
     */
    public static final class QuickBalanceViewHolder {
        public TextView accountTitle;
        public TextView balance;
        public TextView balanceValue;
        public TextView available;
        public TextView availableValue;
        public TextView minimumDue;
        public TextView minimumDueValue;
        public TextView due;
        public TextView dueDate;
        public ProgressBar progress;
        // Transactions List
        public Button dropdownButton;
        public Button dropupButton;
        public LinearLayout transactionsLayout;
        public LinearLayout pendingLayout;
        public LinearLayout postedLayout;
        public TextView noTransaction;
        public CardView errorCard;
        public View gap;

        public TextView pendingHeader;
        public TextView postedHeader;
    }

}
