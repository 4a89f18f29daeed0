/*
 * Connects a Glide image load to the login screen's branding. A successful load makes
 * LoginActivity show the branding image with its light colours, and a failed load logs the url and
 * switches the screen to theme colours without the image.
 */
package com.banking.bankinglibrary.activities

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import logging.Logger

class ImageLoadListener(private val url: String, private val activity: LoginActivity) :
    RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        activity.showBranding()
        // Returning false lets Glide carry on and put the drawable into the target itself.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        Logger.info("Failed to load the url - %s", url)
        activity.hideBranding()
        // Returning false lets Glide carry on with its own failure handling for the target.
        return false
    }
}
