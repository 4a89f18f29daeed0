/*
 * Opens the instruction screen with instructionKind BACK and checks its header and its endorsement
 * line. It then ticks the do-not-show box and reads RDCSettings to confirm that
 * showBackInstruction is now stored as false.
 */
package com.alvetec.rdcframework.activities

import android.content.Context
import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.alvetec.rdcframework.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AndroidJUnit4::class)
class CameraInstructionActivityTest {
    @Test
    fun backInstructionsShowAndCanBeTurnedOff() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val intent = Intent(context, CameraInstructionActivity::class.java)
            .putExtra("com.alvetec.deposit.instructionKind", "BACK")
        val screen = Robolectric.buildActivity(CameraInstructionActivity::class.java, intent).setup().get()

        assertEquals("Endorse and photograph the back of the check", screen.findViewById<TextView>(R.id.headerText).text.toString())
        assertTrue(screen.findViewById<TextView>(R.id.instructions).text.toString()
            .contains("Write \"For Mobile Deposit Only\" under your signature."))
        screen.findViewById<CheckBox>(R.id.checkDoNotShow).performClick()
        val prefs = context.getSharedPreferences("RDCSettings", Context.MODE_PRIVATE)
        // The default of true makes this pass only if the click actually stored false; a missing
        // key would read as true and fail.
        assertFalse(prefs.getBoolean("settings.deposit.showBackInstruction", true))
    }
}
