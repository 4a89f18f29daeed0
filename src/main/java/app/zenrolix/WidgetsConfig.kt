/*
 * Builder whose setters each return the same builder and ignore their arguments, while build
 * returns a new WidgetsConfig holding no state.
 */
package app.zenrolix

import android.content.Context
import glia.GliaApiKey

class WidgetsConfig {
  class Builder {
    fun withContext(context: Context): Builder = this
    fun build(): WidgetsConfig = WidgetsConfig()
    fun withSiteApiKey(siteApiKey: GliaApiKey): Builder = this
    fun withSiteId(siteId: String): Builder = this
    fun withRegion(region: String): Builder = this
    fun withRegionCode(region: String): Builder = this
    fun withUiJsonRemoteConfig(uiJsonRemoteConfig: String?): Builder = this
  }

}
