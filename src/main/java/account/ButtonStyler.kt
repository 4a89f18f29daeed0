/*
 * Contract for styling a MaterialButton as primary or secondary; both the context and the button
 * may be null.
 */
package account

import android.content.Context
import com.google.android.material.button.MaterialButton

interface ButtonStyler {

    fun applyPrimary(context: Context?, button: MaterialButton?)

    fun applySecondary(context: Context?, button: MaterialButton?)
}
