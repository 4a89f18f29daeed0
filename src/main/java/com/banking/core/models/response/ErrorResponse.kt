/*
 * Error details with every field optional and defaulting to null, allowing empty construction.
 */
package com.banking.core.models.response

data class ErrorResponse(
    val code: Int? = null,
    val message: String? = null,
    val localizedMessage: String? = null,
    val codeAsString: String? = null,
    val xmlErrorCode: String? = null
) : BaseResponse()
