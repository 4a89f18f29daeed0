/*
 * A single-method callback, usable as a lambda, that reports a selected TIN account.
 */
package app.transfer.item

import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount

fun interface TinAccountCallback {
    fun onTinAccountSelected(tin: TINAccount)
}
