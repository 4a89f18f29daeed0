/*
 * Request body with session, vendor, activity and device details; every field is required.
 */
package com.banking.core.models.request

data class MeltaTecRequestBody(
    val customerSessionId: String,
    val vendorId: String,
    val activityType: String,
    val activityName: String,
    val deviceModel: String,
    val biometricLogin: Boolean,
    val sdkVersion: String
)
