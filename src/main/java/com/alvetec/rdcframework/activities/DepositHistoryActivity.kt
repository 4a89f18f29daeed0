/*
 * Shows a deposit history list, lets the user delete held-for-review deposits by swipe or
 * long-press with a timed undo, and opens a deposit's PDF when a row is tapped. onCreate styles
 * the screen from the shared schema and wires a RecyclerView to DepositAdapter, an ItemTouchHelper
 * driven by ItemSwipeCallback, and pull-to-refresh. It then observes the view model's history
 * LiveData, which feeds submitItems. A deletion removes the row at once, shows a Snackbar, and
 * posts finalizeDelete 4250 ms later; the view model deletes the deposit only if Undo has not set
 * the shared cancelled flag. Tapping a row shows a loading indicator and requests the deposit
 * status; the URL in that JSON reply is fetched as a file and handed to a PDF viewer through a
 * FileProvider.
 */
package com.alvetec.rdcframework.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.core.view.MenuProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.model.DepositModel
import com.alvetec.rdcframework.network.NetworkQueue
import com.alvetec.rdcframework.utility.EventManager
import com.alvetec.rdcframework.views.ListFooterViewHolder
import com.alvetec.rdcframework.views.RdcSchema
import com.alvetec.rdcframework.views.ViewUtils

import account.AccountInfo
import deposit.TransactionRecord
import executors.AppExecutors
import listeners.ItemClickListener
import loading.LoadingIndicator
import app.deposit.viewmodel.DepositHistoryViewModel

import org.json.JSONObject

import java.io.File

/**
 * Implements MenuProvider only to handle the toolbar's Up button in onMenuItemSelected; it adds no
 * menu items of its own.
 */
class DepositHistoryActivity : AppCompatActivity(), MenuProvider {
    /**
     * Set to this as the first step of onCreate. The adapter's init reads resources through it, so
     * it must be assigned before DepositAdapter is constructed.
     */
    lateinit var activityContext: DepositHistoryActivity
    lateinit var schema: RdcSchema
    lateinit var recyclerView: RecyclerView
    private lateinit var adapter: DepositAdapter
    private lateinit var historyViewModel: DepositHistoryViewModel
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Nullable because every use checks it for null; a layout without labelEmpty simply shows no
     * loading or empty-list text.
     */
    private var emptyLabel: AppCompatTextView? = null

