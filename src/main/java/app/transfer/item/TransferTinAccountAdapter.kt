/*
 * Shows each TINAccount as an expandable group whose children are its accounts, filtered by the
 * adapter's role. buildGroups wraps the list in TinAccountGroup objects before the superclass
 * receives it. The create methods inflate a group or child row, and the bind methods fill them in.
 * Tapping a child reports the account and role to accountSelectionDelegate, while tapping a group
 * whose TIN has no accounts reports the TIN to tinSelectionDelegate. The transfersEnabled flag,
 * read once per adapter, chooses the child layout, the account-number format, and the group row's
 * background and prompt.
 */
package app.transfer.item

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.expandable.ExpandableRecyclerAdapter
import app.expandable2.ExpandableGroup
import app.viewholder.ClickableViewHolder
import app.viewholder.SimpleViewHolder
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.datacontainer.common.Account
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount
import com.banking.bankinglibrary.utils.AccountDisplayUtils
import com.banking.bankinglibrary.utils.Utils
import java.util.Objects

class TransferTinAccountAdapter(
    tinsList: List<TINAccount>?,
    isDefaultViewExpanded: Boolean,
    private val accountRole: Int,
    private val tinSelectionDelegate: TinAccountCallback,
    private val accountSelectionDelegate: AccountRoleCallback
) : ExpandableRecyclerAdapter<TransferTinAccountAdapter.TinViewHolder, TransferTinAccountAdapter.AccountViewHolder>(
    buildGroups(tinsList, accountRole),
    isDefaultViewExpanded
) {

    /**
     * Read once when the adapter is built, so later changes to the feature setting do not reach an
     * existing adapter; TinViewHolder reads it through isTransfersEnabled.
     */
    private val transfersEnabled: Boolean = Utils.isModernUiFeatureEnabled("Transfers")

    companion object{
        // Runs as a superclass constructor argument, before the adapter instance exists, which is
        // why it sits in the companion. A null list gives no groups. Each group carries the role
        // so it can filter its own children.
        private fun buildGroups(tinsList: List<TINAccount>?, accountRole: Int): List<ExpandableGroup<Account>>{
            return tinsList?.map { TinAccountGroup(tin = it, role = accountRole) } ?: emptyList()
        }

        // A null account is ignored and no callback fires.
        private fun notifyAccountSelected(adapter: TransferTinAccountAdapter, account: Account?, view: View) {
            account?.let { adapter.accountSelectionDelegate.onAccountSelected(it, adapter.accountRole) }
        }
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent?.context)
            .inflate(R.layout.transfer_acct_chooser_tin_list_row, parent, false)
        return TinViewHolder(v)
    }
    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v =
            if (transfersEnabled) {
                LayoutInflater.from(parent?.context).inflate(R.layout.transfer_acct_chooser_account_list_row_modern_ui, parent, false)
            } else {
                LayoutInflater.from(parent?.context).inflate(R.layout.transfer_acct_chooser_account_list_row, parent, false)
            }
        return AccountViewHolder(v)
    }

    /**
     * Toggles only when the state differs, so collapsing an already collapsed group does nothing;
     * expandGroup mirrors this for expanding.
     */
    fun collapseGroup(group: ExpandableGroup<*>) {
        if (isGroupExpanded(group)) {
            toggleGroup(group)
        }
    }

    fun expandGroup(group: ExpandableGroup<*>) {
        if (!isGroupExpanded(group)) {
            toggleGroup(group)
        }
    }

    /**
     * Expands every group whose title starts with the TIN's locationName and collapses the rest.
     * With a null or empty locationName, only groups with an empty title expand. For locationName
     * "Main", groups titled "Main" and "Main St" both expand and "North" collapses. A null tinAcct
     * leaves every group as it is.
     */
    fun expandMatchingTin(tinAcct: TINAccount?) {
        tinAcct?.let {
            for (group in expandableList.groups) {
                if (it.locationName?.ifEmpty { null }?.let { name -> group.title.startsWith(name) } ?: group.title.isEmpty()) {
                    expandGroup(group)
                } else {
                    collapseGroup(group)
                }
            }
        }
    }

    fun isTransfersEnabled(): Boolean {
        return transfersEnabled
    }

    override fun onBindGroupViewHolder(holder: TinViewHolder, flatPosition: Int, group: ExpandableGroup<*>) {
        // A TIN with a null or empty locationName gives an empty title, so its group is hidden and
        // made unclickable rather than removed, and still holds a position in the list.
        if (group == null || TextUtils.isEmpty(group.title)) {
            holder.itemView.visibility = View.GONE
            holder.itemView.isClickable = false
        } else {
            // Every group comes from buildGroups, which creates only TinAccountGroup instances, so
            // this cast holds for them.
            val tinGroup: TinAccountGroup = group as TinAccountGroup

            // These holder fields are set on every bind because holders are reused across groups;
            // onClick reads tinAccount and selectionDelegate later.
            holder.tinAccount = tinGroup.tin
            holder.itemView.visibility = View.VISIBLE
            holder.itemView.isClickable = true
            holder.selectionDelegate = tinSelectionDelegate
            holder.selectPromptTextView?.visibility = View.GONE

            holder.nameTextView?.run {
                visibility = View.VISIBLE
                text = tinGroup.title
                contentDescription = tinGroup.title
            }
        }
    }

    override fun onBindChildViewHolder(holder: AccountViewHolder, flatPosition: Int, group: ExpandableGroup<*>, childIndex: Int) {
        // childIndex indexes the role-filtered list from TinAccountGroup.items, not tin.accounts.
        val account: Account = group?.items?.get(childIndex) as Account

        holder.nameTextView?.run {
            text = account.nickName
            contentDescription = account.nickName
        }

        holder.acctNoTextView?.run {
            // With primary member number 123 and account 4567, the text is "(123:*4567)" when
            // transfers are enabled and "123:*4567" when they are not. With a blank primary number
            // it is "(*4567)" when enabled, and a plain "4567" with no asterisk when not.
            text = if (!account.displayPrimaryMemberNumber.isNullOrBlank()) {
                if (transfersEnabled) {
                    "(${account.displayPrimaryMemberNumber}:*${account.displayAccNumber})"
                } else {
                    "${account.displayPrimaryMemberNumber}:*${account.displayAccNumber}"
                }
            } else {
                if (transfersEnabled) {
                    "(*${account.displayAccNumber})"
                } else {
                    account.displayAccNumber
                }
            }
            // Reuses the text just assigned, so the content description matches the formatted
            // number.
            contentDescription = text
        }

        holder.balanceTextView?.run {
            // accountRole is passed along with the account; the same value filtered this group's
            // children.
            text = AccountDisplayUtils.getDisplayAmount(account, accountRole)
            contentDescription = text
        }

        // Only accounts with category CROSS_USER_ACCOUNT show an owner line.
        if ("CROSS_USER_ACCOUNT" == account.category) {
            holder.ownerTextView?.run {
                visibility = View.VISIBLE
                text = AccountDisplayUtils.getOwnedByLabel(account)
                contentDescription = text
            }
        } else {
            // Hidden and cleared explicitly because a reused holder may come from a cross-user row
            // and would otherwise keep its owner text.
            holder.ownerTextView?.run {
                visibility = View.GONE
                text = null
                contentDescription = null
            }
        }

        // Set on each bind, so the listener captures this row's current account and replaces the
        // one from any earlier binding.
        holder.itemView.setOnClickListener {
            notifyAccountSelected(this, account, it)
        }
    }

    /**
     * Children are recomputed by filtering tin.accounts on every read of items or itemCount;
     * nothing is cached.
     */
    class TinAccountGroup(
        val tin: TINAccount,
        private val role: Int
    ) : ExpandableGroup<Account>{
        override val title: String get() {
            return tin.locationName ?: ""
        }
        override val iconUrl: String? get() {
            return null
        }
        override val itemCount: Int get() {
            return items?.size ?: 0
        }
        override val items: List<Account>? get() {
            return filteredAccounts()
        }

        private fun filteredAccounts(): List<Account>? {
            // A null accounts list gives an empty list, so itemCount is 0.
            return tin.accounts?.filter { matchesRole(it) } ?: emptyList()
        }

        // Role 100 lists accounts usable as a transfer source, 101 as a transfer destination.
        private fun matchesRole(acct: Account): Boolean {
            // Any role other than 100 or 101 matches nothing, which leaves the group with no
            // children.
            return when (role) {
                100 -> acct.isTransferFrom
                101 -> acct.isTransferTo
                else -> false
            }
        }

        /**
         * Two separate groups with the same TINAccount and role compare equal. hashCode uses the
         * same two fields, so equal groups hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false
            other as TinAccountGroup
            return tin == other.tin && role == other.role
        }

        override fun hashCode(): Int {
            return Objects.hash(tin, role)
        }

    }

    /**
     * Declared inner so its init and onUnbind can read the adapter's transfersEnabled through
     * isTransfersEnabled.
     */
    inner class TinViewHolder(itemView: View) : ClickableViewHolder(itemView) {
        val rootLayout: ConstraintLayout? = itemView.findViewById(R.id.transfer_tin_list_row_layout)
        val nameTextView: TextView? = itemView.findViewById(R.id.tin_row_name_text_view)
        val selectPromptTextView: TextView? = itemView.findViewById<TextView>(R.id.tin_row_select_prompt)
        val arrowImage: ImageView? = itemView.findViewById<ImageView>(R.id.tin_row_arrow)

        var tinAccount: TINAccount? = null
        var selectionDelegate: TinAccountCallback? = null

        init {
            if (!isTransfersEnabled()) {
                rootLayout?.setBackgroundResource(R.drawable.bottom_border_transparent_bg)
            }
        }

        /**
         * Rotates the arrow from 180 to 360 degrees about its center over 300 ms, and fillAfter
         * keeps the final angle after the animation ends.
         */
        override fun onBind() {
            val animation: RotateAnimation =
                RotateAnimation(180f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            animation.duration = 300
            animation.fillAfter = true
            arrowImage?.animation = animation
            selectPromptTextView?.visibility = View.GONE
        }

        /**
         * Runs the reverse rotation, from 360 back to 180, and shows the select prompt only when
         * transfers are not enabled.
         */
        override fun onUnbind() {
            val animation: RotateAnimation =
                RotateAnimation(360f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            animation.duration = 300
            animation.fillAfter = true
            arrowImage?.animation = animation
            if (isTransfersEnabled()) {
                selectPromptTextView?.visibility = View.GONE
            } else {
                selectPromptTextView?.visibility = View.VISIBLE
            }
        }

        /**
         * Reports the TIN only when its unfiltered accounts list is null or empty. A TIN whose
         * accounts all fail the role filter shows no children, yet it is not reported.
         * super.onClick runs in every case, after the delegate call.
         */
        override fun onClick(v: View) {
            tinAccount?.run {
                val shouldCallAccountSelectWithNoChildren = accounts.isNullOrEmpty()
                if (shouldCallAccountSelectWithNoChildren) {
                    selectionDelegate?.onTinAccountSelected(this)
                }
            }
            super.onClick(v)
        }
    }

    /**
     * Each view is looked up as nullable; a layout lacking one of these ids leaves that field
     * null, and the bind code's ?.run skips it.
     */
    class AccountViewHolder(itemView: View) : SimpleViewHolder(itemView) {
        val nameTextView: TextView? = itemView.findViewById(R.id.acct_row_name_text_view)
        val acctNoTextView: TextView? = itemView.findViewById(R.id.acct_row_acctno_text_view)
        val balanceTextView: TextView? = itemView.findViewById(R.id.acct_row_balance_text_view)
        val ownerTextView: TextView? = itemView.findViewById(R.id.linked_owner_textview)
    }
}
