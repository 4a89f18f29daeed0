/*
 * Holds one info row: a drawable resource, an optional title string resource and optional
 * description.
 */
package com.banking.bankinglibrary.utils

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class InfoRowModel(@DrawableRes val drawableResourceId: Int,
                   @StringRes val titleResourceId: Int?,
                   val description: String?)
