// Stand-in for the card-app SDK's error type (the SDK itself is not here).
package com.beltera.mcs.sdk

class CardAppError(val errorCode: Int, val message: String?)
