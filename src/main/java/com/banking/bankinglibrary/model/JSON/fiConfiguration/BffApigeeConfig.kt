package com.banking.bankinglibrary.model.JSON.fiConfiguration

import rl.c_2

/**
 * url stays null when absent, so callers must handle null.
 */
data class BffApigeeConfig
(
 @c_2("url")
 val url: String? = null
) : FIConfiguration