    /**
     * Order matters here. The theme is set before setContentView so the inflated views pick it up.
     * emptyLabel is found before the adapter is built because the adapter's init immediately shows
     * the loading text in it.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        activityContext = this
        super.onCreate(savedInstanceState)

        // Initialize the DepositModel with this activity
        DepositModel.init(this)
        // Get the shared RdcSchema instance
        schema = RdcSchema.getInstance()

        // Set the view's theme based on the RdcSchema themeRes
        if (schema.themeRes > 0) {
            // A themeRes of 0 or less keeps the theme the activity already has.
            setTheme(schema.themeRes)
        }
        setContentView(R.layout.rdc_activity_history)

        // Initialize custom toolbar and set to the action bar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }
        // Apply toolbar styles from the schema
        ViewUtils.styleToolbar(this, toolbar)
        // The title is set after styleToolbar has run.
        activityContext.title = activityContext.resources.getString(R.string.rdc_deposit_history)
        emptyLabel = findViewById(R.id.labelEmpty)

        if (null != emptyLabel) {
            emptyLabel!!.setTextColor(schema.getSubtitleColor(activityContext))
            ViewUtils.applyTypeface(emptyLabel!!, schema.getPrimaryTypeface())
        }
        recyclerView = findViewById(R.id.listDeposits) as RecyclerView
        // Rows are laid out vertically; the divider below uses the same orientation to match.
        recyclerView.layoutManager = LinearLayoutManager(activityContext)
        if (schema.showDivider) {
            recyclerView.addItemDecoration(DividerItemDecoration(activityContext, LinearLayoutManager.VERTICAL))
        }
        // Uses applyWindowInsets so the list pads itself clear of system bars and cutouts.
        ViewCompat.setOnApplyWindowInsetsListener(recyclerView) { v, insets -> applyWindowInsets(v, insets) }

        //set the adapter for the recycler view
        adapter = DepositAdapter(this)
        recyclerView?.adapter = adapter

        // Initialize the historyViewModel object
        historyViewModel = ViewModelProvider(this).get(DepositHistoryViewModel::class.java)
        // Observe the history LiveData from the historyViewModel.
        // When the history is updated, the adapter items are updated with diff animations
        historyViewModel.getHistory().observe(this) { depositHistory: List<TransactionRecord> ->
            adapter.notifyDataSetChanged()
            // The first list delivered replaces the adapter's null state wholesale; later lists
            // are diffed against the current items by depositId.
            adapter.submitItems(depositHistory)
        }

        // Initialize the ItemTouch object that handles swipe physics
        // It is attached to the RecyclerView
        val itemTouch = ItemTouchHelper(ItemSwipeCallback(adapter, applicationContext))
        // The helper asks ItemSwipeCallback.getMovementFlags per row, so only held rows can be
        // swiped and only while no undo Snackbar is showing.
        itemTouch.attachToRecyclerView(recyclerView!!)

        // Initialize the swipeRefreshLayout and set the color scheme
        // from the schema
        swipeRefreshLayout = findViewById(R.id.swipeContainer)
        // Spinner and spinner background colors both come from the schema for this context.
        swipeRefreshLayout.setColorSchemeColors(schema.getSwipeColor(activityContext))
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(schema.getSwipeBackgroundColor(activityContext))
        // Refresh the deposit history items when the layout is swiped down
        swipeRefreshLayout.setOnRefreshListener { refreshDeposits() }
        // Tied to this activity's lifecycle at RESUMED, so the Up button is handled only while the
        // screen is resumed and the provider is removed automatically.
        addMenuProvider(this, this, Lifecycle.State.RESUMED)
    }

    public override fun onDestroy() {
        // Asks the shared NetworkQueue to schedule its cache cleanup each time this activity is
        // destroyed.
        NetworkQueue.getInstance().scheduleCacheCleanup()
        super.onDestroy()
    }

    private fun refreshDeposits() {
        // The view model receives the layout itself; this method does not reset the refreshing
        // spinner.
        historyViewModel.refreshHistory(swipeRefreshLayout)
    }

    /**
     * Pads the view left, right and bottom by the union of system bar and display cutout insets,
     * leaving the top padding at 0. For example, a 48 px bottom navigation bar yields a bottom
     * padding of 48. Returning CONSUMED stops the insets from being passed further down.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())

        // Apply the insets paddings to the view.
        view.setPadding(
            systemBarInsets.left,
            0,
            systemBarInsets.right,
            systemBarInsets.bottom
        )
        // Return insets to be consumed.
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * First stage of opening a deposit. It receives the deposit-status JSON, dismisses the loading
     * indicator through the runnable, and then starts the PDF download with PdfOpenCallback.
     */
    private inner class PdfDownloadCallback(
        private val runnable: Runnable,
        private val activity: DepositHistoryActivity
    ) : NetworkQueue.JsonCallback {
        override fun onResponse(json: JSONObject) {
            // The loading indicator is dismissed before the URL is read. A missing "URL" key is
            // printed and reported to the user in an error dialog.
            AppExecutors.getInstance().mainThread().execute(runnable)
            try {
                // getString throws a JSONException when "URL" is absent or null, which the catch
                // below turns into an error dialog.
                val fileUrl = json.getString("URL")
                NetworkQueue.getInstance().fetchPdf(fileUrl, PdfOpenCallback(activity))
            } catch (ex: Exception) {
                ex.printStackTrace()
                ViewUtils.showErrorDialogAsync(activity, "", ex.message)
            }
        }

        override fun onError(error: Exception) {
            // The loading indicator is dismissed on failure too, so it never outlives the request.
            AppExecutors.getInstance().mainThread().execute(runnable)
            Log.w("RDCFramework", error.toString())
            ViewUtils.showErrorDialog(activity, "", error.message)
        }

        /**
         * Second stage: receives the downloaded file and asks another app to display it.
         */
        private inner class PdfOpenCallback(private val activity: DepositHistoryActivity) :
            NetworkQueue.FileCallback {
            override fun onFileReady(file: File?) {
                try {
                    // The authority is the package name plus ".RDCFileProvider", for example
                    // "com.example.app.RDCFileProvider". FileProvider.getUriForFile throws
                    // IllegalArgumentException unless this matches a provider declared for the
                    // app.
                    val authority = String.format("%s.RDCFileProvider", activity.packageName)
                    val uri: Uri = FileProvider.getUriForFile(activity, authority, file!!)
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(uri, "application/pdf")
                    // FLAG_GRANT_READ_URI_PERMISSION lets the viewer read the content URI without
                    // access to the app's files.
                    intent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    activity.startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    AppExecutors.getInstance().mainThread()
                        .execute { showNoPdfViewerToast(activity) }
                }
            }

            override fun onError(error: Exception) {
                ViewUtils.showErrorDialog(activity, "", error.message)
            }

            private fun showNoPdfViewerToast(activity: DepositHistoryActivity) {
                Toast.makeText(
                    activity, activity.resources.getString(R.string.rdc_no_pdf_viewer),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * Intentionally empty: this provider adds no items and exists for the Up handling below.
     */
    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // android.R.id.home is the Up arrow enabled in onCreate; it finishes this activity and
        // reports the item as handled. Every other item returns false.
        if (menuItem.itemId == android.R.id.home) {
            finish()
            return true
        }
        return false
    }

    /**
     * Holds the records plus one trailing footer row. items is null until the first list arrives,
     * which shows the loading state. Every change to items must call updateEmptyState before
     * notifying, because getItemCount returns the cached itemCount.
     */
    inner class DepositAdapter(private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Null means no history has been delivered yet, which is different from an empty list.
         */
        private var items: ArrayList<TransactionRecord>? = null
        /**
         * Row count including the footer. It is changed only by updateEmptyState.
         */
        private var itemCount = 0
        /**
         * True while a delete Snackbar is on screen; ItemSwipeCallback reads it to block new
         * swipes.
         */
        private var undoInProgress = false
        private val viewTypeAccepted = 0
        private val viewTypeHeld = 1
        /**
         * The three record types share one layout, and bind picks the text and icon.
         */
        private val viewTypeDeleted = 2
        /**
         * getItemViewType assigns this to the last position whenever itemCount is above 0.
         */
        private val viewTypeFooter = 3

        init {
            updateEmptyState()
        }

        /**
         * Derives itemCount and the label from items. Null gives 0 rows and the loading text.
         * Empty gives 0 rows and the empty-history text, with no footer. Otherwise the label is
         * hidden and the count is size plus one for the footer. For example, 3 records give
         * itemCount 4, with rows at positions 0–2 and the footer at 3.
         */
        private fun updateEmptyState() {
            if (null == items) {
                if (null != emptyLabel) {
                    emptyLabel!!.text = activityContext.resources.getString(R.string.rdc_loading)
                    emptyLabel!!.visibility = View.VISIBLE
                }
                itemCount = 0
            } else {
                itemCount = items!!.size
                if (null != emptyLabel) {
                    if (0 == itemCount) {
                        emptyLabel!!.text =
                            activityContext.resources.getString(R.string.rdc_list_empty_deposit_history)
                        emptyLabel!!.visibility = View.VISIBLE
                    } else {
                        emptyLabel!!.visibility = View.GONE
                    }
                }
                if (itemCount > 0) {
                    itemCount++
                }
            }
        }

        fun setUndoInProgress(inProgress: Boolean) {
            undoInProgress = inProgress
        }

        fun isUndoInProgress(): Boolean {
            return undoInProgress
        }

        fun getHeldViewType(): Int {
            return viewTypeHeld
        }

        /**
         * The first call copies the list and refreshes everything. Later calls diff by depositId.
         * Contents are also compared by depositId alone, so the diff reports only insertions,
         * removals and moves.
         */
        fun submitItems(depositHistory: List<TransactionRecord>) {
            if (null == items) {
                items = ArrayList(depositHistory)
                updateEmptyState()
                notifyDataSetChanged()
            } else {
                // calculateDiff runs while items still holds the old list, which the callback
                // reads as the old side.
                val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                    override fun getOldListSize(): Int {
                        return items!!.size
                    }

                    override fun getNewListSize(): Int {
                        return depositHistory.size
                    }

                    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                        return items!![oldItemPosition].depositId ==
                                depositHistory[newItemPosition].depositId
                    }

                    override fun areContentsTheSame(
                        oldItemPosition: Int,
                        newItemPosition: Int
                    ): Boolean {
                        val newProduct: TransactionRecord = depositHistory[newItemPosition]
                        val oldProduct = items!![oldItemPosition]
                        return newProduct.depositId == oldProduct.depositId
                    }
                })
                // items and itemCount are replaced before dispatching, so the binds that the
                // updates trigger read the new list and the new count.
                items = ArrayList(depositHistory)
                updateEmptyState()
                result.dispatchUpdatesTo(this@DepositAdapter)
            }

        }

        override fun getItemCount(): Int {
            return itemCount
        }

        /**
         * The last position is always the footer. Labels are matched exactly here, unlike bind's
         * case-insensitive checks. Any other label yields -1, which onCreateViewHolder rejects
         * with IllegalArgumentException. With itemCount 4, position 3 is the footer and positions
         * 0–2 are looked up in items.
         */
        override fun getItemViewType(position: Int): Int {
            if (position == itemCount - 1) {
                return viewTypeFooter
            }
            val deposit: TransactionRecord = items!![position]
            when (deposit.label) {
                "Accepted" -> {
                    return viewTypeAccepted
                }
                "Held for Review" -> {
                    return viewTypeHeld
                }
                "Deleted" -> {
                    return viewTypeDeleted
                }
                else -> {
                    return -1 // Using RecyclerView.INVALID_TYPE (-1)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                // The click listener is created per holder and reads the position at click time,
                // so recycled holders open the right record.
                viewTypeAccepted, viewTypeDeleted, viewTypeHeld -> ItemViewHolder(
                    inflater.inflate(
                        R.layout.rdc_list_deposit_history_item,
                        parent, false
                    ), object : ItemClickListener {
                        override fun onItemClick(v: View, position: Int) {
                            // Guards a click that arrives when the list is empty.
                            if (0 == position && 0 == items!!.size) {
                                return
                            }
                            val deposit: TransactionRecord = items!![position]
                            openDeposit(deposit)
                        }
                    })

                viewTypeFooter -> {
                    // The footer holder is never bound; onBindViewHolder handles only
                    // ItemViewHolder.
                    ListFooterViewHolder(
                        inflater.inflate(R.layout.rdc_list_footer, parent, false)
                    )
                }

                else -> throw IllegalArgumentException("unexpected viewType: $viewType")
            }
        }

        /**
         * Only record rows are bound. Any exception during binding is printed and swallowed,
         * leaving that row as last bound.
         */
        override fun onBindViewHolder(
            viewHolder: RecyclerView.ViewHolder,
            position: Int
        ) {
            if (viewHolder is ItemViewHolder) {
                try {
                    val deposit = items!![position]
                    viewHolder.bind(deposit)

                    // Holders are recycled, so the long-click listener is cleared for non-held
                    // rows. Otherwise a row could keep a delete menu from an earlier binding. The
                    // position is read when the row is long-pressed.
                    if (deposit.label == "Held for Review") {
                        viewHolder.itemView.setOnLongClickListener { view: View ->
                            showItemMenu(
                                this@DepositHistoryActivity,
                                this,
                                viewHolder,
                                viewHolder.bindingAdapterPosition,
                                view
                            )
                        }
                    } else {
                        viewHolder.itemView.setOnLongClickListener(null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /*
        Display a delete menu on long click
         */
        private fun showItemMenu(
            activity: DepositHistoryActivity,
            adapter: DepositAdapter,
            holder: ItemViewHolder,
            position: Int,
            view: View
        ): Boolean {
            // The popup is anchored to the long-pressed row.
            val popup = PopupMenu(
                activity.activityContext, view
            )
            val inflater = popup.menuInflater
            inflater.inflate(R.menu.menu_context_delete, popup.menu)
            // Every menu item leads to deletion; the clicked item is not inspected.
            popup.setOnMenuItemClickListener { item: MenuItem ->
                handleMenuItem(adapter, holder, position, item)
            }
            popup.show()
            // Returning true consumes the long click, so no click event follows and the deposit is
            // not opened as well.
            return true
        }

        /**
         * Handle the delete option selected, launching a deletion prompt
         *
         * @param adapter:
         * the recycler view adapter, passed along for reference
         * @param holder:
         * the view holder of the long-clicked item
         * @param position:
         * the position of the long-clicked item
         * @param item:
         * the menu item selected
         */
        fun handleMenuItem(
            adapter: DepositAdapter,
            holder: ItemViewHolder,
            position: Int,
            item: MenuItem
        ): Boolean {
            // Deletes through the adapter argument with the position read when the row was
            // long-pressed.
            adapter.deleteItem(holder, position)
            return false
        }

        /**
         * This removes the deleted item from the recycler view
         * Removes from deposit item list
         * Deletes the deposit through the view model unless the user undoes it
         *
         * @param viewHolder        the holder of the item to delete
         * @param position          the adapter position of the item to delete
         */
        fun deleteItem(viewHolder: RecyclerView.ViewHolder, position: Int) {
            // Set when the user undoes the deletion
            val cancelledRemoval = booleanArrayOf(
                false
            )
            // Reads the activity's adapter field, which onCreate sets to the only DepositAdapter
            // it creates.
            val depositAdapter: DepositAdapter = adapter
            // The record is captured before removal, so Undo and the delayed delete still have it
            // after the row is gone.
            val deletedItem: TransactionRecord = depositAdapter.items!![position]
            // Launch the delete prompt to allow undo
            val snackbar = Snackbar.make(
                viewHolder.itemView,
                activityContext.resources.getString(R.string.rdc_deposit_deleted), 4000
            )
            // With no account, the Snackbar is shown without Undo, and the row is neither removed
            // nor deleted.
            val account: AccountInfo? = DepositModel.getInstance().accountLiveData.value
            if (account != null) {
                snackbar.setAction(
                    activityContext.resources.getString(R.string.rdc_undo),
                    getOnUndoClickListener(cancelledRemoval, this, position, deletedItem)
                )
            }
            // The callback brackets the Snackbar's visible period with the undo flag, so no second
            // swipe can start while one deletion is pending.
            snackbar.addCallback(
                object : Snackbar.Callback() {
                    override fun onShown(sb: Snackbar) {
                        setUndoInProgress(true)
                        super.onShown(sb)
                    }

                    override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                        setUndoInProgress(false)
                        super.onDismissed(transientBottomBar, event)
                    }
                }
            )
            snackbar.show()
            if (account != null) {
                val handler = Handler(Looper.getMainLooper())
                // Fires 250 ms after the Snackbar's 4000 ms duration. An Undo tapped while the bar
                // was visible has therefore already set cancelledRemoval[0] when finalizeDelete
                // checks it.
                handler.postDelayed(Runnable {
                    finalizeDelete(
                        cancelledRemoval,
                        this@DepositHistoryActivity,
                        account,
                        deletedItem
                    )
                }, 4250)

                // Pull-to-refresh stays off until finalizeDelete re-enables it, whether or not the
                // user undid.
                swipeRefreshLayout.isEnabled = false

                // The row disappears right away; the view-model delete happens only later in
                // finalizeDelete.
                removeItemAt(position)
            }
        }

        /**
         * The listener captures the same cancelled array as the delayed runnable; that shared
         * array is how Undo reaches finalizeDelete.
         */
        private fun getOnUndoClickListener(
            cancelled: BooleanArray,
            adapter: DepositAdapter,
            position: Int,
            deposit: TransactionRecord
        ): View.OnClickListener {
            return View.OnClickListener { v: View? ->
                onUndoClick(
                    cancelled,
                    adapter,
                    position,
                    deposit, this@DepositHistoryActivity, v
                )
            }
        }

        /**
         * Sets the shared flag so finalizeDelete skips the delete, then reinserts the record at
         * its old index and scrolls to it.
         */
        private fun onUndoClick(
            cancelled: BooleanArray,
            adapter: DepositAdapter,
            position: Int,
            deposit: TransactionRecord,
            activity: DepositHistoryActivity,
            v: View?
        ) {
            EventManager.track(EventManager.RDCUserEvents.deleteUndoHistoryItem)
            //user cancelled deletion
            cancelled[0] = true
            //add deleted item back to the list, put it back where it was
            adapter.insertItem(position, deposit)
            //scroll to undo item
            activity.recyclerView.scrollToPosition(position)
        }

        /**
         * Runs once per deletion on the main looper. It deletes only when Undo was not pressed and
         * always re-enables pull-to-refresh.
         */
        private fun finalizeDelete(
            cancelled: BooleanArray,
            activity: DepositHistoryActivity,
            account: AccountInfo,
            deposit: TransactionRecord
        ) {
            //make sure the user did not intentionally cancel
            if (!cancelled[0]) {
                //delete the item in the background
                activity.historyViewModel.deleteDeposit(account, deposit, null)
            }
            //unfreeze the layout
            activity.swipeRefreshLayout.isEnabled = true
        }

        /**
         * This removes the deleted item from the recycler view
         * Removes from deposit item list
         * Decrements the deposit count
         *
         * @param i: the index of the item to remove
         */
        fun removeItemAt(i: Int) {
            // The event is tracked before the bounds check, so an out-of-range index is still
            // recorded.
            EventManager.track(EventManager.RDCUserEvents.deleteHistoryItem)
            if (i >= if (items == null) 0 else items!!.size) return
            items?.removeAt(i)
            val dataModel: DepositModel = DepositModel.getInstance()
            // A null count is treated as 0, so the posted value is one less than the current count
            // or 0. For example, 5 becomes 4. postValue applies the change asynchronously on the
            // main thread.
            val count: Int = dataModel.depositCount.value ?: 0
            dataModel.depositCount.postValue(count - 1)
            updateEmptyState()
            // Removing the last record drops itemCount from 2 to 0, taking the footer with it. A
            // full refresh covers both rows disappearing, where notifyItemRemoved would report
            // only one.
            if ((if (items == null) 0 else items!!.size) > 0) {
                notifyItemRemoved(i)
            } else {
                notifyDataSetChanged()
            }
        }

        /*
         * View and handle a deposit's disposition
         */
        fun openDeposit(deposit: TransactionRecord) {
            // The indicator stays up until PdfDownloadCallback runs the dismiss runnable on either
            // response or error.
            LoadingIndicator.show(
                activityContext,
                resources.getString(R.string.rdc_loading)
            )
            val runnable = Runnable { dismissLoading() }
            // Sends the record's id and label; the reply goes to PdfDownloadCallback.
            NetworkQueue.getInstance().sendDepositStatus(
                deposit.depositId,
                deposit.label, PdfDownloadCallback(runnable, this@DepositHistoryActivity)
            )
        }

        private fun dismissLoading() {
            LoadingIndicator.dismiss()
        }

        /**
         * Insert item into item list and increment the deposit count.
         * When the list grows to a single item, notifyDataSetChanged() is used
         * instead of notifyItemInserted().
         */
        fun insertItem(position: Int, history: TransactionRecord) {
            // Does nothing to the list while items is still null, although the count is still
            // incremented.
            items?.add(position, history)
            val depositModel = DepositModel.getInstance()
            depositModel.depositCount.postValue(depositModel.depositCount.value!! + 1)
            updateEmptyState()
            // Going from 0 to 1 record raises itemCount from 0 to 2, adding both the row and the
            // footer. That is why a full refresh is used instead of a single insertion.
            if (null != items && 1 == items!!.size) {
                notifyDataSetChanged()
            } else {
                notifyItemInserted(position)
            }
        }
    }

    /**
     * Styling from the schema is applied once when the holder is created; bind sets only the
     * per-record text and icon.
     */
    inner class ItemViewHolder(l: View, private val listener: ItemClickListener?) :
        RecyclerView.ViewHolder(l), View.OnClickListener {
        private val iconView: ImageView
        private val titleText: AppCompatTextView
        private val valueText: AppCompatTextView
        private val subtitleText: AppCompatTextView
        private val valueSubtitle: AppCompatTextView

        init {
            // The whole row is the click target.
            l.setOnClickListener(this)
            iconView = l.findViewById(R.id.iconRow)
            titleText = l.findViewById(R.id.textLabel)
            valueText = l.findViewById(R.id.valueLabel)
            subtitleText = l.findViewById(R.id.textSubtitle)
            valueSubtitle = l.findViewById(R.id.valueSubtitle)

            // set schema styles
            val schema = RdcSchema.getInstance()

            ViewUtils.applyTypeface(titleText, schema.getPrimaryTypeface())
            ViewUtils.applyTypeface(valueText, schema.getPrimaryTypeface())
            ViewUtils.applyTypeface(subtitleText, schema.getSubtitleTypeface())
            ViewUtils.applyTypeface(valueSubtitle, schema.getSubtitleTypeface())

            titleText.setTextColor(schema.getLabelColor(l.context))
            valueText.setTextColor(schema.getLabelColor(l.context))
            subtitleText.setTextColor(schema.getSubtitleColor(l.context))
            valueSubtitle.setTextColor(schema.getSubtitleColor(l.context))
        }

        override fun onClick(v: View) {
            if (listener != null) {
                EventManager.track(EventManager.RDCUserEvents.viewHistoryItem)
                // The position is read at click time and tracked as a view event first; without a
                // listener, clicks are ignored.
                listener.onItemClick(v, absoluteAdapterPosition)
            }
        }

        /**
         * Titles take the form "<disposition text> #<depositId>", so id 1234 accepted gives the
         * accepted string followed by " #1234". Title labels are matched ignoring case, but the
         * icon below matches labels exactly.
         */
        fun bind(deposit: TransactionRecord) {

            if (deposit.label.equals("Accepted", ignoreCase = true)) {
                titleText.text = java.lang.String.format(
                    "%s #%s",
                    activityContext.resources
                        .getString(
                            R.string.rdc_disposition_accepted
                        ),
                    deposit.depositId
                )
            } else if (deposit.label.equals("Held for Review", ignoreCase = true)) {
                titleText.text = java.lang.String.format(
                    "%s #%s",
                    activityContext.resources
                        .getString(
                            R.string.rdc_disposition_held_for_review
                        ),
                    deposit.depositId
                )
            } else if (deposit.label.equals("Deleted", ignoreCase = true)) {
                titleText.text = java.lang.String.format(
                    "%s #%s",
                    activityContext.resources
                        .getString(
                            R.string.rdc_disposition_deleted
                        ),
                    deposit.depositId
                )
            }
            // rdc_submitted is used as a format string, with the memo as its argument.
            subtitleText.text = java.lang.String.format(
                activityContext.resources
                    .getString(R.string.rdc_submitted),
                deposit.memo
            )


            valueText.text = activityContext.schema.getAmountFormat().format(deposit.amount)
            // sequence chooses the plural form and is also the number inserted. For example, 1
            // selects the singular form.
            valueSubtitle.text = activityContext.resources.getQuantityString(
                R.plurals.rdc_items,
                deposit.sequence, deposit.sequence
            )


            when (deposit.label) {
                "Accepted" -> {
                    iconView.setImageDrawable(
                        ViewUtils.getTintedDrawable(
                            activityContext,
                            R.drawable.rdc_accept,
                            activityContext.schema
                                .getAcceptIconColor(activityContext)
                        )
                    )
                }
                "Held for Review" -> {
                    iconView.setImageDrawable(
                        ViewUtils.getTintedDrawable(
                            activityContext,
                            R.drawable.rdc_review,
                            activityContext.schema
                                .getReviewIconColor(activityContext)
                        )
                    )
                }
                "Deleted" -> {
                    iconView.setImageDrawable(
                        ViewUtils.getTintedDrawable(
                            activityContext,
                            R.drawable.rdc_delete,
                            activityContext.schema.getDeleteIconColor(activityContext)
                        )
                    )

                    // Cleared only for deleted rows; every bind sets it again above, so a recycled
                    // holder does not keep the blank.
                    valueSubtitle.text = ""
                }
            }
        }
    }

    /**
     * Because getMovementFlags is overridden, the drag and swipe directions passed to
     * SimpleCallback here do not decide swipeability by themselves.
     */
    inner class ItemSwipeCallback(
        private val adapter: DepositAdapter,
        private val context: Context
    ) : ItemTouchHelper.SimpleCallback(
        0,
        ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
    ) {
        /**
         * Geometry fields are scratch values, overwritten on every draw by getSwipeRect and
         * getIconRect.
         */
        var swipeTop = 0
        var swipeBottom = 0
        var swipeLeft = 0
        var swipeRight = 0
        var iconTop = 0
        var iconBottom = 0
        var iconLeft = 0
        var iconRight = 0
        var iconMargin = 0

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            return false
        }

        /**
         * Reuses the same delete-with-undo path as the long-press menu.
         */
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            adapter.deleteItem(viewHolder, viewHolder.bindingAdapterPosition)
        }

        /**
         * Returns the strip the row uncovers. For a row spanning 0–1080, dX 300 to the right gives
         * left 0 and right 300. dX -300 to the left gives left 780 and right 1080.
         */
        fun getSwipeRect(
            swipeDir: Int,
            dX: Float,
            viewHolder: RecyclerView.ViewHolder
        ): Rect {
            swipeTop = viewHolder.itemView.top
            swipeBottom = viewHolder.itemView.bottom
            if (swipeDir == ItemTouchHelper.RIGHT) {
                swipeLeft = viewHolder.itemView.left
                // For a right swipe the right edge is dX measured from itemView.left.
                swipeRight = viewHolder.itemView.left + dX.toInt()
            } else {
                swipeLeft = viewHolder.itemView.right + dX.toInt()
                swipeRight = viewHolder.itemView.right
            }
            return Rect(swipeLeft, swipeTop, swipeRight, swipeBottom)
        }

        /**
         * The margin centers the icon vertically and also insets it horizontally. For a 200 px
         * tall rect the margin is 100 − 37 = 63. For a right swipe with a rect from 0 to 300, the
         * icon first spans 63–237; since 300 > 201 it is pinned to 63–138. At a rect from 0 to 100
         * the bounds invert and the icon is not drawn.
         */
        fun getIconRect(redRect: Rect, swipeDir: Int): Rect {
            iconMargin = redRect.height() / 2 - iconHeight / 2
            iconTop = redRect.top + iconMargin
            iconBottom = redRect.bottom - iconMargin
            iconLeft = redRect.left + iconMargin
            iconRight = redRect.right - iconMargin
            if (swipeDir == ItemTouchHelper.RIGHT) {
                // Once the uncovered area is wider than the icon plus both margins, the icon is
                // pinned to the leading edge. For example, it sits at left + margin to left + 75 +
                // margin for a right swipe. Before that point the bounds shrink with the rect.
                if (redRect.right > iconLeft + iconWidth + iconMargin) { //if passed left side of delete icon
                    iconRight = iconLeft + iconWidth
                }
            } else {
                if (redRect.left < iconRight - iconWidth - iconMargin) { //if passed right side of delete icon
                    iconLeft = iconRight - iconWidth
                }
            }
            return Rect(iconLeft, iconTop, iconRight, iconBottom)
        }

        /**
         * Icon size in pixels. It is initialized at construction, before any draw call reads it.
         */
        private val iconWidth = 75
        private val iconHeight = 75
        /**
         * A row is swipeable only if it is a held record and no undo Snackbar is showing. Footer,
         * accepted and deleted rows never are.
         */
        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            val adapterPosition: Int = viewHolder.absoluteAdapterPosition
            var dragFlags = 0
            var swipeFlags = 0
            if (!adapter.isUndoInProgress() &&
                adapter.getItemViewType(adapterPosition) == adapter.getHeldViewType()
            ) {
                // Allow swipes only for held for review items
                swipeFlags = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            }
            // Drag is always disabled, so onMove is never reached with a real move.
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags)
        }

        override fun onChildDraw(
            canvas: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            // super translates the row by dX; the code below paints the area it uncovers.
            super.onChildDraw(
                canvas,
                recyclerView,
                viewHolder,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )

            //swipe direction follows the sign of dX
            val swipeDir: Int
            // dX of 0 counts as LEFT; the rect then has zero width, and the size check below skips
            // the icon.
            swipeDir = if (dX > 0) {
                ItemTouchHelper.RIGHT
            } else {
                ItemTouchHelper.LEFT
            }

            // generate colored paint and icon
            val paint = Paint()
            // The paint and tinted drawable are rebuilt on every frame of the swipe.
            val colorInt: Int =
                (activityContext.schema.getDeleteColor(context))
            paint.color = colorInt
            val drawableIcon: Drawable = ViewUtils.getTintedDrawable(
                context,
                R.drawable.rdc_delete,
                activityContext.schema.getDeleteIconTint(context)
            )

            // Draw the delete background and its icon
            val redRect: Rect = getSwipeRect(swipeDir, dX, viewHolder)
            canvas.drawRect(redRect, paint)
            drawableIcon.bounds = getIconRect(redRect, swipeDir)
            // Skips drawing while the bounds are empty or inverted, as they are early in a swipe.
            if (drawableIcon.bounds.width() > 0 && drawableIcon.bounds.height() > 0) {
                drawableIcon.draw(canvas)
            }
        }
    }
}
