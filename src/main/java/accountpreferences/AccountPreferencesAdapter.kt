/*
 * Drives a RecyclerView of account preference rows from an AccountPreferenceList held in
 * viewModel, and applies drag reordering to it. Each row gets a view holder built from
 * AccountPreferenceItemBinding and wired to the preference and drag listeners. When a row moves,
 * the model is reordered first and the view second. When a drag ends, the model computes the
 * dropped accounts and they are passed to the preference listener. Until viewModel is set, the
 * list shows zero rows and the drag callbacks do nothing.
 */
package accountpreferences

import app.accountpreferences2.AccountPreferenceList
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.banking.settings.accountpreferences.views.AccountPreferenceViewHolder
import app.settings.databinding.AccountPreferenceItemBinding
import app.dragdrop.DragStarter
import app.dragdrop.DragSwipeAdapter
import app.preferences.PreferenceListener

class AccountPreferencesAdapter(
    private val controllerListener: PreferenceListener,
    private val dragStartListener: DragStarter,
) : RecyclerView.Adapter<AccountPreferenceViewHolder>(), DragSwipeAdapter {

    /**
     * A plain property, so assigning it does not redraw the list; the caller must notify the
     * adapter after setting it.
     */
    var viewModel: AccountPreferenceList? = null

    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        val vm = viewModel ?: return

        val fromAccount = vm.getAccounts()[fromPosition]
        val toAccount = vm.getAccounts()[toPosition]
        // The move is applied only when both positions give a non-null account.
        if (fromAccount != null && toAccount != null) {
            // The model is reordered before notifyItemMoved so that rows rebound during the
            // animation read the new order.
            vm.moveAccount(fromPosition, toPosition)

            notifyItemMoved(fromPosition, toPosition)
        }
    }

    override fun onItemSwiped(position: Int) {
        // no-op
    }

    override fun onDragFinished(position: Int) {
        val vm = viewModel ?: return

        // The drop position is handed to the model, and the result goes to the listener as freshly
        // loaded preferences.
        controllerListener.onPreferencesLoaded(vm.computeDroppedAccounts(position))
    }

    override fun getItemCount(): Int {
        return viewModel?.getAccounts()?.size ?: 0
    }

    override fun onBindViewHolder(holder: AccountPreferenceViewHolder, position: Int) {
        // A null model or a null account at this position leaves the holder unbound.
        viewModel?.getAccounts()?.get(position)?.let { holder.bind(it) }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): AccountPreferenceViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToParent is false because RecyclerView adds the row view itself.
        val itemBinding = AccountPreferenceItemBinding.inflate(inflater, parent, false)

        return AccountPreferenceViewHolder(
            itemBinding,
            controllerListener,
            dragStartListener,
        )
    }

    fun notifyAccountChanged(accountPreferenceModelId: String) {
        // A missing viewModel maps to -1, so it and any negative index from the lookup trigger no
        // notification.
        val index = viewModel?.indexOfAccount(accountPreferenceModelId) ?: -1
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }
}
