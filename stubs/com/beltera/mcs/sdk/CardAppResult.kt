// Stand-in for the card-app SDK's result of a device or branding update (the SDK itself is not here).
package com.beltera.mcs.sdk

class CardAppResult(val isSuccessful: Boolean)
