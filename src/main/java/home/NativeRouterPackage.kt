/*
 * Registers with React Native one NativeRouterModule, bound to the given application context, and
 * no view managers. Each call to createNativeModules builds a new module instance.
 */
package home

import android.view.View
import com.banking.home.models.NativeRouterModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.ReactPackage

class NativeRouterPackage: ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        // Wrapped as a mutable list, though the declared return type is a read-only List.
        return listOf(NativeRouterModule(reactContext)).toMutableList()
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> {
        // Empty because this package adds only a module and no native views.
        return ArrayList()
    }
}
