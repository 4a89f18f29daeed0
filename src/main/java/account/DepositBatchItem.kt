/*
 * Holds one deposited item's payee, payor, memo and MICR text, its amount, endorsement and warning
 * lists, and optional front and back image bytes.
 */
package account

import java.util.ArrayList

class DepositBatchItem {

    var itemId: String? = null
    var payee: String? = null
    var payor: String? = null
    var memo: String? = null
    var micr: String? = null
    var amount: Double = 0.0
    var endorsements: ArrayList<String> = arrayListOf()
    var warnings: ArrayList<String> = arrayListOf()
    var frontImageData: ByteArray? = null
    var backImageData: ByteArray? = null
}
