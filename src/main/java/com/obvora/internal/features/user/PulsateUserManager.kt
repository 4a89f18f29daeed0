/*
 * Manages the SDK user's profile and user-driven events. Attribute and counter calls are queued as
 * pending user updates through PulsateUserUseCases. Profile fields are written with
 * updateUserData. Custom and revenue events go straight to PulsateDataManager, and each in-app
 * notification they emit is passed to PulsateInAppManager. Session events drive the server sync:
 * an alias change at session start, a logout or forceAttributeSync flushes the queued actions and
 * updates with updateUser. Most work runs as coroutines in mScope with mHandler, so the public
 * calls return before storage or network work ends. Failures are passed to the caughtException
 * reporter from PulsateProvider rather than thrown.
 */
package com.obvora.internal.features.user

import android.app.Application

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.obvora.external.pulsate.PulsateRevenueEvent
import com.obvora.external.pulsate.common.PulsateGender
import com.obvora.external.pulsate.common.PulsatePrivacy
import com.obvora.external.pulsate.listener.IPulsateValueListener
import com.obvora.external.pulsate.manager.sub.IPulsateUserManager
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.PulsateCustomEvent
import com.obvora.internal.data.model.session.PulsateStartAndGetData
import com.obvora.internal.data.model.session.inappnotification.PulsateInAppNotification
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.inapp.PulsateInAppManager
import com.obvora.internal.features.user.use_case.PulsateUserField
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import com.obvora.internal.lifecycle.PulsateLifecycleListener
import com.obvora.internal.lifecycle.events.PulsateActivityEvent
import com.obvora.internal.lifecycle.events.PulsateAppEvent
import com.obvora.internal.lifecycle.events.PulsateFragmentEvent
import com.obvora.internal.lifecycle.events.PulsateSessionEvent

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

import java.util.Date

import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.awaitLast
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Implements the public IPulsateUserManager API and receives lifecycle callbacks. Only session
 * events change state; activity, app and fragment events are ignored.
 */
