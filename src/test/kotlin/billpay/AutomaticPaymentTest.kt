/*
 * Creates and turns off an automatic bill-payment rule through the payee options, rule editor and
 * rule list screens, against a BankServer on port 8080. Each sub-screen is opened for a result.
 * The test takes the intent the parent started, builds that activity and makes a choice. It then
 * hands the finished child's result code and data back to the parent with receiveResult before
 * resuming the parent. After each change, the rules the server stores for the user are checked
 * directly. The second test creates its rule by a direct request before bill pay opens, so the
 * screens must load it from the server.
 */
package billpay

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.activities.BillPayAutomaticPaymentActivity
import com.banking.bankinglibrary.activities.BillPayAutomaticPaymentAmountConfigurationActivity
import com.banking.bankinglibrary.activities.BillPayAutomaticPaymentDateActivity
import com.banking.bankinglibrary.activities.BillPayAutomaticPaymentEmailActivity
import com.banking.bankinglibrary.activities.BillPayAutomaticPaymentEndConfigurationsActivity
import com.banking.bankinglibrary.activities.BillPayPayeeOptionsActivity
import com.banking.bankinglibrary.activities.ScheduledAutomaticPaymentActivity
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.AutomaticRule
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.PaymentRule
import com.banking.bankinglibrary.model.datacontainer.payee.PaymentAction
import com.banking.bankinglibrary.model.request.beans.BillPaySubmitPaymentRuleInfoObj
import host.request
import org.robolectric.shadows.ShadowDialog
import host.loadCustomer
import host.settle
import host.signIn
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.BankServer

