/*
 * Kotlin extension helpers that tint drawables and image views with a color resource, set image or
 * text resources only when the id is not -1, and check fragment argument bundles. requireArguments
 * checks each key with hasNonNullArgument. It throws IllegalStateException at the first key that
 * fails, with a message from buildMissingArgsMessage that names every requested key, not only the
 * missing ones.
 */
package com.banking.bankinglibrary.components

import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat as ColorResolver

fun Drawable.tintDrawable(context: Context, @ColorRes colorRes: Int): Drawable {
    val tintColor = ColorResolver.getColor(context, colorRes)
    // The receiver itself is changed and returned. SRC_ATOP keeps the drawable's alpha shape and
    // replaces its colors with the tint.
    setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
    return this
}

fun ImageView.tintImage(@ColorRes colorRes: Int) {
    val tintColor = ColorResolver.getColor(context, colorRes)
    setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
}

fun Bundle?.hasNonNullArgument(key: String): Boolean {
    // A null bundle, a missing key and a key mapped to null all give false.
    return this != null && containsKey(key) && this[key] != null
}

fun Resources.getTintedDrawable(context: Context, @DrawableRes drawableRes: Int, @ColorRes colorRes: Int): Drawable {
    return getDrawable(drawableRes, context.theme)
            .tintDrawable(context, colorRes)
}

/**
 * For keys a and b, each key becomes " {a} " and " {b} ", which gives "This fragment requires  {a}
 * {b}  to be passed in as arguments", with doubled spaces.
 */
fun buildMissingArgsMessage(keys: Array<out String>): String {
    val keysString = StringBuilder()
    for (key in keys) {
        keysString.apply {
            append(" {")
            append(key)
            append("} ")
        }
    }
    return "This fragment requires $keysString to be passed in as arguments"
}

fun ImageView.setImageResIfValid(imageResourceId: Int) {
    // -1 means no resource, and the call is then skipped. Any other id is used as given.
    if (imageResourceId != -1) {
        setImageResource(imageResourceId)
    }
}

fun TextView.setTextResIfValid(textResourceId: Int) {
    if (textResourceId != -1) {
        text = resources.getString(textResourceId)
    }
}
fun Bundle?.requireArguments(vararg keys: String) {
    for (key in keys) {
        if (!hasNonNullArgument(key)) {
            throw IllegalStateException(buildMissingArgsMessage(keys))
        }
    }
}
