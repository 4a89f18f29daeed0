/*
 * Four singleton eligibility outcomes: eligible, not eligible, not yet checked, and server error.
 */
package com.banking.nydig.flow.registration.models

sealed class UserEligibilityResponse(){
    object UserIsEligible: UserEligibilityResponse()
    object UserIsNotEligible: UserEligibilityResponse()
    object NotInitialized : UserEligibilityResponse()
    object ServerError : UserEligibilityResponse()
}
