/*
 * Shows the progress and outcome of submitting one remote deposit batch. onCreate waits for the
 * view model to supply a DepositBatch and hands it to NetworkQueue with submitListener. While that
 * runs, the screen shows a two-row list with a spinner, and the back handler and menu offer no way
 * out. The callback stores the reference number, disposition, note or error message in fields the
 * adapter reads, clears processing, then posts a UI refresh that recounts rows, rebinds them and
 * rebuilds the menu. A committed deposit is marked complete on the model, broadcast within the
 * package and reported to the caller with RESULT_FIRST_USER; otherwise the result stays
 * RESULT_CANCELED.
 */
package com.alvetec.rdcframework.activities

import android.content.Intent
import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.model.DepositBatch
import com.alvetec.rdcframework.model.DepositModel
import com.alvetec.rdcframework.network.NetworkQueue
import com.alvetec.rdcframework.network.NetworkQueue.DepositCallback
import com.alvetec.rdcframework.views.ButtonViewHolder
import com.alvetec.rdcframework.views.ErrorFooterViewHolder
import com.alvetec.rdcframework.views.ListFooterViewHolder
import com.alvetec.rdcframework.views.RdcSchema
import com.alvetec.rdcframework.views.ViewUtils
import executors.AppExecutors
import html.HtmlFormatter
import listeners.ItemClickListener
import app.deposit.viewmodel.DepositViewModel
import java.util.Locale

/**
 * Displays the processing progress of a RDC deposit.
 */
class DepositSubmitActivity : AppCompatActivity(), MenuProvider {
    /**
     * Model singleton that supplies the reference number, disposition and note after a successful
     * submit, and that records the completed batch.
     */
    private lateinit var mModel: DepositModel
    /**
     * Always the same object as this; callbacks and the inner adapter use it to set the title and
     * load resources.
     */
    private lateinit var mContext: DepositSubmitActivity
    private lateinit var mSchema: RdcSchema
    /**
     * True from onCreate until a network callback returns. The callback clears it before posting
     * its UI work, and the adapter, menu and back handler read it on the UI thread.
     */
    @Volatile
    private var processing = false
    /**
     * Set only when the server reports a nonzero reference number, so both an error and a zero
     * reference end up shown as a failure.
     */
    private var completed = false
    private var disposition: String? = null
    /**
     * Zero means no reference was issued; onSuccess treats that as not committed.
     */
    private var referenceNumber: Long = 0
    private var referenceNote: String? = null
    private var errorMessage: String? = null
    /**
     * Batch received from the view model, assigned before submission so the callbacks can
     * broadcast its amount and session id and pass it to completeDeposit.
     */
    private var deposit: DepositBatch? = null
    /**
     * Receives the submit outcome from NetworkQueue, writes the shared result fields first and
     * then hands all view work to the UI thread executor.
     */
    private val submitListener: DepositCallback = object : DepositCallback {
        override fun onSuccess() {
            // A zero reference leaves completed false, so the screen shows the error state with no
            // error message. In the broadcast, a missing batch would report a NaN amount and an id
            // of 0.
            if (mModel.referenceNumber != 0.toLong()) {
                completed = true
                referenceNumber = mModel.referenceNumber
                disposition = mModel.disposition
                referenceNote = mModel.referenceNote
                // the host app logs the committed deposit
                sendBroadcast(Intent("com.alvetec.deposit.CommitComplete").setPackage(packageName)
                    .putExtra("depositAccount", mModel.getAccount().value?.account)
                    .putExtra("depositAmount", deposit?.totalAmount ?: Double.NaN)
                    .putExtra("depositDisposition", disposition)
                    .putExtra("depositId", deposit?.sessionId ?: 0L))
            }
            // Cleared last, so a reader that sees processing false also sees the result fields.
            processing = false

            // post the results to the ui thread on the main event loop
            AppExecutors
                .getInstance()
                .uiThread()
                .execute(Runnable { updateForResult() })
        }

        // Clears processing and keeps the exception message for the text row; completed stays
        // false, so the adapter draws the failure icon and a bulleted message.
        override fun onError(error: Exception) {
            processing = false
            errorMessage = error.message

            // post the error to the ui thread on the main event loop
            AppExecutors
                .getInstance()
                .uiThread()
                .execute(Runnable { updateForError() })
        }

        // Runs on the UI thread after onSuccess, switching the title and, for a committed deposit,
        // recording completion on the model and the activity result.
        private fun updateForResult() {
            if (completed) {
                mContext.title = mContext.resources.getString(R.string.rdc_processed)
                // deposit is assigned in onChanged before submitDeposit is called, so it is
                // non-null here.
                mModel.completeDeposit(deposit!!)
                // Replaces the RESULT_CANCELED set in onCreate, so every later finish reports a
                // committed deposit to the caller.
                setResult(Activity.RESULT_FIRST_USER)
            } else {
                mContext.title = mContext.resources.getString(R.string.rdc_error)
            }
            // itemCount is cached, so it must be recomputed before notifyDataSetChanged or the
            // list would keep its two processing rows.
            mAdapterSubmit.updateItemCount()
            mAdapterSubmit.notifyDataSetChanged()
            // Makes onCreateMenu run again, now with processing false, so the close item appears.
            mContext.invalidateOptionsMenu()
        }

        // UI-thread half of onError; it changes the same views as the failure branch of
        // updateForResult.
        private fun updateForError() {
            mContext.title = mContext.resources.getString(R.string.rdc_error)
            mAdapterSubmit.updateItemCount()
            mAdapterSubmit.notifyDataSetChanged()
            mContext.invalidateOptionsMenu()
        }
    }
    /**
     * Created in onCreate; the callbacks refresh it only after their results are posted to the UI
     * thread.
     */
    private lateinit var mAdapterSubmit: SubmitAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mContext = this
        // The model must be initialised with a context before getInstance is called.
        DepositModel.init(this)
        mModel = DepositModel.getInstance()
        mSchema = RdcSchema.getInstance()
        // A non-positive id means the schema sets no theme. setTheme has to come before
        // setContentView so the inflated views pick it up.
        if (mSchema.themeResId > 0) {
            setTheme(mSchema.themeResId)
        }

