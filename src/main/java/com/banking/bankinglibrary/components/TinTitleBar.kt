/*
 * Binds a TIN account's location name and its place in a list to a title bar view, and hides the
 * bar when there is no title. bindTin works out a position subtitle and passes it to setTitle,
 * which fills the texts and shows the more image only for lists with more than one entry.
 * setClickListener sets the bar's visibility and click handling on its own and, when auto-enroll
 * is enabled, restyles the labels from the light theme. Both setTitle and setClickListener write
 * rootView.visibility, so whichever runs last decides it.
 */
package com.banking.bankinglibrary.components

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.branding.MUIBrandingManager
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount
import com.banking.bankinglibrary.utils.IndexedListItem
import com.banking.bankinglibrary.utils.Utils

class TinTitleBar(val rootView: View) {
    val titleText: TextView = rootView.findViewById(R.id.tin_title_bar_name)
    val subtitleText: TextView = rootView.findViewById(R.id.tin_title_bar_subtitle)
    val moreImage: ImageView = rootView.findViewById(R.id.tin_title_bar_more_img)

    fun bindTin(indexedTin: IndexedListItem<TINAccount?>) {
        // A null value returns before any view is touched, so the bar keeps its earlier text and
        // visibility.
        val tin = indexedTin.value ?: return
        val title = tin.locationName

        // An index of -1 or an empty list gives an empty subtitle. For example, index 2 with
        // listSize 5 gives selectionCount 3, and the string is formatted with 3 and 5.
        val isInBunch = indexedTin.index > -1 && indexedTin.listSize > 0
        val description = if (isInBunch) {
            val selectionCount = indexedTin.index + 1
            rootView.context.getString(R.string.tin_position_in_list,
                    selectionCount,
                    indexedTin.listSize)
        } else {
            ""
        }
        setTitle(title, description, indexedTin.listSize)
    }

    fun setTitle(title: String?, subtitle: String, listSize: Int) {
        if (title == null) {
            rootView.visibility = View.GONE
            return
        }

        rootView.visibility = View.VISIBLE
        titleText.text = title
        // With auto-enroll enabled the subtitle is never written, so it keeps whatever text it
        // already had.
        if (!Utils.isAutoEnrollEnabled()) {
            subtitleText.text = subtitle
        }
        // A list of 0 or 1 hides the more image, and 2 or more shows it.
        moreImage.visibility = if (listSize > 1) View.VISIBLE else View.GONE
    }

    fun setClickListener(shouldDisplay: Boolean, clickListener: View.OnClickListener?) {
        rootView.visibility = if (shouldDisplay) View.VISIBLE else View.GONE
        rootView.setOnClickListener(clickListener)

        if (Utils.isAutoEnrollEnabled()){
            val theme = MUIBrandingManager.getTheme(MUIBrandingManager.PreferredTheme.LIGHT)
            rootView.findViewById<TextView>(R.id.tin_title_bar_name_label).apply {
                setTextColor(theme.textPalette.secondary)
                typeface = theme.bodyFontFamily.getTypeface(400)
            }
            titleText.setTextColor(theme.textPalette.primary)
            titleText.typeface = theme.bodyFontFamily.getTypeface(400)
        }

    }
}
