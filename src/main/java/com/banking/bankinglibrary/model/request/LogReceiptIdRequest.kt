/*
 * Sends one receipt id to the receipts service, with headers inherited from ReceiptsBaseRequest.
 * getURL appends a fixed path to the receipts baseUrl, getRequestBody writes the id from
 * mBaseInfoObj as JSON, and LogReceiptIdParser reads the reply.
 */
package com.banking.bankinglibrary.model.request

import android.net.Uri
import parsers.JsonResponseParser
import parsers.LogReceiptIdParser
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.request.beans.LogReceiptIdInfoObj
import com.banking.bankinglibrary.utils.Utils
import com.google.gson.JsonObject

class LogReceiptIdRequest :
    ReceiptsBaseRequest() {

    init {
        setMethodType(1)
    }

    override fun getResponseHandler(contentType: String): JsonResponseParser {
        return LogReceiptIdParser()
    }

    override fun getURL(): String {
        val builder = Uri.parse(this.baseUrl).buildUpon()
        builder.appendEncodedPath(Utils.getResourceString(R.string.log_receipt_id_url))
        return builder.toString()
    }

    override fun getRequestBody(): String? {
        val json = JsonObject()
        // The cast throws if mBaseInfoObj is null or of another type. For receiptId "r1" the body
        // is {"receiptId":"r1"}.
        json.addProperty("receiptId", (mBaseInfoObj as LogReceiptIdInfoObj).receiptId)

        return json.toString()
    }
}
