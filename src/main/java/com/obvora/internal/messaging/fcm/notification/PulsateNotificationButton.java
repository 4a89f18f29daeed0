/*
 * Holds one notification action button, filled by Gson from the short keys of each element of the
 * parent's button JSON array; every field defaults to empty, so absent keys leave empty values.
 */
package com.obvora.internal.messaging.fcm.notification;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PulsateNotificationButton {

    @Expose
    @SerializedName("d")
    public String destination = "";

    @Expose
    @SerializedName("dt")
    public String destination_type = "";

    @Expose
    @SerializedName("iae")
    public List<String> in_app_events = new ArrayList<>();

    @Expose
    @SerializedName("l")
    public String label = "";

    @Expose
    @SerializedName("on")
    public String order_number = "";

    public PulsateNotificationButton() {

    }
}
