/*
 * Shows history items, with one extra last row while loading is set. The setters only change
 * state; nothing redraws until refresh calls notifyDataSetChanged. Tapping any transaction row
 * passes the single account given at construction to the listener, whichever transaction it is. A
 * null item list is replaced by an empty one, so counting never fails on null.
 */
package adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.banking.R;
import com.banking.bankinglibrary.activities.fragment.TransactionHistoryFragment;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.epoxy.HistoryItem;
import com.banking.bankinglibrary.utils.AmountFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The transaction history of an account: one row a transaction (date, description, signed amount,
 * balance after it), and a last row while the next page loads.
 */
public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.TransactionViewHolder> {

    /** One transaction row. */
    public static class TransactionViewHolder extends RecyclerView.ViewHolder {
        final TextView dateView;
        final TextView descriptionView;
        final TextView amountView;
        final TextView balanceView;

        TransactionViewHolder(View v) {
            super(v);
            dateView = v.findViewById(R.id.transaction_date);
            descriptionView = v.findViewById(R.id.transaction_description);
            amountView = v.findViewById(R.id.transaction_amount);
            balanceView = v.findViewById(R.id.transaction_balance);
        }
    }

    private List<HistoryItem> items;
    private final Account account;
    private final TransactionHistoryFragment.AccountSelectionListener listener;
    private boolean loading;
    private boolean clearButtonVisible;

    public TransactionHistoryAdapter(List<HistoryItem> items, Account account,
                                     TransactionHistoryFragment.AccountSelectionListener listener) {
        this.items = items != null ? items : new ArrayList<>();
        this.account = account;
        this.listener = listener;
    }

    public void setItems(List<HistoryItem> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    /** While the next page loads, a last row says so. */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setClearButtonVisible(boolean visible) {
        this.clearButtonVisible = visible;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refresh() {
        // Redraws every row. It is needed after setItems, setLoading or setClearButtonVisible,
        // none of which notifies.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With loading on, a list of 20 items reports 21 rows, and position 20 is the loading row.
        return items.size() + (loading ? 1 : 0);
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TransactionViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transaction_history_row, parent, false));
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        // The loading row reuses the transaction layout: its fields are blanked and the
        // description shows the loading text. Its click listener is cleared so that a recycled
        // transaction row stops reacting to taps.
        if (position >= items.size()) {
            holder.dateView.setText("");
            holder.descriptionView.setText(R.string.Loading_Transaction_Message);
            holder.amountView.setText("");
            holder.balanceView.setText("");
            holder.itemView.setOnClickListener(null);
            return;
        }
        HistoryItem item = items.get(position);
        holder.dateView.setText(item.getTransactionDate());
        // The display description is used unless it is null, so an empty display description shows
        // as empty rather than falling back to the raw description.
        holder.descriptionView.setText(item.getDisplayDescription() != null ? item.getDisplayDescription() : item.getDescription());
        holder.amountView.setText(AmountFormatter.formatCurrency(item.getSignedAmount()));
        // The ledger balance is turned into a string before formatting. A missing balance leaves
        // the cell blank instead of showing zero.
        holder.balanceView.setText(item.getLedgerBalance() == null ? ""
                : AmountFormatter.formatCurrency(String.valueOf(item.getLedgerBalance())));
        // The listener is checked when the row is tapped, so a null listener makes taps do
        // nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAccountSelected(account);
            }
        });
    }
}
