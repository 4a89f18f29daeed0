package com.banking.bankinglibrary.utils

import fj.k_2
import rm.a_2

class NetworkLogger {
    companion object {
        init {
            // known content types
            k_2.L(arrayOf("application/json", "application/xml", "text/xml"))
        }
         var androidLogger : (message: String) -> Unit = {
             a_2.a.a("NetworkLogger: %s",it)
         }
         var logger : (message: String) -> Unit = androidLogger
    }
}
