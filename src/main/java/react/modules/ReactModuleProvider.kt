/*
 * Contract returning React module info objects keyed by string.
 */
package react.modules

import com.facebook.react.module.model.ReactModuleInfo

interface ReactModuleProvider {
    fun getModuleInfos(): Map<String, ReactModuleInfo>
}
