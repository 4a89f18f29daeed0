/*
 * Describes the home page payload: identity strings, a header with an optional icon path and a
 * list of actions, and a list of widgets, each identified by id, name and type.
 */
package com.banking.core.models.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HomePageResponseModel(
    val id: String,
    val name: String,
    val type: String,
    val experienceId: String,
    val header: HomePageHeaderModel,
    val widgets: List<WidgetModel>,
) {

    data class HomePageHeaderModel(
        val iconPath: String?,
        val actions: List<ActionModel>,
    )

    data class WidgetModel(
        val id: String,
        val name: String,
        val widgetType: String,
    )

}
