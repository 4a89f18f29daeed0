/*
 * Builds button backgrounds and text colors for the two Button.Style values. createBackground
 * makes fresh rounded rectangles through createBaseDrawable and wraps them in a StateListDrawable.
 * createTextColors pairs fixed state specs with colors for each style. The accent color is read
 * from ThemeColors on every call rather than stored, so each result uses the accent color current
 * at that moment. Primary buttons are filled with the accent color; secondary ones are white with
 * an accent stroke.
 */
package app.branding.theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import com.banking.bankinglibrary.R
import com.banking.core.ui.widgets.Button
import buttonstyles.ButtonStyleProvider

object ButtonDrawableFactory: ButtonStyleProvider {
    override fun createBackground(context: Context, style: Button.Style): StateListDrawable {
        val stateList = StateListDrawable()
        when (style) {
            Button.Style.PRIMARY -> {
                val defaultDrawable = createBaseDrawable(context)
                defaultDrawable.setColor(ThemeColors.getAccentColor())

                val unfocusedDrawable = createBaseDrawable(context)
                unfocusedDrawable.setColor(ThemeColors.getAccentColor())
                // This alpha goes on a separate drawable so that it does not also dim the pressed
                // and default entries.
                unfocusedDrawable.alpha = 128 // 50% opacity

                // The state list uses the first entry that matches, so order matters. This entry
                // matches only a view that is unfocused, unselected and disabled, so a disabled
                // button without focus gets the dimmed drawable.
                stateList.addState(
                    intArrayOf(
                        -android.R.attr.state_focused,
                        -android.R.attr.state_selected,
                        -android.R.attr.state_enabled
                    ), unfocusedDrawable
                )

                stateList.addState(
                    intArrayOf(
                        android.R.attr.state_pressed
                    ), defaultDrawable
                )

                // The empty state set matches any state, so it must come last. It catches enabled
                // buttons that are not pressed.
                stateList.addState(
                    intArrayOf(), defaultDrawable
                )
            }

            Button.Style.SECONDARY -> {
                val defaultDrawable = createBaseDrawable(context)
                // getDimension returns pixels as a float, and toInt truncates it, so 1.5 becomes
                // 1.
                defaultDrawable.setStroke(
                    context.resources.getDimension(R.dimen.core_stroke_width).toInt(),
                    ThemeColors.getAccentColor()
                )
                defaultDrawable.setColor(Color.WHITE)

                val unfocusedDrawable = createBaseDrawable(context)
                unfocusedDrawable.setStroke(
                    context.resources.getDimension(R.dimen.core_stroke_width).toInt(),
                    ThemeColors.getAccentColor()
                )
                unfocusedDrawable.setColor(Color.WHITE)
                unfocusedDrawable.alpha = 128 // 50% opacity

                stateList.addState(
                    intArrayOf(
                        -android.R.attr.state_focused,
                        -android.R.attr.state_selected,
                        -android.R.attr.state_enabled
                    ), unfocusedDrawable
                )

                stateList.addState(
                    intArrayOf(
                        android.R.attr.state_pressed
                    ), defaultDrawable
                )

                stateList.addState(
                    intArrayOf(), defaultDrawable
                )
            }
        }

        return stateList
    }

    override fun createTextColors(style: Button.Style): ColorStateList {
        // A ColorStateList also takes the first matching spec, so an enabled button matches the
        // first row even when pressed. Each style uses one color in all rows, so the result does
        // not depend on state.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(-android.R.attr.state_enabled)
        )

        val colors = when(style) {
            Button.Style.PRIMARY -> intArrayOf(Color.WHITE, Color.WHITE, Color.WHITE)
            Button.Style.SECONDARY -> intArrayOf(ThemeColors.getAccentColor(), ThemeColors.getAccentColor(), ThemeColors.getAccentColor())
        }

        return ColorStateList(states, colors)
    }

    /**
     * Each call returns a new drawable, so alpha and color set on one state never leak into
     * another.
     */
    fun createBaseDrawable(context: Context)= GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = context.resources.getDimension(R.dimen.core_button_radius)
    }
}
