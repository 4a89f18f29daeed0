/*
 * Sends named events with a map payload to the React Native JavaScript side through the device
 * event emitter. A null context skips sending, and any exception thrown while looking up the
 * emitter or emitting is logged, not rethrown. The refresh variant first resets a stored boolean
 * flag when the event name is one of four known names.
 */
package app.home

import android.annotation.SuppressLint
import com.banking.bankinglibrary.utils.Prefs
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import logging.Logger

class ReactEventEmitter {

    /**
     * Each call that leaves out data gets its own new empty map.
     */
    fun emitEvent(reactContext: ReactContext?, eventName: String, data: WritableMap = Arguments.createMap()) {
        if (reactContext != null) {
            try {
                reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    ?.emit(eventName, data)
            } catch (exception: Exception) {
                Logger.instance.log(exception.message)
            }
        }
    }

    @SuppressLint("VisibleForTests", "LogNotTimber")
    fun emitEventWithRefresh(reactContext: ReactContext?, eventName: String, data: WritableMap = Arguments.createMap()) {
        // The flags are reset before the context check, so a flag becomes false even when sending
        // is skipped or fails. Any other event name leaves preferences untouched.
        if (eventName.equals("refreshAccounts")) {
            Prefs.putBoolean("refreshAccounts", false)
        }

        if (eventName.equals("refreshGreenlightAccounts")) {
            Prefs.putBoolean("refreshGreenlightAccounts", false)
        }

        if (eventName.equals("refreshUASAccounts")) {
            Prefs.putBoolean("refreshUASAccounts", false)
        }

        if (eventName.equals("locationUpdated")) {
            Prefs.putBoolean("locationUpdated", false)
        }

        if (reactContext != null) {
            try {
                reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    ?.emit(eventName, data)
            } catch (exception: Exception) {
                Logger.instance.log(exception.message)
            }
        }

    }

}
