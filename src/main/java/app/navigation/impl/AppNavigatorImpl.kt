package app.navigation.impl

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Message
import android.os.Parcelable
import app.navigation2.AppNavigator
import com.banking.IFSApplication
import com.banking.bankinglibrary.activities.LinkPersonalProfileActivity
import com.banking.bankinglibrary.activities.MessagesActivity
import com.banking.bankinglibrary.activities.ProfileLinkingConfirmationActivity
import com.banking.bankinglibrary.activities.ProfileLinkingDisclosureActivity
import com.banking.bankinglibrary.activities.ProfileSwitchingDisclosureActivity
import com.banking.bankinglibrary.activities.SettingsActivity
import com.banking.bankinglibrary.utils.Utils
import com.banking.landaro.LandaRoManager
import com.banking.landaro.controllers.LandaRoController
import com.banking.home.controllers.HomePageController
import com.banking.nydig.flow.buy.controller.CryptoBuyController
import com.banking.nydig.flow.registration.controller.CryptoRegistrationController
import com.banking.nydig.flow.sell.controller.CryptoSellController
import com.banking.nydig.flow.trade.controller.DraviDexController
import com.banking.nydig.flow.tradeconfirm.controller.DraviDexConfirmController
import com.banking.nydig.flow.transactiondetail.controller.CryptoTransactionDetailController
import com.banking.rn.CustomReactActivity
import com.banking.rn.SearchActivity
import com.banking.rnsplashpage.controllers.RnFirstTimeSplashPageController
import com.banking.settings.accountpreferences.controllers.AccountPreferencesController
import com.banking.uas.controllers.UnifiedAccountSummaryController

class AppNavigatorImpl : AppNavigator {

  override fun navigateToLinkPersonalProfile(context: Context) {
    context.startActivity(Intent(context, LinkPersonalProfileActivity::class.java))
  }

  override fun navigateToReactPage(context: Context, feature: String, title: String, showToolbar: Boolean) {
    val intent = Intent(context, CustomReactActivity::class.java)
    // Extra names are the contract with the started screen. "showToolBar" keeps its capital B,
    // unlike the parameter, so renaming only one side drops the flag.
    intent.putExtra("feature", feature)
    intent.putExtra("title", title)
    intent.putExtra("showToolBar", showToolbar)
    context.startActivity(intent)
  }

  override fun navigateToProfileSwitching(context: Context) {
    context.startActivity(Intent(context, ProfileSwitchingDisclosureActivity::class.java))
  }

  override fun navigateToProfileLinkingConfirmation(context: Context) {
    context.startActivity(Intent(context, ProfileLinkingConfirmationActivity::class.java))
  }

  override fun navigateToSearch(context: Context, feature: String, showToolBar: Boolean) {
    val intent = Intent(context, SearchActivity::class.java)
    intent.putExtra("feature", feature)
    intent.putExtra("showToolBar", showToolBar)
    // An existing SearchActivity is brought forward instead of a second copy being stacked. It
    // then gets this intent through onNewIntent when it is already on top.
    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
    context.startActivity(intent)
  }

  override fun showProfileLinkingDisclosure(
      context: Context,
      linkedProfileConsumerKey: String,
      linkedProfileConsumerSecret: String
  ) {
    val intent = Intent(context, ProfileLinkingDisclosureActivity::class.java)
    // These names must match what ProfileLinkingDisclosureActivity reads; a mismatch arrives as
    // missing extras.
    intent.putExtra("LINKED_PROFILE_CONSUMER_KEY", linkedProfileConsumerKey)
    intent.putExtra("LINKED_PROFILE_CONSUMER_SECRET", linkedProfileConsumerSecret)
    context.startActivity(intent)
  }

  override fun navigateToAccountPreferences(context: Context) {
    context.startActivity(Intent(context, AccountPreferencesController::class.java))
  }

  override fun navigateToSettings(context: Context) {
    context.startActivity(Intent(context, SettingsActivity::class.java))
  }

  override fun navigateToCryptoBuy(context: Context, accountID: String) {
    val intent = Intent(context, CryptoBuyController::class.java)
    intent.putExtra("ACCOUNT_ID", accountID)
    context.startActivity(intent)
  }

  override fun navigateToCryptoSell(context: Context, accountID: String) {
    val intent = Intent(context, CryptoSellController::class.java)
    intent.putExtra("ACCOUNT_ID", accountID)
    context.startActivity(intent)
  }

  override fun navigateToCryptoRegistration(context: Context) {
    val cryptoRegistrationIntent = Intent(context, CryptoRegistrationController::class.java)
    // Page 0 opens registration at its first page.
    cryptoRegistrationIntent.putExtra("com.banking.nydig.controllers.CryptoRegistrationController.PAGE_ID", 0)
    context.startActivity(cryptoRegistrationIntent)
  }

