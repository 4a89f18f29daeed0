/*
 * Displays account preferences in a RecyclerView that supports drag-to-reorder. setup stores the
 * listener and calls initialize, which builds the adapter, a ReorderAnnouncer and an
 * ItemTouchHelper attached to the list. startDrag, enableDrag, disableDrag and removeAccount use
 * lateinit fields, so setup has to run first. The view model and localization strings are set
 * separately, and when each is set relative to setup determines where it takes effect.
 */
package com.banking.settings.accountpreferences.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.accountpreferences2.AccessibilityStrings
import app.accountpreferences2.AccountPreferenceList
import app.dragdrop.DragStarter
import app.dragdrop.ItemTouchCallback
import app.preferences.PreferenceListener
import app.settings.databinding.AccountPreferencesBinding
import accountpreferences.AccountPreferencesAdapter
import accountpreferences.ReorderAnnouncer
import com.banking.bankinglibrary.utils.AccessibilityUtils
import com.banking.settings.R
import strings.isBlankText

class AccountPreferencesView : FrameLayout, DragStarter {
    private var binding: AccountPreferencesBinding
    private var itemTouchHelper: ItemTouchHelper? = null
    private lateinit var touchCallback: ItemTouchCallback
    lateinit var adapter: AccountPreferencesAdapter
    private lateinit var controllerListener: PreferenceListener
    private var localizationModel: AccessibilityStrings? = null
    private var viewModel: app.accountpreferences2.AccountPreferenceList? = null

    constructor(context: Context) : super(context) {
        binding = AccountPreferencesBinding.inflate(LayoutInflater.from(context), this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs) {
        binding = AccountPreferencesBinding.inflate(LayoutInflater.from(context), this)

    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        binding = AccountPreferencesBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * The drag starts only once initialize has created the helper, but the grab announcement is
     * spoken either way.
     */
    override fun startDrag(viewHolder: RecyclerView.ViewHolder) {
        if (itemTouchHelper != null && viewHolder != null) {
            itemTouchHelper!!.startDrag(viewHolder)
        }
        AccessibilityUtils.announce(
            context,
            resolveDisplayString(
                context.resources.getString(R.string.drag_grab_description)
            )
        )
    }

    /**
     * Returns the localized item-grabbed label when it is non-null and isBlankText reports false,
     * and otherwise the given default. For example, a blank label falls back to the
     * drag_grab_description resource.
     */
    fun resolveDisplayString(defaultString: String?): CharSequence? {
        var returnString = defaultString
        if (localizationModel != null) {
            if (localizationModel!!.getItemGrabbedLabel() != null &&
                !localizationModel!!.getItemGrabbedLabel()!!.isBlankText()) {
                returnString = localizationModel!!.getItemGrabbedLabel()
            }
        }
        return returnString
    }

    /**
     * If this is called before setup, the model is kept here but initialize never passes it to the
     * adapter, so it should be called after setup.
     */
    fun setViewModel(viewModel: AccountPreferenceList?) {

        this.viewModel = viewModel

        // The adapter was initialized with ViewModel=null, so we need to set the viewModel here.
        if (::adapter.isInitialized && viewModel != null) {
            adapter.viewModel = viewModel
        }
    }

    /**
     * resolveDisplayString reads this value on every call, but the ReorderAnnouncer copies it only
     * in initialize, so it must be set before setup for reorder announcements to use it.
     */
    fun setLocalizationModel(localizationModel: AccessibilityStrings?) {
        this.localizationModel = localizationModel
    }

    /**
     * Builds the adapter and attaches drag handling to the list.
     */
    fun initialize() {
        adapter = AccountPreferencesAdapter(controllerListener, this)
        val accessibilityReorderAnnouncer = ReorderAnnouncer(context)
        accessibilityReorderAnnouncer.localization = localizationModel
        binding.recyclerView.adapter = adapter
        touchCallback = ItemTouchCallback(adapter, accessibilityReorderAnnouncer, false, false)
        itemTouchHelper = ItemTouchHelper(
            touchCallback)
        itemTouchHelper!!.attachToRecyclerView(binding.recyclerView)
    }

    /**
     * Sets the model in edit mode and enables reordering when draggable.
     */
    fun enableDrag(draggable: Boolean) {
        // Every account is put into edit mode whatever the value of draggable. The flag controls
        // only reordering, swipe dismissal stays off, and notifyDataSetChanged redraws every row
        // in the new mode.
        val model = adapter.viewModel
        model?.getAccounts()?.forEach { contact ->
            contact?.setEditMode(true)
        }
        touchCallback.reorderEnabled = draggable
        touchCallback.dismissEnabled = false
        adapter.notifyDataSetChanged()
    }

    /**
     * Undoes enableDrag: edit mode is cleared, reordering is turned off, and all rows are redrawn.
     */
    fun disableDrag() {
        val model = adapter.viewModel
        model?.getAccounts()?.forEach { contact ->
            contact?.setEditMode(false)
        }
        touchCallback.reorderEnabled = false
        touchCallback.dismissEnabled = false
        adapter.notifyDataSetChanged()
    }

    /**
     * Only passes the id to the adapter, so it needs setup to have built the adapter.
     */
    fun removeAccount(accountPreferenceModelId: String) {
        adapter.notifyAccountChanged(accountPreferenceModelId)
    }

    /**
     * Controller sets up the listener
     * @param controller
     */
    fun setup(controller: PreferenceListener) {
        // The listener has to be assigned before initialize because the adapter constructor takes
        // it.
        controllerListener = controller
        initialize()
    }
}
