/*
 * Moshi-annotated response wrapping a required list of aspects; each aspect requires
 * sourceSnippet, other fields nullable.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AspectsResponseModel(
    val aspects: List<AspectModel>
) {

    data class AspectModel(
        val id: String?,
        val name: String?,
        val description: String?,
        val sourceSnippet: String
    )
}
