/*
 * A background worker that sends one message to each reachable node advertising the wear
 * capability. It takes the message path and optional payload from its input data. The capability
 * query and each send are awaited in turn on the worker thread. Any exception is logged and
 * swallowed, so the worker reports success whether or not a message went out.
 */
package com.banking.bankinglibrary.wearplugin.services

import android.content.Context
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.CapabilityClient
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.Wearable
import logging.Logger

class SendMessageWorker(
    context: Context, workerParams: WorkerParameters
) : Worker(context, workerParams) {
    val messageClientLazy = lazy { createMessageClient(context) }
    val messageClient: MessageClient
        get() = messageClientLazy.value

    val capabilityClientLazy = lazy { createCapabilityClient(context) }
    val capabilityClient: CapabilityClient
        get() = capabilityClientLazy.value

    override fun doWork(): Result {
        try {
            // Through the string template, a missing path becomes the literal text "null" rather
            // than an error.
            val messagePath: String = "${inputData.getString("message_path")}"
            // The payload may be absent, in which case null is passed on to sendMessage.
            val messageData: ByteArray? = inputData.getByteArray("message_data")
            Logger.instance.log("Message path : $messagePath",)

            // This blocks until the capability lookup completes, and FILTER_REACHABLE limits the
            // result to nodes that are currently connected.
            val capabilityInfo = Tasks.await(
                capabilityClient.getCapability(
                    "ncr_banking_wear_capability",
                    CapabilityClient.FILTER_REACHABLE
                )
            )
            Logger.instance.log("Number of Nodes/Watches connected: ${capabilityInfo.nodes.size}")
            // map is used only for its side effect. Sends run one after another, and if one
            // throws, the remaining nodes are skipped and the catch below logs it.
            capabilityInfo.nodes.map { node ->
                Tasks.await(
                    messageClient.sendMessage(
                        node.id,
                        messagePath, messageData
                    )
                )
            }
        } catch (e: Exception) {
            Logger.instance.log("Sending message to wear failed: $e")
        }
        // Success is returned even after a caught failure, so WorkManager does not retry the send.
        return Result.success()
    }

    companion object {
        fun createMessageClient(context: Context): MessageClient {
            return Wearable.getMessageClient(context)
        }

        fun createCapabilityClient(context: Context): CapabilityClient {
            return Wearable.getCapabilityClient(context)
        }
    }
}
