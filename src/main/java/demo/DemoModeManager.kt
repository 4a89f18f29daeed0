package demo

import com.banking.bankinglibrary.utils.Utils
import cookies.SessionCookies

/**
 * The sign-in screen's demo switch. With demo mode on, requests are answered by the httpsim
 * simulator from the demo configuration the app ships: the Volley requests through
 * Utils.overrideFlag, the REST client through SessionCookies' switch.
 */
object DemoModeManager {

    @JvmStatic
    fun setDemoMode(enabled: Boolean) {
        Utils.setOverrideFlag(enabled)
        SessionCookies.httpSimEnabled = enabled
    }

    /**
     * Loads the simulator's answers and turns demo mode on when they load. Whether the modern-UI
     * demo was chosen is kept by Utils.setMuiDemoEnabled, which the sign-in screen sets itself.
     */
    @JvmStatic
    fun enableDemoMode(muiSelected: Boolean, muiUser: Boolean) {
        setDemoMode(Utils.parseHttpSimDemoConfig())
    }
}
