/*
 * Hosts a React Native screen inside the app's activity shell. onCreate inflates the layout and
 * themes or hides the toolbar according to the intent extras. It then adds a React fragment to
 * rn_frame, whose launch options carry the requested feature, an auth bundle, session values, the
 * locale language and the enabled feature ids. buildLaunchBundle and enabledFeatureIds are called
 * only while those options are assembled. The companion's weak reference exposes the most recently
 * created instance to other code without keeping it alive.
 */
package com.banking.rn

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.banking.R
import com.banking.bankinglibrary.controller.IFSActivityController
import com.banking.bankinglibrary.navigation.StaticNavigationItem
import com.banking.bankinglibrary.utils.AesCrypto
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.bankinglibrary.utils.Utils

import network.RequestHeaderSource
import app.binding.ReactNativeLayoutBinding
import app.headers.RequestHeaderProvider
import app.navigation.NavigationManager
import oauth.signing.OAuthUtil
import app.session.SessionState

import java.lang.ref.WeakReference

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler as BackPressHandler

import com.facebook.react.ReactFragment as ReactScreenFragment

open class CustomReactActivity : IFSActivityController(), BackPressHandler {
  @JvmField val loginIdKey = "loginId"
  @JvmField val institutionIdKey = "institutionId"
  @JvmField val userAgentKey = "userAgent"
  @JvmField val offeringIdKey = "offeringId"
  @JvmField val sessionIdKey = "sessionId"
  @JvmField val userIdKey = "userId"
  @JvmField val localeKey = "locale"
  @JvmField val appIdKey = "appId"
  @JvmField val clientAppCodeKey = "clientAppCode"
  @JvmField val oauthVersionKey = "oauthVersion"
  @JvmField val oauthSignatureMethodKey = "oauthSignatureMethod"
  @JvmField val oauthRealmKey = "oauthRealm"
  @JvmField val oauthAppTokenKey = "oauthAppToken"
  @JvmField val oauthVersionValue = "1.0"
  @JvmField val oauthConsumerKeyKey = "oauthConsumerKey"
  @JvmField val oauthConsumerSecretKey = "oauthConsumerSecret"
  @JvmField val fiIdKey = "fiId"
  @JvmField val appDiidKey = "appDIID"
  @JvmField val oauthAccessTokenKey = "oauthAccessToken"
  @JvmField val oauthAccessTokenSecretKey = "oauthAccessTokenSecret"
  @JvmField val baseUrlKey = "baseURL"
  @JvmField val fiDomainUrlKey = "fiDomainUrl"
  @JvmField val appKey = "app"
  @JvmField val featureKey = "feature"
  @JvmField val mobileKey = "Mobile"
  @JvmField val mbaKey = "MBA"
  @JvmField val authInfoKey = "authInfo"
  @JvmField val exchangeTokenKey = "exchangeToken"
  @JvmField val apigeeUrlKey = "apigeeURL"
  @JvmField val preLoginConfigKey = "preLoginConfig"
  @JvmField val postLoginConfigKey = "postLoginConfig"
  @JvmField val glLocaleKey = "glLocale"
  @JvmField val isDemoUserKey = "isDemoUser"

  /**
   * Collects session and device values from a new RequestHeaderProvider into a bundle that is
   * nested under authInfoKey. If any getter inside the try block throws, the entries after it are
   * skipped without notice, while the version, the signature method and the demo flag are still
   * set.
   */
  private fun buildLaunchBundle(): Bundle {
    val headerSource: RequestHeaderSource = RequestHeaderProvider()
    val authBundle = Bundle()
    // The stored refresh token is decrypted with the default AES key before it goes into the
    // bundle.
    authBundle.putString(this.loginIdKey,
        AesCrypto.decryptWithDefaultKey(headerSource.getRefreshToken()))
    authBundle.putString(this.oauthVersionKey, this.oauthVersionValue)
    try {
      authBundle.putString(this.oauthConsumerKeyKey, headerSource.getConsumerKey())
      authBundle.putString(this.oauthConsumerSecretKey, headerSource.getConsumerSecret())
      authBundle.putString(this.clientAppCodeKey, headerSource.getAppVersion())
      authBundle.putString(this.appIdKey, headerSource.getOsType())
      authBundle.putString(this.offeringIdKey, headerSource.getDeviceModel())
      authBundle.putString(this.sessionIdKey, headerSource.getUserProfileId())
      authBundle.putString(this.oauthAccessTokenKey, headerSource.getAccessToken())
      authBundle.putString(this.oauthAccessTokenSecretKey, headerSource.getTokenSecret())
      authBundle.putString(this.userIdKey, headerSource.getDeviceFingerprint())
      authBundle.putString(this.institutionIdKey, headerSource.getFiid())
      authBundle.putString(this.userAgentKey, headerSource.getUserAgent())
      authBundle.putString(this.localeKey, headerSource.getAcceptLanguage())
      authBundle.putString(this.fiIdKey, headerSource.getConvertedFiid())
      authBundle.putString(this.appDiidKey, Utils.getResourceString(R.string.fiid))
      authBundle.putString(this.baseUrlKey, headerSource.getBaseUrl())
      authBundle.putString(this.fiDomainUrlKey, Utils.getResourceString(R.string.fi_domain))
      authBundle.putString(this.oauthRealmKey, Utils.getResourceString(R.string.service_url))
      authBundle.putString(this.oauthAppTokenKey, headerSource.getDeviceName())
      val sessionState: SessionState = SessionState.getInstance()
      // A missing selected account becomes an empty string rather than null.
      authBundle.putString(this.exchangeTokenKey,
          sessionState.getSelectedAccountNumber() ?: "")
      authBundle.putString(this.apigeeUrlKey, Utils.getBffApigeeUrl())
    } catch (ignored: Exception) {
    }
    authBundle.putString(this.oauthSignatureMethodKey, OAuthUtil.getSignatureMethod().getValue())
    authBundle.putBoolean(this.isDemoUserKey, Utils.overrideFlag)
    return authBundle
  }

