/*
 * A background worker that publishes the DataMap staged in ApiDataStore to the Wearable Data Layer
 * under the path given as "message_path". It blocks until the put completes and then resets the
 * store to an empty DataMap. The DataClient is created lazily from the worker's context on first
 * use.
 */
package com.banking.bankinglibrary.wearplugin.services

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataMap
import com.google.android.gms.wearable.PutDataMapRequest
import com.google.android.gms.wearable.PutDataRequest
import com.google.android.gms.wearable.Wearable

class SendDataWorker(
    context: Context, workerParams: WorkerParameters
) : Worker(context, workerParams) {
    val dataClientLazy = lazy { createDataClient(context) }
    val dataClient: DataClient
        get() = dataClientLazy.value

    @SuppressLint("VisibleForTests")
    override fun doWork(): Result {
        // A missing "message_path" throws NullPointerException here. Nothing in doWork catches it.
        val path: String = inputData.getString("message_path")!!
        val putDataRequest: PutDataRequest = PutDataMapRequest.create(path).run {
            // ApiDataStore must have been set before this runs, or the read throws.
            dataMap.putAll(ApiDataStore.getApiDataMap())
            asPutDataRequest()
        }
        val putDataTask = dataClient.putDataItem(putDataRequest)
        // This blocks the worker thread until the put finishes. A failed task throws, so the store
        // below is not cleared.
        Tasks.await(putDataTask)
        // The store is emptied only after a successful put, so the next run starts from an empty
        // map unless new data is set.
        ApiDataStore.setApiDataMap(DataMap())
        return Result.success()
    }

    companion object {
        fun createDataClient(context: Context): DataClient {
            return Wearable.getDataClient(context)
        }
    }
}
