/*
 * Holds a shared list of string-keyed row maps and the row being filled.
 */
package com.banking.bankinglibrary.utils

import java.util.ArrayList
import java.util.HashMap

object RowStore {
    @JvmField
    val rowList = ArrayList<HashMap<String, String?>>()

    @JvmField
    var currentRow = HashMap<String, String?>()
}
