/*
 * Keeps an access token verified by polling from a singleton with shared, synchronized state.
 * startTimer runs a one-hour CountDownTimer that ticks every 10 s. Each tick calls verifyToken
 * once 4.5 minutes have passed since lastRefreshTime. A successful verify, an external refresh
 * event, or giving up after errors resets that clock.
 */
package com.banking.bankinglibrary.utils

import android.content.Context
import android.os.CountDownTimer
import com.banking.core.commands.VerifyTokenCommand
import com.banking.core.models.response.ErrorResponse
import com.banking.core.models.response.VerifyTokenResponseModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import token.TokenRefreshRepository
import logging.Logger

object AccessTokenHandler {
    private var countDownTimer: CountDownTimer? = null
    private var retryCount: Int = 0
    private var lastRefreshTime: Long = System.currentTimeMillis()

    init {
        // This collector runs for the life of the process, so a token refresh made elsewhere
        // pushes back the next verification.
        CoroutineScope(Dispatchers.IO).launch {
            TokenRefreshRepository.refreshEvents.collect {
                resetState()
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun resetState() {
        lastRefreshTime = System.currentTimeMillis()
        retryCount = 0
    }

    @JvmStatic
    @Synchronized
    fun startTimer() {
        resetState()
        // Cancelling the old timer first keeps only one timer ticking.
        countDownTimer?.cancel()

        // 3600000 ms with 10000 ms ticks gives up to 360 checks. onFinish is empty, so polling
        // stops after an hour unless startTimer is called again.
        countDownTimer = object : CountDownTimer(3600000, 10000) {
            override fun onTick(millisUntilFinished: Long) {
                checkExpiry()
            }

            override fun onFinish() {}
        }
        countDownTimer?.start()
    }

    @JvmStatic
    @Synchronized
    fun stopTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun checkExpiry() {
        val now = System.currentTimeMillis()
        // The threshold is 270000 ms. A tick at 280 s after the last reset triggers a verify, and
        // one at 260 s does not.
        if (now - lastRefreshTime >= (4.5 * 60 * 1000)) {
            verifyToken()
        }
    }

    private fun verifyToken() {
        val context: Context = Utils.getAppContext()
        
        val callback = object : VerifyTokenCommand.VerifyTokenCommandListener {
            override fun onVerifyTokenResponse(response: VerifyTokenResponseModel) {
               Logger.info("verify token:: success $response")
               resetState()
            }
            override fun onVerifyTokenError(response: ErrorResponse) {
              Logger.error("verify token:: error ${response.message} code:: ${response.code}")
              // Code 60034 stops retries at once. Otherwise the first failure raises retryCount to
              // 1 and retries, and a second failure gives up. Either way the clock resets, so the
              // next attempt waits another 4.5 minutes.
              if ((response.code == 60034) || (retryCount >= 1)) {
                  retryCount = 0
                  resetState()
              } else {
                  retryCount++
                  verifyToken() // Retry
              }
            }
        }

        VerifyTokenCommand(context, callback).execute()
    }
}
