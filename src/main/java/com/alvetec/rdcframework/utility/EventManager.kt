package com.alvetec.rdcframework.utility

import android.content.Intent
import com.alvetec.rdcframework.model.DepositModel

/**
 * User events of the deposit screens, handed to the host app's listener (analytics).
 */
object EventManager {
    enum class RDCUserEvents {
        addItem, deleteItem, deleteHistoryItem, deleteUndoHistoryItem, selectAccount,
        setCameraFlashAuto, setCameraFlashOff, setCameraFlashOn, setCameraModeAutomatic, setCameraModeManual,
        submitDeposit, submitDepositCancel, takePhotos, takePhotosAccept, takePhotosBack, takePhotosCancel,
        takePhotosDelete, takePhotosFront, viewCameraInstructionBack, viewCameraInstructionFront, viewCameraPreview,
        viewHistory, viewHistoryItem, viewItemErrors, viewTerms, viewTermsAccept,
        setFrontInstructionDoNotShowOn, setFrontInstructionDoNotShowOff, setBackInstructionDoNotShowOn, setBackInstructionDoNotShowOff
    }

    var listener: ((RDCUserEvents) -> Unit)? = null

    fun track(event: RDCUserEvents) {
        listener?.invoke(event)
        // the host app hears of it too, by a broadcast inside the app
        DepositModel.getInstance().getContext()?.let {
            it.sendBroadcast(Intent("com.alvetec.deposit.UserEventNotification").putExtra("eventType", event).setPackage(it.packageName))
        }
    }

    fun logEvent(event: RDCUserEvents) = track(event)
}
