/*
 * Keeps every stored geofence and registers the first 100 with the Play services geofencing client
 * through one broadcast PendingIntent. start reads the stored list and registers enter/exit fences
 * whose ids carry guid and name; stop removes everything registered through that intent.
 * updateGeofences runs stop and then start. Reported transitions go to an optional listener, and
 * each triggering fence gets a stored PENDING log and a scheduled send job. lastLocation asks the
 * fused provider for a position and stores it, falling back to the stored position.
 */
package com.obvora.internal.features.location.geofence

import android.annotation.SuppressLint
import android.app.Application
import android.app.PendingIntent
import android.content.Intent
import android.location.Location
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.obvora.external.pulsate.listener.IPulsateGeofenceListener
import com.obvora.internal.PulsateProvider
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.model.location.PulsateGeofence
import com.obvora.internal.data.model.location.toPulsateGeofence
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.features.debug.PulsateDebugLogger
import com.obvora.internal.features.debug.PulsateLogTag
import com.obvora.internal.features.location.geofence.jobs.PulsateSendGeofenceJob
import com.obvora.internal.features.user.use_case.PulsateUserUseCases
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.UUID
import java.util.concurrent.Executor

/**
 * Registers the stored geofences with Play services and turns each transition the system reports
 * into a logged event that PulsateSendGeofenceJob sends to the server.
 */