  override fun navigateToTradeConfirm(context: Context, transactionRequested: Parcelable) {
    val draviDexConfirmIntent = Intent(context, DraviDexConfirmController::class.java)
    draviDexConfirmIntent.putExtra("TRANSACTION_REQUESTED", transactionRequested)
    context.startActivity(draviDexConfirmIntent)
  }

  override fun navigateToTransactionDetail(context: Context, transactionID: String, isVoid: Boolean) {
    val cryptoTransactionDetailIntent = Intent(context, CryptoTransactionDetailController::class.java)
    cryptoTransactionDetailIntent.putExtra("TRANSACTION_ID", transactionID)
    // This is detail by ID, never the confirmation view. The caller's isVoid is passed on.
    cryptoTransactionDetailIntent.putExtra("TRANSACTION_IS_CONFIRMATION", false)
    cryptoTransactionDetailIntent.putExtra("TRANSACTION_IS_VOID", isVoid)
    context.startActivity(cryptoTransactionDetailIntent)
  }

  override fun navigateToTransactionDetailConfirm(context: Context, transactionDetails: Parcelable) {
    val cryptoTransactionDetailIntent = Intent(context, CryptoTransactionDetailController::class.java)
    cryptoTransactionDetailIntent.putExtra("TRANSACTION_DETAIL", transactionDetails)
    // The confirmation path carries the full parcelable instead of an ID and always marks the
    // transaction not void.
    cryptoTransactionDetailIntent.putExtra("TRANSACTION_IS_CONFIRMATION", true)
    cryptoTransactionDetailIntent.putExtra("TRANSACTION_IS_VOID", false)
    context.startActivity(cryptoTransactionDetailIntent)
  }

  override fun navigateToUnifiedAccountSummary(context: Context) {
    val intent = Intent(context, UnifiedAccountSummaryController::class.java)
    intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
    context.startActivity(intent)
  }

  override fun navigateToHomePage(context: Context, flagActivityNewTask: Boolean) {
    val intent = Intent(context, HomePageController::class.java)
    if (flagActivityNewTask) {
      // NEW_TASK with CLEAR_TASK drops the whole back stack, so home becomes the only screen.
      // Without NEW_TASK, CLEAR_TASK has no effect.
      intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
        Intent.FLAG_ACTIVITY_CLEAR_TASK
    } else {
      // The else branch reuses an open home screen instead of stacking another.
      intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or
        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
    }
    // Always resets the bottom navigation to selection 0, whichever flags were set.
    intent.putExtra("BOTTOM_NAV_SELECTION_ID", 0)
    context.startActivity(intent)
  }

  override fun navigateToMessages(context: Context) {
    context.startActivity(Intent(context, MessagesActivity::class.java))
  }

  override fun openLandaRo(context: Context) {
    // The flag is cleared before the launch, so it reads false until LandaRoManager sets it again.
    LandaRoManager.setShowingLandaRo(false)
    val landaRoIntent = Intent(context, LandaRoController::class.java)
    context.startActivity(landaRoIntent)
  }

  override fun navigateToNydig(context: Context, isRestartingFlow: Boolean, shouldShowSpeedbump: Boolean) {
    val intent = Intent(context, DraviDexController::class.java)
    intent.putExtra("should-show-speedbump", shouldShowSpeedbump)
    if (isRestartingFlow) {
      // CLEAR_TOP finishes everything above an existing DraviDexController, returning to that
      // flow's start. Without it, a new instance is stacked.
      intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    }
    context.startActivity(intent)
  }

  override fun isLandaRoIntent(intent: Intent) = LandaRoManager.consumeNotificationIntent(intent)

  override fun handleLandaRoMessage(context: Context, intent: Intent, remoteMessage: Any) {
    LandaRoManager.handleNotification(context, intent, remoteMessage)
  }

  override fun initLandaRo(application: Application) {
    LandaRoManager.prefetchSession(application)
  }

  override fun resetLandaRo() {
    LandaRoManager.clearSession()
  }

  override fun navigateToFirstTimeSplash(context: Context, unsecureConfigMessage: Message?) {
    val rnFirstTimeSplashPageIntent = Intent(context, RnFirstTimeSplashPageController::class.java)
    // NEW_TASK lets this start from a Context that is not an Activity, such as the application.
    rnFirstTimeSplashPageIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    rnFirstTimeSplashPageIntent.putExtra(RnFirstTimeSplashPageController.getUnsecureMessageKey(), unsecureConfigMessage)
    context.startActivity(rnFirstTimeSplashPageIntent)
  }

  override fun restartApplication() {
    // Nothing happens when there is no app context or it is not an IFSApplication.
    Utils.getAppContext()?.let {
      if (it is IFSApplication) {
        it.restart()
      }
    }
  }
}
