package com.obvora.internal.data.model.session.inappnotification

/** One part of an in-app message's front: its kind and its attributes. */
data class PulsateInAppFront(val type: String, val attrs: List<PulsateFrontAttr>)

data class PulsateFrontAdmin(val name: String, val jobTitle: String, val avatarUrl: String)

data class PulsateFrontAttr(
    val imageUrl: String,
    val message: String,
    val admin: PulsateFrontAdmin,
    val destination: String,
    val destinationType: String,
    val inAppEvents: List<PulsateFrontAttrEvents>
)

data class PulsateFrontAttrEvents(val value: String)
