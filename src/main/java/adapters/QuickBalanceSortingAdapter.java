/*
 * Drives a RecyclerView for ordering and toggling quick-balance accounts. Every balance lives in
 * allBalances and the enabled subset in visibleBalances; in edit mode all balances are shown with
 * drag handles and enable switches, otherwise only the enabled ones without them. Drags swap
 * entries in allBalances, switches flip each balance's enabled flag, and exitEditMode then moves
 * enabled balances to the front, rebuilds the visible list and refreshes. The orderChanged flag
 * gathers changes from drags, switches and sorting until consumeOrderChanged reads and clears it.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ItemMoveListener;
import app.model.LifecycleListener;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.AccountHelper;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.materialswitch.MaterialSwitch;

import androidx.core.content.ContextCompat;

import di.com.commonmodule.datacontainers.WearBalance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import text.TextHelper;

public class QuickBalanceSortingAdapter extends RecyclerView.Adapter<QuickBalanceSortingAdapter.QuickBalanceViewHolder>
        implements ItemMoveListener {

    public final Context context;
    /**
     * Rebuilt by setVisibleBalancesList from allBalances; it holds the same WearBalance objects,
     * so switch changes show in both lists.
     */
    public final List<WearBalance> visibleBalances = new ArrayList<>();
    /**
     * A new list holding the caller's balances in the caller's order; the balance objects
     * themselves are shared and mutated by the switches.
     */
    public final List<WearBalance> allBalances = new ArrayList<>();
    /**
     * Picks which list getItemCount and getBalance read, and whether rows show drag handles and
     * switches.
     */
    public boolean editing;
    public int dragColor;
    public int fillColor;
    /**
     * Set by drags, switch changes and sorting; cleared only by consumeOrderChanged.
     */
    public boolean orderChanged = false;

    public QuickBalanceSortingAdapter(Context context, List<WearBalance> balances, boolean editing) {
        this.context = context;
        dragColor = ContextCompat.getColor(context, R.color.account_list_item_drag);
        fillColor = ContextCompat.getColor(context, R.color.account_list_item_fill);
        this.editing = editing;

        // A null list leaves both lists empty, giving an item count of zero.
        if (balances != null) {
            allBalances.addAll(balances);
        }

        setVisibleBalancesList();
    }

    /**
     * Reads and clears in one step, so a second call returns false until another change is made.
     */
    public boolean consumeOrderChanged() {
        boolean changed = orderChanged;
        orderChanged = false;
        return changed;
    }

    /**
     * Only switches mode and rebinds; visibleBalances is rebuilt later by exitEditMode.
     */
    public void enterEditMode() {
        editing = true;
        notifyDataSetChanged();
    }

    /**
     * Sorting runs before the visible list is rebuilt so that list follows the new order; the
     * return value is the number of enabled balances.
     */
    public int exitEditMode() {
        editing = false;
        sortBalances();
        int size = setVisibleBalancesList();
        notifyDataSetChanged();
        return size;
    }

    /**
     * Collections.sort is stable, so enabled balances move ahead of disabled ones and each group
     * keeps its dragged order, e.g. [off A, on B, off C, on D] becomes [B, D, A, C]. The
     * comparator's flag is OR-ed in so an earlier change is not lost.
     */
    public final void sortBalances() {
        BalanceOrderComparator comparator = new BalanceOrderComparator();
        Collections.sort(allBalances, comparator);
        orderChanged |= comparator.isOrderChanged();
    }

    @Override
    public void onItemBound(RecyclerView.ViewHolder viewHolder, int position) {

    }

    /**
     * Adapter positions index allBalances, which is the displayed list only in edit mode; outside
     * edit mode nothing moves, yet true is still returned.
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        int fromPosition = from.getAdapterPosition();
        int toPosition = to.getAdapterPosition();

        if (editing) {
            Collections.swap(allBalances, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            orderChanged = true;
        }

        return true;
    }

    /**
     * Keeps the order of allBalances and returns how many balances are enabled.
     */
    public final int setVisibleBalancesList() {
        visibleBalances.clear();

        for (WearBalance wearBalance : allBalances) {
            if (wearBalance.isQuickBalanceEnabled())
                visibleBalances.add(wearBalance);
        }

        return visibleBalances.size();
    }

    @Override
    public int getItemCount() {
        return editing ? allBalances.size() : visibleBalances.size();
    }

    @Override
    public QuickBalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.quick_balance_account_item, parent, false);

        // For auto-enrolled retail the details layout loses its start margin; this is done once
        // per created view and bind never changes it back.
        if (Utils.isAutoEnrollForRetail()) {
            LinearLayout details = v.findViewById(R.id.account_details_layout);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) details.getLayoutParams();
            lp.setMarginStart(0);
        }

        return new QuickBalanceViewHolder(v, dragColor, fillColor);
    }

    @Override
    public void onBindViewHolder(QuickBalanceViewHolder holder, int position) {
        holder.bind(getBalance(position));

        // In edit mode a new listener is attached on every bind, so it always acts on the holder's
        // current balance.
        if (editing) {
            holder.dragHandle.setVisibility(View.VISIBLE);
            holder.enabledMaterialSwitch.setVisibility(View.VISIBLE);
            holder.enabledMaterialSwitch.setOnCheckedChangeListener(new EnabledSwitchListener(holder));
        } else {
            holder.dragHandle.setVisibility(View.GONE);
            holder.enabledMaterialSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * A position past the end is clamped to the last index of the list in use, e.g. position 5
     * with three visible balances reads index 2.
     */
    public final WearBalance getBalance(int position) {
        List<WearBalance> balances = editing ? allBalances : visibleBalances;
        if (position >= balances.size()) {
            position = balances.size() - 1;
        }

        return balances.get(position);
    }

    /**
     * Returns the live list rather than a copy, so callers see the current order and flags.
     */
    public List<WearBalance> getAllBalances() {
        return allBalances;
    }

    /**
     * Caches one row's views and the balance it shows; the enable and disable methods write
     * straight to that balance, and onShow and onHide switch the background between the fill and
     * drag colors.
     */
    public static class QuickBalanceViewHolder extends RecyclerView.ViewHolder implements LifecycleListener {

        public final TextView nameText;
        public final TextView numberText;
        public final Switch enabledSwitch;
        public final MaterialSwitch enabledMaterialSwitch;
        public final ImageView dragHandle;
        public WearBalance balance;
        public final int dragColor;
        public final int fillColor;

        public QuickBalanceViewHolder(View itemView, int dragColor, int fillColor) {
            super(itemView);

            this.dragColor = dragColor;
            this.fillColor = fillColor;

            nameText = itemView.findViewById(R.id.account_name_text);
            numberText = itemView.findViewById(R.id.account_number_text);
            enabledSwitch = itemView.findViewById(R.id.account_enabled_switch);
            enabledMaterialSwitch = itemView.findViewById(R.id.account_enabled_material_switch);
            dragHandle = itemView.findViewById(R.id.account_drag_handle);
        }

        public void bind(WearBalance balance) {
            this.balance = balance;
            String displayNumber = balance.getAccountNumber();
            // The colon split applies only when member numbers are hidden and the number is
            // non-null and has a colon; TextHelper.truncateAt does the cut.
            if (AccountHelper.shouldHideMemberNumber() && displayNumber != null && displayNumber.contains(":")) {
                displayNumber = TextHelper.truncateAt(displayNumber, ":");
            }

            // Auto-enrolled retail wraps the number in parentheses after any truncation.
            if (Utils.isAutoEnrollForRetail())
                displayNumber = "(" + displayNumber + ")";
            
            nameText.setText(balance.getDisplayName());
            numberText.setText(displayNumber);

            if (Utils.isAutoEnrollForRetail()) {
                nameText.setTypeface(ThemeResolver.instance.getRegularTypeface());
                numberText.setTypeface(ThemeResolver.instance.getRegularTypeface());
            }

            itemView.setBackgroundColor(fillColor);
            // The checked state comes from the balance itself, so a recycled row shows the new
            // item's state.
            enabledMaterialSwitch.setChecked(isQuickBalanceEnabled());
            Utils.tintSwitchTrack(enabledMaterialSwitch,
                    ThemeResolver.instance.getErrorColor());

        }

        public void disableQuickBalance() {
            balance.setQuickBalanceEnabled(false);
        }

        public void enableQuickBalance() {
            balance.setQuickBalanceEnabled(true);
        }

        public boolean isQuickBalanceEnabled() {
            return balance.isQuickBalanceEnabled();
        }


        @Override
        public void onShow() {
            itemView.setBackgroundColor(fillColor);
        }

        @Override
        public void onHide() {
            itemView.setBackgroundColor(dragColor);
        }
    }

    /**
     * Puts enabled balances before disabled ones and treats two balances with the same flag as
     * equal. It sets its flag whenever it returns -1, i.e. whenever it sees an enabled o1 against
     * a disabled o2.
     */
    public class BalanceOrderComparator implements Comparator<WearBalance> {

        public boolean orderChanged = false;

        public boolean isOrderChanged() {
            return orderChanged;
        }

        @Override
        public int compare(WearBalance o1, WearBalance o2) {
            if (o1.isQuickBalanceEnabled()) {
                if (!o2.isQuickBalanceEnabled()) {
                    // o1 is first, as it is enabled and o2 is not.
                    orderChanged = true;
                    return -1;
                }
            } else {
                if (o2.isQuickBalanceEnabled()) {
                    // o2 is first, as it is enabled and o1 is not
                    return 1;
                }
            }

            // both are either on or off, so consider them "equal".
            return 0;
        }
    }

    /**
     * Inner so it can set the adapter's orderChanged. It changes the balance and the flag only
     * when the new checked state differs from the stored one, so a setChecked that matches the
     * balance records nothing.
     */
    public class EnabledSwitchListener implements CompoundButton.OnCheckedChangeListener {
        public final QuickBalanceViewHolder holder;

        public EnabledSwitchListener(QuickBalanceViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked && !holder.isQuickBalanceEnabled()) {
                holder.enableQuickBalance();
                orderChanged = true;
            } else if (!isChecked && holder.isQuickBalanceEnabled()) {
                holder.disableQuickBalance();
                orderChanged = true;
            }
        }
    }
}
