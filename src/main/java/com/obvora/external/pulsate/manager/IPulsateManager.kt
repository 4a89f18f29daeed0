/*
 * Declares the one façade through which the host app calls the SDK. Every operation of the six
 * sub-manager interfaces (FCM, feed, in-app, location, session, user) is repeated here. A getter
 * returns each sub-manager, so a caller can use either the flat methods or the grouped ones. Apart
 * from those getters, setPulsateErrorListener is the only operation found here alone. Queries
 * return nothing, and their answers are typed to come back through a nullable
 * IPulsateValueListener.
 */
package com.obvora.external.pulsate.manager

import android.app.Activity
import android.location.Location
import android.view.View
import com.google.firebase.messaging.RemoteMessage
import com.obvora.external.pulsate.PulsateRevenueEvent
import com.obvora.external.pulsate.common.PulsateAuthData
import com.obvora.external.pulsate.common.PulsateGender
import com.obvora.external.pulsate.common.PulsatePrivacy
import com.obvora.external.pulsate.listener.IPulsateBadgeUpdateListener
import com.obvora.external.pulsate.listener.IPulsateErrorListener
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener
import com.obvora.external.pulsate.listener.IPulsateRequestListener
import com.obvora.external.pulsate.listener.IPulsateUserUnauthorizedListener
import com.obvora.external.pulsate.listener.IPulsateValueListener
import com.obvora.external.pulsate.manager.sub.*
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.features.feed.feed.model.PulsateFeedState
import java.util.Date

/**
 * Public API of the SDK's Manager, as the app calls it.
 */
interface IPulsateManager {
    /**
     * Overloads are picked at compile time by the value's static type. createAttribute("age", 30)
     * binds the Int variant and createAttribute("score", 2.5f) binds the Float one. A Double such
     * as 2.5, or a Long, matches none of them and does not compile.
     */
    fun createAttribute(attributeName: String, attributeValueString: String)
    fun createAttribute(attributeName: String, attributeValueInt: Int)
    fun createAttribute(attributeName: String, attributeValueFloat: Float)
    fun createAttribute(attributeName: String, attributeValueBool: Boolean)
    fun createAttribute(attributeName: String, attributeValueDate: Date)
    fun askForBackgroundLocationPermission(activity: Activity, requestCode: Int)
    fun askForLocationPermission(activity: Activity, requestCode: Int)
    fun createEvent(event: String)
    /**
     * The batch variants take a MutableList, while IPulsateUserManager's versions take a read-only
     * List. Any MutableList is also a List, so an argument accepted here is accepted there too.
     */
    fun createEvents(events: MutableList<String>)
    fun createRevenueEvent(event: PulsateRevenueEvent)
    fun createRevenueEvents(events: MutableList<PulsateRevenueEvent>)
    fun decrementCounter(counterName: String, value: Int)
    fun forceAttributeSync()
    /**
     * The signature enforces no range on page; the feed state is typed to come back through the
     * listener.
     */
    fun getFeed(page: Int, listener: IPulsateValueListener<PulsateFeedState>?)
    /**
     * Each getter returns one sub-manager interface, whose methods repeat a slice of this
     * interface's own.
     */
    fun getIPulsateFcmManager(): IPulsateFcmManager
    fun getIPulsateFeedManager(): IPulsateFeedManager
    fun getIPulsateInAppManager(): IPulsateInAppManager
    fun getIPulsateLocationManager(): IPulsateLocationManager
    fun getIPulsateSessionManager(): IPulsateSessionManager
    fun getIPulsateUserManager(): IPulsateUserManager
    fun getLastKnownLocation(listener: IPulsateValueListener<Location>?)
    fun getPrivacy(listener: IPulsateValueListener<PulsatePrivacy>?)
    fun getSmallInAppNotificationDuration(listener: IPulsateValueListener<Int>?)
    fun handleFeedClick(pulsateFeedItem: PulsateFeedItem, destination: Int)
    fun incrementCounter(counterName: String, value: Int)
    fun isInAppNotificationEnabled(listener: IPulsateValueListener<Boolean>?)
    fun isLocationUpdatesEnabled(listener: IPulsateValueListener<Boolean>?)
    fun isLocationWithBeaconEvents(listener: IPulsateValueListener<Boolean>?)
    fun isNewThreadButtonEnabled(listener: IPulsateValueListener<Boolean>?)
    fun isPushNotificationEnabled(listener: IPulsateValueListener<Boolean>?)
    fun isUseInitialsEnabled(listener: IPulsateValueListener<Boolean>?)
    fun isUserAuthorized(listener: IPulsateValueListener<Boolean>?)
    fun logoutCurrentAlias(requestListener: IPulsateRequestListener?)
    /**
     * Apart from the sub-manager getters, this is the only method returning a value directly, and
     * its parameter accepts null.
     */
    fun onMessageReceived(remoteMessage: RemoteMessage?): Boolean
    fun onNewToken(token: String)
    fun sendLocationWithBeaconEvents(enabled: Boolean)
    fun setAuthorizationData(authData: PulsateAuthData)
    /**
     * Every listener setter takes a nullable listener except setPulsateErrorListener, whose
     * parameter is non-null.
     */
    fun setBadgeUpdateListener(listener: IPulsateBadgeUpdateListener?)
    fun setGeofenceListener(listener: IPulsateGeofenceListener?)
    fun setInAppNotificationEnabled(enabled: Boolean)
    fun setLocationUpdatesEnabled(enabled: Boolean)
    fun setNewThreadButtonEnabled(enabled: Boolean)
    fun setOnInboxRightButtonClickListener(listener: View.OnClickListener?)
    fun setPrivacy(privacy: PulsatePrivacy)
    fun setPulsateErrorListener(listener: IPulsateErrorListener)
    fun setPushNotificationEnabled(enabled: Boolean)
    /**
     * The duration is a whole number of seconds as an Int, with no range enforced here.
     */
    fun setSmallInAppNotificationDuration(seconds: Int)
    fun setUserAuthorized(authorized: Boolean)
    fun setUserUnauthorizedListener(listener: IPulsateUserUnauthorizedListener?)
    fun showFeed()
    fun showLastInAppNotification(force: Boolean)
    fun showLastUnauthorizedMessage()
    /**
     * Both session starts take an optional IPulsateRequestListener, whose onError may receive a
     * null Throwable.
     */
    fun startPulsateSession(requestListener: IPulsateRequestListener?)
    fun startPulsateSessionForAlias(alias: String, requestListener: IPulsateRequestListener?)
    /**
     * The age is passed as a String, not a number.
     */
    fun updateAge(age: String)
    fun updateEmail(email: String)
    fun updateFirstName(firstName: String)
    fun updateGender(gender: PulsateGender)
    fun updateLastName(lastName: String)
    fun updatePhoneNumber(phoneNumber: String)
    fun useInitialsForUserAvatar(useInitials: Boolean)
}
