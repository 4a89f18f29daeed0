/*
 * Flags live in the private "RDCSettings" file and are read with a default of true, so a key never
 * written means the hint shows; markShown writes false. The singleton remembers the last popup
 * that Builder.show opened, and isShowing reports on that popup. Each popup's dismiss listener
 * both forgets the popup and clears its key's flag.
 */
package preferences

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * One-time hints kept as boolean flags in the settings: a cleared flag is not shown again.
 */
object PreferenceStore {
    private var showing: PopupWindow? = null

    fun clearFlag(settings: SharedPreferences, key: String) {
        settings.edit().putBoolean(key, false).apply()
    }

    fun markShown(context: Context, key: String) {
        clearFlag(context.getSharedPreferences("RDCSettings", Context.MODE_PRIVATE), key)
    }

    fun shouldShow(context: Context, key: String): Boolean =
        context.getSharedPreferences("RDCSettings", Context.MODE_PRIVATE).getBoolean(key, true)

    /**
     * False when no popup has been shown yet or the last one was forgotten on dismiss.
     */
    fun isShowing(): Boolean = showing?.isShowing == true

    /**
     * A tooltip under its anchor: icon and message, a share of the screen width wide. Closing it
     * clears its flag.
     */
    class Builder(private val context: Context) {
        private var key: String? = null
        private var icon = 0
        private var message: String = ""
        private var widthRatio = 0.9f
        private var anchor: View? = null

        fun setPreferenceKey(key: String) = apply { this.key = key }
        fun setIcon(icon: Int) = apply { this.icon = icon }
        fun setMessage(message: String) = apply { this.message = message }
        fun setWidthRatio(ratio: Float) = apply { widthRatio = ratio }
        fun setAnchor(anchor: View?) = apply { this.anchor = anchor }

        fun show(): PopupWindow? {
            // Without an anchor nothing is built, showing is left as it was, and the flag stays
            // set.
            val view = anchor ?: return null
            val text = TextView(context).apply {
                text = message
                // An icon of 0 means no drawable. Any other value is loaded as a drawable resource
                // and placed to the left of the text.
                if (icon != 0) setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, icon), null, null, null)
                setPadding(24, 16, 24, 16)
            }
            val layout = LinearLayout(context).apply {
                setBackgroundColor(0xFFFFFFFF.toInt())
                addView(text)
            }
            // Width is a share of the screen's pixel width; for example, a 1080 px screen at the
            // default 0.9 gives 972 px. The height wraps the text.
            val width = (context.resources.displayMetrics.widthPixels * widthRatio).toInt()
            val popup = PopupWindow(layout, width, LinearLayout.LayoutParams.WRAP_CONTENT, false)
            popup.isOutsideTouchable = true
            popup.setOnDismissListener {
                // Clears showing only if it still points at this popup. Dismissing an older popup
                // after a newer one opened therefore leaves isShowing tracking the newer one.
                if (showing === popup) showing = null
                // With no key set, closing the popup writes no flag, so the hint can show again.
                key?.let { markShown(context, it) }
            }
            layout.setOnClickListener { popup.dismiss() }
            popup.showAsDropDown(view)
            showing = popup
            return popup
        }
    }
}
