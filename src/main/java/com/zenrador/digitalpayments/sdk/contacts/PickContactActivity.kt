/*
 * Activity with an empty companion object and no overridden callbacks.
 */
package com.zenrador.digitalpayments.sdk.contacts

import android.app.Activity

internal class PickContactActivity : Activity() {

    companion object
}
