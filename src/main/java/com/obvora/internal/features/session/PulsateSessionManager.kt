/*
 * Drives the session lifecycle: starting a session for an alias, ending it and logging out,
 * storing authorization data, and reacting to lifecycle events. Each public call launches a
 * coroutine on mScope with mHandler, awaits a PulsateResource from pulsateManagerCoroutineHelper,
 * and passes it to a handle*Resource method. That method informs the optional request listener and
 * broadcasts a PulsateSessionEvent through pulsateLifecycleManager. Because the class is itself a
 * PulsateLifecycleListener, those events come back through onPulsateSessionEvent, where a
 * successful start stores its timestamp. An app-start event starts a session automatically.
 */
package com.obvora.internal.features.session

import com.obvora.external.pulsate.common.PulsateAuthData
import com.obvora.external.pulsate.listener.IPulsateRequestListener
import com.obvora.external.pulsate.manager.sub.IPulsateSessionManager
import com.obvora.internal.common.PulsateResource
import com.obvora.internal.data.model.session.PulsateStartAndGetData
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.settings.use_case.PulsateSettingsField.UPDATE_APP_ID
import com.obvora.internal.features.settings.use_case.PulsateSettingsField.UPDATE_APP_KEY
import com.obvora.internal.features.settings.use_case.PulsateSettingsField.UPDATE_LAST_SESSION_START
import com.obvora.internal.features.settings.use_case.PulsateSettingsField.UPDATE_SESSION_START
import com.obvora.internal.features.settings.use_case.PulsateSettingsUseCases
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.lifecycle.PulsateLifecycleListener
import com.obvora.internal.lifecycle.PulsateLifecycleManager
import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent
import com.obvora.internal.pulsate.PulsateManagerCoroutineHelper
import com.obvora.internal.util.PulsateUtils

import java.security.NoSuchAlgorithmException

import kotlinx.coroutines.launch

