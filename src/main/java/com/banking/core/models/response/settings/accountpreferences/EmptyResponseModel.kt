package com.banking.core.models.response.settings.accountpreferences

import com.banking.core.models.response.BaseResponse

/**
 * The answer to an account-preference update, which carries no data.
 */
class EmptyResponseModel : BaseResponse()
