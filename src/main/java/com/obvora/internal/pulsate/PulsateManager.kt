/*
 * Acts as the SDK's single entry point for the public manager interface. Almost every method logs
 * its name and arguments through the private log helper, then passes the call unchanged to one of
 * six feature managers given to the constructor. User profile, attributes, counters, events and
 * privacy go to the user manager; permissions, location and geofencing to the location manager;
 * sessions, alias logout and authorization data to the session manager; the feed and its options
 * to the feed manager; in-app settings to the in-app manager; and push, token and badge calls to
 * the FCM manager. Apart from the error listener and the pending attribute-sync timer, this class
 * keeps no state of its own.
 */
package com.obvora.internal.pulsate

import android.app.Activity
import android.app.Application
import android.location.Location
import android.view.View

import io.reactivex.rxjava3.schedulers.Schedulers

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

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
import com.obvora.external.pulsate.manager.IPulsateManager
import com.obvora.external.pulsate.manager.sub.IPulsateFcmManager
import com.obvora.external.pulsate.manager.sub.IPulsateFeedManager
import com.obvora.external.pulsate.manager.sub.IPulsateInAppManager
import com.obvora.external.pulsate.manager.sub.IPulsateLocationManager
import com.obvora.external.pulsate.manager.sub.IPulsateSessionManager
import com.obvora.external.pulsate.manager.sub.IPulsateUserManager
import com.obvora.internal.data.model.feed.cards.PulsateFeedItem
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.fcm.PulsateFcmManager
import com.obvora.internal.features.feed.PulsateFeedManager
import com.obvora.internal.features.feed.feed.model.PulsateFeedState
import com.obvora.internal.features.inapp.PulsateInAppManager
import com.obvora.internal.features.location.PulsateLocationManager
import com.obvora.internal.features.session.PulsateSessionManager
import com.obvora.internal.features.user.PulsateUserManager

import io.reactivex.rxjava3.disposables.Disposable

import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The sub-managers are public vals, so the getIPulsate getters below and direct property access
 * return the same instances. Those instances are fixed for the life of this object.
 */
