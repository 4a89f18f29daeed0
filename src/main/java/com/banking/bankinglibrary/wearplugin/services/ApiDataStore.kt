/*
 * Holds one process-wide DataMap in a lateinit companion field; reading before any set throws
 * UninitializedPropertyAccessException.
 */
package com.banking.bankinglibrary.wearplugin.services

import com.google.android.gms.wearable.DataMap

class ApiDataStore {
    companion object {
        private lateinit var apiDataMap: DataMap

        fun getApiDataMap(): DataMap {
            return apiDataMap
        }

        fun setApiDataMap(dataMap: DataMap) {
            apiDataMap = dataMap
        }
    }
}
