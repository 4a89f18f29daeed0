package com.alvetec.rdcframework.activities

import android.graphics.Bitmap
import android.widget.ImageView
import com.alvetec.rdcframework.model.DepositItem

// Shows a loaded check image in the error screen's image row
class ErrorImageCallback(private val image: ImageView) : DepositItem.ImageLoadCallback {
    override fun onImageLoaded(bitmap: Bitmap) {
        image.setImageBitmap(bitmap)
    }
}
