package com.alvetec.rdcframework.utility

/**
 * User events of the deposit screens, handed to the host app's listener (analytics).
 */
object EventManager {
    enum class RDCUserEvents {
        addItem, deleteItem, deleteHistoryItem, deleteUndoHistoryItem, selectAccount,
        setCameraFlashAuto, setCameraFlashOff, setCameraFlashOn, setCameraModeAutomatic, setCameraModeManual,
        submitDeposit, submitDepositCancel, takePhotos, takePhotosAccept, takePhotosBack, takePhotosCancel,
        takePhotosDelete, takePhotosFront, viewCameraInstructionBack, viewCameraInstructionFront, viewCameraPreview,
        viewHistory, viewHistoryItem, viewItemErrors, viewTerms, viewTermsAccept
    }

    var listener: ((RDCUserEvents) -> Unit)? = null

    fun track(event: RDCUserEvents) {
        listener?.invoke(event)
    }
}
