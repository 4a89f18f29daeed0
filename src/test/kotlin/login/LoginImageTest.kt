/*
 * Inserts a loginMessageImageUrl for the bank's login-image path into the LOGIN_PAGE entry of the
 * FI configuration, then checks that imageBrandLogin is visible and holds the fetched bitmap. The
 * view is captured inside whileRunning, and settle waits there until its drawable is a
 * BitmapDrawable, so the checks after start() read a loaded image.
 */
package login

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.LoginActivity
import host.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import start.StartScreen

/** The login image the pre-login configuration names: fetched from the bank while the app starts, it heads the login screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LoginImageTest {
    @Test
    fun theBanksImageHeadsTheLoginScreen() {
        var image: ImageView? = null
        val start = StartScreen().apply {
            // The key is added directly after the LOGIN_PAGE type marker, which the replace
            // expects to find in the configuration text.
            prepare = { it.fiConfiguration = it.fiConfiguration.replace("\"type\":\"LOGIN_PAGE\",", "\"type\":\"LOGIN_PAGE\",\"loginMessageImageUrl\":\"${it.baseUrl()}login-image\",") }
            whileRunning = { login ->
                image = login.findViewById(R.id.imageBrandLogin)
                settle { image!!.drawable is BitmapDrawable }
            }
            start()
        }
        assertTrue(start.shown is LoginActivity)
        assertEquals(View.VISIBLE, image!!.visibility)
        val bitmap = (image!!.drawable as BitmapDrawable).bitmap
        // Sampling the centre pixel checks the decoded image's content, not only that some bitmap
        // was set.
        assertEquals(0xFF2E7D32.toInt(), bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)) // the bank's green the stand-in draws
    }
}