        // initial state of the deposit operation
        processing = true
        completed = false
        // Default outcome, so leaving before a committed result reports a cancel.
        setResult(Activity.RESULT_CANCELED)

        // initialize the user interface
        setContentView(R.layout.rdc_activity_deposit_submit)
        val toolbar =
            findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        ViewUtils.styleToolbar(this, toolbar)

        // update the view
        mContext.title = resources.getString(R.string.rdc_processing)
        val resultList =
            findViewById<View>(R.id.listDepositSubmit) as RecyclerView
        resultList.layoutManager = LinearLayoutManager(mContext)
        // Built while processing is true, so the list starts with two rows: the spinner header and
        // the footer.
        mAdapterSubmit = SubmitAdapter(mContext)
        resultList.adapter = mAdapterSubmit

        // request submit of the deposit in background
        val viewModel: DepositViewModel = ViewModelProvider(this).get(
            DepositViewModel::class.java
        )
        // If this returns null, no observer is attached, nothing is submitted and the screen stays
        // in the processing state.
        val observer = viewModel.loadDepositAccount()
        observer?.observe(this, object : Observer<DepositBatch> {
            override fun onChanged(deposit: DepositBatch) {
                // Detaches this observer from the LiveData returned by a second loadDepositAccount
                // call before submitting.
                val liveData: LiveData<DepositBatch>? = viewModel.loadDepositAccount()
                if (liveData != null) {
                    liveData.removeObserver(this)
                }
                this@DepositSubmitActivity.deposit = deposit
                // Starts the network submit; submitListener receives the outcome.
                NetworkQueue.getInstance().submitDeposit(deposit, submitListener)
            }
        })

        // register this activity as menu provider while resumed
        addMenuProvider(this, this, Lifecycle.State.RESUMED)

