package com.banking.bankinglibrary.model.JSON.bmaFiConfiguration

import vc.c_2

class BMADemoConfiguration {
    @c_2("enabled")
    val isEnabled = true

    @c_2("httpSimConfigUrl")
    val configUrl = "https://resource.qa.example/httpsim/demo.cfg"

    /**
     * The pattern is anchored with ^ and $, so only that whole user ID matches.
     */
    @c_2("userIdPattern")
    val userIdPattern = "^demotestaccount$"
}
