package business

import android.widget.Button
import android.widget.ListView
import com.banking.IFSApplication
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.UserAccessActivity
import com.banking.bankinglibrary.activities.UserDetailActivity
import com.google.android.material.materialswitch.MaterialSwitch
import host.settle
import host.signIn
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class UserAccessTest {
    /** The business's users are listed; switching one off puts them on hold on the server, and their options open their detail. */
    @Test
    fun switchingAUserOffHoldsThemAndTheirOptionsOpenTheDetail() {
        val server = BankServer().start(8080)
        try {
            signIn(server)
            actForBusiness()
            val screen = Robolectric.buildActivity(UserAccessActivity::class.java).setup().get()
            val list = screen.findViewById<ListView>(R.id.user_list)
            settle { (list.adapter?.count ?: 0) == 2 && list.childCount == 2 }
            assertEquals(listOf("Dana Reyes", "Administrator", "Active", "Lee Moss", "Active", "Options"), texts(list))
            list.getChildAt(1).findViewById<MaterialSwitch>(R.id.user_access_switch).performClick()
            settle { server.bma.users["C1001"]!!["U2"]!!["status"].asString == "ON_HOLD" && list.childCount == 2 }
            assertEquals("On hold", texts(list)[4])
            assertEquals(false, server.bma.users["C1001"]!!["U2"]!!["access"].asBoolean)
            list.getChildAt(1).findViewById<Button>(R.id.user_options_menu).performClick()
            ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(1, 0)
            assertEquals(UserDetailActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        } finally {
            leaveBusiness()
            server.stop()
        }
    }
}