class PulsateSessionManager(
    private val pulsateSessionManagerPrivate: PulsateSessionManagerPrivate,
    private val pulsateManagerCoroutineHelper: PulsateManagerCoroutineHelper,
    private val pulsateLifecycleManager: PulsateLifecycleManager,
    private val pulsateUtils: PulsateUtils,
    private val pulsateUserUseCases: PulsateUserUseCases,
    private val pulsateSettingsUseCases: PulsateSettingsUseCases
): PulsateLifecycleListener(), IPulsateSessionManager {

    init { log("PulsateSessionManager - init") }

    private fun handleEndSessionResource(
        resource: PulsateResource<Boolean>,
        requestListener: IPulsateRequestListener?
    ) {
        log("PulsateSessionManager - handleEndSessionResource(resource = $resource, requestListener = $requestListener)")
        // Only Success and Error are acted on; any other resource kind falls to the else branch,
        // so no end event is emitted and no listener is called. On Success the listener is not
        // told anything, only the lifecycle manager.
        when (resource) {
            is PulsateResource.Success -> {
                log("PulsateSessionManager - handleEndSessionResource() - PulsateResource.Success")
                pulsateLifecycleManager.onPulsateSessionEvent(
                    PulsateSessionEvent.OnPulsateSessionEnd(true)
                )
            }
            is PulsateResource.Error -> {
                log("PulsateSessionManager - handleEndSessionResource() - PulsateResource.Error - ${resource.error}")
                resource.error?.printStackTrace()
                // The listener hears the error before the failure event is broadcast.
                requestListener?.onError(resource.error)
                pulsateLifecycleManager.onPulsateSessionEvent(
                    PulsateSessionEvent.OnPulsateSessionEnd(false)
                )
            }
            else -> Unit
        }
    }

    private fun handleLogoutResource(
        resource: PulsateResource<Boolean>,
        requestListener: IPulsateRequestListener?
    ) {
        log("PulsateSessionManager - handleLogoutResource(resource = $resource, requestListener = $requestListener)")
        // Listener notification comes first on both branches, then the OnPulsateLogout event
        // carries the outcome as a boolean.
        when (resource) {
            is PulsateResource.Success -> {
                log("PulsateSessionManager - handleLogoutResource() - PulsateResource.Success")
                requestListener?.onSuccess()
                pulsateLifecycleManager.onPulsateSessionEvent(
                    PulsateSessionEvent.OnPulsateLogout(true)
                )
            }
            is PulsateResource.Error -> {
                log("PulsateSessionManager - handleLogoutResource() - PulsateResource.Error - ${resource.error}")
                resource.error?.printStackTrace()
                requestListener?.onError(resource.error)
                pulsateLifecycleManager.onPulsateSessionEvent(PulsateSessionEvent.OnPulsateLogout(false))
            }
            else -> Unit
        }
    }

    /**
     * The only reaction so far is to a successful session start; every other event kind is
     * accepted and ignored.
     */
    private fun handleSessionEvent(event: PulsateSessionEvent) {
        log("PulsateSessionManager - handleSessionEvent()")
        when (event) {
            is PulsateSessionEvent.OnDefault -> Unit

            is PulsateSessionEvent.OnPulsateSessionStart -> {
                // A failed start (success false, sent from the Error branch of
                // handleSessionStartResource) leaves the stored last-start time untouched.
                if (event.success) {
                    mScope.launch(mHandler) {
                        // Writes the current epoch time in milliseconds as a decimal string, so
                        // readers of UPDATE_LAST_SESSION_START must parse it back to a number.
                        pulsateSettingsUseCases.updateSettings.invoke(
                            UPDATE_LAST_SESSION_START, "${System.currentTimeMillis()}"
                        )
                    }
                }
            }

            is PulsateSessionEvent.OnPulsateSessionBlock -> { }

            is PulsateSessionEvent.OnPulsateSessionEnd -> { }

            is PulsateSessionEvent.OnPulsateLogout -> { }
        }
    }

    private fun handleSessionStartResource(
        resource: PulsateResource<PulsateStartAndGetData?>,
        requestListener: IPulsateRequestListener?,
        aliasChanged: Boolean
    ) {
        log("PulsateSessionManager - handleSessionStartResource(resource = $resource, requestListener = $requestListener, aliasChanged = $aliasChanged)")
        // Exhaustive over Success, Blocked and Error. Other resource kinds would need a branch
        // here.
        when (resource) {
            is PulsateResource.Success -> {
                log("PulsateSessionManager - handleSessionStartResource() - Success")
                requestListener?.onSuccess()
                pulsateLifecycleManager.onPulsateSessionEvent(
                    PulsateSessionEvent.OnPulsateSessionStart(
                        true, aliasChanged, resource.data
                    )
                )
            }
            is PulsateResource.Blocked -> {
                log("PulsateSessionManager - handleSessionStartResource() - Blocked")
                // A blocked session still reports onSuccess to the caller. Only the broadcast
                // event, OnPulsateSessionBlock, distinguishes it, and that event carries neither
                // the alias flag nor any data.
                requestListener?.onSuccess()
                pulsateLifecycleManager.onPulsateSessionEvent(PulsateSessionEvent.OnPulsateSessionBlock)
            }
            is PulsateResource.Error -> {
                log("PulsateSessionManager - handleSessionStartResource() - Error - ${resource.error}")
                resource.error?.printStackTrace()
                requestListener?.onError(resource.error)
                // Failure is sent as a start event with success false and null data, so listeners
                // must check the flag before using the payload.
                pulsateLifecycleManager.onPulsateSessionEvent(
                    PulsateSessionEvent.OnPulsateSessionStart(
                        false, aliasChanged, null
                    )
                )
            }
        }
    }

    /**
     * Routes every message through the debug logger under the session-manager switch and tag, so
     * output depends on that logger's settings.
     */
    private fun log(message: String) = PulsateDebugLogger.showLog(
        PulsateDebugLogger.LOG_SESSION_MANAGER, PulsateLogTag.PULSATE_SESSION_MANAGER, message
    )

    private fun logoutPulsate(requestListener: IPulsateRequestListener?) {
        log("PulsateSessionManager - logoutPulsate(requestListener = $requestListener)")
        // Runs in its own coroutine. When called from logoutCurrentAlias, it therefore starts only
        // after the end-session result has been handled.
        mScope.launch(mHandler) {
            handleLogoutResource(
                pulsateManagerCoroutineHelper.awaitLogoutCurrentUser(), requestListener
            )
        }
    }

    private fun saveAuthData(authData: PulsateAuthData) {
        log("PulsateSessionManager - saveAuthData(authData = $authData)")
        // The two settings writes run sequentially inside one coroutine, so the app id is saved
        // before the app key.
        mScope.launch(mHandler) {
            pulsateSettingsUseCases.updateSettings.invoke(
                UPDATE_APP_ID, authData.mAppId
            )
            pulsateSettingsUseCases.updateSettings.invoke(
                UPDATE_APP_KEY, authData.mAppKey
            )
        }
    }

    fun logCurrentState() {
        log("PulsateSessionManager - logCurrentState()")
        pulsateSessionManagerPrivate.logCurrentState()
    }

    /**
     * The steps run in a fixed order: mark the session as not started, await and handle the
     * session end, then log out. The end-session result is handled with a null listener, so the
     * caller's listener only receives the logout outcome. An end-session error is still broadcast,
     * but it does not stop the logout.
     */
    override fun logoutCurrentAlias(requestListener: IPulsateRequestListener?) {
        log("PulsateSessionManager - logoutCurrentAlias(requestListener = $requestListener)")
        mScope.launch(mHandler) {
            pulsateSettingsUseCases.updateSettings.invoke(UPDATE_SESSION_START, "false")
            handleEndSessionResource(pulsateManagerCoroutineHelper.awaitEndSession(), null)
            logoutPulsate(requestListener)
        }
    }

    override fun onPulsateActivityEvent(event: PulsateActivityEvent) = Unit

    override fun onPulsateAppEvent(event: PulsateAppEvent) {
        when (event) {
            is PulsateAppEvent.OnAppStart -> {
                // Automatic start on app launch passes aliasChanged false and no listener, so its
                // outcome is visible only through the broadcast session events.
                mScope.launch(mHandler) {
                    handleSessionStartResource(
                        pulsateManagerCoroutineHelper.awaitSessionStart(false), null, false
                    )
                }
            }
        }
    }

    override fun onPulsateFragmentEvent(event: PulsateFragmentEvent) = Unit

    override fun onPulsateSessionEvent(event: PulsateSessionEvent) {
        handleSessionEvent(event)
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun setAuthorizationData(authData: PulsateAuthData) {
        log("PulsateSessionManager - setAuthorizationData(authData = $authData)")
        // The token call comes first and its result is discarded. If it throws
        // NoSuchAlgorithmException, as declared above, saveAuthData is never reached and nothing
        // is stored.
        pulsateUtils.getApiAccessToken(authData)
        saveAuthData(authData)
    }

    /**
     * Delegates to the private manager with a fixed second argument of 0. Unlike the other starts,
     * this one does not touch settings or the stored alias.
     */
    fun start(aliasChanged: Boolean) = pulsateSessionManagerPrivate.start(aliasChanged, 0)

    override fun startPulsateSession(requestListener: IPulsateRequestListener?) {
        log("PulsateSessionManager - startPulsateSession(requestListener = $requestListener)")
        // Delegates with an empty alias, so aliasChanged is true whenever the stored alias is
        // anything other than empty.
        startPulsateSessionForAlias("", requestListener)
    }

    override fun startPulsateSessionForAlias(alias: String, requestListener: IPulsateRequestListener?) {
        log("PulsateSessionManager - startPulsateSessionForAlias(alias = $alias, requestListener = $requestListener)")
        mScope.launch(mHandler) {
            // The previous alias must be read before setActiveUserAlias overwrites it. For
            // example, with stored alias "a" and argument "b", aliasChanged is true; with "a" and
            // "a" it is false.
            val currentUser = pulsateUserUseCases.getActiveUserAlias.invoke()
            val aliasChanged = currentUser.alias != alias
            pulsateUserUseCases.setActiveUserAlias.invoke(alias)
            // Session start is flagged in settings before the network call, so the flag reads
            // "true" even when the start then fails or is blocked.
            pulsateSettingsUseCases.updateSettings.invoke(UPDATE_SESSION_START, "true")
            handleSessionStartResource(
                pulsateManagerCoroutineHelper.awaitSessionStart(aliasChanged), requestListener, aliasChanged
            )
        }
    }

}
