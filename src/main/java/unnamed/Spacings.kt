/*
 * Fixed sp sizes, so unlike dp values they scale with the user's font size.
 */
package unnamed

import androidx.compose.ui.unit.sp

object Spacings {
    val space48 = 48.sp
    val space32 = 32.sp
    val space24 = 24.sp
    val space20 = 20.sp
    val space18 = 18.sp
    val space16 = 16.sp
    val space14 = 14.sp
    val space12 = 12.sp
    val space8 = 8.sp
    val space4 = 4.sp
}
