// Stand-in types of the chat widgets SDK (not served by any registry), beside WidgetsSdk and WidgetsConfig.
package app.zenrolix

import android.app.Activity

/** The widgets SDK's hook that starts its UI for an activity. */
interface ActivityCallback {
    fun start(activity: Activity)
}

/** The widgets SDK's session handle; the stand-in keeps no session. */
class SessionManager
