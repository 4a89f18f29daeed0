package com.banking.core.models.response

/**
 * Common base of the response models the bank's REST API returns.
 */
open class BaseResponse
