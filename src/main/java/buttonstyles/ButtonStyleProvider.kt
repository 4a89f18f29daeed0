package buttonstyles

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import com.banking.core.ui.widgets.Button

/**
 * Gives a button its background and text colours for each of its styles.
 */
interface ButtonStyleProvider {
    fun createBackground(context: Context, style: Button.Style): Drawable
    fun createTextColors(style: Button.Style): ColorStateList
}
