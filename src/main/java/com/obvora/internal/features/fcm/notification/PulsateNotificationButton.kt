package com.obvora.internal.features.fcm.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Model class for buttons to be used inside the Notification.
 */
internal class PulsateNotificationButton {

    /**
     * The button Label
     */
    @SerializedName("l")
    @Expose
    var label = ""

    /**
     * The optional destination of the button, which the SDK will navigate to following a button click.
     */
    @SerializedName("d")
    @Expose
    var destination = ""

    /**
     * The optional destination type.
     */
    @SerializedName("dt")
    @Expose
    var destinationType = ""

    /**
     * The in-app events attached to the button.
     */
    @SerializedName("iae")
    @Expose
    var inAppEvents: List<String> = ArrayList()

    /**
     * The order number of the button.
     */
    @SerializedName("on")
    @Expose
    var orderNumber = ""
}
