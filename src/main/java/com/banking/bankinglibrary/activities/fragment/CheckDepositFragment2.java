/*
 * Runs the remote check-deposit screen: the user picks a destination account, enters an amount,
 * captures the front and back of a check, and submits the deposit. Startup in onActivityCreated
 * binds views, loads accounts from the session's registration data container and wires the
 * listeners. Capture results arrive through onNewIntent, which updates the per-side taken and
 * error flags and may send the front image at once. Each request stores its type in the static
 * pendingRequestType, which onRefreshRequested, handleRestart, validateDeposit and
 * handleDepositError read to route responses. A successful deposit reloads accounts and then opens
 * the confirmation screen; errors and restarts that arrive while paused are deferred until
 * onResume.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.CheckDepositConfirmationActivity;
import com.banking.bankinglibrary.activities.DepositCheckActivity;
import com.banking.bankinglibrary.activities.MiSnapActivity;
import com.banking.bankinglibrary.activities.ReviewSnapActivity;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.components.MoneyControl;
import com.banking.bankinglibrary.model.JSON.userConfiguration.RDCConfiguration;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCAcceptRegistrationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCImageProcessDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCRegistrationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCTransactionDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.RDCCheckInfoObj;
import com.banking.bankinglibrary.model.request.beans.RDCDepositCheckInfoObj;
import com.banking.bankinglibrary.model.request.beans.RDCRegistrationInfoObj;
import com.banking.bankinglibrary.properties.PropertyFactory;
import com.banking.bankinglibrary.utils.AccountsLauncher;
import com.banking.bankinglibrary.utils.FdicPages;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.SessionTimer;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.VertifyHardErrors;
import com.banking.bankinglibrary.utils.AmountFormatter;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.FdicHelper;
import com.banking.bankinglibrary.utils.RemoteDepositUtils;
import com.banking.bankinglibrary.utils.ColorUtils;
import com.banking.bankinglibrary.utils.KeyValueParser;
import com.banking.bankinglibrary.utils.RdcLauncher;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.core.commands.GetAccountsCommand;
import com.banking.core.commands.GetVisibleAccountsCommand;
import com.banking.core.models.response.AccountsResponseModel;
import com.banking.core.models.response.ErrorResponse;

import app.analytics.AnalyticsTracker;
import app.branding.theme.ThemeColors;
import app.login.VaultUtils;
import app.rdc.screen.RdcDisplayInfo;
import app.session.SessionState;
import app.ui2.RdcCaptureActivity;
import accounts.details.DepositConfirmationData;
import adapters.DepositAccountListAdapter;
import androidx.core.content.ContextCompat;
import text.TextHelper;
import config.ConfigProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/** Fragment that allows the user to deposit a copy of a check to the account of their choice */
public class CheckDepositFragment2 extends RdcCaptureActivity implements GetAccountsCommand.GetAccountsCommandListener
{

    /**
     * Permission request code for the camera; onRequestPermissionsResult starts capture only for
     * this code.
     */
    private static final int REQUEST_CODE = 4;

    // Request types this screen reacts to in the deposit check flow.
    private static final int REFRESH_WHAT_REGISTRATION = 1002;
    private static final int REFRESH_WHAT_RDC_ACCOUNTS = 1014;
    private static final int REFRESH_WHAT_ACCEPT_REGISTRATION = 1016;
    private static final int REFRESH_WHAT_DEPOSIT_CHECK = 1017;
    /**
     * Set both by requestAccountDetails and loadAccountDetails; onMessage checks it in
     * message.arg2, and onRefreshRequested checks it in pendingRequestType, and each of them opens
     * the confirmation screen.
     */
    private static final int REFRESH_WHAT_ACCOUNT_DETAILS = 1073;

    /**
     * Dialog ids passed to showDialog and built in createDialog; DIALOG_SENDING_IMAGE has no case
     * here and so goes to super.createDialog.
     */
    private static final int DIALOG_ALERT_WARNING_ID = 1000;
    private static final int DIALOG_SENDING_IMAGE = 102;
    /**
     * The amount-mismatch dialog, whose buttons are wired in onPrepareDialog each time it is
     * shown.
     */
    private static final int DIALOG_ERROR = 108;

    // Request id for User Cancel dialog.
    private static final int DIALOG_CANCEL_DIALOG = 1001;

    // Actions postponed while the screen is paused
    private static final int PENDING_RESTART = 1001;
    /**
     * pendingResumeAction holds PENDING_RESTART, PENDING_ERROR or -1 for nothing to replay.
     */
    private static final int PENDING_ERROR = 1002;

    /**
     * Compared against message.arg1 in onMessage; message.arg2 then carries the request type whose
     * error container is looked up.
     */
    private static final int MESSAGE_TYPE_ERROR = 2008;

    /**
     * Side ids passed to getBitmap, sent as the KEY_CHECK_SIDE extra and read back from it, and
     * used to choose which error row to update.
     */
    private static final int CHECK_FRONT = 1001;
    private static final int CHECK_BACK = 1002;
    /**
     * Request code for startActivityForResult in startCapture; onActivityResult only reacts when
     * that request is cancelled.
     */
    private static final int REQUEST_CAMERA = 10003;

    // View Bindings
    private View backRow;
    private View frontRow;
    private View amountRow;
    private View toAccountRow;
    private MoneyControl amountControl;
    private TextView maxLimitText;
    private Button submitButton;
    private View frontImageHolder;
    private View backImageHolder;
    private ImageView frontImage;
    private ImageView backImage;
    private View frontRowError;
    private View backRowError;
    private View backSeparator;
    private View frontSeparator;
    private NestedScrollView scrollLayout;
    private View noDepositLayout;
    private View limitReachedLayout;

    /**
     * Confirmation data built in goToConfirmation and kept across recreation through its toBundle
     * form.
     */
    private DepositConfirmationData viewModel;

    // Image Data
    private boolean backImageTaken;
    private boolean frontImageTaken;
    /**
     * Both error flags start true on a fresh screen, so canSubmit stays false until a capture
     * result clears them.
     */
    private boolean backHasError;
    private boolean frontHasError;
    private boolean amountEntered;
    /**
     * The cleared flags are set when a capture result comes back with no bitmap for that side, and
     * reset when one does.
     */
    private boolean frontCleared;
    private boolean backCleared;
    /**
     * Only ever set to true, by getMaxDepositAmount when no server max is found; once set,
     * isAmountValid no longer shows the max label.
     */
    private boolean maxLimitNotShown = false;

    // checking which check item(front/back) has been clicked
    private int checkSide;
    /**
     * -1 means no account is chosen; validateDeposit refuses to submit in that state.
     */
    private int selectedAccountIndex = -1;

    /**
     * Rebuilt from the registration data container in onActivityCreated, onNewIntent and the
     * RDC-accounts branch of onRefreshRequested.
     */
    private List<Account> accounts;
    /**
     * Assigned only when the host activity is a DepositCheckActivity, and cleared on detach.
     */
    private DepositStepListener stepListener;
    /**
     * Created in bindViews; resetOnExit posts to it so both image holder backgrounds are cleared
     * on the handler's thread.
     */
    private Handler imageHandler;

    /**
     * Keeps initOrShowLimit from running twice, since showAccountList calls it when the views were
     * not yet set up.
     */
    private boolean viewsBound = false;

    /**
     * Returns the max deposit amount as text, starting from the deposit_max_amount resource. The
     * registration container's max wins when non-empty; if it is empty, the accept-registration
     * container's max is tried next. For example, a registration container with an empty max and
     * an accept container with "2500.00" gives "2500.00". When the registration container is
     * missing, the accept container is not consulted. Every path that finds no server value sets
     * maxLimitNotShown and keeps the resource default.
     */
    private String getMaxDepositAmount()
    {
        String amount = Utils.getResourceString(R.string.deposit_max_amount);
        RDCAcceptRegistrationDataContainer rdcRegistrationDataContainer = (RDCRegistrationDataContainer) SessionState.getInstance().getDataContainer(RDCRegistrationDataContainer.class.getName());
        if (rdcRegistrationDataContainer != null)
        {
            String amountAsString = rdcRegistrationDataContainer.getMaxDepositAmount();
            if (!TextUtils.isEmpty(amountAsString))
            {
                amount = amountAsString;
            }
            else
            {
                RDCAcceptRegistrationDataContainer dataContainer = (RDCAcceptRegistrationDataContainer) SessionState.getInstance().getDataContainer(RDCAcceptRegistrationDataContainer.class.getName());
                if (dataContainer != null && !TextUtils.isEmpty(dataContainer.getMaxDepositAmount()))
                {
                    amount = dataContainer.getMaxDepositAmount();
                }
                else
                {
                    maxLimitNotShown = true;
                }
            }
        }
        else
        {
            maxLimitNotShown = true;
        }
        return amount;
    }

    /** Marks the front and/or back image as failed from the error of the pending request. */
    private void handleDepositError()
    {
        ErrorDataContainer dataContainer = SessionState.getInstance().getErrorContainer(pendingRequestType);
        // A request of the accept-registration type marks the front as failed whatever its status
        // message says, even when no error container exists.
        if (pendingRequestType == REFRESH_WHAT_ACCEPT_REGISTRATION)
        {
            setFrontError(dataContainer);
        }
        else if (dataContainer != null)
        {
            // The status message names the failing side: FRONT, BACK or BOTH. Any other non-null
            // text leaves both sides untouched.
            String statusMessage = dataContainer.getStatusMessage();
            if (statusMessage != null)
            {
                if (statusMessage.equalsIgnoreCase("FRONT"))
                {
                    setFrontError(dataContainer);
                }
                else if (statusMessage.equalsIgnoreCase("BACK"))
                {
                    setBackError(dataContainer);
                }
                else if (statusMessage.equalsIgnoreCase("BOTH"))
                {
                    setFrontError(dataContainer);
                    setBackError(dataContainer);
                }
            }
            else if ("30033".equalsIgnoreCase(dataContainer.getErrorCode()))
            {
                // reset the entered amount for error code 30033
                amountControl.reset();
            }
        }
    }

    /** Marks the front image as failed and shows its error row. */
    private void setFrontError(ErrorDataContainer dataContainer)
    {
        frontHasError = true;
        // frontErrorShown is static, and submitCheck reads it together with frontImageTaken to
        // choose between startLoadingRequest and startRequestIf; the back side has no such flag.
        frontErrorShown = true;
        if (dataContainer != null)
        {
            frontServerError = dataContainer.getErrorMessage();
        }
        updateErrorVisibility(CHECK_FRONT);
    }