  /**
   * React Native calls this when JavaScript does not handle a back press; it falls back to the
   * activity's default back handling.
   */
  override fun invokeDefaultOnBackPressed() {
    super.onBackPressed()
  }

  override fun getCurrentNavigationItem(): StaticNavigationItem {
    return StaticNavigationItem.NPM
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val extras = this.intent.extras
    val feature = extras?.getString("feature")
    val root = ReactNativeLayoutBinding.inflate(
        this.layoutInflater).root
    var showToolBar = true
    setContentViewOrAppend(root, true)
    val toolbar = findViewById<Toolbar>(R.id.sso_toolbar)
    // This is replaced on every onCreate, so it points to the most recently created instance.
    instanceRef = WeakReference(this)
    if (extras != null) {
      // If extras exist but have no showToolBar key, getBoolean returns false and the toolbar is
      // hidden; the toolbar shows only when there are no extras or the flag is true.
      showToolBar = extras.getBoolean("showToolBar")
    }
    toolbar!!.visibility = if (showToolBar) View.VISIBLE else View.GONE
    if (showToolBar) {
      val themeResolver = ThemeResolver
      toolbar.setBackgroundColor(themeResolver.dividerColor)
      toolbar.setTitleTextColor(themeResolver.buttonColor)
      val overflowIcon = toolbar.overflowIcon
      overflowIcon!!.setTint(themeResolver.buttonColor)
      val imageView = findViewById<ImageView>(R.id.close_icon)
      imageView.visibility = View.VISIBLE
      imageView.setColorFilter(themeResolver.buttonColor)
      // The close icon hides the keyboard first and then follows the same back path as the system
      // back button.
      imageView.setOnClickListener {
        hideKeyboard()
        onBackPressed()
      }
      val toolbarTitle = extras?.getString("title")
      // A null or empty title leaves the title already in the layout unchanged.
      if (!TextUtils.isEmpty(toolbarTitle)) {
        (findViewById<View>(R.id.toolbar_title) as TextView).text = toolbarTitle
      }
    }
    // The component name comes from mobileKey; the launch options are attached just before build
    // in the transaction below.
    val buildInitialProps = ReactScreenFragment.Builder().setComponentName(this.mobileKey)

    val featuresBundle = Bundle()
    featuresBundle.putString(this.appKey, this.mbaKey)
    featuresBundle.putString(this.featureKey, feature)
    featuresBundle.putBundle(this.authInfoKey, buildLaunchBundle())
    featuresBundle.putString(this.preLoginConfigKey,
        SessionState.getInstance().customerId)
    featuresBundle.putString(this.postLoginConfigKey,
        SessionState.getInstance().sessionUserName)
    featuresBundle.putString(this.glLocaleKey, Utils.getSupportedLocale().language)
    // Read through the getter, so the list is rebuilt from the current navigation map at launch
    // time.
    featuresBundle.putStringArrayList("enabledFeatureIds", this.enabledFeatureIds)
    // The fragment is added, not replaced, into rn_frame; commit schedules the transaction instead
    // of running it at once, so the fragment starts after onCreate returns.
    supportFragmentManager.beginTransaction().add(R.id.rn_frame,
        buildInitialProps.setLaunchOptions(featuresBundle).build())
        .commit()
  }

  /**
   * Built anew on each read from NavigationManager's item map, with one entry per item in map
   * iteration order. A null map gives an empty list, and a null featureId becomes an empty string;
   * for example, items with ids "a" and null give ["a", ""].
   */
  val enabledFeatureIds: ArrayList<String>
    get() {
      val featureIds = ArrayList<String>()
      for ((_, value) in NavigationManager.getItemMap() ?: emptyMap()) {
        featureIds.add(
            value.featureId ?: ""
        )
      }
      return featureIds
    }

  companion object {
    /**
     * Held weakly so the static field does not keep a finished activity in memory; readers must
     * handle both a null field and a cleared reference.
     */
    @JvmField
    var instanceRef: WeakReference<CustomReactActivity>? = null
  }
}
