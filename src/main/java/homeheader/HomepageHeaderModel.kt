package homeheader

import com.banking.core.models.response.ActionModel

/**
 * The home page's header as the toolbar draws it: the logo (none shows the page title) and the
 * toolbar's actions, matched to its icons by mobile id.
 */
data class HomepageHeaderModel(
    val logoUrl: String?,
    val actions: List<ActionModel>
)
