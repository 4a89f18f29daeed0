/*
 * Uploads stored debug logs to a Firebase Storage bucket as text files and reports whether every
 * upload succeeded. The companion object holds a fixed set of tag instances whose strings are used
 * to read the stored logs for each tag. sendLogsToFirebaseStorage waits five seconds, builds a
 * shared header with PulsateDebugLogger.createBaseState, and uploads one file per non-empty tag
 * plus four beacon and geofence files, all in parallel. Each upload goes through sendLogs, which
 * emits true on success. Any failure is turned into false, and the stored logs are deleted only
 * when every result was true.
 */
package com.obvora.internal.debug

import android.os.Build
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.UploadTask
import com.obvora.internal.Pulsate
import com.obvora.internal.data.PulsateDataManager
import com.obvora.internal.data.room.analytics.models.PulsateScreenRecordDBO
import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO
import com.obvora.internal.data.room.logs.models.PulsateLogDBO
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Log tags of the Pulsate debug logger and the upload of the stored logs to Firebase Storage
 */

internal class PulsateLogTag private constructor(val mTag: String) {

    /**
     * Instances can only be created here because the constructor is private, so the tags below are
     * the whole set of tags.
     */
    companion object {

        /**
         * Each tag's mTag string is the same as the constant's name, and fetchLogsForTag passes
         * that string to getAllPulsateLogsForTag, so renaming a string changes which stored logs
         * are found.
         */
        val PULSATE_FULL = PulsateLogTag("PULSATE_FULL")
        val PULSATE_MANAGER = PulsateLogTag("PULSATE_MANAGER")
        val PULSATE_JOB_MANAGER = PulsateLogTag("PULSATE_JOB_MANAGER")
        val PULSATE_FCM = PulsateLogTag("PULSATE_FCM")
        val PULSATE_DATABASE = PulsateLogTag("PULSATE_DATABASE")
        val PULSATE_BEACON_MANAGER = PulsateLogTag("PULSATE_BEACON_MANAGER")
        val PULSATE_BEACON_MANAGER_STATE = PulsateLogTag("PULSATE_BEACON_MANAGER_STATE")
        val PULSATE_BEACON_MONITOR = PulsateLogTag("PULSATE_BEACON_MONITOR")
        val PULSATE_BEACON_RANGE = PulsateLogTag("PULSATE_BEACON_RANGE")
        val PULSATE_BEACON_EVENT = PulsateLogTag("PULSATE_BEACON_EVENT")
        val PULSATE_GEOFENCE_MANAGER = PulsateLogTag("PULSATE_GEOFENCE_MANAGER")
        val PULSATE_GEOFENCE_MANAGER_STATE = PulsateLogTag("PULSATE_GEOFENCE_MANAGER_STATE")
        val PULSATE_GEOFENCE_SCAN = PulsateLogTag("PULSATE_GEOFENCE_SCAN")
        val PULSATE_GEOFENCE_EVENT = PulsateLogTag("PULSATE_GEOFENCE_EVENT")
        val PULSATE_GEOFENCE_EVENT_SHORT = PulsateLogTag("PULSATE_GEOFENCE_EVENT_SHORT")
        val PULSATE_INBOX_MANAGER = PulsateLogTag("PULSATE_INBOX_MANAGER")
        val PULSATE_SESSION_MANAGER = PulsateLogTag("PULSATE_SESSION_MANAGER")
        val PULSATE_SESSION_MANAGER_STATE = PulsateLogTag("PULSATE_SESSION_MANAGER_STATE")
        val PULSATE_IN_APP_MANAGER = PulsateLogTag("PULSATE_IN_APP_MANAGER")
        val PULSATE_NETWORK_MANAGER = PulsateLogTag("PULSATE_NETWORK_MANAGER")
        val PULSATE_NETWORK_MANAGER_SHORT = PulsateLogTag("PULSATE_NETWORK_MANAGER_SHORT")

        /**
         * A new list is built on every read, in declaration order. A tag constant that is not
         * added here is never uploaded by sendLogsToFirebaseStorage.
         */
        private val pulsateLogTags: List<PulsateLogTag>
            get() {
                val logTags = ArrayList<PulsateLogTag>()
                logTags.add(PULSATE_FULL)
                logTags.add(PULSATE_MANAGER)
                logTags.add(PULSATE_JOB_MANAGER)
                logTags.add(PULSATE_FCM)
                logTags.add(PULSATE_DATABASE)
                logTags.add(PULSATE_BEACON_MANAGER)
                logTags.add(PULSATE_BEACON_MANAGER_STATE)
                logTags.add(PULSATE_BEACON_MONITOR)
                logTags.add(PULSATE_BEACON_RANGE)
                logTags.add(PULSATE_BEACON_EVENT)
                logTags.add(PULSATE_GEOFENCE_MANAGER)
                logTags.add(PULSATE_GEOFENCE_MANAGER_STATE)
                logTags.add(PULSATE_GEOFENCE_SCAN)
                logTags.add(PULSATE_GEOFENCE_EVENT)
                logTags.add(PULSATE_GEOFENCE_EVENT_SHORT)
                logTags.add(PULSATE_INBOX_MANAGER)
                logTags.add(PULSATE_SESSION_MANAGER)
                logTags.add(PULSATE_SESSION_MANAGER_STATE)
                logTags.add(PULSATE_IN_APP_MANAGER)
                logTags.add(PULSATE_NETWORK_MANAGER)
                logTags.add(PULSATE_NETWORK_MANAGER_SHORT)
                return logTags
            }

        // returns true if success
        fun sendLogs(title: String, logFolder: String, data: ByteArray): Observable<Boolean> {
            // uploading to firebase storage
            val publisher = ObservableOnSubscribe<Boolean> { emitter ->
                putBytesToStorage(title, logFolder, data, emitter)
            }

            // The Observable is cold, so nothing is uploaded until it is subscribed, and each
            // subscription starts a new upload. On success it emits one true and then completes.
            // On failure it only errors.
            return Observable.create(publisher)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * The storage path is logFolder + title + ".txt". Because every logFolder built here ends
         * with "/", a title of "BEACON_ALL_EVENTS-<dateTime>" becomes a file inside that folder.
         */
        private fun putBytesToStorage(title: String, logFolder: String, data: ByteArray, emitter: ObservableEmitter<Boolean>) {
            // Uses an explicitly given bucket rather than the app's default storage bucket, so
            // every upload in this class goes to the same bucket.
            val firebaseStorage = FirebaseStorage.getInstance("gs://debug-logs.example")

            // start uploading process

            // creating a reference
            val storageRef = firebaseStorage.reference

            // creating a reference to file
            val fileReference = storageRef.child(logFolder + title + ".txt")

            // The whole byte array is uploaded from memory in one task, which starts as soon as
            // putBytes returns.
            val uploadTask = fileReference.putBytes(data)

            // Only one of the two listeners fires for a finished task, so the emitter gets either
            // a single error or true followed by completion.
            uploadTask
                .addOnFailureListener {
                    emitUploadError(emitter, it)
                }
                .addOnSuccessListener {
                    emitUploadSuccess(emitter, it)
                }
        }

        /**
         * The error reaches the subscriber of sendLogs. In sendLogsToFirebaseStorage it is caught
         * by one of the fail functions and becomes false, but in buildScreenLogs it fails the
         * returned Single.
         */
        private fun emitUploadError(emitter: ObservableEmitter<Boolean>, e: Exception) {
            emitter.onError(e)
        }

        /**
         * Emitting exactly one item before completing is what lets buildScreenLogs call
         * singleOrError on the result.
         */
        private fun emitUploadSuccess(emitter: ObservableEmitter<Boolean>, taskSnapshot: UploadTask.TaskSnapshot) {
            emitter.onNext(true) // 'is logs' sent
            emitter.onComplete()
        }

        /**
         * The steps run in this order: build the folder path, log the current manager state, wait
         * five seconds, build the base state text, run the five upload branches, delete stored
         * logs if every item was true, then succeed with that flag. Errors from building the base
         * state are forwarded to the returned Single.
         */
        fun sendLogsToFirebaseStorage(): Single<Boolean> {

            val publisher = SingleOnSubscribe<Boolean> { emitter ->
                val logTags = pulsateLogTags

                // this is the standard format of log files in Firebase Cloud Storage
                val deviceName = Build.MODEL
                // The SDK level is joined to the device model in the folder name.
                val sdkVersion = Build.VERSION.SDK_INT

                // Underscores replace colons in the time so the value can be used in a storage
                // path. The same dateTime names the folder and every file of one run, so all files
                // of a run share one folder.
                val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", Locale.getDefault())
                val dateTime = dateTimeFormat.format(Date())

                val logFolder: String
                // The result has the form "logs/<app name>/<fixed
                // version>/<model>_<sdk>/<dateTime>/". For example, model "X" on SDK 33 gives the
                // segment "X_33".
                logFolder = "logs/" + PulsateDebugUtils.applicationNameSimple + "/" + "3.8.2" + "/" + deviceName + "_" + sdkVersion + "/" + dateTime + "/"

                // The same data manager is used to read every log source and, at the end, to
                // delete the stored logs.
                val dataManager = Pulsate.mPulsateDaggerComponent.dataManager()

                // This call runs before the five second timer, so anything it records happens
                // before the stored logs are read.
                Pulsate.mPulsateDaggerComponent.pulsateManager().logPulsateState()

                // Wait 5 seconds, then build the basic logs that will be prepended to all files
                Completable.timer(5L, TimeUnit.SECONDS, Schedulers.io())
                    .subscribe(object : CompletableObserver {
                        override fun onSubscribe(d: Disposable) {

                        }

                        // Runs once the timer fires on the io scheduler. createBaseState builds
                        // the text that is placed at the start of every uploaded file.
                        override fun onComplete() {
                            PulsateDebugLogger.createBaseState()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : SingleObserver<String> {
                                    override fun onSubscribe(d: Disposable) {

                                    }

                                    // The basicLogs text is reused as the prefix of every file.
                                    // The onErrorResumeNext on the tag branch sits after both
                                    // flatMaps, so one failed tag upload ends the whole tag branch
                                    // and replaces its remaining results with a single false.
                                    override fun onSuccess(basicLogs: String) {
                                        // Here we upload all tag logs to Storage
                                        val tagLogsUpload = Observable.fromIterable(logTags)
                                            .flatMap({ pulsateLogTag -> fetchLogsForTag(dataManager, pulsateLogTag) }, Integer.MAX_VALUE)
                                            .flatMap({ pulsateLogDBOS -> buildTagLogsUpload(basicLogs, dateTime, logFolder, pulsateLogDBOS) }, Integer.MAX_VALUE)
                                            .onErrorResumeNext { failFinalUpload(it) }

                                        // Upload Beacon logs
                                        val beaconLogs = dataManager.getAllPulsateBeaconLogs()
                                            .flatMapObservable { logDBOS -> buildBeaconAllLogs(basicLogs, dateTime, logFolder, logDBOS) }
                                            .onErrorResumeNext { failBeaconLogs(it) }

                                        // Upload Beacon "Event Fail" logs
                                        val beaconErrorLogs =
                                            dataManager
                                                .getPulsateBeaconLogWithStatus("BEACON EVENT FAIL")
                                                .flatMapObservable { logDBOS -> buildBeaconErrorLogs(basicLogs, dateTime, logFolder, logDBOS) }
                                                .onErrorResumeNext { failBeaconErrorLogs(it) }

                                        // Upload Geofence logs
                                        val geofenceLogs = dataManager.allPulsateGeofenceLogs
                                            .flatMapObservable { logDBOS -> buildGeofenceAllLogs(basicLogs, dateTime, logFolder, logDBOS) }
                                            .onErrorResumeNext { failGeofenceLogs(it) }

                                        // Upload Geofence "Event Fail" logs
                                        val geofenceErrorLogs =
                                            dataManager
                                                .getPulsateGeofenceLogWithStatus("GEOFENCE EVENT FAIL")
                                                .flatMapObservable { logDBOS -> buildGeofenceErrorLogs(basicLogs, dateTime, logFolder, logDBOS) }
                                                .onErrorResumeNext { failGeofenceErrorLogs(it) }

                                        // Run all of these in parallel
                                        tagLogsUpload
                                            .mergeWith(beaconLogs)
                                            .mergeWith(beaconErrorLogs)
                                            .mergeWith(geofenceLogs)
                                            .mergeWith(geofenceErrorLogs)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(object : Observer<Boolean> {
                                                // Starts as true and can only be switched to false,
                                                // so a single false from any branch decides the
                                                // result. If no item arrives at all, it stays true.
                                                private var allLogsSent = true

                                                override fun onSubscribe(d: Disposable) {

                                                }

                                                // The Boolean items are collected, and stored logs
                                                // are deleted only when every upload emitted true.
                                                // A stream that resumed with false still reaches
                                                // this point, but nothing is deleted.
                                                override fun onComplete() {

                                                    // all logs are uploaded so delete everything
                                                    if (allLogsSent) {
                                                        // With all tags empty, the tag branch gives one true
                                                        // per tag, and the four beacon and geofence uploads
                                                        // also give true, so the deletion runs. One failed
                                                        // geofence upload gives false, nothing is deleted,
                                                        // and the same logs are uploaded again on the next
                                                        // run.
                                                        dataManager.deletePulsateLogs()
                                                    }

                                                    // emit success
                                                    emitter.onSuccess(allLogsSent) // 'is logs' sent
                                                }

                                                // Each branch ends in onErrorResumeNext, so upload
                                                // failures arrive here as false items rather than as
                                                // errors.
                                                override fun onError(e: Throwable) {
                                                    emitter.onError(e)
                                                }

                                                // Each item is one upload result: true for a
                                                // finished or skipped upload, false for a branch
                                                // that failed.
                                                override fun onNext(databaseTransactionReaction: Boolean) {
                                                    if (!databaseTransactionReaction) allLogsSent = false

                                                }
                                            })
                                    }

                                    // If the base state cannot be built, nothing is uploaded or
                                    // deleted and the caller receives the error.
                                    override fun onError(e: Throwable) {
                                        emitter.onError(e)
                                    }
                                })
                        }

                        override fun onError(e: Throwable) {

                        }
                    })
            }

            // Each subscription runs the whole sequence again, including a new five second wait
            // and a new folder time. The result is delivered on the main thread.
            return Single.create(publisher)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * Uploads all screen records as a single file under a separate "screen_logs/" root. This
         * path does not delete any stored records.
         */
        fun sendScreenLogsToFirebaseStorage(): Single<Boolean> {

            val deviceName = Build.MODEL
            val sdkVersion = Build.VERSION.SDK_INT

            val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", Locale.getDefault())
            val dateTime = dateTimeFormat.format(Date())

            // Same folder shape as the general logs, but under a different root, so screen files
            // never mix with tag files.
            val logFolder = "screen_logs/" + PulsateDebugUtils.applicationNameSimple + "/" + "3.8.2" + "/" + deviceName + "_" + sdkVersion + "/" + dateTime + "/"

            val dataManager = Pulsate.mPulsateDaggerComponent.dataManager()

            // The records are read as one list and mapped to a single upload whose result becomes
            // the returned value.
            val screenRecordLogs = dataManager.allScreenRecords
                .flatMap { pulsateScreenRecordDBOS -> buildScreenLogs(dateTime, logFolder, pulsateScreenRecordDBOS) }

            // subscribeOn moves the database read and buildScreenLogs onto the io scheduler, which
            // matters because buildScreenLogs waits on createBaseState with blockingGet.
            return screenRecordLogs
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }

        /**
         * An empty list succeeds with true and uploads nothing. Otherwise the base state text is
         * fetched synchronously and placed before the records in one file named
         * "screen_record-<dateTime>.txt".
         */
        private fun buildScreenLogs(dateTime: String, logFolder: String, pulsateScreenRecordDBOS: List<PulsateScreenRecordDBO>): SingleSource<Boolean> {
            if (pulsateScreenRecordDBOS.isEmpty()) {
                return Single.just(true) // 'is there anything to send' is declared true
            }

            // this will be written at the start of the log file
            val basicLogs = PulsateDebugLogger.createBaseState().blockingGet()

            val builder = StringBuilder()
            builder.append(basicLogs)

            // Each line reads "<readable time> <name> <time spent as a double>", so a record named
            // "Home" with a time spent of 12 ends with "Home 12.0".
            for (log in pulsateScreenRecordDBOS) {
                builder.append(log.getReadableTime())
                builder.append(" ")
                builder.append(log.name)
                builder.append(" ")
                builder.append(log.timeSpent.toDouble())
                builder.append("\n")
            }

            // UTF-8 keeps non-ASCII screen names intact in the uploaded text.
            val logsBytes = builder.toString().toByteArray(StandardCharsets.UTF_8)

            // singleOrError works because sendLogs emits exactly one true before completing. A
            // failed upload makes the returned Single fail, because this path has no fallback to
            // false.
            return sendLogs("screen_record-" + dateTime, logFolder, logsBytes).singleOrError()
        }

        // fetch the stored logs of one tag
        private fun fetchLogsForTag(dataManager: PulsateDataManager, pulsateLogTag: PulsateLogTag) = dataManager.getAllPulsateLogsForTag(pulsateLogTag.mTag).toObservable()

        /**
         * Called once per tag with that tag's stored logs. An empty list counts as success without
         * uploading anything. Otherwise each line reads "<readable time> <message>" after the base
         * state text.
         */
        private fun buildTagLogsUpload(basicLogs: String, dateTime: String, logFolder: String, pulsateLogDBOS: List<PulsateLogDBO>): ObservableSource<Boolean> {
            if (pulsateLogDBOS.isEmpty()) {
                return Observable.just(true) // 'is there anything to send' is declared true
            }

            // The builder starts out holding the base state text, so the log lines follow it
            // directly.
            val builder = StringBuilder(basicLogs)
            for (log in pulsateLogDBOS) {
                builder.append(log.getReadableTime())
                builder.append(" ")
                builder.append(log.message)
                builder.append("\n")
            }
            val logsBytes = builder.toString().toByteArray(StandardCharsets.UTF_8)

            // All entries were read for one tag, so the first entry's tag names the file. For
            // example, "PULSATE_FCM" gives "PULSATE_FCM-<dateTime>.txt".
            val tag = pulsateLogDBOS[0].tag

            return sendLogs(tag + "-" + dateTime, logFolder, logsBytes)
        }

        /**
         * Prints the failure and replaces the rest of the tag branch with one false, which
         * prevents the deletion of the stored logs.
         */
        private fun failFinalUpload(it: Throwable) : ObservableSource<Boolean>{
            it.printStackTrace()
            return Observable.just(false) // 'is logs' sent (false)
        }

        /**
         * There is no empty check here, so an empty list still uploads a file that holds only the
         * base state. Each record is written with toString and followed by a dashed separator
         * line.
         */
        private fun buildBeaconAllLogs(
            basicLogs: String,
            dateTime: String,
            logFolder: String,
            logDBOS: List<PulsateBeaconLogDBO>
        ): ObservableSource<Boolean> {
            val builder = StringBuilder()
            builder.append(basicLogs)

            for (log in logDBOS) {
                builder.append(log.toString())
                builder.append("\n\n--------------------------------------------------------------\n\n")
            }

            val logsBytes = builder.toString().toByteArray(StandardCharsets.UTF_8)
            // The file name is fixed apart from the run time, so one file per run holds every
            // beacon record.
            return sendLogs("BEACON_ALL_EVENTS-$dateTime", logFolder, logsBytes)
        }

        /**
         * Turns a read or upload failure of the full beacon file into a single false.
         */
        private fun failBeaconLogs(it: Throwable) : ObservableSource<Boolean>{
            it.printStackTrace()
            return Observable.just(false) // 'is logs' sent (false)
        }

        /**
         * Receives only beacon records whose status is "BEACON EVENT FAIL" and formats them the
         * same way as the full beacon file, but under a separate file name.
         */
        private fun buildBeaconErrorLogs(
            basicLogs: String,
            dateTime: String,
            logFolder: String,
            logDBOS: List<PulsateBeaconLogDBO>
        ): ObservableSource<Boolean> {
            val builder = StringBuilder()
            builder.append(basicLogs)

            for (log in logDBOS) {
                builder.append(log.toString())
                builder.append("\n\n--------------------------------------------------------------\n\n")
            }

            val logsBytes = builder.toString().toByteArray(StandardCharsets.UTF_8)
            return sendLogs("BEACON_ERROR_EVENTS-$dateTime", logFolder, logsBytes)
        }

        /**
         * Turns a failure of the beacon error file into a single false.
         */
        private fun failBeaconErrorLogs(it: Throwable) : ObservableSource<Boolean>{
            it.printStackTrace()
            return Observable.just(false) // 'is logs' sent (false)
        }

        /**
         * Same layout as the beacon file: the base state text, then each geofence record's
         * toString separated by dashed lines. This file is uploaded even when there are no
         * records.
         */
        private fun buildGeofenceAllLogs(
            basicLogs: String,
            dateTime: String,
            logFolder: String,
            logDBOS: List<PulsateGeofenceLogDBO>
        ): ObservableSource<Boolean> {
            val builder = StringBuilder()
            builder.append(basicLogs)

            for (log in logDBOS) {
                builder.append(log.toString())
                builder.append("\n\n--------------------------------------------------------------\n\n")
            }

            val logsBytes = builder.toString().toByteArray(StandardCharsets.UTF_8)
            return sendLogs("GEOFENCE_ALL_EVENTS-$dateTime", logFolder, logsBytes)
        }

        /**
         * Turns a failure of the full geofence file into a single false.
         */
        private fun failGeofenceLogs(it: Throwable) : ObservableSource<Boolean>{
            it.printStackTrace()
            return Observable.just(false) // 'is logs' sent (false)
        }

        /**
         * Receives only geofence records whose status is "GEOFENCE EVENT FAIL" and uploads them as
         * "GEOFENCE_ERROR_EVENTS-<dateTime>.txt".
         */
        private fun buildGeofenceErrorLogs(
            basicLogs: String,
            dateTime: String,
            logFolder: String,
            logDBOS: List<PulsateGeofenceLogDBO>
        ): ObservableSource<Boolean> {
            val builder = StringBuilder()
            builder.append(basicLogs)

            for (log in logDBOS) {
                builder.append(log.toString())
                builder.append("\n\n--------------------------------------------------------------\n\n")
            }

            val logsBytes = builder.toString().toByteArray(StandardCharsets.UTF_8)
            return sendLogs("GEOFENCE_ERROR_EVENTS-$dateTime", logFolder, logsBytes)
        }

        /**
         * Turns a failure of the geofence error file into a single false, so the stored logs are
         * kept.
         */
        private fun failGeofenceErrorLogs(e: Throwable): ObservableSource<Boolean> {
            e.printStackTrace()
            return Observable.just(false) // 'is logs' sent (false)
        }
    }
}
