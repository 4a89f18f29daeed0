package com.banking.bankinglibrary.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FirstTimeLoginMigrationConfiguration
import config.ConfigLoader

/**
 * The FI's first-time-login migration page (its configured url, with the username), shown before a
 * first sign-in. The page reports through the "FirstTimeLoginMigration" bridge: onComplete gives
 * whether the user authenticated as a migrated (informix) user and the password to sign in with;
 * onCancel, or back, ends the migration with RESULT_CANCELED.
 */
class FirstTimeLoginMigrationActivity : AppCompatActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(Bridge(), "FirstTimeLoginMigration")
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = finishWith(Activity.RESULT_CANCELED, null)
        })
        val url = ConfigLoader.load(FirstTimeLoginMigrationConfiguration::class.java).firstTimeLoginMigrationUrl
        if (url.isNullOrEmpty()) {
            finishWith(Activity.RESULT_CANCELED, null)
            return
        }
        val username = intent.getStringExtra("username")
        webView.loadUrl(
            if (username.isNullOrEmpty()) url
            else Uri.parse(url).buildUpon().appendQueryParameter("username", username).build().toString()
        )
    }

    private fun finishWith(resultCode: Int, data: Intent?) {
        setResult(resultCode, data)
        finish()
    }

    inner class Bridge {
        @JavascriptInterface
        fun onComplete(authenticated: Boolean, password: String?) = runOnUiThread {
            finishWith(
                Activity.RESULT_OK,
                Intent().putExtra("informix_user_authenticated", authenticated).putExtra("password", password)
            )
        }

        @JavascriptInterface
        fun onCancel() = runOnUiThread { finishWith(Activity.RESULT_CANCELED, null) }
    }
}
