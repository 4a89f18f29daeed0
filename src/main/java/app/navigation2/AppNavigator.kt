/*
 * Declares the navigation contract: one method per destination screen, plus hooks for LandaRo
 * notification handling, session setup and teardown, and application restart. Callers depend on
 * this interface rather than on concrete screen classes, so the implementation decides which
 * component each call starts and which extras and flags it sends. Most methods take the Context to
 * launch from, and they return nothing.
 */
package app.navigation2

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Message
import android.os.Parcelable

@Suppress("TooManyFunctions")
interface AppNavigator {

  fun navigateToLinkPersonalProfile(context: Context)
  fun navigateToReactPage(context: Context, feature: String, title: String, showToolbar: Boolean)
  fun navigateToProfileSwitching(context: Context)
  fun navigateToProfileLinkingConfirmation(context: Context)
  fun navigateToSearch(context: Context, feature: String, showToolBar: Boolean)
  /**
   * Because these are defaults on an interface method, a plain call restarts nothing and shows the
   * speedbump. Implementations receive both values explicitly.
   */
  fun navigateToNydig(context: Context, isRestartingFlow: Boolean = false, shouldShowSpeedbump: Boolean = true)

  fun navigateToFirstTimeSplash(context: Context, unsecureConfigMessage: Message?)

  fun showProfileLinkingDisclosure(context: Context, linkedProfileConsumerKey: String, linkedProfileConsumerSecret: String)
  fun navigateToAccountPreferences(context: Context)
  fun navigateToSettings(context: Context)
  fun navigateToCryptoBuy(context: Context, accountID: String)
  fun navigateToCryptoSell(context: Context, accountID: String)
  fun navigateToCryptoRegistration(context: Context)
  fun navigateToTradeConfirm(context: Context, transactionRequested: Parcelable)
  fun navigateToTransactionDetail(context: Context, transactionID: String, isVoid: Boolean)
  fun navigateToTransactionDetailConfirm(context: Context, transactionDetails: Parcelable)
  fun navigateToUnifiedAccountSummary(context: Context)
  /**
   * By default the home page is brought forward within the current task rather than starting a
   * fresh task.
   */
  fun navigateToHomePage(context: Context, flagActivityNewTask: Boolean = false)
  fun navigateToMessages(context: Context)
  fun openLandaRo(context: Context)

  fun isLandaRoIntent(intent: Intent) : Boolean
  fun handleLandaRoMessage(context: Context, intent: Intent, remoteMessage: Any)
  fun initLandaRo(application: Application)
  fun resetLandaRo()
  fun restartApplication()
}