@RunWith(RobolectricTestRunner::class)
@Config(application = com.banking.IFSApplication::class)
class AutomaticPaymentTest {
    /** From her payee's options she sets an automatic payment of the full balance on the due date from her checking, e-mailed when a payment is sent, ending after 6 payments: the server keeps the rule, the options show it on and her rule reads its end back. */
    @Test
    fun setsAnAutomaticPaymentForHerPayee() {
        val server = BankServer().start(8080)
        try {
            val billPay = openBillPay(server)
            val toOptions = tapHerPayee(billPay.get())
            billPay.pause()
            val options = Robolectric.buildActivity(BillPayPayeeOptionsActivity::class.java, toOptions.intent).setup()
            settle() // her payee's rules (none)
            assertTrue(texts(options.get().window.decorView).toString(), "Automatic payments: Off" in texts(options.get().window.decorView))
            options.get().findViewById<View>(R.id.bill_pay_payee_options_automatic).performClick()
            // nextStartedActivityForResult keeps the request code with the intent; the same intent
            // is passed to receiveResult later to route the result back.
            val toRule = shadowOf(options.get()).nextStartedActivityForResult
            assertEquals(BillPayAutomaticPaymentActivity::class.java.name, toRule.intent.component!!.className)
            // The options screen stays paused until the editor's result is delivered to it.
            options.pause()
            val editor = Robolectric.buildActivity(BillPayAutomaticPaymentActivity::class.java, toRule.intent).setup()
            editor.get().findViewById<View>(R.id.bill_pay_automatic_payment_amount_row).performClick()
            val toAmount = shadowOf(editor.get()).nextStartedActivityForResult
            editor.pause()
            val amount = Robolectric.buildActivity(BillPayAutomaticPaymentAmountConfigurationActivity::class.java, toAmount.intent).setup().get()
            val actions = amount.findViewById<ListView>(R.id.amount_actions)
            // Rows are found by label, not position: each row view is built from the adapter and
            // searched for the text. first throws if no row carries the label.
            val full = (0 until actions.adapter.count).first { texts(actions.adapter.getView(it, null, actions)).contains("Full balance") }
            actions.performItemClick(null, full, 0)
            // Picking a row alone must finish the screen before its result can be read.
            assertTrue(amount.isFinishing)
            // Hands the amount screen's result code and data to the editor as a returned result;
            // once resumed, the editor shows the choice.
            shadowOf(editor.get()).receiveResult(toAmount.intent, shadowOf(amount).resultCode, shadowOf(amount).resultIntent)
            editor.resume()
            assertTrue(texts(editor.get().window.decorView).toString(), "Full balance" in texts(editor.get().window.decorView))
            editor.get().findViewById<View>(R.id.bill_pay_automatic_payment_date_row).performClick()
            val toDate = shadowOf(editor.get()).nextStartedActivityForResult
            editor.pause()
            val date = Robolectric.buildActivity(BillPayAutomaticPaymentDateActivity::class.java, toDate.intent).setup().get()
            val dates = date.findViewById<ListView>(R.id.bill_pay_automatic_payment_date_options)
            dates.performItemClick(null, (0 until dates.adapter.count).first { texts(dates.adapter.getView(it, null, dates)).contains("On the due date") }, 0)
            assertTrue(date.isFinishing)
            shadowOf(editor.get()).receiveResult(toDate.intent, shadowOf(date).resultCode, shadowOf(date).resultIntent)
            editor.resume()
            // Before the e-mail step, the editor shows its default of no e-mails.
            assertTrue(texts(editor.get().window.decorView).toString(), "No e-mails" in texts(editor.get().window.decorView))
            editor.get().findViewById<View>(R.id.bill_pay_automatic_payment_email_row).performClick()
            val toEmail = shadowOf(editor.get()).nextStartedActivityForResult
            editor.pause()
            val email = Robolectric.buildActivity(BillPayAutomaticPaymentEmailActivity::class.java, toEmail.intent).setup().get()
            val emails = email.findViewById<ListView>(R.id.bill_pay_automatic_payment_email_options)
            emails.performItemClick(null, (0 until emails.adapter.count).first { texts(emails.adapter.getView(it, null, emails)).contains("When a payment is sent") }, 0)
            // Here done is tapped after the choice, before the screen is expected to finish.
            email.findViewById<View>(R.id.bill_pay_automatic_payment_email_done).performClick()
            assertTrue(email.isFinishing)
            shadowOf(editor.get()).receiveResult(toEmail.intent, shadowOf(email).resultCode, shadowOf(email).resultIntent)
            editor.resume()
            assertTrue(texts(editor.get().window.decorView).toString(), "When a payment is sent" in texts(editor.get().window.decorView))
            editor.get().findViewById<View>(R.id.bill_pay_automatic_payment_end_row).performClick()
            val toEnd = shadowOf(editor.get()).nextStartedActivityForResult
            editor.pause()
            val end = Robolectric.buildActivity(BillPayAutomaticPaymentEndConfigurationsActivity::class.java, toEnd.intent).setup().get()
            val ends = end.findViewById<ListView>(R.id.bill_pay_automatic_payment_end_options)
            ends.performItemClick(null, (0 until ends.adapter.count).first { texts(ends.adapter.getView(it, null, ends)).contains("After a number of payments") }, 0)
            // The count goes into the number field once the "after a number of payments" row is
            // picked.
            end.findViewById<EditText>(R.id.bill_pay_automatic_payment_end_number).setText("6")
            end.findViewById<View>(R.id.bill_pay_automatic_payment_end_number_done).performClick()
            assertTrue(end.isFinishing)
            shadowOf(editor.get()).receiveResult(toEnd.intent, shadowOf(end).resultCode, shadowOf(end).resultIntent)
            editor.resume()
            assertTrue(texts(editor.get().window.decorView).toString(), "6 payments" in texts(editor.get().window.decorView))
            editor.get().findViewById<View>(R.id.bill_pay_automatic_payment_save).performClick()
            // Waits for the editor to finish, then reads the rule the server stored.
            settle { editor.get().isFinishing }
            val rule = server.billPay.rules["alice"]!!.single()
            // The stored rule reflects each choice. The action is full balance. The payment is on
            // the due date, not when the bill arrives. The account is the first one, and only the
            // sent alert is on. The rule ends after 6 payments.
            assertEquals("PAY_FULL", rule.action)
            assertFalse(rule.payWhenBillArrives)
            assertEquals(server.users["alice"]!!.accounts[0], rule.account)
            assertTrue(rule.paymentSentAlert)
            assertFalse(rule.paymentScheduledAlert)
            assertEquals(6, rule.numberOfPayments)
            // RESULT_OK with no data goes to the options screen, which must then show the rule as
            // on.
            shadowOf(options.get()).receiveResult(toRule.intent, Activity.RESULT_OK, null)
            options.resume()
            settle { "Automatic payments: On" in texts(options.get().window.decorView) }
            assertTrue(texts(options.get().window.decorView).toString(), "Automatic payments: On" in texts(options.get().window.decorView))
            // With a rule in place, the same row opens the list of rules instead of the editor.
            options.get().findViewById<View>(R.id.bill_pay_payee_options_automatic).performClick()
            val toRules = shadowOf(options.get()).nextStartedActivityForResult
            options.pause()
            val rules = Robolectric.buildActivity(ScheduledAutomaticPaymentActivity::class.java, toRules.intent).setup().get()
            val list = rules.findViewById<ListView>(R.id.automatic_payment_list)
            // The list gets its adapter only once the rules arrive; the null check stops the wait
            // from throwing before that.
            settle { list.adapter != null && list.adapter.count == 1 }
            // Tapping the rule opens the editor for it, which must show the saved end.
            list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
            val hers = Robolectric.buildActivity(BillPayAutomaticPaymentActivity::class.java, shadowOf(rules).nextStartedActivityForResult.intent).setup().get()
            assertTrue(texts(hers.window.decorView).toString(), "6 payments" in texts(hers.window.decorView))
        } finally {
            // Stopped in finally, so the next test can bind port 8080 again.
            server.stop()
        }
    }

