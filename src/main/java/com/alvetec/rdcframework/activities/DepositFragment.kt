/*
 * Runs the check-deposit capture screen as a fragment whose single RecyclerView shows a fixed set
 * of rows built by the inner DepositAdapter: section header, account picker, item header, item
 * pager, an extra header, scrubber, action buttons and footer. LiveData from DepositViewModel and
 * DepositModel flows through observeViewModel into the adapter, the options menu, tooltips and
 * automatic camera launches. Submitting runs submit, then optionally a custom handler fed by
 * populateSubmission on a background thread and routed through handleContinuation, then
 * submitDeposit and openDepositSubmit. Fragment fields hold the current deposit, the previous item
 * list and the view holders the adapter creates, while companion flags are shared by every
 * instance. onCreate must run before any view or receiver code, because mContext, mModel, mSchema,
 * mAdapter, mViewModel and both launchers are lateinit and set there.
 */
package com.alvetec.rdcframework.activities

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.MenuProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.api.RDCDepositContinuationMethod
import com.alvetec.rdcframework.model.DepositBatch as Deposit
import com.alvetec.rdcframework.model.DepositItem
import com.alvetec.rdcframework.model.DepositModel
import com.alvetec.rdcframework.utility.EventManager
import com.alvetec.rdcframework.views.AppInfo
import com.alvetec.rdcframework.views.BadgeDrawable
import com.alvetec.rdcframework.views.DepositAccountViewHolder
import com.alvetec.rdcframework.views.DepositButtonsViewHolder
import com.alvetec.rdcframework.views.DepositScrubberHolder
import com.alvetec.rdcframework.views.ListFooterViewHolder
import com.alvetec.rdcframework.views.HeaderViewHolder
import com.alvetec.rdcframework.views.RdcSchema
import com.alvetec.rdcframework.views.ViewHolderDepositItemPager
import com.alvetec.rdcframework.views.ViewUtils

import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService

import rdc.camera.back.DepositFragmentInterface
import executors.AppExecutors
import preferences.PreferenceStore
import account.AccountInfo
import account.DepositBatch
import account.DepositContinuation
import account.DepositBatchItem
import account.DepositManager
import app.deposit.viewmodel.DepositViewModel

/**
 * Besides being a Fragment, it is the MenuProvider for the toolbar entries and the
 * DepositFragmentInterface whose showCamera, showItemErrors, submit and startAutoCapture are
 * called by the view holders that receive this fragment.
 */
class DepositFragment : Fragment(), MenuProvider, DepositFragmentInterface {

    /**
     * Companion state is shared by every instance of the fragment rather than stored per instance,
     * so it lives as long as the class is loaded.
     */
    companion object {
        /**
         * Set once the registration flow has been started from onResume or the broadcast receiver,
         * so the unregistered prompt appears at most once; both readers check and set it inside
         * synchronized(DepositFragment::class.java).
         */
        private var registrationPrompted = false
        /**
         * Holds the auto mode of the last showCamera call, so a front-camera request that first
         * had to ask for permission can be replayed with the same mode.
         */
        private var autoCaptureMode = false
    }

