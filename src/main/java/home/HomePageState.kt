/*
 * Holds the home page's mutable widget list, action list and optional title, which start empty and
 * null.
 */
package home

import com.banking.core.models.response.ActionModel
import com.banking.core.models.response.HomePageResponseModel

class HomePageState  {
    var widgets:  List<HomePageResponseModel.WidgetModel> = arrayListOf()
    var actions: List<ActionModel> = arrayListOf()
    var title: String? = null
}
