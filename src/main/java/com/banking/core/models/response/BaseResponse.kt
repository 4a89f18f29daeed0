package com.banking.core.models.response

/**
 * Common parent of the API response beans.
 */
open class BaseResponse
