// Stand-in for the card-app SDK's push payload, carried in the launch intent (the SDK itself is not here).
package com.beltera.mcs.sdk

import java.io.Serializable

class CardAppNotificationData(val data: Map<String, String> = emptyMap()) : Serializable
