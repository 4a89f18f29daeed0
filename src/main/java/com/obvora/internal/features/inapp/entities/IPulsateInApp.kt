package com.obvora.internal.features.inapp.entities

import android.app.Activity
import com.obvora.internal.features.inapp.entities.builder.PulsateInAppBuilder

/** An in-app message on screen: small (a bar) or big (a dialog). */
interface IPulsateInApp {
    fun showInApp(activity: Activity)
    fun swapActivity()
    fun dismissInApp(dismissType: PulsateInAppBuilder.IPulsateInAppListener.PulsateDismissType)
}
