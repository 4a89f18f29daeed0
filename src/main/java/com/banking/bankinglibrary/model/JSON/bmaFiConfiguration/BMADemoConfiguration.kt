/*
 * Gson model for demo mode; omitted fields keep their defaults, so demo is on unless the JSON
 * turns it off.
 */
package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration

import com.google.gson.annotations.SerializedName

class BMADemoConfiguration {
    @SerializedName("enabled")
    val isEnabled = true

    @SerializedName("httpSimConfigUrl")
    val configUrl = "https://resource.qa.example/httpsim/demo.cfg"

    @SerializedName("userIdPattern")
    val userIdPattern = "^demotestaccount$"
}