    /** Her payee has an automatic payment from an earlier sign-in: its options read it on and open her rules, she turns the rule off and confirms; the server drops it and the options show automatic payments off. */
    @Test
    fun turnsOffHerAutomaticPayment() {
        val server = BankServer().start(8080)
        try {
            // Signs in and loads the customer, so the direct request below runs inside a session.
            signIn(server)
            loadCustomer()
            // Creates the rule without any screen. It is an automatic rule for payee PY1 on the
            // first account, paying the full balance when the bill arrives.
            request(BillPaySubmitPaymentRuleInfoObj().apply {
                setPayeeId("PY1")
                setCreatingNewRule(true)
                setRule(PaymentRule().apply {
                    setPayeeId("PY1")
                    setRuleType(PaymentRule.RuleType.AUTOMATIC)
                    setAccountId(server.users["alice"]!!.accounts[0].id)
                    setAutomaticRule(AutomaticRule().apply { setPayWhenBillArrives(true); setPaymentAction(PaymentAction().apply { setAction("PAY_FULL") }) })
                })
            })
            val billPay = openBillPay(server) // a new sign-in: the session holds no rules
            val toOptions = tapHerPayee(billPay.get())
            billPay.pause()
            val options = Robolectric.buildActivity(BillPayPayeeOptionsActivity::class.java, toOptions.intent).setup()
            // The options screen can only read "On" after fetching the rule from the server.
            settle { "Automatic payments: On" in texts(options.get().window.decorView) }
            assertTrue(texts(options.get().window.decorView).toString(), "Automatic payments: On" in texts(options.get().window.decorView))
            options.get().findViewById<View>(R.id.bill_pay_payee_options_automatic).performClick()
            val toRules = shadowOf(options.get()).nextStartedActivityForResult
            assertEquals(ScheduledAutomaticPaymentActivity::class.java.name, toRules.intent.component!!.className)
            options.pause()
            val rules = Robolectric.buildActivity(ScheduledAutomaticPaymentActivity::class.java, toRules.intent).setup().get()
            val list = rules.findViewById<ListView>(R.id.automatic_payment_list)
            settle { list.adapter != null && list.adapter.count == 1 }
            // The row view is built straight from the adapter, and its turn-off button is clicked.
            list.adapter.getView(0, null, list).findViewById<View>(R.id.auto_pay_turn_off).performClick()
            // Lets the confirmation dialog show before it is read as the latest dialog.
            settle()
            (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            // Once confirmed, the rules screen finishes and the server's list for the user must be
            // empty.
            settle { rules.isFinishing }
            assertTrue(server.billPay.rules["alice"]!!.isEmpty())
            // Passes on the rules screen's own result code, with no data.
            shadowOf(options.get()).receiveResult(toRules.intent, shadowOf(rules).resultCode, null)
            options.resume()
            settle { "Automatic payments: Off" in texts(options.get().window.decorView) }
            assertTrue(texts(options.get().window.decorView).toString(), "Automatic payments: Off" in texts(options.get().window.decorView))
        } finally {
            server.stop()
        }
    }
}
