/*
 * Parcelable data holder for one action, every field nullable; @Parcelize generates the Parcel
 * writing and reading, so instances can travel between Android components in bundles or intents.
 */
package com.banking.core.models.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ActionModel(
    val actionType: String?,
    val label: LabelModel?,
    val featureId: String?,
    val iconPath: String?,
    val speedBumpText: String?,
    val url: String?,
    val appleAppUrl: String?,
    val appleAppId: String?,
    val packageName: String?,
    val mobileId: String?,
    val mobileType: String?,
    val hideToolBar: Boolean?
) : Parcelable
