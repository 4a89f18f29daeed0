/*
 * Groups deposit items under one batch ID, a description and a total amount.
 */
package account

class DepositBatch {

    var batchId = ""
    var batchDescription = ""
    var total: Double = 0.0
    val items = arrayListOf<DepositBatchItem>()
}
