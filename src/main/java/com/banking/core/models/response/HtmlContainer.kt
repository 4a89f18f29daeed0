package com.banking.core.models.response

import android.os.Parcelable

/**
 * A message whose body is an HTML fragment shown in a web view (promotions, cross-sell cards).
 */
interface HtmlContainer : Parcelable {
    val htmlMessage: String?
}
