/*
 * Builds the test mode panel. Three buttons open the network, map and beacon debug screens through
 * the debug manager. An upload button sends stored logs and then screen logs, showing a blocking
 * progress dialog and then a result alert. The upload's disposable and dialog are kept in fields
 * so onDestroyView can stop the callbacks and close the dialog when the view goes away. Listeners
 * are attached in onCreateView right after the binding is inflated, because they read mBinding.
 */
package com.obvora.internal.debug.ui

import android.app.ProgressDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.obvora.R
import com.obvora.databinding.PulsateTestModeFragmentBinding
import com.obvora.internal.Pulsate
import com.obvora.internal.debug.PulsateLogTag
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.disposables.Disposable

class PulsateTestModeFragment : Fragment() {

    private var mViewModel: PulsateTestModeViewModel? = null
    private var mBinding: PulsateTestModeFragmentBinding? = null
    /**
     * Holds the running upload chain, set in onSubscribe, so it can be cancelled when the view is
     * destroyed.
     */
    private var mUploadDisposable: Disposable? = null
    private var mUploadDialog: ProgressDialog? = null

    private fun setupViewListeners() {
        mBinding!!.networkBtn.setOnClickListener { Pulsate.mPulsateDaggerComponent!!.pulsateDebugManager().showNetwork() }
        mBinding!!.geofenceBtn.setOnClickListener { Pulsate.mPulsateDaggerComponent!!.pulsateDebugManager().showMap() }
        mBinding!!.beaconBtn.setOnClickListener { Pulsate.mPulsateDaggerComponent!!.pulsateDebugManager().showBeacons() }

        mBinding!!.uploadBtn.setOnClickListener {

            val dialog = ProgressDialog.show(it.context, "Sending Logs",
                    "Sending Logs. Please Wait...", true)
            dialog.setIcon(R.drawable.ic_cloud_upload_36)
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            // The dialog cannot be cancelled, so back presses and outside touches do not close it;
            // only the success or error callback, or onDestroyView, dismisses it.
            dialog.setCancelable(false)
            dialog.progress = 0
            mUploadDialog = dialog
            dialog.show()


            // flatMap starts the screen log upload only after the first upload succeeds. If the
            // first one fails, the second never runs and onError fires. The Boolean from the first
            // step is ignored, and onSuccess receives the second step's value.
            PulsateLogTag.sendLogsToFirebaseStorage()
                    .flatMap {
                        PulsateLogTag.sendScreenLogsToFirebaseStorage()
                    }
                    .subscribe(object : SingleObserver<Boolean> {
                        override fun onSubscribe(d: Disposable) {
                            mUploadDisposable = d
                        }

                        override fun onSuccess(t: Boolean) {
                            dialog.dismiss()
                            AlertDialog.Builder(it.context)
                                    .setTitle("Sending Logs Complete")
                                    .setMessage("Logs have been sent successfully.")
                                    .setPositiveButton(android.R.string.yes) { dialog, which -> }
                                    .show()
                        }

                        override fun onError(e: Throwable) {
                            dialog.dismiss()
                            AlertDialog.Builder(it.context)
                                    .setTitle("Sending Logs Error")
                                    .setMessage("Logs have not been sent. Please try again later.")
                                    .setPositiveButton(android.R.string.yes) { dialog, which -> }
                                    .show()
                        }
                    })

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mBinding = PulsateTestModeFragmentBinding.inflate(inflater, container, false)
        setupViewListeners()
        return mBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewModel = ViewModelProvider(this).get(PulsateTestModeViewModel::class.java)
    }

    override fun onDestroyView() {
        // Disposing stops onSuccess and onError from running after the view is gone, where they
        // would dismiss the dialog and build an alert on a stale context.
        mUploadDisposable?.dispose()
        mUploadDisposable = null
        mUploadDialog?.dismiss()
        mUploadDialog = null
        super.onDestroyView()
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment
         *
         * @return A new instance of fragment PulsateTestModeFragment.
         */
        fun newInstance(): PulsateTestModeFragment {
            return PulsateTestModeFragment()
        }
    }
}
