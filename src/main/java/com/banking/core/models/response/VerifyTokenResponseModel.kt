/*
 * Holds a single nullable active flag, so null stays distinct from false.
 */
package com.banking.core.models.response

data class VerifyTokenResponseModel(val active: Boolean?)