class PulsateUserManager(
    val application: Application,
    val pulsateInAppManager: PulsateInAppManager,
    val pulsateDataManager: PulsateDataManager,
    private val pulsateUserUseCases: PulsateUserUseCases,
) : PulsateLifecycleListener(), IPulsateUserManager {
    /**
     * Guards sendUpdateUserRequest, so one flush's read of pending actions and updates and its
     * updateUser call finish before another flush starts, even when logout and forceAttributeSync
     * fire close together.
     */
    private val mutex = Mutex()
    // region ---------------------- Event Listeners -------------------------

    init {
        log("PulsateUserManager - init")
    }

    /**
     * Each createAttribute overload only queues an "update" entry through updateProperty. The
     * value travels as a string plus a type tag, so an Int 5 becomes "5" tagged "Integer". Nothing
     * is sent until a flush runs.
     */
    override fun createAttribute(attributeName: String, attributeValueString: String) {
        log("PulsateUserManager - createAttribute(attributeName = $attributeName, attributeValueString = $attributeValueString)")
        updateProperty("update", attributeName, attributeValueString, "String")
    }

    override fun createAttribute(attributeName: String, attributeValueInt: Int) {
        log("PulsateUserManager - createAttribute(attributeName = $attributeName, attributeValueInt = $attributeValueInt)")
        updateProperty("update", attributeName, "" + attributeValueInt, "Integer")
    }

    override fun createAttribute(attributeName: String, attributeValueFloat: Float) {
        log("PulsateUserManager - createAttribute(attributeName = $attributeName, attributeValueFloat = $attributeValueFloat)")
        // String concatenation uses Float.toString, so 1.5f becomes "1.5".
        updateProperty("update", attributeName, "" + attributeValueFloat, "Float")
    }

    override fun createAttribute(attributeName: String, attributeValueBool: Boolean) {
        log("PulsateUserManager - createAttribute(attributeName = $attributeName, attributeValueBool = $attributeValueBool)")
        updateProperty("update", attributeName, "" + attributeValueBool, "Boolean")
    }

    override fun createAttribute(attributeName: String, attributeValueDate: Date) {
        log("PulsateUserManager - createAttribute(attributeName = $attributeName, attributeValueDate = $attributeValueDate)")
        // The value is Date.toString() output in the JVM's default textual form, not an epoch
        // number.
        updateProperty("update", attributeName, "" + attributeValueDate, "Date")
    }

    /**
     * Only createEvent and createEvents go through here; the revenue methods call sendCustomEvents
     * directly.
     */
    private fun handleCreateEvent(customEvents: List<PulsateCustomEvent>): Observable<PulsateInAppNotification> {
        log("PulsateUserManager - handleCreateEvent(customEvents = $customEvents)")
        return pulsateDataManager.sendCustomEvents(customEvents)
    }

    private fun handleSessionEvent(event: PulsateSessionEvent) {
        log("PulsateUserManager - handleSessionEvent()")
        when (event) {
            PulsateSessionEvent.OnDefault -> {
                // Do nothing
            }
            is PulsateSessionEvent.OnPulsateSessionStart -> {
                // The flush is launched as its own coroutine, separate from the coroutine that
                // handleStartPulsateSessionEvent launches, so the two do not run in a fixed order.
                if (event.aliasChanged) {
                    sendUpdateUserRequest()
                }
                val pulsateStartAndGetData = event.pulsateStartAndGetData
                // The local copy of the start data lets the null check smart-cast it. Start data
                // is applied only when the session start succeeded and the data is present.
                if (event.success && pulsateStartAndGetData != null) {
                    handleStartPulsateSessionEvent(pulsateStartAndGetData)
                }
            }
            is PulsateSessionEvent.OnPulsateSessionBlock -> {
                // Do nothing
            }
            is PulsateSessionEvent.OnPulsateSessionEnd -> {
                // Do nothing
            }
            is PulsateSessionEvent.OnPulsateLogout -> {
                // The flush and the alias reset run as separate coroutines. Only the flush takes
                // the mutex, so clearing the alias to "" is not ordered after the updateUser
                // request.
                sendUpdateUserRequest()
                mScope.launch(mHandler) {
                    pulsateUserUseCases.setActiveUserAlias("")
                }
            }
        }
    }

    private fun handleStartPulsateSessionEvent(pulsateStartAndGetData: PulsateStartAndGetData) {
        log("PulsateUserManager - handleStartPulsateSessionEvent()")

        // Both fields are written in order inside one coroutine. Push stores the inverse of
        // optedOutOfPush as text, so optedOutOfPush = true stores "false".
        mScope.launch(mHandler) {
            pulsateUserUseCases.updateUserData(
                PulsateUserField.UPDATE_PUSH,
                (!pulsateStartAndGetData.optedOutOfPush).toString()
            )
            val userAvatarUrl = pulsateStartAndGetData.userAvatarUrl
            pulsateUserUseCases.updateUserData(PulsateUserField.UPDATE_AVATAR, userAvatarUrl)
        }
    }

    // endregion

    // region ---------------------- Utility -------------------------

    private fun log(message: String) {
        PulsateDebugLogger.showLog(
            PulsateDebugLogger.LOG_PULSATE_USER_MANAGER,
            PulsateLogTag.PULSATE_USER_MANAGER,
            message
        )
    }

    /**
     * Sends nothing when both queues are empty. awaitLast suspends until updateUser's observable
     * completes and throws if it emits no item. That error, like network errors, is reported and
     * not rethrown, and withLock still releases the mutex.
     */
    private fun sendUpdateUserRequest() {
        mScope.launch(mHandler) {
            mutex.withLock {
                val userActions = pulsateUserUseCases.getUserActions()
                val userUpdates = pulsateUserUseCases.getUserUpdates()
                if (userActions.isNotEmpty() || userUpdates.isNotEmpty()) {
                    try {
                        pulsateDataManager.updateUser().awaitLast()
                    } catch (e: Throwable) {
                        PulsateProvider.getDI(application).pulsateNewRelicManager()
                            .caughtException(e)
                    }
                }
            }
        }
    }

    /**
     * A blank updateType or propertyName is dropped silently; an empty value is accepted. This
     * only inserts a pending update; a later sendUpdateUserRequest delivers it.
     */
    private fun updateProperty(
        updateType: String,
        propertyName: String,
        propertyValue: String,
        valueType: String
    ) {
        log("PulsateUserManager - updateProperty(updateType = $updateType, propertyName = $propertyName, propertyValue = $propertyValue, valueType = $valueType)")
        if (updateType.isEmpty() || propertyName.isEmpty()) return
        mScope.launch(mHandler) {
            pulsateUserUseCases.insertUserUpdates(propertyName, updateType, propertyValue, valueType)
        }
    }
    // endregion

    // region ---------------------- IPulsateUserManager -------------------------
    override fun createEvent(event: String) {
        log("PulsateUserManager - createEvent(event = $event)")
        // An empty name is ignored with only a log line; no request is made.
        if (event.isEmpty()) {
            log("PulsateUserManager - createEvent() - event.isEmpty()")
            return
        }
        val customEvents: MutableList<PulsateCustomEvent> = ArrayList()
        // The timestamp is whole epoch seconds as text, with integer division truncating the
        // milliseconds, so 12345678 ms becomes "12345".
        val customEvent = PulsateCustomEvent(event, "" + System.currentTimeMillis() / 1000)
        customEvents.add(customEvent)
        // Every notification emitted is shown as an in-app message. onSubscribe keeps no
        // Disposable, so the call returns at once and the request is never cancelled from here.
        handleCreateEvent(customEvents).subscribe(object : Observer<PulsateInAppNotification> {
            override fun onNext(inAppNotification: PulsateInAppNotification) {
                pulsateInAppManager.showInAppMessageFromEvent(inAppNotification)
            }

            override fun onComplete() {}
            override fun onError(e: Throwable) {
                PulsateProvider.getDI(application).pulsateNewRelicManager().caughtException(e)
            }

            override fun onSubscribe(d: Disposable) {}
        })
    }

    override fun createEvents(events: List<String>) {
        log("PulsateUserManager - createEvents(events = $events)")
        // Only an empty list is rejected. Empty names inside the list are not filtered, unlike in
        // createEvent.
        if (events.isEmpty()) {
            log("PulsateUserManager - createEvents() - events.isEmpty()")
            return
        }
        val customEvents: MutableList<PulsateCustomEvent> = ArrayList()
        for (event in events) {
            // The time is read on each loop pass, so every event carries its own seconds value,
            // usually all the same within one call.
            val customEvent = PulsateCustomEvent(event, "" + System.currentTimeMillis() / 1000)
            customEvents.add(customEvent)
        }
        handleCreateEvent(customEvents).subscribe(object : Observer<PulsateInAppNotification> {
            override fun onNext(inAppNotification: PulsateInAppNotification) {
                pulsateInAppManager.showInAppMessageFromEvent(inAppNotification)
            }

            override fun onComplete() {}
            override fun onError(e: Throwable) {
                PulsateProvider.getDI(application).pulsateNewRelicManager().caughtException(e)
            }

            override fun onSubscribe(d: Disposable) {}
        })
    }

    /**
     * Unlike the other event methods there is no empty check. The event is always sent with its
     * amount and currency symbol.
     */
    override fun createRevenueEvent(event: PulsateRevenueEvent) {
        log("PulsateUserManager - createRevenueEvent(event = $event)")
        val customEvents: MutableList<PulsateCustomEvent> = ArrayList()
        val customEvent = PulsateCustomEvent(
            event.mEventName,
            event.mAmount,
            event.mCurrency.mCurrencySymbol,
            "" + System.currentTimeMillis() / 1000
        )
        customEvents.add(customEvent)
        // Subscribes to sendCustomEvents directly, with the same show-or-report handling as
        // createEvent.
        pulsateDataManager.sendCustomEvents(customEvents)
            .subscribe(object : Observer<PulsateInAppNotification> {
                override fun onNext(pulsateInAppNotification: PulsateInAppNotification) {
                    pulsateInAppManager.showInAppMessageFromEvent(pulsateInAppNotification)
                }

                override fun onComplete() {}
                override fun onError(e: Throwable) {
                    PulsateProvider.getDI(application).pulsateNewRelicManager().caughtException(e)
                }

                override fun onSubscribe(d: Disposable) {}
            })
    }

    /**
     * Batches all revenue events into one sendCustomEvents request. Each one gets its own seconds
     * timestamp as in createEvents.
     */
    override fun createRevenueEvents(events: List<PulsateRevenueEvent>) {
        log("PulsateUserManager - createRevenueEvents(events = $events)")
        if (events.isEmpty()) {
            log("PulsateUserManager - createRevenueEvents() - events.isEmpty()")
            return
        }
        val customEvents: MutableList<PulsateCustomEvent> = ArrayList()
        for (event in events) {
            val customEvent = PulsateCustomEvent(
                event.mEventName,
                event.mAmount,
                event.mCurrency.mCurrencySymbol,
                "" + System.currentTimeMillis() / 1000
            )
            customEvents.add(customEvent)
        }
        pulsateDataManager.sendCustomEvents(customEvents)
            .subscribe(object : Observer<PulsateInAppNotification> {
                override fun onNext(pulsateInAppNotification: PulsateInAppNotification) {
                    pulsateInAppManager.showInAppMessageFromEvent(pulsateInAppNotification)
                }

                override fun onComplete() {}
                override fun onError(e: Throwable) {
                    PulsateProvider.getDI(application).pulsateNewRelicManager().caughtException(e)
                }

                override fun onSubscribe(d: Disposable) {}
            })
    }

    /**
     * The sign of value is not checked, so a negative amount is queued as given under "decrement".
     */
    override fun decrementCounter(counterName: String, value: Int) {
        log("PulsateUserManager - decrementCounter(counterName = $counterName, value = $value)")
        if (counterName.isEmpty()) {
            log("PulsateUserManager - decrementCounter() - error - counterName.isEmpty()")
            return
        }
        updateProperty("decrement", counterName, "" + value, "Integer")
    }

    /**
     * Only launches the flush and returns. Nothing is sent when no actions or updates are queued.
     */
    override fun forceAttributeSync() {
        log("PulsateUserManager - forceAttributeSync()")
        sendUpdateUserRequest()
    }

    /**
     * Reads the stored privacy flag: true maps to SUBSCRIBE, false to UNSUBSCRIBE. The listener is
     * called from inside the coroutine, not on the caller's thread as such. With a null listener
     * the read still runs and the result is dropped.
     */
    override fun getPrivacy(listener: IPulsateValueListener<PulsatePrivacy>?) {
        log("PulsateUserManager - getPrivacy(listener = $listener)")
        mScope.launch(mHandler) {
            try {
                val userData = pulsateUserUseCases.getUserData()
                val privacy = userData.privacy
                val userPrivacy = if (privacy) PulsatePrivacy.SUBSCRIBE else PulsatePrivacy.UNSUBSCRIBE
                if (listener != null) listener.onSuccess(userPrivacy)
            } catch (e: Exception) {
                if (listener != null) listener.onError(e)
            }
        }
    }

    override fun incrementCounter(counterName: String, value: Int) {
        log("PulsateUserManager - incrementCounter(counterName = $counterName, value = $value)")
        if (counterName.isEmpty()) {
            log("PulsateUserManager - incrementCounter() - error - counterName.isEmpty()")
            return
        }
        // Same path as decrementCounter, but tagged "increment".
        updateProperty("increment", counterName, "" + value, "Integer")
    }

    override fun onPulsateActivityEvent(event: PulsateActivityEvent) {
        // Do nothing
    }

    override fun onPulsateAppEvent(event: PulsateAppEvent) {
        // Do nothing
    }

    override fun onPulsateFragmentEvent(event: PulsateFragmentEvent) {
        // Do nothing
    }

    override fun onPulsateSessionEvent(event: PulsateSessionEvent) {
        // Lifecycle session events enter the manager only through this override.
        handleSessionEvent(event)
    }

    override fun setPrivacy(privacy: PulsatePrivacy) {
        log("PulsateUserManager - setPrivacy(privacy = $privacy)")
        mScope.launch(mHandler) {
            // The local write comes first in the same coroutine, then the server request.
            // privacy.value is stored locally, while the server gets the fixed strings chosen
            // below.
            pulsateUserUseCases.updateUserData(PulsateUserField.UPDATE_PRIVACY, privacy.value)
            val estimatedPrivacy = if (privacy is PulsatePrivacy.SUBSCRIBE) {
                "subscribe"
            } else if (privacy is PulsatePrivacy.UNSUBSCRIBE) {
                "unsubscribe"
            } else {
                // Any other value falls back to subscribe
                "subscribe"
            }
            // A server failure is only reported; the local value set above stays.
            pulsateDataManager.setPrivacy(estimatedPrivacy)
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: io.reactivex.rxjava3.disposables.Disposable) {}

                    override fun onNext(t: Any) {}

                    override fun onError(e: Throwable) {
                        PulsateProvider.getDI(application).pulsateNewRelicManager()
                            .caughtException(e)
                    }

                    override fun onComplete() {}
                })
        }
    }

    /**
     * Age is stored as the raw string, without validation.
     */
    override fun updateAge(age: String) {
        log("PulsateUserManager - updateAge(age = $age)")
        mScope.launch(mHandler) {
            pulsateUserUseCases.updateUserData(PulsateUserField.UPDATE_AGE, age)
        }
    }

    override fun updateEmail(email: String) {
        log("PulsateUserManager - updateEmail(email = $email)")
        mScope.launch(mHandler) {
            pulsateUserUseCases.updateUserData(PulsateUserField.UPDATE_EMAIL, email)
        }
    }

    override fun updateFirstName(firstName: String) {
        log("PulsateUserManager - updateFirstName(firstName = $firstName)")
        mScope.launch(mHandler) {
            pulsateUserUseCases.updateUserData(PulsateUserField.UPDATE_FIRST_NAME, firstName)
        }
    }

    override fun updateGender(gender: PulsateGender) {
        log("PulsateUserManager - updateGender(gender = $gender)")
        mScope.launch(mHandler) {
            // Stores gender.value, not the enum name.
            pulsateUserUseCases.updateUserData(PulsateUserField.UPDATE_GENDER, gender.value)
        }
    }

    override fun updateLastName(lastName: String) {
        log("PulsateUserManager - updateLastName(lastName = $lastName)")
        mScope.launch(mHandler) {
            pulsateUserUseCases.updateUserData(PulsateUserField.UPDATE_LAST_NAME, lastName)
        }
    }

    override fun updatePhoneNumber(phoneNumber: String) {
        log("PulsateUserManager - updatePhoneNumber(phoneNumber = $phoneNumber)")
        // With a null default region, libphonenumber parses only numbers written with a leading
        // "+" country code. Any other input throws NumberParseException, which is reported before
        // returning.
        val phoneUtil = PhoneNumberUtil.getInstance()
        val formattedPhoneNumber = try {
            phoneUtil.parse(phoneNumber, null)
        } catch (e: NumberParseException) {
            PulsateProvider.getDI(application).pulsateNewRelicManager().caughtException(e)
            null
        }
        // After a parse error the method returns here without storing anything.
        if (formattedPhoneNumber == null) {
            return
        }
        // Numbers that isValidNumber rejects are dropped with nothing reported and no listener told.
        if (!phoneUtil.isValidNumber(formattedPhoneNumber)) {
            return
        }
        // INTERNATIONAL format separates groups with spaces and sometimes dashes. Removing both
        // leaves "+" followed by digits. The stored value is set only when parsing and validation
        // succeed.
        val formattedPhone = phoneUtil.format(formattedPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL)
        val noWhiteSpacesPhone = formattedPhone.replace(" ", "")
        val noDashesPhone = noWhiteSpacesPhone.replace("-", "")
        mScope.launch(mHandler) {
            pulsateUserUseCases.updateUserData(PulsateUserField.UPDATE_PHONE_NUMBER, noDashesPhone)
        }
    }
    // endregion
}
