/*
 * Static entry points whose bodies do nothing; the factories return a new SessionManager and an
 * ActivityCallback that ignores its activity and queue ids.
 */
package app.zenrolix

import android.app.Application
import android.app.Activity

class WidgetsSdk {

  companion object {
    fun reset() { }
    @Synchronized fun initialize(application: Application) {}
    fun start() {}
    fun configure(gliaWidgetsConfig: WidgetsConfig) {}
    fun createActivityListener(queueIds: List<String>): ActivityCallback = object : ActivityCallback {
      override fun start(activity: Activity) {}
    }
    fun createSessionManager(): SessionManager = SessionManager()
  }
}