        // respond to back button pressed events
        onBackPressedDispatcher.addCallback(this) {
            // Back presses are swallowed while the submit is running; afterwards they finish with
            // whatever result has been set.
            if (!processing) {
                finish()
            }
        }
    }

    /**
     * 1103 must match the id used in onCreateMenu; other items are left unhandled by returning
     * false.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean {
        // 1103 is the id of the close menu item
        if (item.itemId == 1103) {
            closeScreen()
            return true
        }
        return false
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // While processing, the menu is left empty. invalidateOptionsMenu from the result handlers
        // rebuilds it once processing is false.
        if (!processing) {
            val closeItem =
                menu.add(Menu.NONE, 1103, Menu.NONE, resources.getString(R.string.rdc_close))
            // Uses the schema's menu icon colour when tinting is enabled; otherwise the drawable
            // is shown as-is.
            if (mSchema.isIconTintEnabled) {
                closeItem.setIcon(ViewUtils.getTintedDrawable(mContext, R.drawable.rdc_close, mSchema.getMenuIconColor(mContext)))
            } else {
                closeItem.setIcon(R.drawable.rdc_close)
            }
            closeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
    }

    /**
     * Closes the current screen and returns to the caller activity.
     */
    private fun closeScreen() {
        // Finishing returns the result last set: RESULT_CANCELED, or RESULT_FIRST_USER after a
        // committed deposit.
        finish()
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //// Submitted Item Inner Class
    ///////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Implements the submit status view.
     */
    private class SubmitStatusViewHolder(itemView: View, private val listener: ItemClickListener?) :
        RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        /**
         * Spinner shown while processing; it is swapped for iconView once a result arrives.
         */
        val progressBar: ProgressBar
        val iconView: ImageView
        val labelView: TextView

        init {
            // The header is created with a null listener, so clicks on it do nothing.
            itemView.setOnClickListener(this)
            progressBar = itemView.findViewById<View>(R.id.progressBar) as ProgressBar
            iconView = itemView.findViewById<View>(R.id.iconRow) as ImageView
            labelView = itemView.findViewById<View>(R.id.textLabel) as TextView
        }

        override fun onClick(v: View) {
            if (listener != null) {
                listener.onItemClick(v, absoluteAdapterPosition)
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //// Submitted Item Adapter Class
    ///////////////////////////////////////////////////////////////////////////////////////////
    private inner class SubmitAdapter(private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Cached row count, recomputed only by updateItemCount, so it changes only when that
         * method is called.
         */
        private var itemCount = 0
        private val headerViewType = 0
        private val textViewType = 1
        private val buttonViewType = 2
        private val footerViewType = 3

        init {
            updateItemCount()
        }

        override fun getItemCount(): Int {
            return itemCount
        }

        /**
         * With 2 rows, position 0 is the header and position 1, being last, is the footer. With 4
         * rows, the positions map to header, text, button and footer.
         */
        override fun getItemViewType(position: Int): Int {
            // Any other position keeps -1, which onCreateViewHolder rejects with an exception.
            var viewType = -1
            if (position == itemCount - 1) {
                // footer row
                viewType = footerViewType
            } else {
                when (position) {
                    0 -> // header row
                        viewType = headerViewType
                    1 -> // text row
                        viewType = textViewType
                    2 -> // button row
                        viewType = buttonViewType
                }
            }
            return viewType
        }

        /**
         * Processing shows the spinner and footer. A finished submit adds the message row and the
         * close button, giving 4.
         */
        fun updateItemCount() {
            itemCount = if (processing) {
                2
            } else {
                4
            }
        }

        /**
         * Binds by holder type, not position. The text row uses ErrorFooterViewHolder and the
         * footer needs no data.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is SubmitStatusViewHolder) {
                // The bold processing label matches the title set in onCreate.
                if (processing) {
                    holder.progressBar.visibility = View.VISIBLE
                    holder.iconView.visibility = View.INVISIBLE
                    val processingText: String =
                        mContext.resources.getString(R.string.rdc_processing)
                    val styledText = SpannableString(processingText)
                    styledText.setSpan(StyleSpan(Typeface.BOLD), 0, styledText.length, 0)
                    holder.labelView.text = styledText
                } else {
                    holder.progressBar.visibility = View.INVISIBLE
                    holder.iconView.visibility = View.VISIBLE
                    if (completed) {
                        var styledText: SpannableString? = null
                        // Disposition is compared case-insensitively; a null disposition matches
                        // neither branch.
                        if (disposition.equals("Accepted", ignoreCase = true)) {
                            holder.iconView.setImageDrawable(
                                ViewUtils.getTintedDrawable(
                                    mContext,
                                    R.drawable.rdc_check_circle,
                                    RdcSchema.getInstance().getSuccessColor(mContext)
                                )
                            )
                            // Runs the spin animation on the result icon, the same call as in the
                            // Held for Review branch.
                            ViewUtils.animateSpin(holder.iconView, 0.0f, 1.0f)
                            val text: String =
                                this@DepositSubmitActivity.resources.getString(R.string.rdc_disposition_accepted)
                            styledText = SpannableString(text)
                        } else if (disposition.equals("Held for Review", ignoreCase = true)) {
                            holder.iconView.setImageDrawable(
                                ViewUtils.getTintedDrawable(
                                    mContext,
                                    R.drawable.rdc_review,
                                    RdcSchema.getInstance().getReviewColor(mContext)
                                )
                            )
                            ViewUtils.animateSpin(holder.iconView, 0.0f, 1.0f)
                            val text: String =
                                this@DepositSubmitActivity.resources.getString(R.string.rdc_disposition_held_for_review)
                            styledText = SpannableString(text)
                        }
                        // styledText is set only for the two recognised dispositions, so any other
                        // disposition leaves the label as it was.
                        if (styledText != null) {
                            styledText.setSpan(StyleSpan(Typeface.BOLD), 0, styledText.length, 0)
                            holder.labelView.text = styledText
                        }
                    } else {
                        // Failure case, reached after an error or a zero reference number.
                        holder.iconView.setImageDrawable(
                            ViewUtils.getTintedDrawable(
                                mContext,
                                R.drawable.rdc_stop,
                                RdcSchema.getInstance().getErrorColor(mContext)
                            )
                        )
                        val errorText: String = mContext.resources.getString(R.string.rdc_error)
                        val styledText = SpannableString(errorText)
                        styledText.setSpan(StyleSpan(Typeface.BOLD), 0, styledText.length, 0)
                        holder.labelView.text = styledText
                    }
                }
            } else if (holder is ErrorFooterViewHolder) {
                (holder as ErrorFooterViewHolder).textView.gravity = Gravity.CENTER
                // Both branches build HTML strings for HtmlFormatter: a reference paragraph plus
                // the note on success, or a bulleted error line.
                if (completed) {
                    // Locale.US keeps the digits of the reference number in ASCII whatever the
                    // device locale; for example, 42 becomes "Deposit reference #42".
                    var refText = String.format(Locale.US, "<p>Deposit reference #%d</p>", referenceNumber)
                    refText += "<p>" + referenceNote + "</p>"
                    holder.textView.text =
                        HtmlFormatter.fromHtml(refText, 0)
                } else {
                    // With no error message, the buffer stays empty and the row shows no text.
                    val errorBuffer = StringBuilder()
                    if (errorMessage != null) {
                        errorBuffer.append(String.format("&#8226; %s<br/>", errorMessage))
                    }
                    holder.textView.text =
                        HtmlFormatter.fromHtml(
                            errorBuffer.toString(),
                            0
                        )
                }
            }
            // A separate check rather than an else branch, because a ButtonViewHolder is matched
            // by neither of the branches above; the button closes the screen.
            if (holder is ButtonViewHolder) {
                holder.button.isEnabled = true
                holder.button.setOnClickListener { closeScreen() }
            }
        }

        /**
         * Maps the four view types to layouts. The header and text rows reuse shared holder
         * classes from the views package.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var holder: RecyclerView.ViewHolder
            if (viewType == headerViewType) {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.rdc_list_row_spinner_icon_label, parent, false)
                holder = SubmitStatusViewHolder(view, null)
            } else if (viewType == textViewType) {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.rdc_list_row_text, parent, false)
                holder = ErrorFooterViewHolder(view)
            } else if (viewType == buttonViewType) {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.rdc_list_button, parent, false)
                holder = ButtonViewHolder(view)
            } else if (viewType == footerViewType) {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.rdc_list_footer, parent, false)
                holder = ListFooterViewHolder(view)
            } else {
                // Reached for the -1 type that getItemViewType returns for a position with no
                // mapping.
                throw IllegalArgumentException("unexpected viewType: $viewType")
            }
            return holder
        }
    }

    companion object
}
