/*
 * Hosts a React Native screen inside an Android activity used as a splash page. onCreate stores a
 * weak static reference to itself, shows a loading dialog that cannot be cancelled, inflates the
 * layout and starts the React root view with a launch bundle. The dialog stays up until a
 * ScreenFragment attaches, at which point hideLoadingDialog dismisses it. Pause, resume and
 * destroy are passed on to the ReactInstanceManager taken from the application's React Native
 * host. navigateToLogin replaces this activity with LoginActivity and may pass along an error
 * Message taken from this activity's own intent.
 */
package com.banking.rnsplashpage.controllers

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.banking.IFSApplication
import com.banking.R
import com.banking.bankinglibrary.activities.LoginActivity
import com.banking.bankinglibrary.utils.Utils
import com.facebook.react.ReactRootView
import com.swmansion.rnscreens.ScreenFragment
import splash.SplashPageContract
import databinding.RnSplashBinding
import com.facebook.react.ReactInstanceManager as ReactNativeManager
import java.lang.ref.WeakReference

/**
 * This Dummy Splash page will enable to run Dummy functionality with RN
 */

class RnFirstTimeSplashPageController : Hilt_RnFirstTimeSplashPageController(),SplashPageContract  {

    private lateinit var activityBinding: RnSplashBinding
    private lateinit var reactRootView: ReactRootView
    lateinit var reactInstanceManager: ReactNativeManager

    companion object {
        const val HIDDEN_VISIBILITY = 8
        private const val KEY_UNSECURE_CONFIG_ERROR = "KEY_UNSECURE_CONFIG_ERROR"
        /**
         * Weak so that code reaching the activity through getInstance does not keep a destroyed
         * activity alive; it is null until the first onCreate, and get() may return null later.
         */
        private var instance: WeakReference<RnFirstTimeSplashPageController>? = null

        fun getUnsecureConfigErrorKey() = KEY_UNSECURE_CONFIG_ERROR

        fun getInstance(): WeakReference<RnFirstTimeSplashPageController>? {
            return instance
        }
    }

     /**
      * Shared by showLoadingDialog2 and hideLoadingDialog so that both look up the same dialog
      * fragment.
      */
     private  val loadingDialogTag: String = "Loading_Dialog"


       override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        instance = WeakReference(this@RnFirstTimeSplashPageController)
        val toolbar = findViewById<View>(R.id.common_toolbar) as Toolbar
        showLoadingDialog2()
        Utils.setAlternateContext(this)
        this.window.addFlags(Int.MIN_VALUE)
        activityBinding = RnSplashBinding.inflate(layoutInflater)
        setContentViewOrAppend(activityBinding.root, false)
        toolbar.visibility = HIDDEN_VISIBILITY
        actionBar.setVisibility(View.GONE)

           reactRootView = activityBinding.reactRootView
           reactRootView.id = -1
           // The field is lateinit and set only here, so onPause, onResume and onDestroy rely on
           // onCreate having reached this line.
           reactInstanceManager = (application as IFSApplication).reactNativeHost.reactInstanceManager
           // Starts the JS module "Mobile" and passes the launch bundle as its initial properties.
           reactRootView.startReactApplication(reactInstanceManager, "Mobile", createLaunchBundle())


       }

      /**
       * The initial properties are the app and feature strings, an empty authInfo bundle, and null
       * preLoginConfig and postLoginConfig values.
       */
      private fun createLaunchBundle(): Bundle {
           val postLoginConfig: String? = null
           val bundle = Bundle()
           bundle.putString("app","MBA")
           bundle.putString("feature","helloWorldPoc")
           bundle.putBundle("authInfo", Bundle());
           bundle.putString("preLoginConfig", null);
           bundle.putString("postLoginConfig", postLoginConfig);
           return bundle
       }


    /**
     * Repeated calls do not stack dialogs: if a fragment with the tag already exists it is only
     * made non-cancelable, and otherwise a new one is built from the loading layout and shown.
     */
    fun showLoadingDialog2() {
        var dialog =
            supportFragmentManager.findFragmentByTag(loadingDialogTag) as DialogFragment?
        dialog?.setCancelable(false)
        if (dialog == null) {
            dialog = DialogFragment(R.layout.loading_dialog_fragment)
            dialog.setCancelable(false)
            dialog.show(supportFragmentManager, loadingDialogTag)
        }
    }

    /**
     * Does nothing when no fragment carries the tag or when that fragment is not a DialogFragment.
     */
    fun hideLoadingDialog() {
        val fragment = supportFragmentManager.findFragmentByTag(loadingDialogTag)
        if (fragment is DialogFragment) fragment.dismiss()
    }

    override fun navigateToLogin() {
        val intent = Intent(Utils.getAppContext(), LoginActivity::class.java)
        // The cast is nullable, so a missing extra gives null instead of throwing.
        val errorMessage: Message? = this.intent.extras?.get(KEY_UNSECURE_CONFIG_ERROR) as Message?
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The message is forwarded only when present and when arg1 is not 2002. For example, arg1
        // 500 is passed on and arg1 2002 is dropped.
        if (errorMessage != null && errorMessage.arg1 != 2002) {
            intent.putExtra("KEY_ERROR_ON_UNSECURED_CONFIG", errorMessage)
        }
        startActivity(intent)
        // Finishing removes the splash page, so pressing back from login does not return to it.
        finish()
    }

    /**
     * hiding the loading control
     */
    public override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // The first react-native-screens fragment to attach is the point at which the loading
        // dialog goes away.
        if (fragment is ScreenFragment) {
            hideLoadingDialog()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // The host is marked destroyed before the root view is unmounted.
        reactInstanceManager.onHostDestroy(this)
        reactRootView.unmountReactApplication()
    }

    override fun onPause() {
        super.onPause()
        reactInstanceManager.onHostPause(this);
    }

    override fun onResume() {
        super.onResume()
        reactInstanceManager.onHostResume(this);
    }
}
