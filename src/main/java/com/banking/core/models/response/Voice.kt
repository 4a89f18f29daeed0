/*
 * Has the same four required String fields as Video, in the same order.
 */
package com.banking.core.models.response

data class Voice(val siteId: String,
                 val siteApiKeySecret: String,
                 val siteApiKeyID: String,
                 val queueId: String)
