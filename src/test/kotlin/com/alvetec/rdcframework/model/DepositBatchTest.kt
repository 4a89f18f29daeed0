/*
 * Checks when a DepositBatch is ready to submit, using the shared DepositModel. With registration
 * REGISTERED and account index 0, complete items are ready and their amounts are totalled. Each
 * single change then makes the batch not ready: a zero amount, an empty back hash, a front image
 * error, or an unregistered state.
 */
package com.alvetec.rdcframework.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import androidx.test.ext.junit.runners.AndroidJUnit4

@RunWith(AndroidJUnit4::class)
class DepositBatchTest {
    /**
     * Each item gets the front hash "f" and a back hash that defaults to "b", so a case blanks
     * only the side it tests.
     */
    private fun item(amount: Double, back: String = "b") = DepositItem("m1", 1, amount, 0.0).apply { frontHash = "f"; backHash = back }

    @Test
    fun onlyARegisteredDepositWithAnAccountAndCompleteItemsIsReadyToSubmit() {
        val model = DepositModel.getInstance()
        model.setRegistrationStatus(DepositModel.RDCRegistrationStatus.REGISTERED)
        model.getSelectedAccountIndex().value = 0
        val batch = DepositBatch().apply { items = listOf(item(120.50), item(4.5)) }
        assertTrue(batch.isReadyToSubmit)
        // 120.50 + 4.5 = 125.0, compared within 0.001 because the sum is a double.
        assertEquals(125.0, batch.totalAmount, 0.001)

        batch.items = listOf(item(0.0))
        assertFalse("no amount", batch.isReadyToSubmit)
        batch.items = listOf(item(120.50, back = ""))
        assertFalse("no back image", batch.isReadyToSubmit)
        batch.items = listOf(item(120.50).apply { setFrontImageError("TooDark") })
        assertFalse("image error", batch.isReadyToSubmit)
        batch.items = listOf(item(120.50))
        model.setRegistrationStatus(DepositModel.RDCRegistrationStatus.UNREGISTERED)
        assertFalse("unregistered", batch.isReadyToSubmit)
    }
}
