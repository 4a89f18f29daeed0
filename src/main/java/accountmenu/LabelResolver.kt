package accountmenu

import com.banking.R
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.LabelModel

object LabelResolver {
    // Falls back to defaultLabel when no label is given or its localized text is empty.
    fun resolveLabel(
        groupingLabel: LabelModel?,
        defaultLabel: String = Utils.getResourceString(R.string.external_accounts_section_header),
    ): String =
        groupingLabel
            ?.let { it.getStringForLocale(Utils.getSupportedLocale()).toString() }
            ?.let {
                // Only empty text falls back; text made only of whitespace is returned unchanged.
                if (it.isEmpty()) {
                    defaultLabel
                } else {
                    it
                }
            }
            ?: defaultLabel
}
