package com.banking.bankinglibrary.services

import host.signIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.BankServer

/** The login chain's access-token step: LoginService signs with the keys the client sign-in left in the vault. */
@RunWith(RobolectricTestRunner::class)
class LoginServiceTest {
    @Test
    fun theServerIssuesTheAccessTokenAndTheLoginScreenIsTold() {
        val server = BankServer().start(8080)
        try {
            signIn(server) // fails unless the login screen is told "signed in" (onSuspend) and nothing else
            assertEquals(2, server.sessions.values.count { it == "alice" })
        } finally {
            server.stop()
        }
    }
}
