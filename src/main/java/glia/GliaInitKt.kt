/*
 * Initializes and starts WidgetsSdk only when Utils.isGliaEnabled() is true: initialize stores
 * "glia_init" as false, and initIfNeeded starts the SDK only when that preference reads true.
 */
@file:JvmName("GliaInitKt")

package glia

import android.app.Application
import com.banking.bankinglibrary.utils.AppPreferences
import com.banking.bankinglibrary.utils.Utils
import app.zenrolix.WidgetsSdk

fun initialize(application: Application) {
    if(Utils.isGliaEnabled()) {
        WidgetsSdk.initialize(application)
        AppPreferences.putBoolean("glia_init", false)
    }
}

fun initIfNeeded(application: Application?){
    if(Utils.isGliaEnabled() && isInitialized()){
        WidgetsSdk.start()
    }
}

fun isInitialized(): Boolean{
    return AppPreferences.getBoolean("glia_init")
}
