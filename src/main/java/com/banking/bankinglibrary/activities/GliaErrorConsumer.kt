/*
 * A function object taking a nullable GliaException that only logs its debugMessage at debug
 * level; a null exception passes null to the log call.
 */
package com.banking.bankinglibrary.activities

import com.zenrolix.androidsdk.GliaException
import logging.Logger

class GliaErrorConsumer : (GliaException?) -> Unit {
    override fun invoke(exception: GliaException?) {
        Logger.debug("Glia Error : %s", exception?.debugMessage)
    }
}
