/*
 * Shows that the activities tab displays payments the server already holds. One pending payment is
 * seeded before the screen opens, so the history the app fetches has a known entry. The test then
 * switches tabs and waits for that entry's row text.
 */
package p2p

import host.settle
import host.texts
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.BankServer
import server.P2PEndpoints
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class P2PHistoryTest {
    /** The activities tab lists the payments the server keeps: 15.00 to Bob, still pending. */
    @Test
    fun activitiesTabListsThePendingPayment() {
        val server = BankServer().start(8080)
        try {
            val alice = server.users["alice"]!!
            val bob = server.p2p.contactsOf(alice)[0]
            // Seeding happens before openP2P, so the payment already exists when the app first
            // asks. It sits under alice's customer key C1001, has a zero fee and is addressed to
            // Bob's token.
            server.p2p.payments["C1001"] = mutableListOf(P2PEndpoints.Payment("P9", bob, "bob@example.com", alice.accounts[0],
                BigDecimal("15.00"), BigDecimal.ZERO, "STANDARD", "lunch"))
            val screen = openP2P(server)
            settle { "bob@example.com" in texts(screen.window.decorView) }
            screen.p2pFragment.selectActivitiesTab() // the Activities tab, as its tab indicator selects it
            // The expected row text has two spaces between amount and status and must match a
            // shown text exactly.
            settle { "$15.00  Pending" in texts(screen.window.decorView) }
            // The message lists every text on screen, so a failure shows what the tab held
            // instead.
            assertTrue(texts(screen.window.decorView).toString(), "$15.00  Pending" in texts(screen.window.decorView))
        } finally {
            server.stop()
        }
    }
}
