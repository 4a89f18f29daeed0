/*
 * Draws a clickable text button whose background and text colors come from an optional
 * ButtonStyleProvider, picked by a PRIMARY or SECONDARY style read from XML attributes. A change
 * to the text, the style, the enabled flag or the provider pushes the enabled flag onto the button
 * and its two inner views. Once construction has finished, such a change also rebuilds the
 * appearance. Measuring forces a fixed height, makes buttons without text square and lets wrapped
 * text grow the height.
 */
package com.banking.core.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import buttonstyles.ButtonStyleProvider
import com.banking.core.R
import kotlin.properties.Delegates

class Button @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle, 0) {

    enum class Style {
        PRIMARY,
        SECONDARY
    }

    /**
     * The text also becomes the accessibility description. The inequality guard skips all work
     * when the same text is set again.
     */
    var text: CharSequence? by Delegates.observable<CharSequence?>(null) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            contentDescription = newValue
            applyEnabledState()
            if (initialized) updateAppearance()
        }
    }

    private var style: Style by Delegates.observable(Style.PRIMARY) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            applyEnabledState()
            if (initialized) updateAppearance()
        }
    }

    private var isButtonEnabled: Boolean by Delegates.observable(true) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            applyEnabledState()
            if (initialized) updateAppearance()
        }
    }

    private var styleProvider: ButtonStyleProvider? = null

    private lateinit var frameLayout: FrameLayout
    private lateinit var textView: TextView
    /**
     * Stays false until init has called updateAppearance once, so the attribute assignments in
     * init don't each rebuild the appearance; during init they only apply the enabled state.
     */
    private var initialized: Boolean = false
    /**
     * Width taken from the inflated layout, used by onMeasure when the parent does not impose an
     * exact width.
     */
    private var layoutWidth: Int = LayoutParams.WRAP_CONTENT

    init {
        inflate(context, R.layout.app_button, this)

        frameLayout = findViewById(R.id.app_button_frame_layout)
        textView = findViewById(R.id.app_button_text_view)
        layoutWidth = frameLayout.layoutParams.width

        isClickable = true
        isFocusable = true

        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.Button, 0, 0)

        text = typedArray.getText(R.styleable.Button_text)
        // The integer attribute is an index into Style.values(): 0 gives PRIMARY and 1 gives
        // SECONDARY, and any other value makes the lookup throw.
        style = Style.values()[typedArray.getInteger(R.styleable.Button_style, 0)]
        isButtonEnabled = typedArray.getBoolean(R.styleable.Button_isButtonEnabled, true)

        typedArray.recycle()

        updateAppearance()
        initialized = true
    }

    fun updateAppearance() {
        // With no provider set, the background is cleared to null and the text keeps its current
        // colors.
        val backgroundDrawable = styleProvider?.createBackground(context, style)
        frameLayout.background = backgroundDrawable

        val textColors = styleProvider?.createTextColors(style)
        textView.text = text
        if (textColors != null) {
            textView.setTextColor(textColors)
        }

        applyEnabledState()
    }

    fun disable() {
        isButtonEnabled = false
    }

    fun enable() {
        isButtonEnabled = true
    }

    fun setStyleProvider(provider: ButtonStyleProvider?) {
        styleProvider = provider
        applyEnabledState()
        if (initialized) updateAppearance()
    }

    fun applyEnabledState() {
        isEnabled = isButtonEnabled
        frameLayout.isEnabled = isButtonEnabled
        textView.isEnabled = isButtonEnabled
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = context.resources.getDimensionPixelSize(R.dimen.button_height)

        val params = frameLayout.layoutParams
        // The height is reset to the fixed value on every pass, so a button that wrapped before
        // starts from the fixed height again before its line count is checked.
        params.height = height

        val textValue = text
        // Without text the button is square
        if (textValue.isNullOrEmpty()) {
            // For example, if button_height resolves to 48 px, an empty button measures 48 by 48
            // px whatever the width spec says.
            params.width = height
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            params.width = MeasureSpec.getSize(widthMeasureSpec)
        } else {
            params.width = layoutWidth
        }
        frameLayout.layoutParams = params

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Multi-line text lets the button grow vertically
        if (textView.lineCount > 1) {
            val multiLineParams = frameLayout.layoutParams
            multiLineParams.height = LayoutParams.WRAP_CONTENT
            frameLayout.layoutParams = multiLineParams
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
