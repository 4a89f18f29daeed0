/*
 * Activity for requesting permissions. It overrides the result callback only to pass results on to
 * AppCompatActivity unchanged.
 */
package com.zenrador.digitalpayments.sdk.core

import androidx.appcompat.app.AppCompatActivity

internal class AcquirePermissionActivity : AppCompatActivity() {


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    companion object

}