class PulsateManager(
    val application: Application,
    val pulsateLocationManager: PulsateLocationManager,
    val pulsateSessionManager: PulsateSessionManager,
    val pulsateFeedManager: PulsateFeedManager,
    val pulsateInAppManager: PulsateInAppManager,
    val pulsateUserManager: PulsateUserManager,
    val pulsateFcmManager: PulsateFcmManager
) : IPulsateManager {

    /**
     * Subscription of the most recent attribute-sync timer, stored in onSubscribe and disposed by
     * the next forceAttributeSync call. It is null until the first call. After the timer finishes
     * it keeps pointing at that finished subscription, and disposing it again has no effect.
     */
    var forceAttributeDisposable: Disposable? = null

    /**
     * Listener stored by setPulsateErrorListener. A later call replaces the earlier listener, and
     * it is not passed on to any sub-manager here.
     */
    var mPulsateErrorListener: IPulsateErrorListener? = null

    /**
     * Construction only writes a log line. No sub-manager is started until start is called.
     */
    init{
        log("PulsateManager - init")
    }

    /**
     * Kotlin chooses among the createAttribute overloads at compile time from the static type of
     * the second argument. For example, ("level", 3) picks the Int overload, ("level", 3f) the
     * Float one and ("level", "3") this String one. Each overload forwards to the user manager
     * overload of the same type.
     */
    override fun createAttribute(attributeName: String, attributeValueString: String) {
        log("PulsateManager - createAttribute(attributeName = $attributeName, attributeValueString = $attributeValueString)")

        pulsateUserManager.createAttribute(attributeName, attributeValueString)

    }

    override fun createAttribute(attributeName: String, attributeValueInt: Int) {
        log("PulsateManager - createAttribute(attributeName = $attributeName, attributeValueInt = $attributeValueInt)")

        pulsateUserManager.createAttribute(attributeName, attributeValueInt)
    }

    override fun createAttribute(attributeName: String, attributeValueFloat: Float) {
        log("PulsateManager - createAttribute(attributeName = $attributeName, attributeValueFloat = $attributeValueFloat)")

        pulsateUserManager.createAttribute(attributeName, attributeValueFloat)
    }

    override fun createAttribute(attributeName: String, attributeValueBool: Boolean) {
        log("PulsateManager - createAttribute(attributeName = $attributeName, attributeValueBool = $attributeValueBool)")

        pulsateUserManager.createAttribute(attributeName, attributeValueBool)
    }

    override fun createAttribute(attributeName: String, attributeValueDate: Date) {
        log("PulsateManager - createAttribute(attributeName = $attributeName, attributeValueDate = $attributeValueDate)")

        pulsateUserManager.createAttribute(attributeName, attributeValueDate)
    }

    /**
     * Every message in this class goes through PulsateDebugLogger with the manager's flag and tag.
     * Whether it is actually printed is decided there.
     */
    private fun log(message: String){
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_PULSATE_MANAGER, PulsateLogTag.PULSATE_MANAGER, message)
    }

    /**
     * The activity and request code reach the location manager unchanged, so the caller can match
     * the permission result against the same request code.
     */
    override fun askForBackgroundLocationPermission(activity: Activity, requestCode: Int) {
        log("PulsateManager - askForBackgroundLocationPermission(activity = $activity, requestCode = $requestCode)")

        pulsateLocationManager.askForBackgroundLocationPermission(activity, requestCode)
    }

    override fun askForLocationPermission(activity: Activity, requestCode: Int) {
        log("PulsateManager - askForLocationPermission(activity = $activity, requestCode = $requestCode)")

        pulsateLocationManager.askForLocationPermission(activity, requestCode)
    }

    override fun createEvent(event: String) {
        log("PulsateManager - createEvent(event = $event)")

        pulsateUserManager.createEvent(event)
    }

    /**
     * The list reference is passed straight through to the user manager, and any empty-list
     * handling is left to that manager.
     */
    override fun createEvents(events: MutableList<String>) {
        log("PulsateManager - createEvents(events = $events)")

        pulsateUserManager.createEvents(events)
    }

    override fun createRevenueEvent(event: PulsateRevenueEvent) {
        log("PulsateManager - createRevenueEvent(event = $event)")

        pulsateUserManager.createRevenueEvent(event)
    }

    override fun createRevenueEvents(events: MutableList<PulsateRevenueEvent>) {
        log("PulsateManager - createRevenueEvents(events = $events)")

        pulsateUserManager.createRevenueEvents(events)
    }

    /**
     * The value goes through as given. Its sign and range are not checked at this level, and the
     * same holds for incrementCounter.
     */
    override fun decrementCounter(counterName: String, value: Int) {
        log("PulsateManager - decrementCounter(counterName = $counterName, value = $value)")

        pulsateUserManager.decrementCounter(counterName, value)
    }

    override fun forceAttributeSync() {
        log("PulsateManager - forceAttributeSync()")

        // Restart the delay so that repeated calls lead to a single sync
        forceAttributeDisposable?.dispose()

        // Each call waits 5 seconds before syncing. Because the previous wait is disposed first,
        // calls at 0 s, 2 s and 4 s give a single sync at about 9 s. The scheduler comes from
        // the computation scheduler, so that is the thread the sync runs on.
        Observable.timer(5L, TimeUnit.SECONDS, Schedulers.computation())
            .subscribe(object : Observer<Long> {
                override fun onError(e: Throwable) {

                }

                // Observable.timer emits a single 0L and then completes. The sync runs on
                // completion, so a timer disposed by a later call never reaches this point.
                override fun onComplete() {
                    pulsateUserManager.forceAttributeSync()
                }

                // RxJava calls onSubscribe during subscribe, before the timer can fire. The field
                // therefore already holds this subscription when the next forceAttributeSync
                // disposes it.
                override fun onSubscribe(d: Disposable) {
                    forceAttributeDisposable = d
                }

                // The single tick value carries no information, so it is ignored.
                override fun onNext(t: Long) {}
            })
    }

    /**
     * The page number and listener, including a null listener, go through unchanged. The feed
     * state is delivered by the feed manager through the listener and is not returned here.
     */
    override fun getFeed(page: Int, listener: IPulsateValueListener<PulsateFeedState>?) {
        log("PulsateManager - getFeed(page = $page, listener = $listener)")

        pulsateFeedManager.getFeed(page, listener)
    }

    /**
     * All six getters hand back the constructor-supplied instance typed as its public interface.
     * Because the fields are vals, repeated calls return the same object.
     */
    override fun getIPulsateFcmManager(): IPulsateFcmManager {
        log("PulsateManager - getPulsateFcmManager() -" + pulsateFcmManager)

        return pulsateFcmManager
    }

    override fun getIPulsateFeedManager(): IPulsateFeedManager {
        log("PulsateManager - getPulsateFeedManager() - " + pulsateFeedManager)

        return pulsateFeedManager
    }

    override fun getIPulsateInAppManager(): IPulsateInAppManager {
        log("PulsateManager - getPulsateInAppManager() - " + pulsateInAppManager)

        return pulsateInAppManager
    }

    override fun getIPulsateLocationManager(): IPulsateLocationManager {
        log("PulsateManager - getPulsateLocationManager() - " + pulsateLocationManager)

        return pulsateLocationManager
    }

    override fun getIPulsateSessionManager(): IPulsateSessionManager {
        log("PulsateManager - getPulsateSessionManager() - " + pulsateSessionManager)

        return pulsateSessionManager
    }

    override fun getIPulsateUserManager(): IPulsateUserManager {
        log("PulsateManager - getPulsateUserManager() - " + pulsateUserManager)

        return pulsateUserManager
    }

    /**
     * The location arrives through the listener supplied by the location manager. Nothing is
     * returned or cached here.
     */
    override fun getLastKnownLocation(listener: IPulsateValueListener<Location>?) {
        log("PulsateManager - getLastKnownLocation(listener = $listener)")

        pulsateLocationManager.getLastKnownLocation(listener)
    }

    override fun getPrivacy(listener: IPulsateValueListener<PulsatePrivacy>?) {
        log("PulsateManager - getPrivacy(listener = $listener)")

        pulsateUserManager.getPrivacy(listener)
    }

    override fun getSmallInAppNotificationDuration(listener: IPulsateValueListener<Int>?) {
        log("PulsateManager - getSmallInAppNotificationDuration(listener = $listener)")

        pulsateInAppManager.getSmallInAppNotificationDuration(listener)
    }

    override fun handleFeedClick(pulsateFeedItem: PulsateFeedItem, destination: Int) {
        log("PulsateManager - handleFeedClick(pulsateInboxItem = $pulsateFeedItem, destination = $destination)")

        pulsateFeedManager.handleFeedClick(pulsateFeedItem, destination)
    }

    override fun incrementCounter(counterName: String, value: Int) {
        log("PulsateManager - incrementCounter(counterName = $counterName, value = $value)")

        pulsateUserManager.incrementCounter(counterName, value)
    }

    override fun isInAppNotificationEnabled(listener: IPulsateValueListener<Boolean>?) {
        log("PulsateManager - isInAppNotificationEnabled(listener = $listener)")

        pulsateInAppManager.isInAppNotificationEnabled(listener)
    }

    override fun isLocationUpdatesEnabled(listener: IPulsateValueListener<Boolean>?) {
        log("PulsateManager - isLocationUpdatesEnabled(listener = $listener)")

        pulsateLocationManager.isLocationUpdatesEnabled(listener)
    }

    override fun isLocationWithBeaconEvents(listener: IPulsateValueListener<Boolean>?) {
        log("PulsateManager - isLocationWithBeaconEvents(listener = $listener)")

        pulsateLocationManager.isLocationWithBeaconEvents(listener)
    }

    override fun isNewThreadButtonEnabled(listener: IPulsateValueListener<Boolean>?) {
        log("PulsateManager - isNewThreadButtonEnabled(listener = $listener)")

        pulsateFeedManager.isNewThreadButtonEnabled(listener)
    }

    override fun isPushNotificationEnabled(listener: IPulsateValueListener<Boolean>?) {
        log("PulsateManager - isPushNotificationEnabled(listener = $listener)")

        pulsateFcmManager.isPushNotificationEnabled(listener)
    }

    override fun isUseInitialsEnabled(listener: IPulsateValueListener<Boolean>?) {
        log("PulsateManager - isUseInitialsEnabled(listener = $listener)")

        pulsateFeedManager.isUseInitialsEnabled(listener)
    }

    /**
     * The authorized flag is served by the feed manager, the same one that setUserAuthorized
     * writes to, and not by the session manager.
     */
    override fun isUserAuthorized(listener: IPulsateValueListener<Boolean>?) {
        log("PulsateManager - isUserAuthorized(listener = $listener)")

        pulsateFeedManager.isUserAuthorized(listener)
    }

    /**
     * Not part of the interface, so callers need the concrete type. Only the location and session
     * managers dump their state; the other four are not included.
     */
    fun logPulsateState(){
        log("PulsateManager - logPulsateState()")

        pulsateLocationManager.logCurrentState()

        pulsateSessionManager.logCurrentState()
    }

    override fun logoutCurrentAlias(requestListener: IPulsateRequestListener?) {
        log("PulsateManager - logoutCurrentAlias(requestListener = $requestListener)")

        pulsateSessionManager.logoutCurrentAlias(requestListener)
    }

    /**
     * Returns whatever the FCM manager decides for this message. A null message is forwarded as
     * is.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?): Boolean {
        log("PulsateManager - onMessageReceived(remoteMessage = $remoteMessage)")

        return pulsateFcmManager.onMessageReceived(remoteMessage)
    }

    /**
     * The new token is handed to the FCM manager, which owns all push registration state.
     */
    override fun onNewToken(token: String) {
        log("PulsateManager - onNewToken(token = $token)")

        pulsateFcmManager.onNewToken(token)
    }

    override fun sendLocationWithBeaconEvents(enabled: Boolean) {
        log("PulsateManager - sendLocationWithBeaconEvents(enabled = $enabled)")

        pulsateLocationManager.sendLocationWithBeaconEvents(enabled)
    }

    /**
     * Any NoSuchAlgorithmException from the session manager propagates to the caller. The
     * annotation exposes it to Java callers as a checked exception.
     */
    @Throws(NoSuchAlgorithmException::class)
    override fun setAuthorizationData(authData: PulsateAuthData) {
        log("PulsateManager - setAuthorizationData(authData = $authData)")

        pulsateSessionManager.setAuthorizationData(authData)
    }

    /**
     * The badge listener is owned by the FCM manager, so badge updates are driven from push
     * handling.
     */
    override fun setBadgeUpdateListener(listener: IPulsateBadgeUpdateListener?) {
        log("PulsateManager - setUnreadCountUpdateListener(listener = $listener)")

        pulsateFcmManager.setBadgeUpdateListener(listener)
    }

    override fun setGeofenceListener(listener: IPulsateGeofenceListener?) {
        log("PulsateManager - setGeofenceListener(listener = $listener)")

        pulsateLocationManager.setGeofenceListener(listener)
    }

    /**
     * The in-app enabled flag set here is the one read back by isInAppNotificationEnabled through
     * the same in-app manager.
     */
    override fun setInAppNotificationEnabled(enabled: Boolean) {
        log("PulsateManager - setInAppNotificationEnabled(enabled = $enabled)")

        pulsateInAppManager.setInAppNotificationEnabled(enabled)
    }

    /**
     * The location manager holds this flag, which isLocationUpdatesEnabled reads back.
     */
    override fun setLocationUpdatesEnabled(enabled: Boolean) {
        log("PulsateManager - setLocationUpdatesEnabled(enabled = $enabled)")

        pulsateLocationManager.setLocationUpdatesEnabled(enabled)
    }

    /**
     * The feed manager stores this flag, and isNewThreadButtonEnabled reads it back.
     */
    override fun setNewThreadButtonEnabled(enabled: Boolean) {
        log("PulsateManager - setNewThreadButtonEnabled(enabled = $enabled)")

        pulsateFeedManager.setNewThreadButtonEnabled(enabled)
    }

    override fun setOnInboxRightButtonClickListener(listener: View.OnClickListener?) {
        log("PulsateManager - setOnInboxRightButtonClickListener(listener = $listener)")

        pulsateFeedManager.setOnInboxRightButtonClickListener(listener)
    }

    /**
     * Privacy is written to the user manager, the same manager that getPrivacy queries.
     */
    override fun setPrivacy(privacy: PulsatePrivacy) {
        log("PulsateManager - setPrivacy(privacy = $privacy)")

        pulsateUserManager.setPrivacy(privacy)
    }

    /**
     * Stores the listener only. Unlike the other setters it does not log and does not forward
     * anything to the sub-managers.
     */
    override fun setPulsateErrorListener(listener: IPulsateErrorListener) {
        this.mPulsateErrorListener = listener
    }

    /**
     * The push flag goes to the FCM manager, which also answers isPushNotificationEnabled.
     */
    override fun setPushNotificationEnabled(enabled: Boolean) {
        log("PulsateManager - setPushNotificationEnabled(enabled = $enabled)")

        pulsateFcmManager.setPushNotificationEnabled(enabled)
    }

    /**
     * The duration in seconds is forwarded without range checks. getSmallInAppNotificationDuration
     * reads it back from the in-app manager.
     */
    override fun setSmallInAppNotificationDuration(seconds: Int) {
        log("PulsateManager - setSmallInAppNotificationDuration(seconds = $seconds)")

        pulsateInAppManager.setSmallInAppNotificationDuration(seconds)
    }

    /**
     * Written to the feed manager, which also holds the unauthorized listener and the last
     * unauthorized message.
     */
    override fun setUserAuthorized(authorized: Boolean) {
        log("PulsateManager - setUserAuthorized(authorized = $authorized)")

        pulsateFeedManager.setUserAuthorized(authorized)
    }

    override fun setUserUnauthorizedListener(listener: IPulsateUserUnauthorizedListener?) {
        log("PulsateManager - setUserUnauthorizedListener(listener = $listener)")

        pulsateFeedManager.setUserUnauthorizedListener(listener)
    }

    /**
     * Showing the feed is handled entirely by the feed manager. No Activity is passed from here.
     */
    override fun showFeed() {
        log("PulsateManager - showFeed()")

        pulsateFeedManager.showFeed()
    }

    /**
     * The force flag is passed to the in-app manager unchanged.
     */
    override fun showLastInAppNotification(force: Boolean) {
        log("PulsateManager - showLastInAppNotification()")

        pulsateInAppManager.showLastInAppNotification(force)
    }

    override fun showLastUnauthorizedMessage() {
        log("PulsateManager - showLastUnauthorizedMessage()")

        pulsateFeedManager.showLastUnauthorizedMessage()
    }

    /**
     * Not part of the interface. Only the location manager is started here; sessions begin
     * separately through startPulsateSession or startPulsateSessionForAlias.
     */
    fun start(){
        log("PulsateManager - start()")

        pulsateLocationManager.start()
    }

    override fun startPulsateSession(requestListener: IPulsateRequestListener?) {
        log("PulsateManager - startPulsateSession(requestListener = $requestListener)")

        pulsateSessionManager.startPulsateSession(requestListener)
    }

    /**
     * The alias string is passed through without trimming or empty checks. The listener receives
     * the session manager's outcome.
     */
    override fun startPulsateSessionForAlias(alias: String, requestListener: IPulsateRequestListener?) {
        log("PulsateManager - startPulsateSessionForAlias(alias = $alias, requestListener = $requestListener)")

        pulsateSessionManager.startPulsateSessionForAlias(alias, requestListener)
    }

    /**
     * Age is taken as a String and is not parsed or validated at this level.
     */
    override fun updateAge(age: String) {
        log("PulsateManager - updateAge(age = $age)")

        pulsateUserManager.updateAge(age)
    }

    override fun updateEmail(email: String) {
        log("PulsateManager - updateEmail(email = $email)")

        pulsateUserManager.updateEmail(email)
    }

    override fun updateFirstName(firstName: String) {
        log("PulsateManager - updateFirstName(firstName = $firstName)")

        pulsateUserManager.updateFirstName(firstName)
    }

    override fun updateGender(gender: PulsateGender) {
        log("PulsateManager - updateGender(gender = $gender)")

        pulsateUserManager.updateGender(gender)
    }

    override fun updateLastName(lastName: String) {
        log("PulsateManager - updateLastName(lastName = $lastName)")

        pulsateUserManager.updateLastName(lastName)
    }

    override fun updatePhoneNumber(phoneNumber: String) {
        log("PulsateManager - updatePhoneNumber(phoneNumber = $phoneNumber)")

        pulsateUserManager.updatePhoneNumber(phoneNumber)
    }

    /**
     * The feed manager stores this choice, and isUseInitialsEnabled reports it back.
     */
    override fun useInitialsForUserAvatar(useInitials: Boolean) {
        log("PulsateManager - useInitialsForUserAvatar(useInitials = $useInitials)")

        pulsateFeedManager.useInitialsForUserAvatar(useInitials)
    }
}
