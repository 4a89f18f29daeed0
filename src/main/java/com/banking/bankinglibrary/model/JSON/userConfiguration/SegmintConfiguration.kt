/*
 * Holds the Segmint flag and an optional accounts-page zone, which is Parcelable so it can travel
 * in Android bundles.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

data class SegmintConfiguration(
        val enabled: Boolean = false,
        val accountsPageMap: SegmintZoneConfig? = null,
) : FeatureConfiguration {


@Parcelize
data class SegmintZoneConfig(val zoneId: String,
                             val maxCount: Int?
) : Parcelable
}