    /**
     * Static accessor used by ImageClearHandler to reach this instance's back image holder.
     */
    public static View getBackImageHolder(CheckDepositFragment2 checkDepositFragment2) {
        return checkDepositFragment2.backImageHolder;
    }

    /** Marks the back image as failed and shows its error row. */
    private void setBackError(ErrorDataContainer dataContainer)
    {
        backHasError = true;
        if (dataContainer != null)
        {
            backServerError = dataContainer.getErrorMessage();
        }
        updateErrorVisibility(CHECK_BACK);
    }

    /**
     * Runs after a successful deposit. On the accounts home it fetches visible accounts through a
     * command; otherwise it sends an account-details request. Both paths set pendingRequestType to
     * REFRESH_WHAT_ACCOUNT_DETAILS, which later leads to goToConfirmation.
     */
    private void loadAccountsIfNeeded()
    {
        if (AccountsLauncher.isAccountsHome())
        {
            requestAccountDetails();
        }
        else
        {
            loadAccountDetails(true);
        }
    }

    /**
     * This fragment is passed as the command's listener, so the result comes back through
     * onAccountsResponse or onAccountsError. The pending type is set before the command runs so
     * the response can be routed.
     */
    private void requestAccountDetails()
    {
        final GetVisibleAccountsCommand command = new GetVisibleAccountsCommand(requireContext(), "true",
                true, true, true, this);
        pendingRequestType = REFRESH_WHAT_ACCOUNT_DETAILS;
        executeCommand(command, R.string.Loading_Ret_AccInfo_Message, REFRESH_WHAT_ACCOUNT_DETAILS);
    }


    /**
     * These statics outlive the fragment instance and are shared by every instance of it.
     * resetStaticState clears most of them on a fresh onCreate and in resetOnExit. frontImageSet
     * and backImageSet record whether a row has been revealed, so setupListeners keeps it visible
     * after recreation.
     */
    private static boolean frontImageSet;
    private static boolean backImageSet;
    private static int pendingResumeAction;
    /**
     * Arguments of an error that arrived while paused, replayed through super.handleError in
     * onResume.
     */
    private static int pendingResultCode;
    private static String pendingResultText;
    /**
     * Type of the request in flight, or -1. It drives onRefreshRequested, handleRestart,
     * handleDepositError and the front-still-processing check in validateDeposit.
     */
    private static int pendingRequestType;
    /**
     * Hard errors carried by the capture result in KEY_VERTIFY_ERRORS. validateDeposit prefers
     * their user message over the server error text.
     */
    private static VertifyHardErrors frontVertifyErrors;
    private static VertifyHardErrors backVertifyErrors;
    private static String frontServerError;
    private static String backServerError;
    /**
     * Amount read from the check image, taken from the message of a warning code that matches the
     * errorcode300111 resource. While it is non-null, showWarningIfNeeded opens the
     * amount-mismatch dialog.
     */
    private static String ocrAmount;
    /**
     * warningText is a bulleted list shown in the warning dialog, and softErrorText is the same
     * list joined with commas that is passed to the review screen.
     */
    private static String warningText;
    private static List<String> warningMessages;
    private static List<String> warningCodes;
    private static boolean frontErrorShown;
    /**
     * Set by canShowErrorDialog and cleared once the front image succeeds; while it is set,
     * handleRestart restarts with false for a front-processing request.
     */
    private static boolean vertifyPending;
    private static String softErrorText;
    /**
     * Refreshed by updateMaxLimitText. isAmountValid and validateDeposit parse it directly, so
     * updateMaxLimitText must have run before either is called; setupListeners calls it before
     * adding the amount watcher.
     */
    private static String maxDepositAmount;
    /**
     * The selected account fields are sent with every check request. Only clearSelectedAccountIds
     * resets them, and it runs on logout.
     */
    private static String selectedAccountId;
    private static String selectedAccountNickname;
    private static String selectedAccountNumber;
    private static String rdcAccountValue;
    /**
     * Message text for DIALOG_CANCEL_DIALOG, read when createDialog builds that dialog.
     */
    private static String alertMessage;
    /**
     * Set in onPause and cleared in onResume; while it is true, handleError and handleRestart only
     * record a pending action.
     */
    private static boolean paused;

    /**
     * Stores the text that the next cancel (start-over) dialog will show.
     */
    public static void setAlertMessage(String message)
    {
        CheckDepositFragment2.alertMessage = message;
    }

    private View.OnClickListener submitListener = (v) ->
            onSubmitClick(v);