class PulsateGeofenceManager(
    private val mApplication: Application,
    private val mPulsateDataManager: PulsateDataManager,
    private val mPulsateUserUseCases: PulsateUserUseCases
) {
    /** The geofences registered with the system. */
    var mPulsateGeofenceList: List<PulsateGeofence> = emptyList()

    /** Every geofence the server sent. */
    var mAllPulsateGeofenceList: List<PulsateGeofence> = emptyList()

    /**
     * Optional; a null listener means no callback.
     */
    private var mGeofenceListener: IPulsateGeofenceListener? = null

    private fun log(message: String) =
        PulsateDebugLogger.showLog(PulsateDebugLogger.LOG_GEOFENCE_MANAGER, PulsateLogTag.PULSATE_GEOFENCE_MANAGER, message)

    /**
     * Created once on first use and shared by add and remove, so removeGeofences matches what
     * start registered. It is mutable so Play services can add the transition details to the
     * intent it fires.
     */
    private val pendingIntent: PendingIntent by lazy {
        val intent = Intent(mApplication, PulsateGeofenceTransitionsReceiver::class.java)
            .putExtra(PulsateGeofenceTransitionsReceiver.GEOFENCE_KEY, PulsateGeofenceTransitionsReceiver.GEOFENCE_TYPE)
        PendingIntent.getBroadcast(mApplication, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
    }

    /** The device's last known position, or the last one the SDK stored. */
    @get:SuppressLint("MissingPermission")
    val lastLocation: Single<Location>
        get() = Single.create<Location> { emitter ->
            try {
                // answered on the thread that completes the task: the position is stored off the main thread
                val direct = Executor { it.run() }
                // Permission is not checked here; the SecurityException raised when it is missing
                // is caught below and leads to the fallback.
                LocationServices.getFusedLocationProviderClient(mApplication).lastLocation
                    .addOnSuccessListener(direct) { location ->
                        if (location != null) {
                            // Stored so that a later failure can fall back to this position.
                            mPulsateDataManager.insertLastLocation(location)
                            emitter.onSuccess(location)
                        } else {
                            // A null position (none known yet) is turned into an error so that the
                            // stored fallback applies.
                            emitter.onError(Throwable("Last known Location is null"))
                        }
                    }
                    .addOnFailureListener(direct) { emitter.onError(it) }
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }.onErrorResumeNext {
            // Any error resumes with the stored position as a Location that carries only latitude
            // and longitude; the stored record must be non-null here.
            mPulsateDataManager.getLastLocation().map { stored ->
                Location("pulsate").apply {
                    latitude = stored!!.latitude
                    longitude = stored.longitude
                }
            }
        }

    fun setGeofenceListener(listener: IPulsateGeofenceListener?) {
        mGeofenceListener = listener
    }

    /** Registers the stored geofences (the system allows 100 per app). */
    @SuppressLint("MissingPermission")
    fun start() {
        // Null entries are dropped, and a missing list gives an empty one.
        val geofences = mPulsateDataManager.getGeofenceList()?.blockingGet()?.filterNotNull()?.map { it.toPulsateGeofence() } ?: emptyList()
        mAllPulsateGeofenceList = geofences
        // With 130 stored fences the first 100 are registered and all 130 are kept, so
        // logCurrentState prints "100 of 130".
        mPulsateGeofenceList = geofences.take(100)
        log("PulsateGeofenceManager - start() - ${mPulsateGeofenceList.size} geofences")
        if (mPulsateGeofenceList.isEmpty()) return
        // INITIAL_TRIGGER_ENTER makes the system report an enter event at once for fences the
        // device is already inside.
        val request = GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
            .addGeofences(mPulsateGeofenceList.map {
                // The id is "guid.name", and handleGeofencingEvent splits it at the first dot:
                // "g1.Main.St" gives guid "g1" and name "Main.St".
                Geofence.Builder()
                    .setRequestId("${it.guid}.${it.name}")
                    .setCircularRegion(it.lat, it.lng, it.radius.toFloat())
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build()
            })
            .build()
        // Both a thrown exception and a failed task are reported, so start never throws from
        // registration.
        try {
            LocationServices.getGeofencingClient(mApplication).addGeofences(request, pendingIntent)
                .addOnFailureListener { PulsateProvider.getDI().pulsateNewRelicManager().caughtException(it) }
        } catch (e: Exception) {
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
        }
    }

    fun stop() {
        // The registered list is emptied even if removal fails; the full list is kept.
        mPulsateGeofenceList = emptyList()
        try {
            LocationServices.getGeofencingClient(mApplication).removeGeofences(pendingIntent)
        } catch (e: Exception) {
            PulsateProvider.getDI().pulsateNewRelicManager().caughtException(e)
        }
    }

    /** Registers the geofences again after the server sent new ones. */
    fun updateGeofences() {
        // stop runs first, so start re-registers from a freshly read stored list.
        stop()
        start()
    }

    /** Logs each reported transition and hands it to the send job (off the receiver's main thread: the log is stored). */
    fun handleGeofencingEvent(geofencingEvent: GeofencingEvent) {
        mGeofenceListener?.onTrigger(geofencingEvent)
        // Read here, before the work moves to the io scheduler.
        val transition = geofencingEvent.geofenceTransition
        val triggering = geofencingEvent.triggeringLocation
        // A null triggering list does nothing.
        Schedulers.io().scheduleDirect { geofencingEvent.triggeringGeofences?.forEach { geofence ->
            val parts = geofence.requestId.split(".", limit = 2)
            val guid = parts[0]
            // An id without a dot gives an empty name.
            val name = parts.getOrElse(1) { "" }
            // Each fence gets its own uuid, shared by the stored log and the job, so the job can
            // find and update that log.
            val logUuid = UUID.randomUUID().toString()
            val eventTime = System.currentTimeMillis()
            mPulsateDataManager.insertPulsateGeofenceLog(
                PulsateGeofenceLogDBO(
                    guid, name, transition, eventTime, triggering?.latitude ?: 0.0, triggering?.longitude ?: 0.0,
                    "PENDING", "", "PulsateGeofenceManager - handleGeofencingEvent()", logUuid
                )
            )
            PulsateSendGeofenceJob.scheduleJob(
                mApplication, logUuid, guid, name, transition, eventTime,
                triggering?.latitude ?: 0.0, triggering?.longitude ?: 0.0
            )
        } }
    }

    fun insertActiveGeofence(guid: String, transition: Int) = mPulsateDataManager.insertActiveGeofence(guid, transition)

    fun logCurrentState() {
        // Reports how many of the stored fences are registered.
        log("PulsateGeofenceManager - registered ${mPulsateGeofenceList.size} of ${mAllPulsateGeofenceList.size} geofences")
    }
}
