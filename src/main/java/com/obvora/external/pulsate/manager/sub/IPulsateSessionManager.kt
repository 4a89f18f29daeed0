package com.obvora.external.pulsate.manager.sub

import com.obvora.external.pulsate.common.PulsateAuthData
import com.obvora.external.pulsate.listener.IPulsateRequestListener

/**
 * Public API of the SDK's SessionManager, as the app calls it.
 */
interface IPulsateSessionManager {
    fun logoutCurrentAlias(requestListener: IPulsateRequestListener?)
    fun setAuthorizationData(authData: PulsateAuthData)
    fun startPulsateSession(requestListener: IPulsateRequestListener?)
    fun startPulsateSessionForAlias(alias: String, requestListener: IPulsateRequestListener?)
}