    /**
     * Once capture is enabled and either image exists, changing the account offers the start-over
     * dialog instead of the picker. With capture disabled, the picker opens even after images are
     * taken.
     */
    private View.OnClickListener toAccountListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View view)
        {
            if (isCaptureEnabled())
            {
                if (isFrontImageTaken(CheckDepositFragment2.this) || isBackImageTaken(CheckDepositFragment2.this))
                {
                    setAlertMessage(Utils.getResourceString(R.string.AlertMessage_ChangeAccount));
                    showDialog(DIALOG_CANCEL_DIALOG);
                    return;
                }
            }
            triggerAccountPicker(CheckDepositFragment2.this);
            refreshFrontRow(CheckDepositFragment2.this);
        }
    };

    /**
     * Touches are forwarded to onTouchScroll, which returns false so the scroll view still handles
     * the gesture.
     */
    private View.OnTouchListener scrollTouchListener = (v, event) ->
            onTouchScroll(v, event);

    /**
     * Uses the same start-over guard as the account row. An empty amount is seeded with "0.00"
     * before focusing, and the soft keyboard is requested explicitly.
     */
    private View.OnClickListener amountRowListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View view)
        {
            if (isCaptureEnabled())
            {
                if (isFrontImageTaken(CheckDepositFragment2.this) || isBackImageTaken(CheckDepositFragment2.this))
                {
                    setAlertMessage(Utils.getResourceString(R.string.AlertMessage_ChangeAmount));
                    showDialog(DIALOG_CANCEL_DIALOG);
                    return;
                }
            }
            final String amount = getAmountText(CheckDepositFragment2.this);
            if (TextUtils.isEmpty(amount))
            {
                getAmountControl(CheckDepositFragment2.this).setAmount("0.00");
            }
            getAmountControl(CheckDepositFragment2.this).requestFocus();
            InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(getAmountControl(CheckDepositFragment2.this), 0);
            refreshFrontRow(CheckDepositFragment2.this);
        }
    };

    /**
     * Static bridges used by the anonymous listeners to reach this instance's private members.
     */
    public static String getAmountText(CheckDepositFragment2 checkDepositFragment2) {
        return checkDepositFragment2.getAmountString();
    }

    public static void refreshFrontRow(CheckDepositFragment2 checkDepositFragment2) {
        checkDepositFragment2.updateFrontRowVisibility();
    }

    public static void triggerAccountPicker(CheckDepositFragment2 checkDepositFragment2) {
        checkDepositFragment2.showAccountPicker();
    }

    /**
     * Taps on the amount control are routed through the amount row, so they get the same
     * start-over guard.
     */
    private View.OnClickListener amountControlListener = (v) ->
            {
                onAmountControlClick(v);
            };

    private View.OnClickListener frontRowListener = (v) ->
            onFrontRowClick(v);

    private View.OnClickListener backRowListener = (v) ->
            onBackRowClick(v);

    /**
     * Clears the per-flow statics, with -1 meaning none for the pending action and request type.
     * The account selection, max amount, warning lists and pause flag are not touched here.
     */
    public static void resetStaticState()
    {
        vertifyPending = false;
        warningText = null;
        softErrorText = null;
        ocrAmount = null;
        frontVertifyErrors = null;
        backVertifyErrors = null;
        frontServerError = null;
        backServerError = null;
        frontErrorShown = false;
        pendingResumeAction = -1;
        alertMessage = null;
        frontImageSet = false;
        backImageSet = false;
        pendingRequestType = -1;
    }

    /**
     * Runs only from logoutAndRedirect, so a selection persists between flows within one session.
     */
    private void clearSelectedAccountIds()
    {
        selectedAccountId = null;
        selectedAccountNickname = null;
        selectedAccountNumber = null;
        rdcAccountValue = null;
    }

    /**
     * Must run before anything touches a view field; onActivityCreated calls it first. The handler
     * is created here as well, so resetOnExit has something to post to.
     */
    private void bindViews()
    {

        backRow = findView(R.id.check_deposit_back_row);
        frontRow = findView(R.id.check_deposit_front_row);
        amountRow = findView(R.id.check_deposit_amount_row);
        toAccountRow = findView(R.id.check_deposit_to_row);
        amountControl = (MoneyControl) findView(R.id.check_deposit_amount_ctrl);
        maxLimitText = (TextView) findView(R.id.check_deposit_max_limit);
        submitButton = (Button) findView(R.id.check_deposit_ok_button);
        frontImageHolder = findView(R.id.check_deposit_front_image_holder);
        backImageHolder = findView(R.id.check_deposit_back_image_holder);
        frontImage = (ImageView) findView(R.id.check_deposit_front_image);
        backImage = (ImageView) findView(R.id.check_deposit_back_image);
        frontRowError = findView(R.id.check_deposit_front_row_error);
        backRowError = findView(R.id.check_deposit_back_row_error);
        backSeparator = findView(R.id.check_deposit_back_seperator);
        frontSeparator = findView(R.id.check_deposit_front_seperator);
        scrollLayout = (NestedScrollView) findView(R.id.check_deposit_scroll_layout);
        limitReachedLayout = findView(R.id.rdc_deposit_limit_reached_id);
        noDepositLayout = findView(R.id.no_deposit_layout);
        imageHandler = new ImageClearHandler();
    }

    /**
     * Phones hide the image rows as INVISIBLE, which keeps their layout space, until an amount or
     * image reveals them. Tablets show the rows but tint them grey and disable them until
     * isAmountValid sees a positive amount. When accounts is non-empty, selectedAccountIndex must
     * index into it: a fresh start gets at least 0 from findSelectedAccountIndex, and a restore
     * reads ITEM_SELECTED.
     */
    private void setupListeners()
    {

        if (!frontImageSet && !PlatformUtils.isTablet())
        {
            frontRow.setVisibility(View.INVISIBLE);
        }
        if (!backImageSet && !PlatformUtils.isTablet())
        {
            backRow.setVisibility(View.INVISIBLE);
        }

        updateFrontRowVisibility();
        amountRow.setOnClickListener(amountRowListener);
        amountControl.setOnClickListener(amountControlListener);
        scrollLayout.setOnTouchListener(scrollTouchListener);
        toAccountRow.setOnClickListener(toAccountListener);
        // The watcher is added before updateMaxLimitText in this method, but it only parses
        // maxDepositAmount when the text changes later.
        amountControl.addTextChangedListener(createAmountWatcher());
        updateMaxLimitText();
        submitButton.setOnClickListener(submitListener);

        int iconColor = ThemeColors.getIconColor();
        if (!PlatformUtils.isTablet())
        {
            frontImage.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            backImage.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            backRow.setOnClickListener(backRowListener);
            frontRow.setOnClickListener(frontRowListener);
        }
        else
        {
            iconColor = ContextCompat.getColor(hostContext, R.color.app_bg_grey);

            frontImage.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            backImage.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            backRow.setEnabled(false);
            frontRow.setEnabled(false);
        }

        // Guards accounts.get, because an empty list has no account to bind.
        if (!accounts.isEmpty())
        {
            selectAccount(selectedAccountIndex);
            bindAccountRows(accounts.get(selectedAccountIndex), selectedAccountIndex);
        }

        // After recreation, the back image is redrawn only when the front was taken too, since
        // showFrontImage is what reveals the back row.
        if (frontImageTaken)
        {
            showFrontImage();
            if (backImageTaken)
            {
                showBackImage();
            }
        }
    }

    /**
     * Builds the amount watcher. onTextChanged updates the front row, and afterTextChanged checks
     * the cleaned amount against the max. For example, with a max of "2500" and "3000" typed,
     * isAmountValid returns true, a toast is shown and the amount is set to "0.00". That fires the
     * watcher again with 0, which is within the max, so it stops there and amountEntered becomes
     * false.
     */
    private TextWatcher createAmountWatcher()
    {
        return new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                refreshFrontRow(com.banking.bankinglibrary.activities.fragment.CheckDepositFragment2.this);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String amount = Utils.cleanAmount(s.toString());
                if (checkAmountExceedsMax(CheckDepositFragment2.this, amount))
                {
                    // Reset the amount entered
                    getAmountControl(CheckDepositFragment2.this).setAmount("0.00");
                }
            }
        };
    }

    /**
     * Returns isAmountValid's reset flag, which is true when the amount is above the max.
     */
    public static boolean checkAmountExceedsMax(CheckDepositFragment2 checkDepositFragment2, String amount) {
        return checkDepositFragment2.isAmountValid(amount);
    }

    public static MoneyControl getAmountControl(CheckDepositFragment2 checkDepositFragment2) {
        return checkDepositFragment2.amountControl;
    }

    /**
     * A stored max of zero replaces the form with the limit-reached layout and attaches no
     * listeners. viewsBound is set in both cases, so the choice is made only once.
     */
    private void initOrShowLimit()
    {
        if (RemoteDepositUtils.isStoredMaxDepositZero())
        {
            submitButton.setVisibility(View.GONE);
            scrollLayout.setVisibility(View.GONE);
            limitReachedLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            setupListeners();
        }
        viewsBound = true;
    }


    public static boolean isFrontImageTaken(CheckDepositFragment2 checkDepositFragment2) {
        return checkDepositFragment2.frontImageTaken;
    }

    public static boolean isBackImageTaken(CheckDepositFragment2 checkDepositFragment2) {
        return checkDepositFragment2.backImageTaken;
    }

    private String getAmountString()
    {
        return amountControl.getAmountString();
    }

    /**
     * Checks run first. With capture disabled, the front image is sent now behind the sending
     * dialog; the front branch of onRefreshRequested then submits the deposit. With capture
     * enabled, the front was already sent when its capture result arrived, so only the deposit
     * goes out here.
     */
    private void onSubmitClick(View v)
    {
        if (validateDeposit())
        {
            AnalyticsTracker.logAppEvent(IfsAppEvent.RDC_DEPOSIT_CHECK);
            if (!isCaptureEnabled())
            {
                showDialog(DIALOG_SENDING_IMAGE);
                submitCheck(getAmountString());
            }
            else
            {
                submitDeposit(false);
            }
        }
    }

    /**
     * performClick keeps click semantics for accessibility. Returning false leaves the touch
     * unconsumed, so scrolling still works.
     */
    private boolean onTouchScroll(View v, MotionEvent event)
    {
        v.performClick();
        updateFrontRowVisibility();
        return false;
    }

    private void onAmountControlClick(View v)
    {
        amountRow.performClick();
    }

    private void onFrontRowClick(View v)
    {
        onFrontImageAction();
    }

    private void onBackRowClick(View v)
    {
        onBackImageAction();
    }

    /**
     * Positive button of the warning dialog. It opens the back review when the image-process data
     * asks for the back image, and the front review otherwise.
     */
    private void onLookAtImageClick(DialogInterface dialog, int id)
    {
        onBack();
        RDCImageProcessDataContainer depositData = getImageProcessData();
        if (depositData != null && depositData.shouldShowBackImage())
        {
            openReviewScreen(CHECK_BACK, backHasError, backVertifyErrors);
        }
        else
        {
            openReviewScreen(CHECK_FRONT, frontHasError, frontVertifyErrors);
        }
    }

    private void onKeepValueClick(DialogInterface dialog, int id)
    {
        onBack();
    }

    /**
     * Negative button of the cancel dialog; it leaves the form through openGetStarted.
     */
    private void onStartOverClick(DialogInterface dialog, int id)
    {
        onBack();
        openGetStarted();
    }

    /**
     * Adopts the amount read from the picture and resends the front image with it. setAmount also
     * fires the amount watcher, and submitCheck then clears ocrAmount.
     */
    private void onUseOcrAmount(View v)
    {
        onBack();
        amountControl.setAmount(ocrAmount);
        submitCheck(ocrAmount);
        setFlipEnabled(true);
    }

    /**
     * Keeps the typed amount and only shows the remaining warnings, if any were built.
     */
    private void onUseEnteredAmount(View v)
    {
        onBack();
        showWarningDialogIfNeeded();
    }

    /**
     * Resets the amount and clicks the control, which goes through amountRowListener and reopens
     * the keyboard.
     */
    private void onEnterAmountClick(View v)
    {
        onBack();
        amountControl.setAmount("0.00");
        amountControl.performClick();
    }

    private void onBackHolderClick(View v)
    {
        onBackImageAction();
    }

    /**
     * Parses the trimmed text; a positive value is required before the front image can be reviewed
     * or retaken.
     */
    private void onFrontHolderClick(View v)
    {
        // An empty amount counts as none (0), as the amount watcher counts it.
        if (!TextUtils.isEmpty(getAmountString().trim()) && Float.parseFloat(getAmountString().trim()) > 0)
        {
            onFrontImageAction();
        }
        else
        {
            showErrorByResource(R.string.RDCAlertMessage_enter_amount, R.string.Dialog_Information_Title);
        }
    }

    /**
     * Hides the placeholder icon and draws the captured bitmap as the holder's background. It also
     * reveals the back row and records backImageSet for recreation. Submit is enabled only if
     * canSubmit passes. Tablets also tint and enable the back row here, because setupListeners
     * left it disabled.
     */
    private void showFrontImage()
    {
        frontImageHolder.setVisibility(View.VISIBLE);
        frontImage.setVisibility(View.GONE);

        frontImageHolder.setOnClickListener(v ->
                onFrontHolderClick(v));

        updateErrorVisibility(CHECK_FRONT);
        final BitmapDrawable d = new BitmapDrawable(requireActivity().getResources(), getBitmap(CHECK_FRONT));
        frontImageHolder.setBackground(d);
        backRow.setVisibility(View.VISIBLE);
        backSeparator.setVisibility(View.VISIBLE);
        backImageSet = true;
        submitButton.setEnabled(canSubmit());
        // enable the back row on tablets once the front image is taken
        if (PlatformUtils.isTablet())
        {
            final int iconColor = ThemeColors.getIconColor();
            backImage.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            backRow.setEnabled(true);
            backRow.setOnClickListener(backRowListener);
        }
    }

    /**
     * Same display steps as the front, without revealing another row.
     */
    private void showBackImage()
    {
        backImageHolder.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.GONE);

        backImageHolder.setOnClickListener(v ->
                onBackHolderClick(v));

        updateErrorVisibility(CHECK_BACK);
        final BitmapDrawable d = new BitmapDrawable(requireActivity().getResources(), getBitmap(CHECK_BACK));
        backImageHolder.setBackground(d);
        submitButton.setEnabled(canSubmit());
    }

    /**
     * Any value other than CHECK_FRONT or CHECK_BACK does nothing.
     */
    private void updateErrorVisibility(int which)
    {
        switch (which)
        {
            case CHECK_FRONT:
            {
                // front-ok
                if (frontHasError)
                {
                    frontRowError.setVisibility(View.VISIBLE);
                }
                else
                {
                    frontRowError.setVisibility(View.GONE);
                }
                break;
            }
            case CHECK_BACK:
            {
                if (backHasError)
                {
                    backRowError.setVisibility(View.VISIBLE);
                }
                else
                {
                    backRowError.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    /**
     * Returns a copy of the registration container's account list, or an empty list when the
     * container, its details or the list is missing, so the result is never null.
     */
    private List<Account> loadAccountList()
    {
        List<Account> listAccounts = null;

        RDCRegistrationDataContainer registrationDataContainer = (RDCRegistrationDataContainer) SessionState.getInstance().getDataContainer(RDCRegistrationDataContainer.class.getName());
        if (registrationDataContainer != null)
        {
            AccountDetailsDataContainer accountDetailsDataContainer = registrationDataContainer.getAccountDetailsDataContainer();
            if (accountDetailsDataContainer != null)
            {
                List<Account> accountList = accountDetailsDataContainer.getList();
                if (accountList != null)
                {
                    listAccounts = new ArrayList<>(accountList);
                }
            }
        }
        return listAccounts == null ? new ArrayList<Account>() : listAccounts;
    }

    /** Hides the deposit form and shows the given message. */
    private void showNoData(final String error)
    {
        submitButton.setVisibility(View.GONE);
        scrollLayout.setVisibility(View.GONE);
        TextView tvAcceptGreeting = (TextView) findView(R.id.no_data_line_1);
        final TextView tvMemberName = (TextView) findView(R.id.no_data_line_2);
        // The first line is hidden, so the message stands alone in the second line.
        tvAcceptGreeting.setVisibility(View.GONE);
        tvMemberName.setText(error);
        noDepositLayout.setVisibility(View.VISIBLE);
    }

    /** Shows the deposit form for the last selected account. */
    private void showAccountList()
    {
        if (!viewsBound)
        {
            initOrShowLimit();
        }
        noDepositLayout.setVisibility(View.GONE);
        submitButton.setVisibility(View.VISIBLE);
        scrollLayout.setVisibility(View.VISIBLE);

        int index = findSelectedAccountIndex(accounts);
        selectAccount(index);
        bindAccountRows(accounts.get(index), index);

        updateMaxLimitText();
    }

    /**
     * Hides the form and the no-data layout alike, for example while the registration is requested
     * again.
     */
    private void hideContent()
    {
        submitButton.setVisibility(View.GONE);
        scrollLayout.setVisibility(View.GONE);
        noDepositLayout.setVisibility(View.GONE);
    }

    /**
     * Hides all content before asking the server for the registration again.
     */
    public void retryRegistration()
    {
        hideContent();
        requestRegistration(false);
    }

    /**
     * Runs at the start of every capture result and resets the back side only when its bitmap is
     * gone, restoring the placeholder icon and clearing the background.
     */
    private void resetBackImageState()
    {
        if (getBitmap(CHECK_BACK) == null)
        {
            backImageTaken = false;
            backHasError = false;
            backCleared = false;
            backImage.setVisibility(View.VISIBLE);
            backImageHolder.setBackground(null);
            backImageHolder.setBackgroundColor(0);
        }
    }

    /**
     * Returns true when the amount is above the max and must be reset. Empty text counts as 0 and
     * whitespace is removed before parsing. For example, with a max of "2500.00", "120.50" returns
     * false and sets amountEntered; on a tablet the front row is then tinted and enabled. Over the
     * max, a centered toast is shown and, on a phone, the front row is hidden while no front image
     * exists. The max label is made visible in both cases unless maxLimitNotShown is set.
     */
    private boolean isAmountValid(String amount)
    {
        float maxAmount = Float.parseFloat(maxDepositAmount.trim());
        float value;

        if (TextUtils.isEmpty(amount))
        {
            value = 0.0f;
        }
        else
        {
            value = Float.parseFloat(amount.trim().replaceAll("\\s", ""));
        }

        boolean reset = false;

        if (maxAmount < value)
        {
            reset = true;
            // Show a message to the user
            String message = Utils.getResourceString(R.string.RDC_exceed_max_amount);
            Toast toast = Toast.makeText(getHostContext(), message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            // hide the front row until a front image is taken
            if (!frontImageTaken && !PlatformUtils.isTablet())
            {
                frontRow.setVisibility(View.GONE);
            }
        }
        else
        {
            amountControl.setError(null);
            amountEntered = value > 0;
            if (PlatformUtils.isTablet())
            {

                if (value > 0)
                {
                    final int color = ThemeColors.getIconColor();
                    frontImage.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    frontRow.setEnabled(true);
                    frontRow.setOnClickListener(frontRowListener);
                }
                else
                {
                    final int color = ContextCompat.getColor(hostContext, R.color.app_bg_grey);
                    frontImage.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    frontRow.setEnabled(false);
                }
            }

        }

        // show the max deposit label unless it is marked as not shown
        if (maxLimitText != null && !maxLimitNotShown)
        {
            maxLimitText.setVisibility(View.VISIBLE);
        }

        return reset;
    }

    /**
     * Phones show the front row only for a positive entered amount; tablets always show it. A
     * phone hides it again when no amount is entered and no front image exists. For example, with
     * amountEntered true and "0.00" typed, the outer branch is taken but the inner check fails, so
     * the row keeps its current state.
     */
    private void updateFrontRowVisibility()
    {

        final String str = getAmountString().trim();
        final String amount = str.replaceAll("\\s", "");

        //if amount has been entered, show FrontRow, else hide it. For tablets- front row always visible.
        if (amountEntered && !TextUtils.isEmpty(amount))
        {
            if (Float.parseFloat(amount) > 0)
            {
                frontRow.setVisibility(View.VISIBLE);
                frontSeparator.setVisibility(View.VISIBLE);
                frontImageSet = true;
            }
        }
        else if (PlatformUtils.isTablet())
        {
            frontRow.setVisibility(View.VISIBLE);
            frontSeparator.setVisibility(View.VISIBLE);
            frontImageSet = true;
        }
        else if (!frontImageTaken)
        {
            frontRow.setVisibility(View.INVISIBLE);
            frontSeparator.setVisibility(View.INVISIBLE);
            frontImageSet = false;
        }
    }

    /**
     * Records the side before anything else, because startCapture, and startCapture again after
     * the permission result, reads checkSide. Camera permission is requested only when no request
     * is already running and the permission is denied.
     */
    private void startCaptureFlow(int side)
    {
        checkSide = side;
        final String str = getAmountString().trim();
        final String amount = str.replaceAll("\\s", "");
        float enteredAmount = 0f;
        if (!TextUtils.isEmpty(amount))
        {
            enteredAmount = Float.parseFloat(amount);
        }
        if (enteredAmount > 0)
        {
            if (!PermissionUtils.getRequestingPermission()
                    && PermissionUtils.isPermissionDenied(getContext(), Manifest.permission.CAMERA))
            {
                PermissionUtils.requestFragmentPermission(this, Manifest.permission.CAMERA, REQUEST_CODE);
            }
            else
            {
                startCapture();
            }
        }
        else
        {
            showErrorByResource(R.string.RDCAlertMessage_enter_amount, R.string.Dialog_Information_Title);
        }
    }

    /**
     * Checks in this order: account, minimum amount, maximum, both images taken, front error,
     * front still processing, back error; the first failure shows its message and returns false.
     * For an image error, the hard-error user message wins, then the server text, then a generic
     * resource. For example, an empty amount becomes 0, falls below TransferUtils' minimum and
     * asks the user to enter an amount.
     */
    private boolean validateDeposit()
    {

        if (selectedAccountIndex == -1)
        {
            showErrorByResource(R.string.RDCAlertMessage_select_account, R.string.Dialog_Information_Title);
            return false;
        }
        float maxAmount = Float.parseFloat(maxDepositAmount.trim());
        String amount = getAmountString().trim().replaceAll("\\s", "");
        Float value = TextUtils.isEmpty(amount) ? 0f : Float.parseFloat(amount); // an empty amount is none: "Enter amount" below

        if (value < TransferUtils.getMinAmountAsFloat())
        {
            showErrorByResource(R.string.RDCAlertMessage_enter_amount, R.string.Dialog_Information_Title);
            return false;
        }

        if (value > maxAmount)
        {
            showErrorCode(Utils.getFormattedString(R.string.Invalid_max_ammount_filled, Utils.formatCurrency(maxDepositAmount)),
                    R.string.Dialog_Information_Title);
            return false;
        }
        if (!frontImageTaken || !backImageTaken)
        {
            showErrorByResource(R.string.RDCAlertMessage_front_back_image,
                    R.string.Dialog_Information_Title);
            return false;
        }

        if (frontHasError)
        {
            String reason = null;
            if (frontVertifyErrors != null)
            {
                reason = frontVertifyErrors.mStrUserErrorMessage;
            }
            else
            {
                reason = frontServerError;
            }
            if (TextUtils.isEmpty(reason))
            {
                showErrorByResource(R.string.RDCAlertMessage_network_error_front_image,
                        R.string.Dialog_Information_Title);
                return false;
            }
            else
            {
                showErrorCode(reason, R.string.AlertTitle_Error);
                return false;
            }
        }

        if (pendingRequestType == REFRESH_WHAT_ACCEPT_REGISTRATION)
        {
            showErrorByResource(R.string.RDCAlertMessage_front_processing,
                    R.string.Dialog_Information_Title);
            return false;
        }
        if (backHasError)
        {
            String reason = null;
            if (backVertifyErrors != null)
            {
                reason = backVertifyErrors.mStrUserErrorMessage;
            }
            else
            {
                reason = backServerError;
            }

            if (TextUtils.isEmpty(reason))
            {
                showErrorByResource(R.string.RDCAlertMessage_network_error_front_image,
                        R.string.Dialog_Information_Title);
            }
            else
            {
                showErrorCode(reason, R.string.AlertTitle_Error);
            }
            return false;
        }
        return true;

    }

    /**
     * Drives the submit button's enabled state after each image is drawn.
     */
    private boolean canSubmit()
    {
        return frontImageTaken && backImageTaken && !frontHasError && !backHasError;
    }

    /**
     * Returns the index of the last selected account, or 0 if it is not found.
     */
    private int findSelectedAccountIndex(List<Account> listAccounts)
    {
        // The preference store is keyed by the hashed device id; onAccountSelected writes the same
        // KEY_SELECTED_ACCOUNT_ID key.
        KeyValueParser prefs = new KeyValueParser(VaultUtils.getHashedDeviceId());
        String lastSelectedAcctId = prefs.getString("KEY_SELECTED_ACCOUNT_ID");
        if (lastSelectedAcctId != null)
        {
            for (int i = 0; i < listAccounts.size(); i++)
            {
                Account account = listAccounts.get(i);
                account.getAcctIdentifier();
                if (account.getAcctIdentifier().equals(lastSelectedAcctId))
                {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Fills the three account lines by category, with line2 hidden unless a branch shows it.
     * Deposit accounts show available balance or, if that is empty, current balance. Non-card
     * loans show the due date and next payment. Credit-card loans show minimum due and statement
     * balance. Investments show current balance, and cross-user accounts show a linked label.
     * Joint deposit and investment accounts add the primary holder's name and number; a name with
     * no number leaves a trailing space after the name.
     */
    private void bindAccountRows(Account accountVO, int accountIndex)
    {
        final TextView line1 = (TextView) findView(R.id.check_deposit_top_line);
        final TextView line2 = (TextView) findView(R.id.check_deposit_middle_line);
        final TextView line3 = (TextView) findView(R.id.check_deposit_bottom_line);

        final String type = accountVO.getCategory();
        final String nextDue = accountVO.getNextPayment();
        final String currentBalance = accountVO.getCurrentBalance();
        final String availBalance = accountVO.getAvailableBalance();
        final String liability = accountVO.getLastStateMentBal();
        final String dueDate = accountVO.getDueDate();
        String ownershipType = accountVO.getOwnershipType();

        line1.setText(accountVO.getNickName());
        line2.setVisibility(View.GONE);

        if ("DEPOSIT".equalsIgnoreCase(type))
        {
            // Shows the primary member details of joint accounts
            if (Account.AccountOwnershipEnum.JOINT.toString().equals(ownershipType))
            {
                line2.setVisibility(View.GONE);
                String primaryMemberName = null;
                String primaryMemberNumber = null;
                primaryMemberName = accountVO.getPrimaryHolderName();
                primaryMemberNumber = accountVO.getDisplayPrimaryMemberNumber();
                //No primary member name or number shown when name and number is blank
                if (!TextUtils.isEmpty(primaryMemberName))
                {
                    line2.setVisibility(View.VISIBLE);
                    line2.setText(String.format("%s %s", primaryMemberName, !TextUtils.isEmpty(primaryMemberNumber) ? primaryMemberNumber : ""));
                }
                else if (!TextUtils.isEmpty(primaryMemberNumber))
                {
                    line2.setVisibility(View.VISIBLE);
                    line2.setText(String.format("%s", primaryMemberNumber));
                }
            }
            line3.setText(AmountFormatter.formatCurrency(!TextUtils.isEmpty(availBalance) ? availBalance : currentBalance));
        }
        else if ("LOAN".equalsIgnoreCase(type) && Account.AccountTypeEnum.CREDIT_CARD_LOAN != accountVO.getAccountTypeEnum())
        {

            if (!TextUtils.isEmpty(dueDate))
            {
                line2.setVisibility(View.VISIBLE);
                // Formats the ISO due date with the pattern "MMM d" before inserting it into the
                // due_prefix string.
                line2.setText(Utils.getFormattedString(R.string.due_prefix, DateTimeUtils.convertIsoDateWithPattern(dueDate, "MMM d")));
            }
            line3.setText(AmountFormatter.formatCurrency(TextUtils.isEmpty(nextDue) ? currentBalance : nextDue));
        }
        else if ("LOAN".equalsIgnoreCase(type) && Account.AccountTypeEnum.CREDIT_CARD_LOAN == accountVO.getAccountTypeEnum())
        {
            // With both values present, the combined message is used; otherwise the message for
            // whichever value exists is shown.
            if (!TextUtils.isEmpty(nextDue) && !TextUtils.isEmpty(liability))
            {
                line2.setVisibility(View.VISIBLE);
                line2.setText(String.format(getString(R.string.Tranfer_min_due_of_message), nextDue, liability));
            }
            else if (TextUtils.isEmpty(nextDue))
            {
                line2.setVisibility(View.VISIBLE);
                line2.setText(String.format(getString(R.string.Tranfer_stmt_bal_message), liability));
            }
            else if (TextUtils.isEmpty(liability))
            {
                line2.setVisibility(View.VISIBLE);
                line2.setText(String.format(getString(R.string.Tranfer_min_due_message), nextDue));
            }
            line3.setText(AmountFormatter.formatCurrency(currentBalance));
        }
        else if ("INVESTMENT".equalsIgnoreCase(type))
        {
            if (Account.AccountOwnershipEnum.JOINT.toString().equals(ownershipType))
            {
                line2.setVisibility(View.GONE);
                String primaryMemberName = null;
                String primaryMemberNumber = null;
                primaryMemberName = accountVO.getPrimaryHolderName();
                primaryMemberNumber = accountVO.getDisplayPrimaryMemberNumber();
                //No primary member name or number shown when name and number is blank
                if (!TextUtils.isEmpty(primaryMemberName))
                {
                    line2.setVisibility(View.VISIBLE);
                    line2.setText(String.format("%s %s", primaryMemberName, !TextUtils.isEmpty(primaryMemberNumber) ? primaryMemberNumber : ""));
                }
                else if (!TextUtils.isEmpty(primaryMemberNumber))
                {
                    line2.setVisibility(View.VISIBLE);
                    line2.setText(String.format("%s", primaryMemberNumber));
                }
            }
            line3.setText(AmountFormatter.formatCurrency(currentBalance));
        }
        else if ("CROSS_USER_ACCOUNT".equalsIgnoreCase(type))
        {
            line2.setVisibility(View.GONE);
            line3.setText(getString(R.string.Transfer_linked));
        }
        // Recorded here too, so validateDeposit sees a chosen account after any bind.
        selectedAccountIndex = accountIndex;
    }

    /**
     * selectAccount gets the list position while bindAccountRows gets the adapter id, and the
     * row's tag supplies the Account shown. selectAccount must run before the preference write,
     * because it sets the selectedAccountId being saved.
     */
    private void onAccountSelected(Dialog dialog, AdapterView adapter, View view, int position, long id)
    {
        dialog.dismiss();

        Account account = (Account) view.getTag();
        // Select the chosen account
        selectAccount(position);

        // Update account rows
        bindAccountRows(account, (int) id);
        KeyValueParser prefs = new KeyValueParser(VaultUtils.getHashedDeviceId());
        prefs.putString("KEY_SELECTED_ACCOUNT_ID", selectedAccountId);

    }

    /**
     * The nickname falls back to the description when empty, and the display number is masked
     * before it is stored. FdicHelper is also updated for the account type under the RDC page.
     */
    private void selectAccount(int accountIndex)
    {

        Account accountVO = accounts.get(accountIndex);

        selectedAccountId = accountVO.getAcctIdentifier();
        selectedAccountNickname = accountVO.getNickName();
        if (TextUtils.isEmpty(selectedAccountNickname))
        {
            selectedAccountNickname = accountVO.getDescription();
        }

        selectedAccountNumber = accountVO.getDisplayAccNumber();
        selectedAccountNumber = Utils.maskAccountNumber(selectedAccountNumber);
        rdcAccountValue = accountVO.getRDCAccountValue();
        FdicHelper.showFdicForAccountType(rootView, FdicPages.RDC, accountVO.getAccountType());
        selectedAccountIndex = accountIndex;
    }

    /**
     * Shows a full-width popup listing accounts. The title background comes from light grey when
     * the header is white and from the accent color otherwise, darkened by 8 in both cases.
     */
    private void showAccountPicker()
    {
        final String title = getString(R.string.Spn_depositInto);
        final Dialog dialog = new Dialog(getActivity(), R.style.transfer_popup);
        dialog.setContentView(R.layout.transfer_popup_layout);
        final ListView listView = dialog.findViewById(R.id.list);
        final TextView titleView = dialog.findViewById(R.id.title);
        Button cancel = dialog.findViewById(R.id.cancel);
        titleView.setText(title);
        titleView.setTextColor(ThemeResolver.instance.getButtonColor());

        int titleBachgroundColor = ThemeColors.getHeaderColor() == Color.WHITE ? Utils.getColorById(R.color.lightest_grey) : ThemeColors.getAccentColor();
        titleView.setBackgroundColor(ColorUtils.darkenColor(titleBachgroundColor, 8));
        DepositAccountListAdapter adapt = new DepositAccountListAdapter(getActivity(), R.id.tr_acc_amount, accounts, false);
        listView.setAdapter(adapt);

        listView.setOnItemClickListener((parent, view, position, id) -> onAccountSelected(dialog, parent, view, position, id));

        cancel.setOnClickListener(v -> dismissDialog(dialog, v));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Does nothing when buildWarningMessages left no warning text.
     */
    private void showWarningDialogIfNeeded()
    {
        if (warningText != null)
        {
            showDialog(DIALOG_ALERT_WARNING_ID);
        }
    }

    /**
     * Refreshes the static max from the session before formatting the label, so later amount
     * checks use the current value.
     */
    private void updateMaxLimitText()
    {
        maxDepositAmount = getMaxDepositAmount();
        final String formattedMax = Utils.getFormattedString(R.string.Txt_Max_amount, Utils.formatCurrency(maxDepositAmount));
        maxLimitText.setText(formattedMax);
    }

    /**
     * rootView is kept because showDialog posts to it and selectAccount passes it to FdicHelper.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.check_deposit_layout, container, false);
        return rootView;
    }

    /**
     * Order matters: views are bound before the accounts and flags are set. State comes from the
     * bundle when recreating; a fresh start uses defaults and the saved account. A KEY_RDC_ERROR
     * argument, Base64 text decoded as UTF-8, or an empty account list replaces the form with a
     * message and skips setup.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setHeaderVisibility(View.VISIBLE);
        bindViews();

        amountControl.clearFocus();
        accounts = loadAccountList();
        int size = accounts.size();
        if (savedInstanceState == null)
        {
            frontImageTaken = false;
            backImageTaken = false;
            frontHasError = true;
            backHasError = true;
            amountEntered = false;
            alertMessage = null;
            selectedAccountIndex = findSelectedAccountIndex(accounts);
            if (amountControl != null)
            {
                amountControl.reset();
            }
            frontCleared = false;
            backCleared = false;
            viewModel = null;
        }
        else
        {
            backImageTaken = savedInstanceState.getBoolean("KEY_BACK_IMAGE_CLICKED", false);
            frontImageTaken = savedInstanceState.getBoolean("KEY_FRONT_IMAGE_CLICKED", false);
            frontHasError = savedInstanceState.getBoolean("KEY_FRONT_HAS_ERROR", true);
            backHasError = savedInstanceState.getBoolean("KEY_BACK_HAS_ERROR", true);
            amountEntered = savedInstanceState.getBoolean("KEY_AMOUNT_ENTERED", false);
            selectedAccountIndex = savedInstanceState.getInt("ITEM_SELECTED");
            frontCleared = savedInstanceState.getBoolean("KEY_FRONT_IS_CLEARED", false);
            backCleared = savedInstanceState.getBoolean("KEY_BACK_IS_CLEARED", false);
            Bundle depositViewModel = savedInstanceState.getBundle("KEY_SUCCESS_VIEW_MODEL");
            if (depositViewModel != null)
            {
                viewModel = new DepositConfirmationData(depositViewModel);
            }
            else
            {
                viewModel = null;
            }
        }

        BaseBundle args = getArguments();
        if (args != null)
        {
            String rdcError = args.getString("KEY_RDC_ERROR");
            if (TextHelper.isNonEmpty(rdcError))
            {
                showNoData(decodeBase64(rdcError));
                return;
            }
        }
        if (size == 0)
        {
            showNoData(Utils.getResourceString(R.string.no_account_found));
            return;
        }
        initOrShowLimit();
    }

    /**
     * Decodes Base64 and reads the bytes as UTF-8; registration error text arrives in this form.
     */
    private String decodeBase64(String encodedText)
    {
        byte[] decodedBytes = Base64.decode(encodedText, Base64.DEFAULT);
        return new String(decodedBytes, StandardCharsets.UTF_8);
    }

    /**
     * The amount-mismatch dialog takes precedence over the general warning dialog whenever an OCR
     * amount exists.
     */
    private void showWarningIfNeeded()
    {
        if (ocrAmount != null)
        {
            showDialog(DIALOG_ERROR);
        }
        else
        {
            //Show warning dialog
            showWarningDialogIfNeeded();
        }
    }

    /**
     * An account-details message goes straight to confirmation and returns without calling super.
     * Error messages mark sides by the status message of the error container for message.arg2. A
     * FRONT error is ignored until a front image exists, and that early return also skips super.
     */
    @Override
    public void onMessage(Message message)
    {

        // account details loaded: go to the confirmation screen
        if (message.arg2 == REFRESH_WHAT_ACCOUNT_DETAILS)
        {
            onBack();
            RDCImageProcessDataContainer depositContainer = getImageProcessData();
            goToConfirmation(depositContainer);
            return;
        }

        if (message.arg1 == MESSAGE_TYPE_ERROR)
        {
            ErrorDataContainer errorDataContainer = SessionState
                    .getInstance().getErrorContainer(message.arg2);
            if (errorDataContainer != null)
            {
                String errorCodeLocation = errorDataContainer.getStatusMessage();
                if ("FRONT".equalsIgnoreCase(errorCodeLocation))
                {
                    // ignore front errors while no front image has been taken
                    if (!frontImageTaken)
                    {
                        return;
                    }

                    setFrontError(errorDataContainer);
                }
                else if ("BACK".equalsIgnoreCase(errorCodeLocation))
                {
                    setBackError(errorDataContainer);
                }
                else if ("BOTH".equalsIgnoreCase(errorCodeLocation))
                {
                    setFrontError(errorDataContainer);
                    setBackError(errorDataContainer);
                }
            }
        }
        super.onMessage(message);
    }

    /**
     * The codes are refreshed only when there are messages, so an empty list leaves warningText
     * and the previous codes as they were.
     */
    private void processWarnings(RDCImageProcessDataContainer dataContainer)
    {
        warningMessages = dataContainer.getWarningMessage();
        if (warningMessages != null && !warningMessages.isEmpty())
        {
            warningCodes = dataContainer.getWarningCodes();
            buildWarningMessages();
        }
    }

    /**
     * Lets the lambda in showDialog reach super.showDialog.
     */
    private void superShowDialog(int i) {
        super.showDialog(i);
    }

    public static String bulletLine(String warning) {
        return "• " + warning + "\n";
    }

    /**
     * Pairs codes with messages by position and stops at the shorter list. Codes matching the two
     * amount-mismatch resources are counted and left out of the list; the errorcode300111 one also
     * supplies ocrAmount if none is set yet. Two mismatches out of exactly two messages leaves no
     * warning text. A single mismatch puts the RDC_Amount label first. For example, codes of one
     * mismatch and one other code give a list of the label then the other message, bulleted into
     * warningText and comma-joined into softErrorText. Flip and crop are turned off, and
     * submitDeposit sends them as doEvaluation and doUpload.
     */
    private void buildWarningMessages()
    {
        setFlipEnabled(false);
        setCropEnabled(false);
        Iterator<String> codes = warningCodes.iterator();
        Iterator<String> messages = warningMessages.iterator();
        List<String> messageList = new ArrayList<>();
        int amountMismatch = 0;
        while (codes.hasNext() && messages.hasNext())
        {
            String code = codes.next();
            String message = messages.next();

            if (code.equalsIgnoreCase(Utils.getResourceString(R.string.errorcode30011)))
            {
                amountMismatch++;
                continue;
            }
            else if (code.equalsIgnoreCase(Utils.getResourceString(R.string.errorcode300111)))
            {
                amountMismatch++;
                if (ocrAmount == null)
                {
                    ocrAmount = message;
                }
                continue;
            }
            messageList.add(message);
        }
        if (amountMismatch == 2 && warningMessages.size() == 2)
        {
            warningText = null;
            return;
        }
        if (amountMismatch == 1)
        {
            messageList.add(0, Utils.getResourceString(R.string.RDC_Amount));
        }
        warningText = messageList.stream()
                    .filter(Objects::nonNull) // filter out null values
                    .map(warning -> bulletLine(warning)) // apply the transformation to each element
                    .collect(Collectors.joining(""));
        softErrorText = messageList.stream()
                .filter(Objects::nonNull) // filter out null values
                .collect(Collectors.joining(", "));
    }

    /**
     * Builds the three dialogs this screen owns and hands other ids to super. The cancel dialog's
     * message is taken from alertMessage at creation. The warning dialog cannot be cancelled and
     * offers only the look-at-image button. The mismatch dialog's buttons are set in
     * onPrepareDialog.
     */
    @Override
    public Dialog createDialog(int id)
    {
        onBack();
        Context context = requireContext();
        if (id == DIALOG_CANCEL_DIALOG)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(alertMessage).setTitle(Utils.getResourceString(R.string.AlertTitle_Need_to))
                    .setPositiveButton(R.string.AlertButton_NotChange, (dialog, which) -> onKeepValueClick(dialog, which))
                    .setNegativeButton(R.string.AlertButton_StartOver, (dialog, which) -> onStartOverClick(dialog, which));
            return builder.create();
        }
        if (id == DIALOG_ALERT_WARNING_ID)
        {
            int icon = PlatformUtils.getAlertIconResId();
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.rdc_almost_there_dailog_layout, null);
            ((TextView) view.findViewById(R.id.Txt_can_see)).setText(Utils.getResourceString(R.string.RDC_can_you_read));
            ((TextView) view.findViewById(R.id.Txt_components)).setText(warningText);
            builder.setView(view).setTitle(Utils.getResourceString(R.string.RDC_Almost_there)).setIcon(icon).setCancelable(false)
                    .setPositiveButton(R.string.Look_at, (dialog, which) -> onLookAtImageClick(dialog, which));
            return builder.create();
        }
        if (id == DIALOG_ERROR)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(LayoutInflater.from(context).inflate(R.layout.rdc_dialog, null)).setCancelable(false);
            builder.setTitle(Utils.getResourceString(R.string.mfa_alert_title_oops));
            return builder.create();
        }
        return super.createDialog(id);
    }

    /**
     * Runs on every show, so the button labels reflect the current ocrAmount and entered amount
     * rather than those at creation.
     */
    @Override
    public void onPrepareDialog(int dialogId, Dialog dialog)
    {
        switch (dialogId)
        {
            case DIALOG_ERROR:
            {
                TextView button = (TextView) dialog.findViewById(R.id.Txt_warning);
                button.setText(Utils.getResourceString(R.string.rdc_amount_mismatch));

                // Setup OCR button
                Button btnOcr = (Button) dialog.findViewById(R.id.btn_fromPicture);
                btnOcr.setText(Utils.getFormattedString(R.string.btn_fromPicture, Utils.formatCurrency(ocrAmount)));
                btnOcr.setOnClickListener(v ->
                        onUseOcrAmount(v));
                // Setup Enter button
                Button btnEnter = (Button) dialog.findViewById(R.id.btn_fromEntered);
                btnEnter.setText(Utils.getFormattedString(R.string.btn_fromEntered, Utils.formatCurrency(getAmountString())));
                btnEnter.setOnClickListener(v ->
                        onUseEnteredAmount(v));
                // Setup Enter amount button
                Button btnEnterAmount = (Button) dialog.findViewById(R.id.btn_enterAmount);
                btnEnterAmount.setOnClickListener(v ->
                        onEnterAmountClick(v));
                break;
            }
        }
        super.onPrepareDialog(dialogId, dialog);
    }

    /**
     * Keys must match those read in onActivityCreated. The static fields are not saved here; they
     * live on in the process instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putBoolean("KEY_BACK_IMAGE_CLICKED", backImageTaken);
        outState.putBoolean("KEY_FRONT_IMAGE_CLICKED", frontImageTaken);
        outState.putBoolean("KEY_FRONT_HAS_ERROR", frontHasError);
        outState.putBoolean("KEY_BACK_HAS_ERROR", backHasError);
        outState.putBoolean("KEY_AMOUNT_ENTERED", amountEntered);
        outState.putInt("ITEM_SELECTED", selectedAccountIndex);
        outState.putBoolean("KEY_FRONT_IS_CLEARED", frontCleared);
        outState.putBoolean("KEY_BACK_IS_CLEARED", backCleared);
        if (viewModel != null)
        {
            Bundle depositViewModel = viewModel.toBundle();
            outState.putBundle("KEY_SUCCESS_VIEW_MODEL", depositViewModel);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Replays a restart or error that arrived while paused, then clears the pending marker so it
     * runs only once.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        paused = false;
        if (pendingResumeAction == PENDING_RESTART)
        {
            super.handleRestart();
            pendingResumeAction = -1;
        }
        else if (pendingResumeAction == PENDING_ERROR)
        {
            super.handleError(pendingResultText, pendingResultCode);
            pendingResumeAction = -1;
        }
        updateFrontRowVisibility();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        paused = true;
    }

    /**
     * Any other host activity leaves stepListener null.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if (activity instanceof DepositCheckActivity)
        {
            stepListener = (DepositStepListener) activity;
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        stepListener = null;
    }

    /**
     * A null response is ignored; otherwise the accounts are stored and the flow restarts through
     * handleRestart, which defers while paused.
     */
    @Override
    public void onAccountsResponse(AccountsResponseModel response)
    {
        if (response != null)
        {
            Utils.pushAccountsWithNotify(response);
            handleRestart();
        }
    }


    @Override
    public void onAccountsError(ErrorResponse errorItem)
    {
        handleErrorResponse(errorItem, " Epoxy error while retrieving Accounts for Check Deposit.");

    }

    /**
     * Capture and review screens return here. The side defaults to front, KEY_IMAGE_PROCESSED
     * defaults to true and KEY_CHECK_ERROR to false. A present bitmap updates that side's taken
     * and error flags and redraws it. A missing bitmap returns the side to its empty state and
     * disables submit.
     */
    @Override
    public void onNewIntent(Intent data)
    {
        super.onNewIntent(data);

        final int bitmapId = data.getIntExtra("KEY_CHECK_SIDE", CHECK_FRONT);
        accounts = loadAccountList();
        resetBackImageState();

        if (getBitmap(bitmapId) != null)
        {
            boolean imageProcessed = data.getBooleanExtra("KEY_IMAGE_PROCESSED", true);
            if (bitmapId == CHECK_FRONT)
            {
                frontCleared = false;

                // Update has error
                frontHasError = data.getBooleanExtra("KEY_CHECK_ERROR", false);
                VertifyHardErrors vertifyErrors;
                if (imageProcessed)
                {
                    setFlipEnabled(true);
                    frontServerError = null;
                }
                // A clean front is accepted when the image was processed or no front error has
                // been shown yet. For example, no error with imageProcessed false and
                // frontErrorShown true takes the else branch and stores whatever hard errors the
                // extras carry.
                if (!frontHasError && (imageProcessed || !frontErrorShown))
                {
                    ocrAmount = null;
                    // With capture enabled, the front image is sent as soon as it is accepted.
                    if (isCaptureEnabled())
                    {
                        submitCheck(getAmountString());
                    }
                    vertifyPending = false;
                    frontVertifyErrors = null;
                }
                else
                {
                    vertifyErrors = (VertifyHardErrors) data.getSerializableExtra("KEY_VERTIFY_ERRORS");
                    frontVertifyErrors = vertifyErrors;
                }
                frontImageTaken = true;
                showFrontImage();
                if (backImageTaken)
                {
                    showBackImage();
                }

                // On tablets with only the front image taken, enable the back row
                if (PlatformUtils.isTablet() && frontImageTaken && !backImageTaken)
                {
                    final int iconColor = ThemeColors.getIconColor();
                    backImage.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
                    backRow.setOnClickListener(backRowListener);
                }
            }
            else
            {
                backCleared = false;
                VertifyHardErrors vertifyErrors;
                if (imageProcessed)
                {
                    // A processed back image turns flip and crop back on after
                    // buildWarningMessages disabled them.
                    setCropEnabled(true);
                    setFlipEnabled(true);
                    backServerError = null;
                }
                backHasError = data.getBooleanExtra("KEY_CHECK_ERROR", false);
                if (backHasError)
                {
                    vertifyErrors = (VertifyHardErrors) data.getSerializableExtra("KEY_VERTIFY_ERRORS");
                    backVertifyErrors = vertifyErrors;
                }
                else
                {
                    backVertifyErrors = null;
                }
                backImageTaken = true;
                showBackImage();
            }
        }
        else
        {
            // No bitmap for this side: reset its row to the empty state
            if (bitmapId == CHECK_FRONT)
            {
                frontCleared = true;
                frontRow.setVisibility(View.VISIBLE);
                frontImageHolder.setVisibility(View.VISIBLE);
                frontImageHolder.setBackground(null);
                frontImageHolder.setBackgroundColor(0);
                frontImage.setVisibility(View.VISIBLE);
                frontRowError.setVisibility(View.GONE);
                frontImageTaken = false;
                frontHasError = false;
            }
            else
            {
                backCleared = true;
                backRow.setVisibility(View.VISIBLE);
                backImageHolder.setVisibility(View.VISIBLE);
                backImageHolder.setBackground(null);
                backImageHolder.setBackgroundColor(0);
                backImage.setVisibility(View.VISIBLE);
                backRowError.setVisibility(View.GONE);
                backImageTaken = false;
                backHasError = false;
            }
            // Submit stays disabled until both sides are captured again.
            submitButton.setEnabled(false);
        }
    }

    /**
     * The requesting flag is cleared first so startCaptureFlow can ask again later; a denial leads
     * to the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == REQUEST_CODE)
        {
            PermissionUtils.setRequestingPermission(false);

            if (PermissionUtils.allGranted(grantResults))
            {
                startCapture();
            }
            else
            {
                PermissionUtils.showSettingsDialog(getActivity(), R.string.camera_permission_explanation_title, R.string.error_camera_permission_denied);
            }
        }
    }

    /**
     * Statics are reset only on a fresh creation, so a recreated screen keeps its flow state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
        {
            resetStaticState();
        }
    }

    /**
     * The selection is cleared only here, after the flow state and images are reset.
     */
    @Override
    public void logoutAndRedirect()
    {
        resetOnExit();
        clearSelectedAccountIds();
        super.logoutAndRedirect();
    }

    /**
     * The handler clears the image holders later on its thread; the bitmaps and bytes, then the
     * statics, are cleared right away.
     */
    @Override
    public void resetOnExit()
    {
        if (imageHandler != null)
        {
            // clear the image holders' backgrounds
            imageHandler.sendEmptyMessage(0);
        }
        super.resetOnExit();
        clearAllBitmaps();
        clearAllBytes();
        resetStaticState();
    }

    /**
     * The back key discards capture state only when accounts are loaded; super still receives the
     * event.
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event)
    {
        int action = event.getKeyCode();

        if (action == KeyEvent.KEYCODE_BACK)
        {
            if (accounts != null && !accounts.isEmpty())
            {
                resetCapture();
            }
        }
        return super.onKeyEvent(keyCode, event);
    }

    /**
     * Any message clears both image holder backgrounds; resetOnExit sends it.
     */
    private class ImageClearHandler extends Handler
    {

        @Override
        public void handleMessage(Message msg)
        {
            getFrontImageHolder(CheckDepositFragment2.this).setBackground(null);
            getBackImageHolder(CheckDepositFragment2.this).setBackground(null);
        }
    }

    public static View getFrontImageHolder(CheckDepositFragment2 checkDepositFragment2) {
        return checkDepositFragment2.frontImageHolder;
    }

    /**
     * Always allows the dialog. First it re-enables flip and crop, sets vertifyPending and marks
     * the failing sides for the pending request.
     */
    @Override
    public boolean canShowErrorDialog()
    {
        setFlipEnabled(true);
        setCropEnabled(true);
        vertifyPending = true;
        handleDepositError();
        return true;
    }

    /** Opens the deposit confirmation screen. */
    private void goToConfirmation(RDCImageProcessDataContainer dataContainer)
    {
        // The view model is built before resetOnExit clears the images and static state, and it is
        // saved as a bundle extra for the confirmation activity.
        viewModel = new DepositConfirmationData(dataContainer, selectedAccountNickname, selectedAccountNumber, getAmountString());
        Intent intent = new Intent(getHostContext(), CheckDepositConfirmationActivity.class);
        intent.putExtra("KEY_CONFIRMATION_DATA", viewModel.toBundle());
        resetOnExit();
        startActivity(intent);
        refreshTitle();
    }


    /**
     * While paused, the error is kept for onResume; otherwise it is shown at once and both pending
     * markers are cleared.
     */
    @Override
    public void handleError(String errorString, int errorItem)
    {

        if (paused)
        { // store action if app is paused
            pendingResultText = errorString;
            pendingResultCode = errorItem;
            pendingResumeAction = PENDING_ERROR;
        }
        else
        {
            super.handleError(errorString, errorItem);
            pendingResumeAction = -1;
            pendingRequestType = -1;
        }
    }

    /**
     * A front-processing request with vertifyPending set restarts with false, and so does a
     * deposit-check request; every other type restarts with true.
     */
    @Override
    public void handleRestart()
    {
        if (paused)
        { // store action if app is paused
            pendingResumeAction = PENDING_RESTART;
        }
        else
        {
            pendingResumeAction = -1;
            int requestType = pendingRequestType;
            if (requestType == REFRESH_WHAT_ACCEPT_REGISTRATION && vertifyPending)
            {
                super.restartFlow(false);
            }
            else
            {
                super.restartFlow(requestType != REFRESH_WHAT_DEPOSIT_CHECK);
            }
        }
    }

    /**
     * Routes a finished request by pendingRequestType. Registration is requested again, or the
     * loaded registration shows accounts or a message. Account details open the confirmation. A
     * processed front image builds warnings, and with capture disabled it sends the deposit. A
     * processed deposit either shows warnings, reports success and reloads accounts, or shows a
     * server error. Unknown types only clear the marker.
     */
    @Override
    public void onRefreshRequested()
    {
        switch (pendingRequestType)
        {
            case REFRESH_WHAT_REGISTRATION: // request the registration again
                requestRegistration(true);
                break;
            case REFRESH_WHAT_RDC_ACCOUNTS: // registration loaded: show the accounts
            {
                accounts = loadAccountList();
                RDCAcceptRegistrationDataContainer registrationContainer = (RDCAcceptRegistrationDataContainer) SessionState.getInstance().getDataContainer(RDCRegistrationDataContainer.class.getName());
                // An ERROR registration status carries Base64 XHTML, which is decoded and shown as
                // the no-data message.
                if ("ERROR".equalsIgnoreCase(registrationContainer.getRegistrationStatus()))
                {
                    showNoData(decodeBase64(registrationContainer.getXHTML()));
                }
                else if (accounts.isEmpty())
                {
                    showNoData(Utils.getResourceString(R.string.no_account_found));
                }
                else
                {
                    showAccountList();
                }
                // Called after any of the three outcomes.
                stepListener.onStepFinished();
                break;
            }
            case REFRESH_WHAT_ACCOUNT_DETAILS: // account details loaded
                goToConfirmation(getImageProcessData());
                break;
            case REFRESH_WHAT_ACCEPT_REGISTRATION:  // Front Image processed
            {
                processWarnings(getImageProcessData());
                final String registerStatus = getImageProcessData().getRegisterStatus();
                showWarningIfNeeded();
                frontServerError = null;
                // With capture disabled, the front counts as shown even when the status is not OK.
                if ("OK".equalsIgnoreCase(registerStatus) || !isCaptureEnabled())
                {
                    frontErrorShown = true;
                }
                pendingRequestType = -1;
                if (!isCaptureEnabled())
                {
                    vertifyPending = false;
                    submitDeposit(false);
                }
                break;
            }
            case REFRESH_WHAT_DEPOSIT_CHECK: // deposit submitted
            {
                processWarnings(getImageProcessData());
                // With capture disabled, warnings on the deposit response are shown before success
                // is checked.
                if (!isCaptureEnabled() && warningMessages != null && !warningMessages.isEmpty())
                {
                    showWarningIfNeeded();
                }
                else
                {
                    if (isDepositSuccessful())
                    {
                        clearDepositHistory();
                        pendingRequestType = -1;
                        Utils.resetAccountCaches();
                        // Returns early so backServerError is left as is; the confirmation opens
                        // once the accounts request completes.
                        loadAccountsIfNeeded();
                        return;
                    }
                    showErrorByResource(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
                }
                backServerError = null;
                break;
            }
            default:
                pendingRequestType = -1;
                break;
        }
    }

    /**
     * The transaction history container is removed after a deposit unless the configuration's
     * shut-off switch is set.
     */
    private void clearDepositHistory()
    {
        // Keep the deposit history while its shut-off switch is set
        RDCConfiguration rdcConfig = ConfigProvider.get(RDCConfiguration.class);
        boolean leaveDataContainer = rdcConfig.getDepositHistory().isShutOffSwitch();
        if (!leaveDataContainer)
        {
            SessionState.getInstance().removeDataContainer(RDCTransactionDataContainer.class.getName());
        }
    }

    /**
     * Sends the account-details request, setting pendingRequestType first so the response is
     * routed to confirmation.
     */
    private void loadAccountDetails(boolean dismiss) {

        AccountDetailsInfoObj request = new AccountDetailsInfoObj();
        request.setFIID(Utils.getResourceString(R.string.fiid));
        request.setFICustomerId(SessionState.getInstance().getRdcProductGuid());
        request.setRequestType(REFRESH_WHAT_ACCOUNT_DETAILS);
        pendingRequestType = request.getRequestType();
        startRequestIf(request, dismiss);
    }

    /**
     * Queued through rootView.post instead of shown inline, so callers on any path reach
     * super.showDialog from the view's message queue.
     */
    @Override
    public void showDialog(int i) {
        rootView.post(() ->
                superShowDialog(i));
    }

    /**
     * Success needs an ACCEPTED or HELD_FOR_REVIEW status and a non-blank confirmation number.
     */
    private boolean isDepositSuccessful() {
        RDCImageProcessDataContainer depositData = getImageProcessData();
        String checkDepositStatus = depositData.getDepositStatus();
        boolean isRegistered = "ACCEPTED".equalsIgnoreCase(checkDepositStatus) || "HELD_FOR_REVIEW".equalsIgnoreCase(checkDepositStatus);
        return isRegistered && !Utils.isBlank(depositData.getConfirmationNumber());
    }

    private RDCImageProcessDataContainer getImageProcessData()
    {
        RDCImageProcessDataContainer uploadDataContainer = (RDCImageProcessDataContainer) SessionState
                .getInstance().getDataContainer(RDCImageProcessDataContainer.class
                        .getName());
        return uploadDataContainer;
    }

    /**
     * Records the registration request's type so onRefreshRequested can route the response.
     */
    private void requestRegistration(boolean dismiss) {

        BaseInfoObj request = new RDCRegistrationInfoObj();
        pendingRequestType = request.getRequestType();
        startLoadingRequest(request);
    }

    /**
     * With capture enabled, the side's bitmap is sent as Base64 PNG, plus Base64 extra bytes when
     * present: getImageBytesB for the front and getImageBytesA for the back. With capture
     * disabled, the stored raw bytes for that side are sent instead. NO_WRAP keeps the Base64 text
     * on a single line.
     */
    private void attachImageData(RDCCheckInfoObj request, final int bitmapId)
    {
        final Bitmap check = getBitmap(bitmapId);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (isCaptureEnabled())
        {
            check.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] data = baos.toByteArray();
            String imageData = new String(Base64.encode(data, Base64.NO_WRAP));
            request.setImageData(imageData);
            byte[] data1 = null;

            //get Bytes for additional image data
            if (bitmapId == CHECK_FRONT)
            {
                data1 = getImageBytesB();
            }
            else
            {
                data1 = getImageBytesA();
            }
            if (data1 != null)
            {
                String imageData1 = new String(Base64.encode(data1, Base64.NO_WRAP));
                request.setAdditionalImageData(imageData1);
            }
        }
        else
        {
            final int length = getBytes(bitmapId).length;
            final String inputData = new String(Base64.encode(getBytes(bitmapId), Base64.NO_WRAP));
            request.setImageData(inputData);
        }
        try
        {
            baos.close();
        }
        catch (IOException e)
        {

        }
    }

    /**
     * Sends the front image with the amount passed in. With the front taken and its error already
     * shown, startLoadingRequest is used; otherwise startRequestIf with dismiss set. The front is
     * then treated as error-free, and the OCR amount, warnings and hard errors are cleared until
     * the response brings new ones.
     */
    private void submitCheck(String amount)
    {

        RDCCheckInfoObj request = new RDCCheckInfoObj();

        RdcDisplayInfo info = (RdcDisplayInfo) PropertyFactory.getProperty(PropertyFactory.PropertyType.RDC);

        request.setAccountId(selectedAccountId);
        request.setAmount(amount);
        request.setRDCSessionId(getSessionToken());
        request.setRDCAccountValue(rdcAccountValue);
        request.setIsVertify(isCaptureEnabled());
        if (info != null)
        {
            request.setImageGenerator(info.getLibrary());
        }

        attachImageData(request, CHECK_FRONT);

        if (frontImageTaken && frontErrorShown)
        {
            startLoadingRequest(request);
            ocrAmount = null;
        }
        else
        {
            startRequestIf(request, true);
        }

        frontHasError = false;
        pendingRequestType = request.getRequestType();
        ocrAmount = null;
        warningMessages = null;
        frontVertifyErrors = null;
        warningText = null;
        softErrorText = null;

    }

    /** Submits the deposit with the back image. */
    private void submitDeposit(boolean progress)
    {

        RDCDepositCheckInfoObj request = new RDCDepositCheckInfoObj();

        request.setAccountId(selectedAccountId);
        request.setRDCAccountValue(rdcAccountValue);
        request.setAmount(getAmountString());

        // Flip and crop decide doEvaluation and doUpload. buildWarningMessages turns them off;
        // back results and canShowErrorDialog turn them back on.
        request.setDoEvaluation(isFlipEnabled());
        request.setDoUpload(isCropEnabled());
        request.setRDCSessionId(getSessionToken());
        request.setRDCAccountValue(rdcAccountValue);
        RdcDisplayInfo info = (RdcDisplayInfo) PropertyFactory.getProperty(PropertyFactory.PropertyType.RDC);
        if (info != null)
        {
            request.setImageGenerator(info.getLibrary());
        }
        attachImageData(request, CHECK_BACK);

        // true uses startRequestIf; the callers in this file pass false, which uses
        // startLoadingRequest.
        if (progress)
        {
            startRequestIf(request, true);
        }
        else
        {
            startLoadingRequest(request);
        }
        pendingRequestType = request.getRequestType();

        warningMessages = null;
    }

    private void clearSelectionIdsAndReset()
    {
    }

    /**
     * Builds the capture intent with side, endorsement text, mode and elapsed session time. With
     * capture disabled, registration image settings are added and RdcLauncher.launchCapture
     * receives the intent before any crop rect is added. For the back side, the configured crop
     * rect is sent as [left, top, right, bottom]. The intent is then started for result with
     * REQUEST_CAMERA.
     */
    private void startCapture()
    {
        RDCConfiguration rdcConfiguration = ConfigProvider.get(RDCConfiguration.class);
        Intent intent = new Intent(hostContext, MiSnapActivity.class);
        intent.putExtra("KEY_CHECK_SIDE", checkSide);
        intent.putExtra("KEY_ENDORSEMENT_MESSAGE", rdcConfiguration.getEndorsementInstructions().getString());
        intent.putExtra("KEY_IS_VERTIFY", isCaptureEnabled());
        intent.putExtra("KEY_TIMER_TIME_LAPSED", SessionTimer.getInstance().getElapsedTime());

        if (!isCaptureEnabled())
        {
            RDCRegistrationDataContainer dataContainer = (RDCRegistrationDataContainer) SessionState.getInstance().getDataContainer(RDCRegistrationDataContainer.class.getName());
            if (dataContainer != null)
            {
                intent.putExtra("KEY_ENSENTA_COMPRESSION_QUALITY", dataContainer.getCompressionQuality());
                intent.putExtra("KEY_ENSENTA_IMAGE_PIXEL_WIDTH", Integer.valueOf(dataContainer.getImageMaxPixelWidth()));
                intent.putExtra("KEY_ENSENTA_IMAGE_FORMAT", dataContainer.getImageFormat());
            }
            RdcLauncher.launchCapture(requireActivity(), intent, checkSide);
        }

        if (checkSide == CHECK_BACK)
        {
            int checkRect[] = new int[4];
            RdcDisplayInfo info = (RdcDisplayInfo) PropertyFactory.getProperty(PropertyFactory.PropertyType.RDC);
            Rect mCheckRect = info.getCropRect();
            checkRect[0] = mCheckRect.left;
            checkRect[1] = mCheckRect.top;
            checkRect[2] = mCheckRect.right;
            checkRect[3] = mCheckRect.bottom;
            intent.putExtra("KEY_RECT_CHECK", checkRect);
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * KEY_IMAGE_PROCESSED carries frontImageTaken for either side. Soft errors go only to the side
     * that matches shouldShowBackImage: the front when it is false, the back when it is true.
     * Server error text goes with the side it belongs to.
     */
    private void openReviewScreen(int captureSide, boolean hasError, VertifyHardErrors errors)
    {
        Intent intent = new Intent(getHostContext(), ReviewSnapActivity.class);
        intent.putExtra("KEY_CHECK_SIDE", captureSide);
        intent.putExtra("KEY_IMAGE_PROCESSED", frontImageTaken);
        intent.putExtra("KEY_CHECK_ERROR", hasError);
        intent.putExtra("KEY_VERTIFY_ERRORS", errors);
        if (softErrorText != null)
        {
            RDCImageProcessDataContainer dataContainer = getImageProcessData();
            boolean showBackImage = dataContainer != null && dataContainer.shouldShowBackImage();
            if (captureSide == CHECK_FRONT && !showBackImage)
            {
                intent.putExtra("KEY_SOFT_ERRORS", softErrorText);
            }
            else if (captureSide == CHECK_BACK && showBackImage)
            {
                intent.putExtra("KEY_SOFT_ERRORS", softErrorText);
            }
        }
        if (captureSide == CHECK_FRONT && frontServerError != null)
        {
            intent.putExtra("KEY_SERVER_ERRORS", frontServerError);
        }
        else if (captureSide == CHECK_BACK && backServerError != null)
        {
            intent.putExtra("KEY_SERVER_ERRORS", backServerError);
        }
        startActivity(intent);
    }

    /**
     * A clean back image opens review; a missing or failed one goes back to capture.
     */
    private void onBackImageAction()
    {
        boolean showReview = backImageTaken && !backHasError;
        if (showReview)
        {
            openReviewScreen(CHECK_BACK, backHasError, backVertifyErrors);
        }
        else
        {
            startCaptureFlow(CHECK_BACK);
        }
    }

    /**
     * Same rule for the front: review only when taken without error.
     */
    private void onFrontImageAction()
    {
        boolean showReview = frontImageTaken && !frontHasError;
        if (showReview)
        {
            openReviewScreen(CHECK_FRONT, frontHasError, frontVertifyErrors);
        }
        else
        {
            startCaptureFlow(CHECK_FRONT);
        }
    }

    /**
     * Implemented by a DepositCheckActivity host and called from onRefreshRequested.
     */
    public interface DepositStepListener
    {
        /**
         * Called once the registration response has been handled.
         */
        void onStepFinished();
    }

    /**
     * Discards capture state only when accounts are loaded.
     */
    public void onBackPressed()
    {
        if (accounts != null && !accounts.isEmpty())
        {
            resetCapture();
        }
    }

    /**
     * Only a cancelled camera request with capture disabled is handed to RdcLauncher; captured
     * images arrive through onNewIntent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_CANCELED)
        {
            if (!isCaptureEnabled())
            {
                RdcLauncher.handleCaptureResult(data);
            }
        }
    }

}
