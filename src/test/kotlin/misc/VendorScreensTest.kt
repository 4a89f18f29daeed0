package misc

import android.app.Activity
import android.view.View
import app.session.SessionState
import com.banking.IFSApplication
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.ReceiptsActivity
import com.banking.bankinglibrary.model.datacontainer.receipts.IntegrationUserDataContainer
import com.zenrolix.widgets.chat.ChatActivity
import host.settle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import server.BankServer

/** The vendors' screens the menu offers: receipts, Glia's chat and the card controls. */
@RunWith(RobolectricTestRunner::class)
@Config(application = IFSApplication::class)
class VendorScreensTest {
    /** Signs alice in and opens her menu's item [id] from the More screen as she does; the screen it opens. */
    private fun open(server: BankServer, id: String): ActivityController<out Activity> {
        val next = fromMore(server, id)
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup()
    }

    /**
     * Receipts opens its screen, which asks the receipts service for her integration user and hands its id to the receipts SDK;
     * the screen shows its loading frame, not its error (the SDK stand-in in com/priverio never reports itself started, so its UI stays away).
     */
    @Test
    fun receiptsOpen() {
        val server = BankServer().start(8080)
        try {
            val screen = open(server, "15").get()
            assertEquals(ReceiptsActivity::class.java, screen.javaClass)
            val user = { SessionState.getInstance().getDataContainer(IntegrationUserDataContainer::class.java.name) as IntegrationUserDataContainer? }
            settle { user() != null }
            assertEquals(server.receipts.integrationUsers["C1001"], user()!!.integrationUserInternalId)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            assertEquals(View.VISIBLE to View.GONE, screen.findViewById<View>(R.id.receipts_handler_frame).visibility to screen.findViewById<View>(R.id.receipts_error_layout).visibility)
        } finally {
            server.stop()
        }
    }

    /** Chat (Glia) asks the bank for its Glia configuration and opens Glia's chat on the bank's queue. */
    @Test
    fun gliaChatOpens() {
        val server = BankServer().start(8080)
        try {
            val screen = open(server, "13").get()
            assertEquals(ChatActivity::class.java to "queue-support", screen.javaClass to screen.intent.getStringExtra("queue_id"))
        } finally {
            server.stop()
        }
    }
}