    /**
     * Registered in a property initializer, that is, while the fragment is being constructed,
     * which meets the Activity Result API rule that launchers be registered before the fragment is
     * started.
     */
    private val cameraPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission())
            { isGranted -> onCameraPermissionResult(isGranted) }

    /**
     * Replays the request that triggered the permission prompt, using the code showCamera stored:
     * 100 reopens the front camera with the remembered auto mode, 101 reopens the back camera with
     * auto mode off, and any other value does nothing. A denial shows a long snackbar with an OK
     * action, but only while rootLayout exists.
     */
    fun onCameraPermissionResult(isGranted: Boolean) {
        if (isGranted)
        {
            if (cameraFacingRequest == 100)
            {
                                                                                                    // we need to pass a flag into CameraActivity for when autoMode mode is on
                showCamera(true, autoCaptureMode)
            }
            else if (cameraFacingRequest == 101)
            {
                showCamera(false, false)
            }
        }
        else
        {
            // inform the user the app will not work without permission
            rootLayout?.let {
                val snackbar: Snackbar = Snackbar.make(it, mContext.getString(R.string.rdc_no_camera_permission), Snackbar.LENGTH_LONG)
                snackbar.setAction(mContext.resources.getString(R.string.rdc_ok)) { view ->  snackbar.dismiss() }
                snackbar.show()
            }
        }
    }

    // context
    private lateinit var mContext: AppCompatActivity

    /**
     * Singleton obtained in onCreate after DepositModel.initialize; almost every method reads
     * registration, logging, memo and limit settings from it.
     */
    private lateinit var mModel: DepositModel;

    /**
     * Singleton supplying colours, currency formatting and display switches such as dividers and
     * animations.
     */
    private lateinit var mSchema: RdcSchema;

    /**
     * Receives the "com.alvetec.deposit.RegQueryComplete" broadcast. It is registered on the
     * activity in onCreate and onCreateView and unregistered in onDestroyView, and the UI work is
     * handed to the main-thread executor.
     */
    private val registrationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (mModel.isLoggingEnabled()) {

                String.format("DepositFragment.mBroadcastReceiverDepositRegQuery:  regStatus %s",
                    mModel.getRegistrationStatus().toString()
                )
            }
            // Update view UI only on main thread
            AppExecutors.getInstance().mainThread().execute(Runnable{ refreshReceiver(); })
        }

        // Runs on the main thread. Invalidating the options menu makes onCreateMenu rebuild the
        // history and terms entries for the new registration status, and the full adapter refresh
        // recomputes row positions, because getItemCount depends on whether registration is
        // pending.
        private fun refreshReceiver()
        {
            mContext.invalidateOptionsMenu()
            mAdapter.notifyDataSetChanged()
            synchronized(DepositFragment::class.java) {
                // The flag is set before startRegistrationFlow is called, and inside the class
                // lock, so two broadcasts arriving close together start the flow only once; the
                // isResumed check keeps a paused fragment from opening the activity.
                if (isResumed && mModel.getRegistrationStatus() == DepositModel.RDCRegistrationStatus.UNREGISTERED && !registrationPrompted) {
                    registrationPrompted = true
                    startRegistrationFlow()
                }
            }
        }
    }

    /**
     * Created in onCreate with the host activity; the observers, the receiver and the submit
     * launcher callback all call into it.
     */
    private lateinit var mAdapter: DepositAdapter

    /**
     * Both stay null until onCreateView inflates the layout, which is why most callers use ?. on
     * them.
     */
    private var rootLayout:FrameLayout? = null
    var recyclerView:RecyclerView? = null

    // items view model
    private lateinit var mViewModel: DepositViewModel
    /**
     * The deposit last delivered by the deposit observer, or null when none exists. The submit
     * path reads it with !! after submit has checked it, and populateSubmission reads it from a
     * background thread.
     */
    var deposit: Deposit? = null
    /**
     * The item list from the previous emission, kept only so the next emission can be compared
     * with it to detect added items or a different deposit.
     */
    private var depositItems: List<DepositItem>? = null

    /**
     * Assigned in onCreate; launching either launcher before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cameraActivityResultLauncher: ActivityResultLauncher<Intent>
    lateinit var depositSubmitActivityResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Exists only between onResume and onPause, and only when the schema enables animations.
     */
    var timer: Timer? = null

    /**
     * Set by the adapter when it creates the account row and used as the animation target while
     * there is no deposit.
     */
    var accountViewHolder: DepositAccountViewHolder? = null
    /**
     * Set by the adapter when it creates the pager row. The error tooltip and the animation use
     * its current item holder, and the items observer uses its presence to tell whether the pager
     * has been initialized.
     */
    var itemPager: ViewHolderDepositItemPager? = null
    /**
     * Set by the adapter when it creates the actions row; it supplies the add-item and submit
     * buttons used as tooltip and animation anchors.
     */
    private var actionsViewHolder: DepositButtonsViewHolder? = null
    /**
     * The last popup built by PreferenceStore, kept so onDestroy can dismiss it.
     */
    var tooltip: PopupWindow? = null

    /**
     * Called from onCreateView. Every observer is tied to viewLifecycleOwner, so all three are
     * removed when the view is destroyed and added again for the next view. The deposit observer
     * feeds the adapter, the item-list observer drives navigation, auto capture and tooltips, and
     * the held-for-review count refreshes the menu badge.
     */
    fun observeViewModel()
    {
        // get new deposit info
        mViewModel.loadDepositAccount()?.observe(viewLifecycleOwner, object:
            Observer<Deposit?> {
            // Fires with null when the deposit no longer exists, for example after every item has
            // been deleted.
            override fun onChanged(d: Deposit?) {

                if (mModel.isLoggingEnabled())
                {
                    String.format("DepositFragment: model.deposit.observe onChanged deposit=%s member=%s depositId=%d items=%d",
                                d?.toString() ?: "NULL",
                                if (d == null) "" else d.session!!.member,
                                if (d == null) 0L else d.session!!.depositId,
                                if (d == null) 0 else d.items!!.size)
                }

                // Read at emission time rather than observed, so only the account value current at
                // this moment affects the cleanup below.
                val account = mModel.getAccount().value

                // fixup possible invalid state
                if (d != null)
                {
                    // A deposit with session id 0 is marked not initialized; swapDeposit then
                    // rebinds every row even if the deposit id is unchanged.
                    if (d.sessionId == 0L)
                        d.isInitialized = false
                }
                // fixup possible invalid state
                if (account != null && d == null)
                {
                    // remove an empty deposit
                    mModel.removeDeposit()
                    // With a known account but no deposit, the model's deposit is removed and the
                    // selection is reset to the first item, so no stale index points past an empty
                    // list.
                    mViewModel.setSelectedIndex(0)
                }
                // Stored before swapDeposit so fragment code triggered during the adapter refresh
                // already sees the new deposit.
                deposit = d

                // The options menu is rebuilt on every deposit change.
                mContext.invalidateOptionsMenu()
                // adapter swapDeposit method will decide if notifyDataSetChanged can be selectively called
                mAdapter.swapDeposit(d)
            }
        })

        // get new deposit item info
        mViewModel.depositItems?.observe(viewLifecycleOwner, object:
            Observer<List<DepositItem>?> {
            // Compares each new list with the previous one to pick exactly one reaction. A null
            // list is ignored and leaves depositItems unchanged. For example, going from 1 to 2
            // items selects index 1 and opens the front camera in auto mode, while going from 0 to
            // 1 item does neither, because the growth branch needs more than one item.
            override fun onChanged(items: List<DepositItem>?)
            {
                if (mModel.isLoggingEnabled())
                {
                    String.format("DepositFragment: mViewModel.getDepositItems().observe onChanged #items %d -> %d", depositItems?.size ?: 0, items?.size ?: 0)
                }

                if (items == null)
                    return

                // if the items list changed then assume new deposit
                if (depositItems != null && depositItems!!.isNotEmpty() && items.isNotEmpty() && depositItems!![0].getMember() != items.get(0).getMember())
                {
                    depositItems = items
                    return
                }

                if (items.size > 1 && depositItems != null && items.size > depositItems!!.size)
                {
                    // an item for this deposit was added so navigate to this item
                    mViewModel.setSelectedIndex(items.size - 1)
                    // Each newly added item immediately starts the front camera in auto-capture
                    // mode.
                    startAutoCapture()
                }
                else if (depositItems != null && items.size == 1 && depositItems?.size == 1)
                {
                    // The single-item case shows the add-item tooltip once the only item is
                    // complete: no errors, both images present, and a back-image hash that differs
                    // from the previous emission, so the same back image does not trigger it
                    // twice.
                    val newItem = items[0]
                    val oldItem = depositItems!![0]

                    // did the item pager get fully filled in
                    var needsToShow = false
                    if (!newItem.hasErrors() && newItem.hasFrontImage() && newItem.hasBackImage() && newItem.getBackHash() != oldItem.getBackHash())
                    {
                        // The preference check runs here and again in showAddItemTooltip, because
                        // the tooltip is shown after a delay and the setting can change in
                        // between.
                        if (PreferenceStore.shouldShow(mContext, "settings.deposit.showAddItemTooltip"))
                            needsToShow = true
                    }

                    if (needsToShow)
                        scheduleAddItemTooltipNow()
                }

                // if the item pager has already been first time initialized and we are showing error content then check for need to show the error details tooltip
                if (itemPager != null )
                {
                    // The selected index must already hold a value here, or !! throws; the bounds
                    // check that follows skips a stale index after items were removed.
                    var itemIndex = mViewModel.getSelectedIndex().value!!
                    if (itemIndex < items.size)
                    {
                        val item = items[itemIndex]
                        // The error details tooltip is considered only once the back image exists
                        // and the item has errors or warnings.
                        if ((item.hasBackImage()) && (item.hasErrors() || item.hasWarnings()))
                        {
                            scheduleErrorDetailsTooltipNow()
                        }
                    }
                }

                // remember the list for compares next time
                depositItems = items
            }
        })

        // A new held-for-review count only invalidates the menu; onCreateMenu then draws the badge
        // using the model's current value.
        mModel.heldForReviewCount().observe(viewLifecycleOwner, object: Observer<Int> {
            override fun onChanged(count: Int) {

                if (mModel.isLoggingEnabled())
                {
                    String.format("DepositFragment: mModel.heldForReviewDepositCount.observe onChanged -> %d", count)
                }
                mContext.invalidateOptionsMenu()
            }
        })
    }

    /**
     * Goes through a series of gates before launching CameraActivity. Auto mode is recorded first
     * so a permission replay can reuse it. Then come the camera hardware check, the rule that a
     * back capture needs a front image, and the permission check. A missing permission stores the
     * facing code and returns, and onCameraPermissionResult later calls this method again. Any
     * exception is only printed.
     */
    @SuppressLint("UnsupportedChromeOsCameraSystemFeature")
    override fun showCamera(isFront: Boolean, autoMode: Boolean) {

        if (mModel.isLoggingEnabled())
        {
            String.format("DepositFragment: showCamera %s autoMode=%s",
                if (isFront) "FRONT" else "BACK",
                if (autoMode) "YES" else "NO"
            )
        }

        autoCaptureMode = autoMode
        try {

            // check if the device has a camera
            // if not granted, show permissions request dialog first then re-call showCamera
            val packageManager : PackageManager = mContext.packageManager
            // Without camera hardware, an indefinite snackbar is shown (if the layout exists) and
            // nothing else happens.
            if (!packageManager.hasSystemFeature(
                    PackageManager.FEATURE_CAMERA))
            {
                rootLayout?.let {
                    Snackbar.make(
                        it,
                        mContext.resources.getString(R.string.rdc_no_camera),
                        Snackbar.LENGTH_INDEFINITE
                    ).show()
                }
                return
            }

            val selectedItem = mViewModel.getCurrentItem()

            // The front-image rule applies only to back captures with a selected item; with no
            // selected item the back camera may still open.
            if (selectedItem != null && !isFront)
            {
                if (!selectedItem.hasFrontImage())
                {
                    rootLayout?.let {
                        Snackbar.make(
                            it,
                            mContext.resources.getString(R.string.rdc_front_image_required),
                            Snackbar.LENGTH_LONG
                        ).show()
                    }
                    return
                }
            }

            val grandPermissionResult: Boolean = ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
            if (!grandPermissionResult) {
                // 100 marks a pending front request and 101 a pending back request;
                // onCameraPermissionResult matches on these values.
                cameraFacingRequest = if (isFront) 100 else 101
                cameraPermissionLauncher.launch(android.Manifest.permission.CAMERA)
            }
            else {
                // The extras tell CameraActivity which side to capture, whether to capture
                // automatically and which item index receives the image; the selected index must
                // be non-null or !! throws.
                val intent = Intent(mContext, CameraActivity::class.java).setPackage(mContext.packageName)
                intent.putExtra("com.alvetec.deposit.isFront", isFront)
                intent.putExtra("com.alvetec.deposit.autoMode", autoMode)
                intent.putExtra("com.alvetec.deposit.selectedItemIndex", mViewModel.getSelectedIndex().value!!)
                cameraActivityResultLauncher.launch(intent)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Written only by showCamera before a permission request; the initial 100 makes a permission
     * result with no request behind it replay as a front capture.
     */
    var cameraFacingRequest: Int = 100

    /**
     * Requires the actions row to exist, no PreferenceStore tooltip to be showing and registration
     * not to be pending. It scrolls the list toward the actions row and shows the tooltip after
     * 700 ms, giving the scroll time to bring the anchor on screen.
     */
    private fun scheduleAddItemTooltipNow()
    {
        var layout = actionsViewHolder
        if (layout?.getAddItemButton() != null && !PreferenceStore.isShowing())
        {
            // filter out case where tooltip shows as the account is unregistered
            if (!mModel.isRegistrationPending())
            {
                // make sure recycler view scrolled such that the actions view is visible
                recyclerView?.smoothScrollToPosition(mAdapter.getActionsPosition())

                // post the tooltip after a short delay
                val depositFragment = this
                // The callback is posted on the button's own view queue, so it runs on the main
                // thread after the delay even though the fragment may have been detached
                // meanwhile.
                actionsViewHolder?.getAddItemButton()?.postDelayed({ showAddItemTooltip(depositFragment) }, 700)
            }
        }
    }

    /**
     * Re-checks every condition at show time: the fragment must still be added, no other tooltip
     * may be showing, and the "settings.deposit.showAddItemTooltip" value in the "RDCSettings"
     * preferences, true when absent, must allow it. The popup is anchored to the add-item button
     * at 40% width. Any exception while building it ends the method with no tooltip.
     */
    private fun showAddItemTooltip(depositFragment: DepositFragment)
    {
        try {
            if (depositFragment.isAdded)
            {
                val preferences: SharedPreferences = depositFragment.mContext.getSharedPreferences("RDCSettings", Context.MODE_PRIVATE)
                if (!PreferenceStore.isShowing() && preferences.getBoolean("settings.deposit.showAddItemTooltip", true))
                {
                    depositFragment.tooltip = PreferenceStore.Builder(depositFragment.mContext)
                        .setPreferenceKey("settings.deposit.showAddItemTooltip")
                        .setIcon(R.drawable.rdc_add)
                        .setMessage(depositFragment.getString(R.string.rdc_add_items_tooltip_message))
                        .setWidthRatio(0.4f)
                        .setAnchor(depositFragment.actionsViewHolder!!.getAddItemButton())
                        .show()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Shared by menu item 1101 and the click listener on that item's badge view, so both paths log
     * the same history event.
     */
    private fun openDepositHistory()
    {
        EventManager.track(EventManager.RDCUserEvents.viewHistory)
        val intent = Intent(mContext, DepositHistoryActivity::class.java).setPackage(mContext.packageName)
        startActivity(intent)
    }

    /**
     * Informational only: the dialog cannot be cancelled by back or outside taps, and its single
     * OK button just closes it, leaving the deposit unchanged.
     */
    private fun showDepositLimitExceededDialog()
    {
        val alertDialog = AlertDialog.Builder(
                mContext)

        alertDialog.setTitle(resources.getString(R.string.rdc_deposit_limit_exceeded_title))
            .setIcon(ViewUtils.getTintedDrawable(mContext, R.drawable.rdc_info, mSchema.infoColor(mContext))) // icon
            .setMessage(resources.getString(R.string.rdc_deposit_limit_exceeded)) // message
            .setCancelable(false) // set as non cancellable
            .setPositiveButton(resources.getString(R.string.rdc_ok)) { di, _ -> di.cancel() } // on click positive button
        alertDialog.show() // show the alert dialog
    }

    /**
     * Anchors to the error icon of the pager's current item holder and does nothing while the
     * pager row or its holder is missing. The 700 ms delay and the re-check in
     * showErrorDetailsTooltip mirror the add-item tooltip.
     */
    private fun scheduleErrorDetailsTooltipNow()
    {
        if (itemPager != null)
        {
            if (!PreferenceStore.isShowing())
            {
                val info = itemPager!!.getCurrentItemHolder()

                if (info == null)
                    return

                // post the tooltip after a short delay
                val depositFragment = this
                info.errorInfoIcon.postDelayed({showErrorDetailsTooltip(depositFragment)}, 700)
            }
        }
    }

    /**
     * Looks up the current item holder again at show time, since the pager page may have changed
     * during the delay; a null holder throws inside the try and no tooltip appears. The gating key
     * is "settings.deposit.showErrorDetailsTooltip", and the popup uses 90% width.
     */
    private fun showErrorDetailsTooltip(depositFragment: DepositFragment)
    {
        try {
            if (depositFragment.isAdded)
            {
                val preferences: SharedPreferences = depositFragment.mContext.getSharedPreferences("RDCSettings", Context.MODE_PRIVATE)
                if (!PreferenceStore.isShowing() && preferences.getBoolean("settings.deposit.showErrorDetailsTooltip", true))
                {
                    depositFragment.tooltip = PreferenceStore.Builder(depositFragment.mContext)
                        .setPreferenceKey("settings.deposit.showErrorDetailsTooltip")
                        .setIcon(R.drawable.rdc_info)
                        .setMessage(depositFragment.resources.getString(R.string.rdc_error_details_tooltip))
                        .setWidthRatio(0.9f)
                        .setAnchor(depositFragment.itemPager!!.getCurrentItemHolder()!!.errorInfoIcon)
                        .show()
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Reached from onResume, the registration broadcast and menu item 1102. Only a non-null, valid
     * account opens RegistrationActivity; otherwise a not-logged-in toast is shown.
     */
    private fun startRegistrationFlow()
    {
        val account = mModel.getAccount().value

        if (account != null && account.isValid)
        {
            EventManager.track(EventManager.RDCUserEvents.viewTerms)
            val intent = Intent(mContext, RegistrationActivity::class.java).setPackage(mContext.packageName)
            startActivity(intent)
        }
        else
        {
            Toast.makeText(mContext, resources.getString(R.string.rdc_notloggedin), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Passes the selected index so ErrorActivity can show the errors of the item currently shown
     * in the pager; the index must be non-null.
     */
    override fun showItemErrors()
    {
        EventManager.track(EventManager.RDCUserEvents.viewItemErrors)
        val intent = Intent(mContext, ErrorActivity::class.java).setPackage(mContext.packageName)
        intent.putExtra("com.alvetec.deposit.selectedItemIndex", mViewModel.getSelectedIndex().value!!)
        startActivity(intent)
    }

    // This is the submit button
    override fun submit()
    {
        // Without a deposit or an account the submit button does nothing.
        val account = mModel.getAccount().value
        if (deposit == null || account == null)
            return

        // check deposit total soft limit
        if (!mModel.isDepositLimitDisabled() && deposit!!.totalAmount > mModel.getDepositLimit())
        {
            // The soft limit applies unless the model disables it. For example, a total of 1200
            // against a limit of 1000 shows the dialog and stops, and a total equal to the limit
            // goes through.
            showDepositLimitExceededDialog()
            return
        }

        //
        // First check if custom submit post.  Create the deposit information before actually submitting
        //
        val callback = mModel.getCustomSubmitHandler()
        // A custom submit handler receives a prepared DepositBatch and decides through its
        // continuation how submission proceeds; without one the standard confirm-and-submit path
        // runs.
        if (callback != null)
        {
            // Run on background thread
            val depositInfo = DepositBatch()
            // The batch is filled on the background executor. The handler is then launched on the
            // main thread once it is filled, so the handler receives a complete batch.
            (AppExecutors.getInstance().background() as? ExecutorService)?.submit(Callable {
                // Runs only when the background executor is an ExecutorService; otherwise the as?
                // cast yields null and nothing is submitted. The batch is built off the main
                // thread, and the main thread only receives it once it is complete.
                populateSubmission(depositInfo, account, this@DepositFragment)

                AppExecutors.getInstance().mainThread().execute(Runnable {
                    // The fragment may have been detached while the batch was built, so the
                    // handler is launched only while it is still added, with requireActivity as
                    // its host.
                    if (isAdded)
                        callback.launch(requireActivity(), depositInfo) { result ->
                            handleContinuation(account, result)
                        }
                })
            })
        }
        else {
            // Standard path: no action id or description, no memo override, and a confirmation
            // dialog.
            submitDeposit(account, null, null, null, true)
        }
    }

    /**
     * Copies the fragment's current deposit into the batch: batch id and description come from the
     * account's number and title, and the total from the deposit. Each item gets the account user
     * name as payee, the MICR account as payor, the session memo, the model's endorsements, and
     * black-and-white front and back images. A null item list leaves the batch without items.
     */
    private  fun populateSubmission(d: DepositBatch, account: AccountInfo, depositFragment: DepositFragment)
    {
        d.batchId = account.account
        d.batchDescription = account.accountTitle
        d.total = depositFragment.deposit!!.totalAmount

        if (depositFragment.deposit!!.items != null) {
            for (item in depositFragment.deposit!!.items!!)
            {
                val itemInfo = DepositBatchItem()
                itemInfo.itemId = item.getItemId().toString()
                itemInfo.payee = account.userName
                itemInfo.payor = item.getMicrAccount()
                itemInfo.memo = depositFragment.deposit!!.session?.memo
                itemInfo.micr = item.getMicr()
                itemInfo.amount = item.getAmount()
                itemInfo.endorsements = depositFragment.mModel.getEndorsements()
                itemInfo.warnings = item.getWarnings()
                itemInfo.frontImageData = depositFragment.mModel.getImageData(item, DepositItem.RDCImageType.FRONTBW)
                itemInfo.backImageData = depositFragment.mModel.getImageData(item, DepositItem.RDCImageType.BACKBW)
                d.items.add(itemInfo)
            }
        }
    }

    /**
     * Maps the handler's decision onto submitDeposit. ACCEPT submits without action fields, HOLD
     * passes the handler's action id and description, both pass the memo and confirmation choice,
     * and DENY ends the flow with nothing submitted.
     */
    private fun handleContinuation(account: AccountInfo, continuation: DepositContinuation)
    {
        when(continuation.method)
        {
            RDCDepositContinuationMethod.ACCEPT -> {
                // Submit without action id and action description, with optional memo override.
                submitDeposit(
                    account,
                    null,
                    null,
                    continuation.memo,
                    continuation.shouldConfirm
                )
            }
            RDCDepositContinuationMethod.HOLD -> {
                // Submit with provided action id and action description, as well as optional
                // memo override.
                submitDeposit(
                    account,
                    continuation.actionId,
                    continuation.actionDescription,
                    continuation.memo,
                    continuation.shouldConfirm
                )
            }
            RDCDepositContinuationMethod.DENY -> {
            }
        }
    }

    /**
     * Passed as the completion callback of DepositManager.resetModel in onDestroy.
     */
    private fun clearPendingDeposit()
    {
        DepositManager.shutdown()
    }


    /**
     * Applies the overrides to the deposit's session before anything else, so the deposit and its
     * session must both be non-null. Null arguments leave the existing session values in place,
     * and a memo is written only when memos are enabled. With shouldConfirm a dialog must be
     * accepted before openDepositSubmit runs; otherwise submission opens at once.
     */
    fun submitDeposit(account: AccountInfo, actionId: String?, actionDescription: String?, memo: String?, shouldConfirm: Boolean)
    {
        // track submission
        EventManager.track(EventManager.RDCUserEvents.submitDeposit)

        if (actionId != null)
            deposit!!.session!!.actionId = actionId

        if (actionDescription != null)
            deposit!!.session!!.actionDescription = actionDescription

        if (mModel.isMemoEnabled() && memo != null)
            deposit!!.session!!.memo = memo

        if (shouldConfirm)
        {
            val builder = AlertDialog.Builder(
                mContext
            )

            // Inflated every time, but it is added to the dialog and read back only when memos are
            // enabled.
            val view = LayoutInflater.from(mContext).inflate(R.layout.rdc_dialog_edittext, null)
            if (mModel.isMemoEnabled())
                builder.setView(view)

            // The confirmation text is formatted with Locale.US from the account title, item count
            // and currency-formatted total, then parsed as HTML.
            builder.setTitle(resources.getString(R.string.rdc_submit_deposit))
                .setMessage(HtmlCompat.fromHtml(String.format(Locale.US,
                    resources.getString(R.string.rdc_submit_confirm), account.accountTitle, deposit!!.itemCount, mSchema.getCurrencyFormatter().format(deposit!!.totalAmount)), 0)) // message
                .setCancelable(false) // set as non cancellable
                .setPositiveButton(resources.getString(R.string.rdc_submit)) { di, _ ->
                    if (mModel.isMemoEnabled())
                    {
                        // The typed memo replaces any memo set from the continuation, and it does
                        // so even when left empty.
                        var memoText = view.findViewById<AppCompatEditText>(R.id.editMemo)
                        deposit!!.session!!.memo = memoText.text.toString()
                    }
                    di.cancel()
                    openDepositSubmit()
                } // on click positive button
                .setNegativeButton(resources.getString(R.string.rdc_cancel)) { di, _ ->
                    EventManager.track(EventManager.RDCUserEvents.submitDepositCancel)
                    di.cancel()
                } // on click negative button

            // The dialog is not cancellable, so only the Submit or Cancel button closes it.
            builder.create().show() // show the alert dialog
        }
        else
        {
            openDepositSubmit()
        }
    }

    /**
     * @param menu     menu to add entries to
     * @param inflater menu inflater
     */
    override fun onCreateMenu(menu: Menu, inflater: MenuInflater) {
        // add top folder icon that can be clicked to show completed deposits
        var itemPosition = 1
        // The history entry, id 1101, exists only while registered. Its action view shows the
        // folder icon inside a BadgeDrawable carrying the held-for-review count, with 0 when no
        // count is known. When not registered, the entry is removed, so a menu that was built
        // earlier loses it.
        if (mModel.getRegistrationStatus() == DepositModel.RDCRegistrationStatus.REGISTERED)
        {
            val heldForReviewCount =  mModel.heldForReviewCount().value ?: 0
            val historyItem = menu.add(Menu.NONE, 1101, 1, "Deposit Review")
            historyItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            historyItem.setActionView(R.layout.rdc_layout_actionbar_badge)
            val actionView = historyItem.actionView
            actionView?.let {
                val v = it.findViewById<ImageView>(R.id.buttonAction)
                v.contentDescription = resources.getString(R.string.rdc_deposit_history)

                val bitmap = if (mSchema.tintToolbarIcons()) ViewUtils.getTintedBitmap(mContext, R.drawable.rdc_folder, mSchema.toolbarIconColor(mContext)) else ViewUtils.getTintedBitmap(mContext, R.drawable.rdc_folder, mSchema.getMenuIconColor(mContext))
                v.setImageDrawable(
                    BadgeDrawable(
                        mContext,
                        mContext.resources,
                        bitmap,
                        heldForReviewCount
                    )
                )

                // register for menu button click
                actionView.setOnClickListener{onHistoryClick(it)}
            }
            // The terms entry therefore gets order 2 when the history entry was added and 1
            // otherwise.
            itemPosition += 1
        }
        else
            menu.removeItem(1101)


        // add a terms and conditions option
        val regStatus = mModel.getRegistrationStatus()
        // The findItem check keeps the terms entry, id 1102, from being added twice when the menu
        // is rebuilt on a menu that already holds it.
        if (regStatus == DepositModel.RDCRegistrationStatus.REGISTERED && menu.findItem(1102) == null) {
            val item = menu.add(Menu.NONE, 1102, itemPosition, resources.getString(R.string.rdc_deposit_tc))
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
        }
    }

    /**
     * 1101 opens deposit history and 1102 restarts the registration and terms flow; any other id
     * returns false so other providers can handle it.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            1101 -> {
                openDepositHistory()
                return true
            }
            1102 -> {
                startRegistrationFlow()
                return true
            }
        }
        return false
    }

    private fun onHistoryClick(it: View)
    {
        openDepositHistory()
    }


    /**
     * Sets up the model, schema, adapter and view model, registers the registration status receiver
     * and the activity result launchers.
     * @param savedInstanceState  saved instance state
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The host must be an AppCompatActivity, or this cast throws ClassCastException; every
        // later use of mContext depends on it.
        this.mContext = activity as AppCompatActivity

        // The model is initialized with the activity before getInstance is called, and the adapter
        // is created only after mModel is set, because its getItemCount reads the model.
        DepositModel.initialize(mContext)
        mModel = DepositModel.getInstance()

        mSchema = RdcSchema.getInstance()
        mAdapter = DepositAdapter(mContext)

        // Scoped to this fragment, so the view model survives view recreation but not the fragment
        // itself.
        mViewModel = ViewModelProvider(this).get(DepositViewModel::class.java)

        // register receiver for the registration query result
        val regStatusFilter = IntentFilter("com.alvetec.deposit.RegQueryComplete")
        // Registered with the activity as the context, which is why onDestroyView unregisters it
        // through mContext.
        ContextCompat.registerReceiver(mContext, registrationReceiver, regStatusFilter, 4)

        // launcher for handling camera activity result
        cameraActivityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { }
        // Returning from the submit screen, with any result, rebinds every row so the list
        // reflects the deposit's new state.
        depositSubmitActivityResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), object: ActivityResultCallback<ActivityResult> {
                override fun onActivityResult(result: ActivityResult) {
                    mAdapter.notifyDataSetChanged()
                }
            }
        )
    }


    /**
     * Inflates the frame layout, attaches the list and adapter, registers the registration
     * receiver, and finally starts observing the view model, whose observers rely on
     * viewLifecycleOwner.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootLayout = inflater.inflate(R.layout.rdc_fragment_deposit, container, false) as FrameLayout
        recyclerView = rootLayout?.findViewById<RecyclerView>(R.id.listDeposit)

        rootLayout?.let {
            // Pads the root by the larger of the system-bar and keyboard insets on the left, right
            // and bottom, never the top, and consumes the insets so child views do not apply them
            // a second time.
            ViewCompat.setOnApplyWindowInsetsListener(it) { v: View, insets: WindowInsetsCompat ->
                val imInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
                v.setPadding(imInsets.left, 0, imInsets.right, imInsets.bottom)
                WindowInsetsCompat.CONSUMED
            }
        }

        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        // The divider between rows is added only when the schema asks for it.
        if (mSchema.getShowDivider()) {
            recyclerView?.addItemDecoration(
                DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL)
            )
        }
        recyclerView?.adapter = mAdapter

        // register receiver for the registration query result
        val regStatusFilter = IntentFilter("com.alvetec.deposit.RegQueryComplete")
        ContextCompat.registerReceiver(mContext, registrationReceiver, regStatusFilter, 4)

        // setup view model observers
        observeViewModel()

        return rootLayout
    }

    /**
     * Dismisses any tooltip still attached to the window. The model is reset only when the schema
     * requests it and the fragment is really going away: the activity is gone or finishing, rather
     * than being recreated for a configuration change.
     */
    override fun onDestroy() {
        // dismiss any showing tooltip
        tooltip?.dismiss()

        // reset the model when the activity is finishing
        if (mModel.shouldResetOnExit())
        {
            if ((activity == null) || (requireActivity().isFinishing)) {
                DepositManager.resetModel(mContext) { clearPendingDeposit() }
            }
        }
        super.onDestroy()
    }

    /**
     * Paired with the receiver registration in the view setup; after this the broadcast no longer
     * reaches refreshReceiver.
     */
    override fun onDestroyView() {
        mContext.unregisterReceiver(registrationReceiver)
        super.onDestroyView()
    }

    /**
     * Stopping the timer here ends the periodic animation while the screen is not in the
     * foreground; onResume creates a new timer, since a cancelled Timer cannot be reused.
     */
    override fun onPause() {
        timer?.cancel()
        timer = null

        super.onPause()
    }

    /**
     * When animations are enabled, a timer fires at once and then every 10000 ms. Its task runs on
     * the timer thread, so it hands animateTooltipTarget to the main-thread executor. Resuming
     * also shows the registration prompt once while the account is unregistered.
     */
    override fun onResume() {
        if (mSchema.getShowAnimations()) {
            timer = Timer()

            // setup timer for animating the control of the next step
            val fetchTimerTask: TimerTask =
                object : TimerTask() {
                    override fun run() {
                        // on main thread apply tooltip target move
                        AppExecutors.getInstance().mainThread().execute(Runnable{animateTooltipTarget(this@DepositFragment)})
                    }
                }

            timer!!.schedule(fetchTimerTask, 0, 10000)
        }

        synchronized(DepositFragment::class.java) {
            if (mModel.getRegistrationStatus() == DepositModel.RDCRegistrationStatus.UNREGISTERED && !registrationPrompted) {
                registrationPrompted = true
                startRegistrationFlow()
            }
        }
        super.onResume()
    }

    /**
     * Picks the control for the user's next step and gives it a short vertical shake. With no
     * deposit that is the account picker. Otherwise, in order: the take-photos button when both
     * images are missing, the back image when only the front exists, the amount field when both
     * images exist and the amount is 0.0, and the submit button when the deposit is ready.
     * Disabled controls are skipped, and a missing current item or holder ends the method.
     */
    private fun animateTooltipTarget(depositFragment: DepositFragment)
    {
        var view:View? = null

        // find view to animate
        if (depositFragment.deposit == null)
        {
            if (accountViewHolder != null)
                view = accountViewHolder!!.getAccountPicker()
        }
        else
        {
            val item = depositFragment.mViewModel.getCurrentItem() ?: return
            val info = itemPager?.getCurrentItemHolder() ?: return

            if (!item.hasFrontImage() && !item.hasBackImage() && info.takePhotosButton.isEnabled)
            {
                view = info.takePhotosButton
            }
            else if (item.hasFrontImage() && !item.hasBackImage() && info.backImageIcon.isEnabled)
            {
                view = info.backImage
            }
            else if (item.hasFrontImage() && item.hasBackImage() && item.getAmount() == 0.0 && info.amountEdit.isEnabled)
            {
                view = info.amountEdit
            }
            else if (depositFragment.deposit!!.isReadyToSubmit && depositFragment.actionsViewHolder != null)
            {
                view = depositFragment.actionsViewHolder!!.getSubmitButton()
            }
        }

        if (view != null)
        {
            // Each swing is half the last (5, 2.5, 1.25 pixels) and the motion ends at 0, so the
            // view returns to rest after 600 ms.
            ObjectAnimator.ofFloat(view, "translationY", -5.toFloat(), 5.toFloat(), -2.5f, 2.5f, -1.25f, 1.25f, 0f).setDuration(600).start()
        }
    }

    /**
     * Runs after the view exists and requires it, because rootLayout is read with !!; without
     * camera hardware the tip stays on screen until dismissed.
     */
    @SuppressLint("UnsupportedChromeOsCameraSystemFeature")
    override fun onStart() {

        super.onStart()

        // if device does not have a camera, post a tip message
        val packageManager : PackageManager = mContext.packageManager
        if (!packageManager.hasSystemFeature(
                PackageManager.FEATURE_CAMERA))
        {
            Snackbar.make(
                rootLayout!!,
                mContext.resources.getString(R.string.rdc_no_camera),
                Snackbar.LENGTH_INDEFINITE
            ).show()
        }
    }
    /**
     * The menu provider is tied to the view lifecycle and the RESUMED state, so the history and
     * terms entries are present only while the fragment is resumed and are removed with its view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (getActivity() as androidx.activity.ComponentActivity?)?.addMenuProvider(
            this,
            viewLifecycleOwner,
            androidx.lifecycle.Lifecycle.State.RESUMED
        )
    }

    /**
     * Hands the current deposit to the model, which must be non-null, before DepositSubmitActivity
     * is launched; the launcher's callback in onCreate rebinds the list when it returns.
     */
    private fun openDepositSubmit()
    {
        mModel.setSubmitDeposit(deposit!!)
        val intent = Intent(mContext, DepositSubmitActivity::class.java).setPackage(mContext.packageName)
        depositSubmitActivityResultLauncher.launch(intent)
    }

    /**
     * The list has no per-item rows. With registration complete, positions 0 to 7 are header,
     * account, item header, pager, empty header, scrubber, actions and footer, 8 rows in all.
     * While registration is pending there are 6 rows: actions move to 4, the footer to 5, and the
     * empty header and scrubber positions become -1, which no position matches.
     */
    inner class DepositAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // last statics used for view type positioning.  Anything beyond is assume to be item count
        private val accountType = 1
        private val headerItemType = 2
        private val pagerType = 3
        private val emptyHeaderType = 4
        private val scrubberType = 5
        private val actionsType = 6
        private val footerType = 7

        /**
         * The section header sits at position 0 and uses view type 0, which onCreateViewHolder
         * matches through headerType.
         */
        var headerType = 0
        var headerPosition = 0

        // 1 = header 2 = items, i>=3 is items + 2, normal adjustment from view holder position -> item position
        private val accountPosition = 1
        private val headerItemPosition = 2
        private val pagerPosition = 3
        private var emptyHeaderPosition = 4
        private var scrubberPosition = 5
        private var actionsPosition = 6

        /**
         * Returns the value computed by the most recent getItemCount call; the add-item tooltip
         * scrolls to it.
         */
        fun getActionsPosition(): Int {
            return actionsPosition
        }

        /**
         * Written by getItemCount and read by getItemViewType to find the footer, so view types
         * depend on getItemCount having run first.
         */
        private var lastItemCount = 0

        var deposit: Deposit? = null

        /**
         * Recomputes the row positions on every call from the registration state; for example,
         * pending gives 4 + 2 = 6 rows and registered gives 6 + 2 = 8.
         */
        override fun getItemCount(): Int
        {
            if (mModel.isRegistrationPending())
            {
                // don't have scrubber when account not yet registered
                emptyHeaderPosition = -1
                scrubberPosition = -1
                actionsPosition = 4
            }
            else
            {
                emptyHeaderPosition = 4
                scrubberPosition = 5
                actionsPosition = 6
            }
            lastItemCount = actionsPosition + 2
            return lastItemCount
        }

        /**
         * The footer is checked first, as the last row. Any position that matches no known row,
         * including one past the current count, throws IllegalArgumentException.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == lastItemCount - 1) {
                footerType
            } else if (position == headerPosition) {
                headerType
            }
            else if (position == accountPosition) {
                accountType
            }
            else if (position == headerItemPosition) {
                headerItemType
            }
            else if (position == pagerPosition) {
                pagerType
            }
            else if (position == emptyHeaderPosition) {
                emptyHeaderType
            }
            else if (position == scrubberPosition) {
                scrubberType
            }
            else if (position == actionsPosition) {
                actionsType
            }
            else
                throw IllegalArgumentException("unexpected position: $position")
        }

        /**
         * Compares the deposit ids of the old and new deposits, using 0 when either deposit or its
         * session is null. It rebinds everything when the new deposit is null, not initialized, or
         * has a different id; an initialized deposit with the same id keeps its rows. A deposit
         * ready to submit scrolls the list so the actions row is in view.
         */
        fun swapDeposit(deposit: Deposit?) {
            if (mModel.isLoggingEnabled())
            {
                String.format("DepositFragment: adapter.swapDeposit %s, deposit.member %s", if (deposit == null) "null" else "not null", if (deposit == null) "null" else if (deposit.session == null) "deposit null" else deposit.session!!.member)
            }

            val oldMember = if (this.deposit == null || this.deposit!!.session == null) 0 else this.deposit!!.session!!.depositId
            val newMember = if (deposit == null || deposit.session == null) 0 else deposit.session!!.depositId

            // deposit can be null on delete of all items
            this.deposit = deposit
            if (deposit != null)
            {
                if (!deposit.isInitialized || oldMember != newMember)
                    notifyDataSetChanged()
            }
            else
                notifyDataSetChanged()

            // scroll up to show the deposit actions if the view is showing the results part of an item
            if (this.deposit != null && this.deposit!!.isReadyToSubmit)
            {
                val manager = recyclerView?.layoutManager as? LinearLayoutManager
                if (manager != null)
                {
                    val visiblePosition = manager.findLastVisibleItemPosition()
                    // For example, with the last visible row at 3 and actions at 6, the list
                    // scrolls to 6; it does not scroll when the last visible row is past the
                    // actions row.
                    if (visiblePosition <= actionsPosition)
                    {
                        recyclerView!!.smoothScrollToPosition(actionsPosition)
                    }
                }
            }
        }

        /**
         * Only the account, pager and actions holders are refreshed on bind. The headers update
         * through their observers, and the scrubber and footer are left as created.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is DepositAccountViewHolder)
            {
                (holder as DepositAccountViewHolder).updateState()
            }
            if (holder is ViewHolderDepositItemPager)
            {
                (holder as ViewHolderDepositItemPager).notifyCurrentItemChanged()
            }
            if (holder is DepositButtonsViewHolder)
            {
                (holder as DepositButtonsViewHolder).onDepositChanged(deposit)
            }
        }

        /**
         * The account, pager and actions holders are also stored in fragment fields, and each new
         * holder replaces the previous reference. The item header and the empty header attach
         * their LiveData observers when they are created, with the view lifecycle as owner.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                headerType -> {
                    val view: View = LayoutInflater.from(parent.context).inflate(R.layout.rdc_list_header, parent, false)
                    val holder = HeaderViewHolder(view)
                    holder.label.text = resources.getString(R.string.rdc_accounts_section)
                    holder
                }
                accountType -> {
                    val view: View = LayoutInflater.from(parent.context).inflate(R.layout.rdc_list_deposit_account, parent, false)

                    // save off
                    accountViewHolder = DepositAccountViewHolder(mContext, this@DepositFragment, mViewModel, view)
                    accountViewHolder!!
                }
                headerItemType -> {
                    val view: View = LayoutInflater.from(parent.context).inflate(R.layout.rdc_list_header_item, parent, false)
                    val info = AppInfo(view)

                    // only need to hook up deposit items observer here
                    val observer: Observer<String> = DepositItemsHeaderObserver(info, this@DepositFragment)
                    // Observes with the view lifecycle as owner.
                    mViewModel.getItemsHeader(mContext).observe(viewLifecycleOwner, observer)
                    // The delete click removes the item currently selected in the view model and
                    // does nothing when there is none; whether the button is enabled is decided by
                    // DepositItemsHeaderObserver.
                    info.getDeleteButton().setOnClickListener {
                        EventManager.track(EventManager.RDCUserEvents.deleteItem)
                        val item = mViewModel.getCurrentItem()
                        if (item != null)
                            mViewModel.deleteDepositItem(item)

                    }
                    info
                }
                pagerType -> {
                    val view: View = LayoutInflater.from(parent.context).inflate(R.layout.rdc_list_deposit_item_pager, parent, false)

                    // save off
                    itemPager = ViewHolderDepositItemPager(mContext, this@DepositFragment, mViewModel, view)
                    itemPager!!
                }
                emptyHeaderType -> {
                    val view: View = LayoutInflater.from(parent.context).inflate(R.layout.rdc_list_header, parent, false)
                    val holder = HeaderViewHolder(view)
                    // The label stays blank until the account header LiveData delivers text.
                    holder.label.text = ""

                    // only need to hook up empty header observer here
                    val observer: Observer<String> = EmptyHeaderObserver(holder)
                    mViewModel.getAccountHeader(mContext).observe(viewLifecycleOwner, observer)
                    holder
                }
                scrubberType -> {
                    val view: View = LayoutInflater.from(parent.context).inflate(R.layout.rdc_list_horizontal_scrubber, parent, false)
                    DepositScrubberHolder(mContext, this@DepositFragment, mViewModel, view)
                }
                actionsType -> {
                    val view: View = LayoutInflater.from(parent.context).inflate(R.layout.rdc_list_deposit_actions, parent, false)

                    // save off
                    actionsViewHolder = DepositButtonsViewHolder(this@DepositFragment, mViewModel, view)
                    actionsViewHolder!!
                }
                footerType -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.rdc_list_footer, parent, false)
                    ListFooterViewHolder(view)
                }
                else -> throw IllegalArgumentException("unexpected viewType: $viewType")
            }
        }

        /**
         * Copies each account header string straight into the empty header's label.
         */
        internal inner class EmptyHeaderObserver(private val mHolder: HeaderViewHolder) : Observer<String> {
            override fun onChanged(s: String) {
                mHolder.label.text = s
            }
        }

        /**
         * Shows the single-item title while registration is pending and the view model's item
         * header otherwise. Delete is enabled only when registered with a current item that has an
         * amount above 0, an image, or a selected index above 0. For example, a blank first item
         * is disabled at half opacity, while a blank third item can be deleted.
         */
        internal inner class DepositItemsHeaderObserver(private val mHeader: AppInfo, private val mFragment: DepositFragment) : Observer<String> {
            override fun onChanged(value: String) {
                // set text to show the current item #
                mHeader.getTitle().text = if (mFragment.mModel.isRegistrationPending()) mFragment.getString(R.string.rdc_items_header_single) else value

                // set delete button visibility
                val depositItem = mFragment.mViewModel.getCurrentItem()
                if (depositItem != null && mFragment.mModel.getRegistrationStatus() == DepositModel.RDCRegistrationStatus.REGISTERED) {
                    mHeader.getDeleteButton().isEnabled = depositItem.getAmount() > 0 || depositItem.hasFrontImage() || depositItem.hasBackImage() || (mFragment.mViewModel.getSelectedIndex().value ?: 0) > 0
                    mHeader.getDeleteButton().alpha = if (mHeader.getDeleteButton().isEnabled) 1.0f else 0.5f
                } else {
                    mHeader.getDeleteButton().isEnabled = false
                    mHeader.getDeleteButton().alpha = 0.5f
                }
            }
        }
    }

    /**
     * Called when the items observer sees an item added; it always opens the front camera in auto
     * mode, going through the same checks as a button-triggered capture.
     */
    override fun startAutoCapture() {
        if (mModel.isLoggingEnabled())
        {

        }
        showCamera(true, true)
    }
}
