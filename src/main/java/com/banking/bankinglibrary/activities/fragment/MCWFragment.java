/*
 * Drives the setup screen for a mobile cash withdrawal. On resume it checks camera permission,
 * camera hardware, Play Services, eligible deposit accounts and any stored transaction, and only
 * then shows the amount and account inputs. Amount and account choices arrive as event-bus events.
 * Each one is revalidated through McwUtils.validateWithdrawal: a result of 0 enables Continue and
 * Cancel, and other codes disable them or open a dialog. Continue switches to a ready view; Begin
 * or Save stages the transaction, and Begin then posts an event that opens the QR scanner. Every
 * dialog carries a numeric event id, and the Subscribe handlers branch on that id and on the state
 * field to reset, clear or exit the flow.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import adapters.MCWAccountListAdapter;

import app.analytics.AnalyticsTracker;

import app.banking.dialogs.MultiButtonConfirmationDialogFragment;

import app.branding.theme.ThemeColors;

import app.events.AccountRowClickEvent;
import app.events.LabelHolder;
import events.McwExitEvent;
import events.OpenQrScannerEvent;
import app.events.ValueHolder;

import app.session.SessionState;

import app.ui2.BankingFragment;

import playservices.PlayServicesChecker;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.components.MCWAccountView;
import com.banking.bankinglibrary.components.MCWAmountView;
import com.banking.bankinglibrary.components.MCWReadyView;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.events.DialogNeutralEvent;
import com.banking.bankinglibrary.events.DialogRejectionEvent;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj;
import com.banking.bankinglibrary.utils.McwUtils;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import navigation.ActivityNavigator;

public class MCWFragment extends BankingFragment
{
  /**
   * Only one of these two containers is visible at a time; showSetupView and showReadyView swap
   * which one it is.
   */
  public View readyContainer;
  public View setupContainer;

  public Button continueButton;
  public Button beginButton;
  public Button saveButton;
  public Button cancelButton;

  public MCWAccountView accountView;
  public MCWReadyView readyView;
  public MCWAmountView amountView;

  public PlayServicesChecker playServicesChecker = new PlayServicesChecker();
  /**
   * Every validation, staging and stored-transaction call in this fragment goes through this one
   * instance.
   */
  public McwUtils transactionManager = new McwUtils();

  public FragmentManager fragmentManager;
  /**
   * Identifier of the chosen deposit account. It stays null until selectDefaultAccount, a stored
   * transaction or a LabelHolder event sets it.
   */
  public String accountId;
  public float amount;
  /**
   * Screen step. 0 means the amount and account are being entered. 1 means Continue passed
   * validation and the ready view is up. 99 is set only while a back press cancels from the setup
   * step.
   */
  public int state;
  /**
   * Tracks registration so that onResume registers only once and onPause unregisters only what was
   * registered.
   */
  public boolean eventBusRegistered;
  /**
   * Read once in onCreateView, then passed to every validateWithdrawal call and into the
   * invalid-amount message.
   */
  public int accountLimit;
  /**
   * Set while a stored-transaction dialog or the permission prompt is pending, so that
   * checkTransactionStatus does not stack a second dialog. Any dialog confirmation or permission
   * result clears it. It is kept across recreation through the saved state.
   */
  public boolean existingDialogShown;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    rootView = inflater.inflate(R.layout.mcw_layout, container, false);

    bindViews();
    bindButtonListeners();

    // Default value; a saved bundle, if present, overrides it with the keys written in
    // onSaveInstanceState.
    state = 0;

    accountLimit = transactionManager.getMaxWithdrawalAmount();

    // Every dialog in this fragment is shown on the activity's fragment manager captured here.
    fragmentManager = getActivity().getSupportFragmentManager();

    if (null != savedInstanceState)
    {
      existingDialogShown = savedInstanceState.getBoolean("LOCAL_EXISTING_DIALOG", false);
      state = savedInstanceState.getInt("LOCAL_STATE", 0);
      accountId = savedInstanceState.getString("LOCAL_ACCOUNT_ID", null);
      amount = savedInstanceState.getFloat("LOCAL_AMOUNT", 0.0f);
    }

    return rootView;
  }

  public final void bindViews()
  {
    setupContainer = findView(R.id.setup_container);
    readyContainer = findView(R.id.ready_container);

    accountView = (MCWAccountView)findView(R.id.mobile_cash_account);
    readyView = (MCWReadyView)findView(R.id.mobile_cash_ready);
    amountView = (MCWAmountView)findView(R.id.mobile_cash_amount);
    continueButton = (Button)findView(R.id.mobile_cash_continue);
    saveButton = (Button)findView(R.id.mobile_cash_save);
    cancelButton = (Button)findView(R.id.mobile_cash_cancel);
    beginButton = (Button)findView(R.id.mobile_cash_begin);
  }

  public final void bindButtonListeners()
  {
    continueButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        onContinueClick(v);
      }
    });

    beginButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        onBeginClick(v);
      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        onMCWCancel(v);
      }
    });

    saveButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        onMCWSave(v);
      }
    });
  }

  @Override
  public void onResume()
  {
    super.onResume();

    registerEventBus();

    // Returning in the ready step goes straight to the ready view and skips every check in
    // processNextStep.
    if (1 == state)
    {
      showReadyView();
    }
    else
    {
      processNextStep();
    }
  }

  @Override
  public void onPause()
  {
    if (eventBusRegistered)
    {
      // While paused, the Subscribe handlers below get no events until onResume registers again.
      eventBusRegistered = false;
      Utils.getCacheInstance().unregister(this);
    }

    super.onPause();
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);

    outState.putBoolean("LOCAL_EXISTING_DIALOG", existingDialogShown);
    outState.putInt("LOCAL_STATE", state);
    outState.putString("LOCAL_ACCOUNT_ID", accountId);
    outState.putFloat("LOCAL_AMOUNT", amount);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // The result arrays are not inspected; processNextStep checks the permission again itself.
    // Clearing the flag lets a later stored-transaction dialog appear.
    existingDialogShown = false;
    processNextStep();
  }

  @Override
  public void onNetworkEvent(Message message)
  {
    // Only the message with arg1 2002 and arg2 1002 refreshes the inputs; every message is still
    // passed to the superclass.
    if (1002 == message.arg2 && 2002 == message.arg1)
    {
      refreshView();
    }

    super.onNetworkEvent(message);
  }

  /**
   * Pushes the amount and account into the views, picking the first deposit account when none is
   * set. Continue and Cancel are enabled only if validation returns 0. The setup view is always
   * shown at the end, even when called in the ready state.
   */
  public final void refreshView()
  {
    amountView.setAmount(amount);

    if (null == accountId)
    {
      selectDefaultAccount();
    }

    accountView.setAccount(accountId);

    int error = transactionManager.validateWithdrawal(amount, accountId, accountLimit);

    if (0 == error)
    {
      setButtonsEnabled(true);
    }
    else
    {
      setButtonsEnabled(false);
    }

    showSetupView();
  }

  public boolean handleTouchEvent(MotionEvent ev)
  {
    boolean handled = false;

    // The host activity passes the touch on after this, so hiding the keyboard never consumes the tap.
    if (ev.getAction() == MotionEvent.ACTION_DOWN && isEditTextFocused())
    {
      clearFocusOutsideTouch(ev);
    }

    return handled;
  }

  public final boolean isEditTextFocused()
  {
    // True only when the activity's focused view is an EditText; with no focused view it returns
    // false.
    return (null != requireActivity().getCurrentFocus() && (requireActivity().getCurrentFocus() instanceof EditText));
  }

  /**
   * Compares the touch's raw screen coordinates with the focused view's global visible rect. A tap
   * inside the field keeps focus; a tap anywhere else clears focus and hides the soft keyboard.
   */
  public final void clearFocusOutsideTouch(MotionEvent ev)
  {
    View focusedView = requireActivity().getCurrentFocus();
    Rect outRect = new Rect();
    focusedView.getGlobalVisibleRect(outRect);

    if (!outRect.contains((int)ev.getRawX(), (int)ev.getRawY()))
    {
      focusedView.clearFocus();
      InputMethodManager imm = (InputMethodManager)requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }
  }

  public void handleBackPressed()
  {
    // Leaving the setup step with an amount entered cancels the withdrawal first
    if (0 == state && hasPositiveAmount())
    {
      // State 99 makes onMCWCancel skip resetState. Its cancelled dialog confirms with event 4,
      // which posts McwExitEvent, so the screen closes once that dialog is dismissed.
      state = 99;
      onMCWCancel(null);
    }
    else if (1 == state)
    {
      // From the ready step, back stages the transaction through onMCWSave. Exit is then left to
      // that dialog's confirmation, which exits because state is 1.
      onMCWSave(null);
    }
    else
    {
      ActivityNavigator.navigateBack(requireActivity());
    }
  }

  public void onContinueClick(View caller)
  {
    int error = transactionManager.validateWithdrawal(amount, accountId, accountLimit);

    if (0 == error)
    {
      // Recording step 1 makes onResume reopen the ready view and makes back presses save rather
      // than cancel.
      state = 1;
      showReadyView();
    }
    else
    {
      showInvalidAmountDialog();
    }
  }

  public void onBeginClick(View caller)
  {
    // The scanner opens only after a successful stage. A failure shows the save-failed dialog with
    // event 3, whose confirmation exits only when state is 1 or 99.
    if (transactionManager.stageTransaction(accountId, amount, 48))
    {
      AnalyticsTracker.logPageTitle(IfsAppState.MCW_AT_ATM);
      Utils.getCacheInstance().post(new OpenQrScannerEvent());
    }
    else
    {
      showSaveFailedDialog();
    }
  }

  public void onMCWCancel(View caller)
  {
    // The stored transaction is cleared even in state 99, where the amount and account fields are
    // left as they are.
    transactionManager.clearMcwTransaction();

    if (99 != state)
    {
      resetState();
    }

    // resetState's refreshView may have enabled Continue and Cancel, so they are disabled
    // afterwards. The cancelled dialog's event 4 then exits the flow.
    setButtonsEnabled(false);
    showCancelledDialog();
  }

  public void onMCWSave(View caller)
  {
    String message;
    int event;

    // Success carries event 2 and failure event 3. Neither id has its own branch in
    // onDialogConfirmationEvent, so confirming either one exits only when state is 1 or 99.
    if (transactionManager.stageTransaction(accountId, amount, 48))
    {
      AnalyticsTracker.logPageTitle(IfsAppState.MCW_TRANSACTION_SAVED);
      message = Utils.getResourceString(R.string.mcw_transaction_saved);
      event = 2;
    }
    else
    {
      message = Utils.getResourceString(R.string.mcw_transaction_save_failed);
      event = 3;
    }

    new MultiButtonConfirmationDialogFragment.Builder(message).setPositiveButton(Utils.getResourceString(R.string
      .mcw_ok_dialog_btn), new DialogConfirmationEvent(event)).build().show(fragmentManager, "MCWFragment");
  }

  @Subscribe
  public void onDialogConfirmationEvent(DialogConfirmationEvent event)
  {
    int eventType = event.eventId;
    // Any confirmation frees the guard so that checkTransactionStatus can show a dialog again.
    existingDialogShown = false;

    if (1 == eventType)
    {
      AnalyticsTracker.logPageTitle(IfsAppState.MCW_SAVED_TRANSACTION_EDITED);
      // Event 1 is the Edit button of both stored-transaction dialogs; the loaded values go into
      // the inputs.
      refreshSavedInputs();
    }
    else if (5 == eventType)
    {
      // Event 5 comes from the invalid-amount, too-large and invalid-staged-amount dialogs. It
      // drops the stored transaction and zeroes the amount, which also refreshes the view.
      transactionManager.clearMcwTransaction();
      clearAmount();
    }
    else if (6 == eventType)
    {
      // Event 6 follows the invalid-account dialog and restarts setup from scratch.
      resetState();
    }
    else if (7 == eventType ||
             8 == eventType ||
             9 == eventType ||
             4 == eventType ||
             10 == eventType ||
             (1 == state || 99 == state))
    {
      // Events 4, 7, 8, 9 and 10 always exit, and so does any other id while state is 1 or 99. In
      // state 0 an unmatched id such as 2 or 3 does nothing.
      Utils.getCacheInstance().post(new McwExitEvent());
    }
  }

  @Subscribe
  public void onDialogRejectionEvent(DialogRejectionEvent event)
  {
    // Event 4 is ignored. Any other rejection, including Cancel on the stored-transaction dialogs
    // (id 1), cancels the withdrawal.
    if (4 != event.eventId)
    {
      if (1 == event.eventId)
      {
        AnalyticsTracker.logPageTitle(IfsAppState.MCW_SAVED_TRANSACTION_CANCELLED);
      }

      onMCWCancel(null);
    }
  }

  @Subscribe
  public void onDialogNeutralEvent(DialogNeutralEvent event)
  {
    if (1 == event.eventId)
    {
      AnalyticsTracker.logPageTitle(IfsAppState.MCW_SAVED_TRANSACTION_CONTINUED);
      // Continue on the stored-transaction dialog goes straight to the scanner without editing
      // anything.
      Utils.getCacheInstance().post(new OpenQrScannerEvent());
    }
  }

  public final void clearAmount()
  {
    amount = 0.0f;
    refreshView();
  }

  public final void resetState()
  {
    // Returns to step 0 with no stored transaction, a zero amount and the first deposit account.
    // refreshView then re-evaluates the buttons.
    state = 0;
    transactionManager.clearMcwTransaction();
    amount = 0.0f;
    selectDefaultAccount();
    refreshView();
  }

  public void trackSavedTransaction()
  {
    if (1 == state)
    {
      // Stages only in the ready step. The result only decides whether the saved-transaction
      // analytics page is logged.
      if (transactionManager.stageTransaction(accountId, amount, 48))
      {
        AnalyticsTracker.logPageTitle(IfsAppState.MCW_TRANSACTION_SAVED);
      }
    }
  }

  public final void checkTransactionStatus()
  {
    // Loads the stored amount and account, validates them and picks the dialog by code. 0 offers
    // edit, cancel or continue. 5 zeroes the amount and offers edit or cancel. 6 and 3 show
    // alerts. Any other code shows nothing, and the guard stays set.
    if (!existingDialogShown)
    {
      existingDialogShown = true;
      amount = transactionManager.getMcwAmount();
      accountId = transactionManager.getMcwId();

      // Formatted before the error-5 branch zeroes the amount, so that dialog's title still shows
      // the stored amount.
      String displayAmount = transactionManager.formatAmount(amount);

      int error = transactionManager.validateWithdrawal(amount, accountId, accountLimit);

      if (0 == error)
      {
        showStagedTransactionDialog(displayAmount);
      }
      else if (5 == error)
      {
        amount = 0.0f;
        showStagedInvalidAmountDialog(displayAmount);
      }
      else if (6 == error)
      {
        showInvalidAccountDialog();
      }
      else if (3 == error)
      {
        showInvalidStagedAmountDialog();
      }
    }
  }

  public final boolean isAccountUpdatePending()
  {
    return Prefs.getBoolean("updateAcc");
  }

  public final boolean hasPositiveAmount()
  {
    return 0.0f < amount;
  }

  public final void processNextStep()
  {
    // The checks run in a fixed order and stop at the first that applies: camera rationale, camera
    // permission, camera hardware, Play Services, deposit accounts, then the stored transaction.
    // Each later branch therefore assumes the earlier ones passed.
    int playServicesError = playServicesChecker.getStatus(Utils.getAppContext());

    if (shouldShowCameraRationale())
    {
      // When the rationale applies, the settings dialog is shown instead of asking again.
      PermissionUtils.showSettingsDialog(getActivity(), R.string.mcw_permission_explanation_title,
        R.string.mcw_permission_denied);
    }
    else if (isCameraPermissionDenied())
    {
      // Set before the system prompt appears. onRequestPermissionsResult clears it and reruns
      // these checks; the request code is 4.
      existingDialogShown = true;
      requestPermissions(new String[] { Manifest.permission.CAMERA }, 4);
    }
    else if (isCameraUnavailable())
    {
      showNoCameraDialog();
    }
    else if (playServicesChecker.isError(playServicesError))
    {
      handlePlayServicesError(playServicesError);
    }
    else if (transactionManager.getDepositAccounts().isEmpty())
    {
      showNoEligibleAccountDialog();
    }
    else if (transactionManager.checkTransactionExpired())
    {
      // Runs when checkTransactionExpired returns true, loading the stored transaction and
      // choosing a dialog for it.
      checkTransactionStatus();
    }
    else
    {
      if (isAccountUpdatePending())
      {
        // This branch does not call refreshView; only onNetworkEvent does so, for the message with
        // arg1 2002 and arg2 1002. Because the flag is cleared here, the next pass refreshes
        // directly.
        fetchAccountDetails();
        Prefs.putBoolean("updateAcc", false);
      }
      else
      {
        refreshView();
      }
    }
  }

  public final void showCancelledDialog()
  {
    // Its OK button carries event 4, which the confirmation handler turns into McwExitEvent.
    new MultiButtonConfirmationDialogFragment
            .Builder(Utils.getResourceString(R.string.mcw_transaction_cancelled))
            .setPositiveButton(Utils.getResourceString(R
                    .string.mcw_ok_dialog_btn), new DialogConfirmationEvent(4))
            .build()
            .show(fragmentManager, "MCWFragment");
  }

  public final void showNoEligibleAccountDialog()
  {
    // Event 9 exits the flow when confirmed.
    showConfirmDialog(R.string.mcw_no_eligible_acct_title, R.string.mcw_no_eligible_acct, 9);
  }

  public final void showReadyView()
  {
    // The amount text is set before the swap so that the ready view shows the validated amount
    // when it appears.
    readyView.setAmountText(amount);
    readyContainer.setVisibility(View.VISIBLE);
    setupContainer.setVisibility(View.GONE);
    readyView.announceWaiting();
  }

  public final void showSetupView()
  {
    readyContainer.setVisibility(View.GONE);
    setupContainer.setVisibility(View.VISIBLE);
  }

  public final void setButtonsEnabled(final boolean enabled)
  {
    // Only Continue and Cancel are toggled; Begin and Save are never touched by this method.
    continueButton.setEnabled(enabled);
    cancelButton.setEnabled(enabled);
  }

  public final void showSaveFailedDialog()
  {
    new MultiButtonConfirmationDialogFragment.Builder(
            Utils.getResourceString(R.string.mcw_transaction_save_failed))
            .setPositiveButton(Utils.getResourceString(R.string.mcw_ok_dialog_btn), new DialogConfirmationEvent(3))
            .build().show(fragmentManager, "MCWFragment");
  }

  public final void showNoCameraDialog()
  {
    // Event 8 exits the flow when confirmed.
    showConfirmDialog(R.string.mcw_no_camera_dialog_title, R.string.mcw_no_camera_dialog, 8);
  }

  public final void showInvalidAccountDialog()
  {
    // Event 6 resets the setup when confirmed.
    showAlertDialog(R.string.mcw_staged_invalid_account_title, R.string.mcw_staged_invalid_account_dialog, 6);
  }

  public final void showStorageDeniedDialog()
  {
    showConfirmDialog(R.string.mcw_scanner_storage_title, R.string.mcw_scanner_storage_message, 10);
  }

  public final void showWithdrawalTooLargeDialog()
  {
    showAlertDialog(R.string.mcw_withdrawal_too_large_title, R.string.mcw_withdrawal_too_large, 5);
  }

  /**
   * Uses an OK button; showConfirmDialog below differs only in using the close label.
   */
  public final void showAlertDialog(int title, int message, int event)
  {
    new MultiButtonConfirmationDialogFragment
            .Builder(Utils.getResourceString(message))
            .setTitle(Utils.getResourceString(title))
            .setPositiveButton(Utils.getResourceString(R.string.mcw_ok_dialog_btn), new DialogConfirmationEvent(event))
            .build()
            .showDialog(fragmentManager, "MCWFragment");
  }

  public final void showConfirmDialog(int title, int message, int event)
  {
    new MultiButtonConfirmationDialogFragment.Builder(Utils.getResourceString(message))
            .setTitle(Utils.getResourceString(title))
            .setPositiveButton(Utils.getResourceString(R.string.mcw_close_dialog_btn), new DialogConfirmationEvent(event))
            .build()
            .showDialog(fragmentManager, "MCWFragment");
  }

  /**
   * Three buttons, each with id 1: Edit sends a confirmation, Cancel sends a rejection and
   * Continue sends a neutral event, each handled by its own Subscribe method.
   */
  public final void showStagedTransactionDialog(String amount)
  {
    new MultiButtonConfirmationDialogFragment.Builder(Utils.getResourceString(R.string.mcw_staged_transaction_dialog))
            .setTitle(Utils.getFormattedString(R.string.mcw_staged_transaction_dialog_title, amount))
            .setPositiveButton(Utils.getResourceString(R.string
                    .mcw_existing_withdrawal_edit_btn), new DialogConfirmationEvent(1))
            .setNegativeButton(Utils.getResourceString(R.string
                    .mcw_cancel_dialog_btn), new DialogRejectionEvent(1))
            .setNeutralButton(Utils.getResourceString(R
                    .string.mcw_continue_button), new DialogNeutralEvent(1))
            .build()
            .showDialog(fragmentManager, "MCWFragment");
  }

  /**
   * Same as the staged-transaction dialog but without Continue. It is shown when the stored amount
   * fails validation with code 5.
   */
  public final void showStagedInvalidAmountDialog(String displayAmount)
  {
    new MultiButtonConfirmationDialogFragment
            .Builder(Utils.getResourceString(R.string.mcw_staged_invalid_amount_dialog))
            .setTitle(Utils.getFormattedString(R.string.mcw_staged_invalid_amount_title, displayAmount))
            .setPositiveButton(Utils.getResourceString(R
                    .string.mcw_existing_withdrawal_edit_btn), new DialogConfirmationEvent(1))
            .setNegativeButton(Utils.getResourceString(R
                    .string.mcw_cancel_dialog_btn), new DialogRejectionEvent(1))
            .build()
            .showDialog(fragmentManager, "MCWFragment");
  }

  public final void showInvalidAmountDialog()
  {
    // The message gets the account limit and a fixed 20, both run through formatCurrency, with 20
    // passed first. Confirming uses event 5, which zeroes the amount.
    String dailyMax = transactionManager.formatCurrency(Integer.toString(accountLimit));
    String maxWithdrawal = transactionManager.formatCurrency(Integer.toString(20));
    String message = Utils.getFormattedString(R.string.mcw_invalid_amount, maxWithdrawal, dailyMax);

    new MultiButtonConfirmationDialogFragment
            .Builder(message)
            .setTitle(Utils.getResourceString(R.string.mcw_invalid_amount_title))
            .setPositiveButton(Utils.getResourceString(R.string.mcw_ok_dialog_btn), new DialogConfirmationEvent(5))
            .build()
            .showDialog(fragmentManager, "MCWFragment");
  }

  public final void showInvalidStagedAmountDialog()
  {
    showAlertDialog(R.string.mcw_invalid_staged_amount_title, R.string.mcw_invalid_staged_amount, 5);
  }

  public final boolean isCameraUnavailable()
  {
    return !PlatformUtils.hasCamera();
  }

  public final boolean isCameraPermissionDenied()
  {
    return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
      != PackageManager.PERMISSION_GRANTED;
  }

  public final boolean shouldShowCameraRationale()
  {
    return ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA);
  }

  public final void showScannerUnavailableDialog()
  {
    showConfirmDialog(R.string.mcw_scanner_unavailable_title, R.string.mcw_scanner_unavailable_message, 10);
  }

  public final void handlePlayServicesError(int error)
  {
    // -9 shows the storage dialog. A resolvable error shows Play Services' own dialog with request
    // code 19, and cancelling that dialog exits the flow. Any other error shows the
    // scanner-unavailable dialog.
    if (-9 == error)
    {
      showStorageDeniedDialog();
    }
    else if (GoogleApiAvailability.getInstance().isUserResolvableError(error))
    {
      GoogleApiAvailability.getInstance()
                           .getErrorDialog(getActivity(), error, 19,
                             new DialogInterface.OnCancelListener()
                             {
                               @Override
                               public void onCancel(DialogInterface dialog)
                               {
                                 Utils.getCacheInstance().post(new McwExitEvent());
                               }
                             })
                           .show();
    }
    else
    {
      showScannerUnavailableDialog();
    }
  }

  /**
   * Asks for account details of the session's selected account GUID through the base fragment's
   * startLoadingRequest.
   */
  private void fetchAccountDetails()
  {
    AccountDetailsInfoObj request = new AccountDetailsInfoObj();
    request.setFIID(Utils.getResourceString(R.string.fiid));
    request.setFICustomerId(SessionState.getInstance().getSelectedAccountGuid());
    startLoadingRequest(request);
  }

  private void registerEventBus()
  {
    if (!eventBusRegistered)
    {
      Utils.getCacheInstance().register(this);
      eventBusRegistered = true;
    }
  }

  public final void selectDefaultAccount()
  {
    List<Account> accounts = transactionManager.getDepositAccounts();

    if (accounts.isEmpty())
    {
      // With no deposit accounts, accountId is left unchanged and may still be null; the
      // no-account dialog opens, and its event 9 exits.
      showNoEligibleAccountDialog();
    }
    else
    {
      Account defaultAccount = accounts.get(0);
      accountId = defaultAccount.getAcctIdentifier();
    }
  }

  public final void refreshSavedInputs()
  {
    // Shows the values that checkTransactionStatus loaded, then clears the stored transaction. The
    // edited values are staged again only by Begin or Save.
    accountView.setAccount(accountId);
    amountView.setAmount(amount);

    transactionManager.clearMcwTransaction();
  }

  @Subscribe
  public void onAmountSelected(ValueHolder holder)
  {
    float value = transactionManager.parseAmount(holder.getValue());

    // An unchanged parsed amount returns early, so a repeated event does not reopen a dialog.
    if (amount == value)
    {
      return;
    }

    amount = value;

    int error = transactionManager.validateWithdrawal(amount, accountId, accountLimit);

    // 0 enables the buttons and updates the ready text. 1 only disables them. 5 disables them and
    // shows the too-large dialog. Any other code disables them and shows the invalid-amount
    // dialog.
    switch (error)
    {
      case 0:
        setButtonsEnabled(true);
        readyView.setAmountText(amount);
        break;

      case 1:
        setButtonsEnabled(false);
        break;

      case 5:
        setButtonsEnabled(false);
        showWithdrawalTooLargeDialog();
        break;

      default:
        setButtonsEnabled(false);
        showInvalidAmountDialog();
    }
  }

  @Subscribe
  public void onOpenAccountList(AccountRowClickEvent event)
  {
    // The bottom sheet lists the deposit accounts; tapping a row binds that account to accountView
    // and dismisses the sheet.
    final com.banking.bankinglibrary.components.ExpandedBottomSheetDialog bottomSheetDialog = new com.banking.bankinglibrary.components.ExpandedBottomSheetDialog(getActivity());

    View sheetView = createAccountListView();
    final ListView accountListView = (ListView)sheetView.findViewById(R.id.list);

    List<Account> accountList = transactionManager.getDepositAccounts();
    MCWAccountListAdapter accountListAdapter = new MCWAccountListAdapter(accountList, getContext());

    accountListView.setAdapter(accountListAdapter);
    bottomSheetDialog.setContentView(sheetView);
    accountListView.setOnItemClickListener(new AccountSelectListener(accountView, bottomSheetDialog));

    bottomSheetDialog.show();
  }

  public final View createAccountListView()
  {
    View dialogView = ((LayoutInflater)requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
      .mcw_account_list_layout, null, false);

    TextView titleText = (TextView)dialogView.findViewById(R.id.title);
    titleText.setText(getString(R.string.mcw_popup_title_from));
    titleText.setBackgroundColor(ThemeColors.getHeaderColor());

    return dialogView;
  }

  public static class AccountSelectListener implements AdapterView.OnItemClickListener
  {
    public MCWAccountView accountView;

    public com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;

    public AccountSelectListener(MCWAccountView accountView,
                                 com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet)
    {
      this.accountView = accountView;
      this.bottomSheet = bottomSheet;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
      // Reads the Account held as the row view's tag, so it relies on the adapter having set that
      // tag on each row.
      Account account = (Account)view.getTag();
      accountView.bindAccount(account, position);
      bottomSheet.dismiss();
    }
  }

  @Subscribe
  public void onAccountSelected(LabelHolder accountHolder)
  {
    // The label becomes the account id and is revalidated against the current amount. A code of 5
    // zeroes the amount in both the field and the view.
    accountId = accountHolder.getLabel();

    int error = transactionManager.validateWithdrawal(amount, accountId, accountLimit);

    if (5 == error)
    {
      showWithdrawalTooLargeDialog();
      amount = 0.0f;
      amountView.setAmount(amount);
      setButtonsEnabled(false);
    }
    else
    {
      final boolean enabled = (0 == error);
      setButtonsEnabled(enabled);
    }
  }
}
