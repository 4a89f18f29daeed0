/*
 * Holds stateless helpers for theming and small UI tasks: resolving colors, measuring luminance,
 * tinting drawables and bitmaps, hiding the keyboard, a spin-in animation, WebView force-dark,
 * status bar and toolbar styling, and error dialogs. Several helpers read colors, typefaces and
 * screen size from the RdcSchema singleton. styleToolbar uses getLuminance to pick the status bar
 * icon style when the schema gives none, and showErrorDialog uses getTintedDrawable for its icon.
 */
package com.alvetec.rdcframework.views

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.WindowCompat
import androidx.webkit.WebViewFeature

import com.alvetec.rdcframework.R
import executors.AppExecutors

object ViewUtils {
    /**
     * Resolve a theme attribute to a color.
     *
     * @param context The context
     * @param attr The theme attribute resource ID
     * @return The resolved color as an integer
     */
    fun resolveThemeColor(context: Context, attr: Int): Int {
            val typedValue = TypedValue()
            val theme = context.theme
            // Passing true resolves references, and only resourceId is read below, so the
            // attribute must point to a color resource; an attribute holding a raw color literal
            // leaves resourceId at 0, and getColor then fails.
            theme.resolveAttribute(attr, typedValue, true)

            return ContextCompat.getColor(context, typedValue.resourceId)
    }


    /**
     * Get the current night mode from the given context.
     *
     * @return The night mode (UI_MODE_NIGHT_YES, UI_MODE_NIGHT_NO, or UI_MODE_NIGHT_UNDEFINED)
     */
    fun getNightMode(context: Context): Int {
        // Keeps only the night-mode bits of uiMode and drops the other UI mode flags.
        return context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    }

    /**
     * Calculate the luminance (brightness) of a color.
     * Uses the formula: (0.2126 * R + 0.7152 * G + 0.0722 * B) / 255
     *
     * @param color The color to calculate luminance for
     * @return Luminance value between 0.0 (black) and 1.0 (white)
     */
    fun getLuminance(color: Int): Float {
        val r = Color.red(color) / 255f
        val g = Color.green(color) / 255f
        val b = Color.blue(color) / 255f
        // Weights are applied to the raw 0 to 1 channel values; for example, pure green gives
        // 0.7152, white gives 1.0 and black 0.0.
        return 0.2126f * r + 0.7152f * g + 0.0722f * b
    }

    fun getTintedBitmap(context: Context, drawableResId: Int, tintColor: Int): Bitmap {
        val drawable = getTintedDrawable(context, drawableResId, tintColor).mutate()
        // The bitmap takes the drawable's intrinsic size, so a drawable with no intrinsic size
        // (reported as -1) cannot be rendered this way.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    fun getTintedDrawable(context: Context, drawableResId: Int, tintColor: Int): Drawable {
        // The `!!` throws if the resource cannot be loaded as a drawable.
        val drawable = ContextCompat.getDrawable(context, drawableResId)!!
        // mutate keeps the color filter off other drawables that share the same cached resource
        // state.
        val wrapped = drawable.mutate()
        // SRC_IN keeps the drawable's alpha shape and replaces every visible pixel with the tint
        // color.
        wrapped.colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        return wrapped
    }

    fun getScreenWidth(activity: Activity?): Int {
        // The `!!` throws on a null activity; only the width of the schema's screen size is
        // returned.
        val display = RdcSchema.getInstance().screenSize(activity!!)
        return display.x
    }

    fun hideKeyboard(context: Context, v: View) {
        val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    /**
     * Rotation through one full turn, scaling on both axes from startScale to endScale, and a
     * fade-in from transparent all run together for 400 ms.
     */
    fun animateSpin(img: ImageView, startScale: Float, endScale: Float) {
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(img, View.ROTATION, 0f, 360f),
            ObjectAnimator.ofFloat(img, View.SCALE_X, startScale, endScale),
            ObjectAnimator.ofFloat(img, View.SCALE_Y, startScale, endScale),
            ObjectAnimator.ofFloat(img, View.ALPHA, 0f, 1f)
        )
        animatorSet.duration = 400
        animatorSet.start()
    }

    /**
     * Apply WebSettings configurations available at runtime, but available only on some versions
     * of Android WebView.
     *
     * @param ctx The Context, used to calculate the current DayNight mode.
     * @param webSettings The WebSettings instance to configure.
     */
    fun applyForceDark(ctx: Context, webSettings: WebSettings) {
        if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
            // UI_MODE_NIGHT_UNDEFINED matches neither branch, so the WebView's force-dark setting
            // is left as it was.
            when (getNightMode(ctx)) {
                Configuration.UI_MODE_NIGHT_NO -> webSettings.forceDark = WebSettings.FORCE_DARK_OFF
                Configuration.UI_MODE_NIGHT_YES -> webSettings.forceDark = WebSettings.FORCE_DARK_ON
            }
        }
    }

    fun styleToolbar(context: Context, toolbar: Toolbar?) {
        val application = RdcSchema.getInstance()
        // The context must be an Activity; any other context fails this cast.
        val window = (context as Activity).window
        // StatusBar
        val statusbarColor = application.statusBarColor(context)
        // On these versions the status bar color is not set on the window; the decor view is
        // painted with it instead and padded by the status bar inset, so content starts below the
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // new fancy edge-to-edge
            val controller = WindowCompat.getInsetsController(window, window.decorView)
            // When the schema gives no preference, luminance decides: a white bar (1.0 > 0.5) gets
            // dark icons, and a black bar (0.0) gets light ones.
            controller.setAppearanceLightStatusBars(application.lightStatusBar() ?: (getLuminance(statusbarColor) > .5f))
            window.decorView.setOnApplyWindowInsetsListener { view: View, insets: WindowInsets ->
                val statusBarInsets = insets.getInsets(WindowInsets.Type.statusBars())
                view.setBackgroundColor(statusbarColor)
                view.setPadding(0, statusBarInsets.top, 0, 0)
                // The insets are returned unconsumed, so child views still receive them.
                insets
            }
        } else {
            window.setStatusBarColor(statusbarColor)
        }

        // Toolbar
        toolbar?.let {
            it.setBackgroundColor(application.toolbarColor(context))
            it.setTitleTextColor(application.toolbarTextColor(context))
            if (application.tintToolbarIcons()) {
                // If no filter can be created for this blend mode, the icons are left untinted.
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    application.toolbarIconColor(context),
                    BlendModeCompat.SRC_ATOP
                )?.let { filter ->
                    it.navigationIcon?.colorFilter = filter
                    it.overflowIcon?.colorFilter = filter
                }
            }
        }
    }

    fun showErrorDialog(context: Context, title: String?, error: String?) {
        val dlgWarn = AlertDialog.Builder(context)
        dlgWarn
            .setTitle(title)
            .setMessage(error)
            .setIcon(getTintedDrawable(context, R.drawable.rdc_caution, RdcSchema.getInstance().warningColor(context)))
            .setCancelable(false)
            .setPositiveButton(context.resources.getString(R.string.rdc_ok)) { dialog, which ->
                dialog.dismiss()
            }
        val dialog = dlgWarn.create()
        dialog.show()
    }

    fun showErrorDialogAsync(context: Context, title: String?, error: String?) {
        // Posts to the main-thread executor so it can be called from any thread; the context must
        // still be valid when the post runs.
        AppExecutors.getInstance().mainThread().execute { showErrorDialog(context, title, error) }
    }

    fun applyTypeface(view: TextView, typeface: Typeface?) {
        // A null typeface leaves the view's current typeface in place.
        typeface?.let { view.typeface = it }
    }
}
