/*
 * Interface for objects that expose their drawable and can swap it.
 */
package app.imagetransform

import android.graphics.drawable.Drawable

interface DrawableHolder {
    fun getDrawable(): Drawable?
    fun replaceDrawable(newDrawable: Drawable?): Drawable?
}
