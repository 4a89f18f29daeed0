/*
 * Runs the check deposit screen. The user picks a destination account and, optionally, a TIN
 * location, enters an amount, captures the front and back images and submits. Entering an amount
 * reveals the capture rows, and captures come back through onNewIntent. Each capture or submit
 * sends a request whose type is kept in pendingRequestType, so onRefreshRequested,
 * canShowErrorDialog and handleRestart can route the server result. Much of the flow state lives
 * in static fields shared by every instance; resetStaticState clears them on fresh creation and on
 * exit, and while paused, errors and restarts are parked in pendingRefreshCode and replayed by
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
import android.content.res.ColorStateList;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.EnsentaModernUIDepositCheckActivity;
import com.banking.bankinglibrary.activities.EnsentaModernUIDepositConfirmationActivity;
import com.banking.bankinglibrary.activities.MiSnapActivity;
import com.banking.bankinglibrary.activities.RDCGetStartedActivity;
import com.banking.bankinglibrary.activities.ReviewSnapActivity;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.branding.MUIBrandingManager;
import com.banking.bankinglibrary.components.ExpandedBottomSheetDialog;
import com.banking.bankinglibrary.components.MoneyControl;
import com.banking.bankinglibrary.model.JSON.userConfiguration.RDCConfiguration;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCAcceptRegistrationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCImageProcessDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCRegistrationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCTransactionDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountsDataContainer;
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.RDCCheckInfoObj;
import com.banking.bankinglibrary.model.request.beans.RDCDepositCheckInfoObj;
import com.banking.bankinglibrary.model.request.beans.RDCRegistrationInfoObj;
import com.banking.bankinglibrary.properties.PropertyFactory;
import com.banking.bankinglibrary.utils.RdcLauncher;
import com.banking.bankinglibrary.utils.AccountsLauncher;
import com.banking.bankinglibrary.utils.AmountFormatter;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.FdicHelper;
import com.banking.bankinglibrary.utils.FdicPages;
import com.banking.bankinglibrary.utils.KeyValueParser;
import com.banking.bankinglibrary.utils.PermissionUtils;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.Prefs;
import com.banking.bankinglibrary.utils.RemoteDepositUtils;
import com.banking.bankinglibrary.utils.SessionTimer;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.VertifyHardErrors;
import com.banking.core.commands.GetAccountsCommand;
import com.banking.core.commands.GetVisibleAccountsCommand;
import com.banking.core.models.response.AccountsResponseModel;
import com.banking.core.models.response.ErrorResponse;

import adapters.EnsentaModernUIDepositAccountListAdapter;
import adapters.TinSpinnerAdapter;
import app.analytics.AnalyticsTracker;
import app.ui2.RdcCaptureActivity;
import androidx.core.content.ContextCompat;
import accounts.details.DepositConfirmationData;
import config.ConfigProvider;
import app.login.VaultUtils;
import app.rdc.screen.RdcDisplayInfo;
import app.session.SessionState;
import text.TextHelper;
import app.branding.theme.BrandingTheme;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Builds on the capture base class and also receives the account-list callbacks of
 * GetVisibleAccountsCommand.
 */
public class CheckDepositFragment extends RdcCaptureActivity
        implements GetAccountsCommand.GetAccountsCommandListener
{
    /**
     * Request code for the camera permission prompt; onRequestPermissionsResult acts only on this
     * value.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 4;
    /**
     * Set through setAlertMessage by the destination and amount row listeners just before they
     * show the start-over dialog.
     */
    public static String alertMessage = null;
    /**
     * Server error text for the back image, set by setBackError and passed to the review screen; a
     * processed back capture clears it, and so does a type 1017 result that does not end in a
     * completed deposit.
     */
    public static String backServerError;
    /**
     * Hard-error details for the back image read from the capture intent; validateDeposit prefers
     * their user message over backServerError.
     */
    public static VertifyHardErrors backVertifyErrors;
    /**
     * Server error text for the front image; a processed front capture and the type 1016 result
     * branch both clear it.
     */
    public static String frontServerError;
    /**
     * Hard-error details for the front image read from the capture intent when the front comes
     * back in error.
     */
    public static VertifyHardErrors frontVertifyErrors;
    /**
     * Error code parked by handleError while paused; onResume replays it together with
     * pendingErrorMessage.
     */
    public static int pendingErrorCode;
    public static String pendingErrorMessage = null;
    /**
     * Deferred action for onResume: -1 means none, 1001 a restart parked by handleRestart and 1002
     * an error parked by handleError.
     */
    public static int pendingRefreshCode;
    /**
     * Type of the request in flight, recorded when each request is sent. onRefreshRequested,
     * handleUploadErrors, validateDeposit and handleRestart read it to decide what a result means;
     * -1 means none.
     */
    public static int pendingRequestType;
    
    /**
     * True once validateAmount accepts an amount above zero; refreshAmountState reveals the
     * capture rows only while it holds.
     */
    public boolean amountEntered;
    public MoneyControl amountControl;
    public TextView amountText;
    public BrandingTheme branding;
    public List<Account> accounts;
    /**
     * Both TIN fields stay null unless TIN support is enabled and the session holds a TIN
     * container.
     */
    public List<TINAccount> tinAccounts;
    public TINAccount selectedTinAccount;
    public final android.view.View.OnClickListener onSubmitClickListener;
    public final android.view.View.OnClickListener onDestinationClickListener;
    public TextView availableBalanceText;
    public TextView backLabel;
    public boolean backCleared;
    public boolean backHasError;
    public boolean backImageTaken;
    public android.view.View backImageHolder;
    public ImageView backImage;
    public View backRow;
    public View backRowError;
    public final android.view.View.OnClickListener onTinRowClickListener;
    /**
     * Set in onPause and cleared in onResume; while true, handleError and handleRestart park their
     * work instead of running it.
     */
    public static boolean paused;
    /**
     * Destination identifiers copied by selectAccount and sent with every check and deposit
     * request; being static, they stay set until clearSelectedAccount runs.
     */
    public static String selectedAccountId;
    public static String selectedAccountName;
    public static String accountDisplayLabel;
    /**
     * -1 means no account is chosen, which validateDeposit rejects; otherwise it is an index into
     * accounts, saved under ITEM_SELECTED.
     */
    public int selectedAccountIndex;
    public View toRow;
    public View tinRow;
    /**
     * Set when a capture screen returns without a front bitmap; saved and restored with the
     * instance state.
     */
    public boolean frontCleared;
    /**
     * Confirmation data built by openConfirmation and kept in the saved state, so it survives
     * recreation.
     */
    public DepositConfirmationData successViewModel;
    /**
     * Starts true on fresh creation, so canSubmit stays false until a front capture returns
     * without error.
     */
    public boolean frontHasError;
    public boolean frontImageTaken;
    public android.view.View frontImageHolder;
    public ImageView frontImage;
    public TextView frontLabel;
    public final android.view.View.OnTouchListener onAmountTouchListener;
    public View frontRow;
    public View frontRowError;
    public View amountRow;
    public TextView destinationText;
    public TextView tinLabel;
    public TextView tinValue;
    public ImageView destinationIcon;
    public final android.view.View.OnClickListener onAmountRowClickListener;
    /**
     * Set by setFrontError and by an OK amount-check result. While it is true, submitCheckAmount
     * sends without a dialog when a front image exists, and onNewIntent no longer treats an
     * unprocessed front capture as clean.
     */
    public static boolean frontRetakeRequired = false;
    /**
     * Set by canShowErrorDialog and cleared after a clean front capture or a type 1016 result with
     * capture off; while set, a restart after a type 1016 request passes false to restartFlow.
     */
    public static boolean checkFlowActive = false;
    public TextView maxLimitText;
    /**
     * Message of the first warning matching the second resource code in buildWarningText; while
     * non-null, showWarningDialog opens the mismatch dialog 108 and onUsePictureAmount uses it as
     * the amount.
     */
    public static String pictureAmount = null;
    /**
     * Side requested by checkCameraAndCapture, kept so that launchCamera can still read it after a
     * permission prompt.
     */
    public int checkSide;
    /**
     * Set only when the host activity is the deposit check activity, and cleared in onDetach.
     */
    public DepositCallback callback;
    public LinearLayout subLayout;
    public View checkRowsView;
    public NestedScrollView scrollLayout;
    public Button submitButton;
    public View noDepositLayout;
    /**
     * Comma-joined warning messages, passed as soft errors to the review screen.
     */
    public static String softErrorText;
    /**
     * Guards showDepositSection so that showAccountList builds the form only once.
     */
    public boolean depositViewShown = false;
    /**
     * Set by getMaxAmountText when no maximum amount is found; nothing here clears it, and it
     * stops validateAmount from showing maxLimitText.
     */
    public boolean limitReached = false;
    public View limitReachedView;
    /**
     * Created in findViews; resetOnExit posts to it.
     */
    public Handler uiHandler;
    /**
     * Stroke and text colors for the amount row, set in onActivityCreated and applied by
     * setFieldFocusStyle.
     */
    public int shadowColor = 0;
    public int highlightColor = 0;
    public static String selectedRdcAccountValue = null;
    /**
     * Warning lists taken from the image-process container. warningMessages is dropped after each
     * request is sent, while warningCodes is only replaced by applyWarnings.
     */
    public static List<String> warningMessages = null;
    /**
     * Bullet list built by buildWarningText and shown in dialog 1000; null means no warning
     * dialog.
     */
    public static String warningText = null;
    public static List<String> warningCodes = null;
    /**
     * Decimal string filled by showMaxDepositAmount; validateAmount and validateDeposit parse it
     * with Float.parseFloat, so it must be set before either runs.
     */
    public static String maxDepositAmount = null;
    public final android.view.View.OnClickListener onAmountControlClickListener;
    public final android.view.View.OnClickListener onFrontRowClickListener;
    public final android.view.View.OnClickListener onBackRowClickListener;
    
    /**
     * Builds the listeners once as final fields, so setupListeners attaches the same instances
     * each time it runs.
     */
    public CheckDepositFragment()
    {
        super();
        // Stays -1 until an account is chosen.
        selectedAccountIndex = -1;
        amountEntered = false;
        onSubmitClickListener = this::onSubmitClick;
        onDestinationClickListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once capture is enabled and either image exists, the account cannot be changed
                // in place; the start-over dialog is shown instead of the picker.
                if (isCaptureEnabled() && (CheckDepositFragment.this.frontImageTaken || CheckDepositFragment.this.backImageTaken)) {
                    CheckDepositFragment.setAlertMessage(Utils.getResourceString(R.string.AlertMessage_ChangeAccount));
                    CheckDepositFragment.this.showDialogDelayed(1001);
                } else {
                    CheckDepositFragment.this.showAccountPopup();
                    CheckDepositFragment.this.refreshAmountState();
                }
            }
        };
        onTinRowClickListener = this::onTinRowClick;
        onAmountTouchListener = this::onAmountTouch;
        onAmountRowClickListener = new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCaptureEnabled() && (CheckDepositFragment.this.frontImageTaken || CheckDepositFragment.this.backImageTaken)) {
                    CheckDepositFragment.setAlertMessage(Utils.getResourceString(R.string.AlertMessage_ChangeAmount));
                    CheckDepositFragment.this.showDialogDelayed(1001);
                } else {
                    // An empty amount control is seeded with 0.00 before it takes focus.
                    if (TextUtils.isEmpty(CheckDepositFragment.this.getAmountText())) {
                        CheckDepositFragment.this.amountControl.setAmount("0.00");
                    }

                    CheckDepositFragment.this.amountControl.requestFocus();
                    // "input_method" is the input method service name; showSoftInput then opens
                    // the keyboard on the amount control.
                    InputMethodManager imm = (InputMethodManager)CheckDepositFragment.this.requireActivity().getSystemService("input_method");
                    imm.showSoftInput(CheckDepositFragment.this.amountControl, 0);
                    CheckDepositFragment.this.refreshAmountState();
                }

            }
        };
        onAmountControlClickListener = this::onAmountControlClick;
        onFrontRowClickListener = this::onFrontRowClick;
        onBackRowClickListener = this::onBackRowClick;
    }
    
    /**
     * Fills the selected-account card with the nickname on the top line, a middle line that
     * depends on the category and a balance line. The middle line starts hidden, and a branch
     * shows it only when it has text. The index is recorded as the selection at the end.
     */
    private void bindAccountDetails(Account accountObject, int accountIndex) {
        TextView accountTypeValue = (TextView)this.findViewById(R.id.check_deposit_top_line);
        accountTypeValue.setTextColor(ThemeResolver.instance.getPrimaryButtonColor());
        accountTypeValue.setTypeface(ThemeResolver.instance.getRegularTypeface());
        TextView nameValue = (TextView)this.findViewById(R.id.check_deposit_middle_line);
        nameValue.setTextColor(ThemeResolver.instance.getPrimaryButtonTextColor());
        nameValue.setTypeface(ThemeResolver.instance.getRegularTypeface());
        String accountType = accountObject.getCategory();
        String minDueAmt = accountObject.getNextPayment();
        String currectBal = accountObject.getCurrentBalance();
        String balAvailValue = accountObject.getAvailableBalance() ;
        String stmntBal = accountObject.getLastStateMentBal();
        String dueDate = accountObject.getDueDate();
        String ownerType = accountObject.getOwnershipType();
        accountTypeValue.setText(accountObject.getNickName());

        // 8 is View.GONE and 0 is View.VISIBLE throughout this method.
        nameValue.setVisibility(8);
        if ("DEPOSIT".equalsIgnoreCase(accountType)) {


            // For joint deposit accounts the middle line names the primary holder: a name N with
            // member number M gives "N M", and a missing name falls back to the member number
            // alone.
            if (String.valueOf(Account.AccountOwnershipEnum.JOINT).equals(ownerType)) {
                nameValue.setVisibility(8);
                String primaryMemberName = accountObject.getPrimaryHolderName();
                String primaryMrmber = accountObject.getDisplayPrimaryMemberNumber();
                if (!TextUtils.isEmpty(primaryMemberName)) {
                    nameValue.setVisibility(0);
                    nameValue.setText(Utils.getFormattedString(R.string.ensenta_modern_ui_deposit_primary_holder, String.format("%s %s", primaryMemberName, !TextUtils.isEmpty(primaryMrmber) ? primaryMrmber:"")));
                } else if (!TextUtils.isEmpty(primaryMrmber)) {
                    nameValue.setVisibility(0);
                    nameValue.setText(Utils.getFormattedString(R.string.ensenta_modern_ui_deposit_primary_holder, String.format("%s", primaryMrmber)));
                }
            }
            // Falls back to the current balance when no available balance is given; for example,
            // available "" and current "120.50" shows 120.50.
            balAvailValue = !TextUtils.isEmpty(balAvailValue) ? balAvailValue:currectBal;
            this.availableBalanceText.setText(Utils.getFormattedString(R.string.ensenta_modern_ui_deposit_available_balance, AmountFormatter.formatCurrency(balAvailValue)));
        } else if ("LOAN".equalsIgnoreCase(accountType) && accountObject.getAccountTypeEnum() != Account.AccountTypeEnum.CREDIT_CARD_LOAN) {
            if (!TextUtils.isEmpty(dueDate)) {
                nameValue.setVisibility(0);
                String dateValue = DateTimeUtils.convertIsoDateWithPattern(dueDate, "MMM d");
                nameValue.setText(Utils.getFormattedString(R.string.due_prefix, dateValue));
            }

            minDueAmt = TextUtils.isEmpty(minDueAmt) ? currectBal:minDueAmt;
            this.availableBalanceText.setText(Utils.getFormattedString(R.string.ensenta_modern_ui_deposit_available_balance, AmountFormatter.formatCurrency(minDueAmt)));
        } else if ("LOAN".equalsIgnoreCase(accountType) && accountObject.getAccountTypeEnum() == Account.AccountTypeEnum.CREDIT_CARD_LOAN) {
            // Credit card loans use the combined message when both minimum due and statement
            // balance are present, and the matching single-value message when only one of them is.
            if (!TextUtils.isEmpty(minDueAmt) && !TextUtils.isEmpty(stmntBal)) {
                nameValue.setVisibility(0);
                nameValue.setText(String.format(this.getString(R.string.Tranfer_min_due_of_message), minDueAmt, stmntBal));
            } else if (TextUtils.isEmpty(minDueAmt)) {
                nameValue.setVisibility(0);
                nameValue.setText(String.format(this.getString(R.string.Tranfer_stmt_bal_message), stmntBal));
            } else if (TextUtils.isEmpty(stmntBal)) {
                nameValue.setVisibility(0);
                nameValue.setText(String.format(this.getString(R.string.Tranfer_min_due_message), minDueAmt));
            }

            this.availableBalanceText.setText(Utils.getFormattedString(R.string.ensenta_modern_ui_deposit_available_balance, AmountFormatter.formatCurrency(currectBal)));
        } else if ("INVESTMENT".equalsIgnoreCase(accountType)) {
            if (String.valueOf(Account.AccountOwnershipEnum.JOINT).equals(ownerType)) {
                nameValue.setVisibility(8);
                String primaryMemberName = accountObject.getPrimaryHolderName();
                String primaryMrmber = accountObject.getDisplayPrimaryMemberNumber();
                if (!TextUtils.isEmpty(primaryMemberName)) {
                    nameValue.setVisibility(0);
                    nameValue.setText(Utils.getFormattedString(R.string.ensenta_modern_ui_deposit_primary_holder, String.format("%s %s", primaryMemberName, !TextUtils.isEmpty(primaryMrmber) ? primaryMrmber:"")));
                } else if (!TextUtils.isEmpty(primaryMrmber)) {
                    nameValue.setVisibility(0);
                    nameValue.setText(Utils.getFormattedString(R.string.ensenta_modern_ui_deposit_primary_holder, String.format("%s", primaryMrmber)));
                }
            }

            this.availableBalanceText.setText(Utils.getFormattedString(R.string.ensenta_modern_ui_deposit_available_balance, AmountFormatter.formatCurrency(currectBal)));
        } else if ("CROSS_USER_ACCOUNT".equalsIgnoreCase(accountType)) {
            nameValue.setVisibility(8);
            this.availableBalanceText.setText(this.getString(R.string.Transfer_linked));
        }

        // The selection is recorded for every category, including ones that matched no branch.
        this.selectedAccountIndex = accountIndex;
    }

    /**
     * Looks up every view the screen uses, so it must run before any other method here touches a
     * view. The TIN views are looked up and shown only when several TIN accounts exist; otherwise
     * they stay null, and each later TIN use is guarded by the same check.
     */
    private void findViews() {
        if (RemoteDepositUtils.hasMultipleTinAccounts()) {
            this.tinLabel = this.rootView.findViewById(R.id.check_deposit_selected_tin_label);
            this.tinValue = this.rootView.findViewById(R.id.check_deposit_selected_tin_value);
            this.tinRow = this.rootView.findViewById(R.id.check_deposit_tin_row);
            this.tinRow.setVisibility(View.VISIBLE);
        }

        this.subLayout = this.rootView.findViewById(R.id.ensenta_modern_ui_check_deposit_sub_layout);
        this.checkRowsView = this.rootView.findViewById(R.id.check_deposit_check_rows);
        this.backRow = this.rootView.findViewById(R.id.check_deposit_back_row);
        this.frontRow = this.rootView.findViewById(R.id.check_deposit_front_row);
        this.amountRow = this.rootView.findViewById(R.id.check_deposit_amount_row);
        this.availableBalanceText = this.rootView.findViewById(R.id.check_deposit_available_balance);
        this.amountText = this.rootView.findViewById(R.id.check_deposit_amount);
        this.toRow = this.rootView.findViewById(R.id.check_deposit_to_row);
        this.destinationText = this.rootView.findViewById(R.id.check_deposit_destination_text);
        this.frontLabel = this.rootView.findViewById(R.id.check_deposit_front_label);
        this.backLabel = this.rootView.findViewById(R.id.check_deposit_back_label);
        this.destinationIcon = this.rootView.findViewById(R.id.check_deposit_to_icon);
        this.amountControl = this.rootView.findViewById(R.id.check_deposit_amount_ctrl);
        this.maxLimitText = this.rootView.findViewById(R.id.check_deposit_max_limit);
        this.submitButton = this.rootView.findViewById(R.id.check_deposit_ok_button);
        this.frontImageHolder = this.rootView.findViewById(R.id.check_deposit_front_image_holder);
        this.backImageHolder = this.rootView.findViewById(R.id.check_deposit_back_image_holder);
        this.frontImage = this.rootView.findViewById(R.id.check_deposit_front_image);
        this.backImage = this.rootView.findViewById(R.id.check_deposit_back_image);
        this.frontRowError = this.rootView.findViewById(R.id.check_deposit_front_row_error);
        this.backRowError = this.rootView.findViewById(R.id.check_deposit_back_row_error);
        this.scrollLayout = this.rootView.findViewById(R.id.check_deposit_scroll_layout);
        this.limitReachedView = this.rootView.findViewById(R.id.rdc_deposit_limit_reached_id);
        this.noDepositLayout = this.rootView.findViewById(R.id.no_deposit_layout);
        // resetOnExit uses this handler to clear both preview backgrounds.
        this.uiHandler = new ImageClearHandler();
    }

    /**
     * Reads the selected and active RDC TIN accounts from the session when TIN support is enabled.
     */
    private void loadTinAccounts() {
        SessionState sessionState = SessionState.getInstance();
        if (sessionState.isTinEnabled()) {
            TINAccountsDataContainer tinAccountsDataContainer = sessionState.getTinAccounts();
            if (tinAccountsDataContainer != null) {
                this.selectedTinAccount = tinAccountsDataContainer.getSelectedTINAccountForRDC();
                this.tinAccounts = tinAccountsDataContainer.getActiveTINAccountsForRDC();
            }
        }

    }
    
    // Returns true when the amount exceeds the maximum deposit amount.
    private boolean validateAmount(String amount) {
        // Both values are parsed as float after whitespace is stripped, and an empty amount counts
        // as 0. With maximum "5000", amount "6000.00" shows the over-limit toast and returns true,
        // so the watcher resets the control to 0.00; amount "250.00" clears the control error,
        // sets amountEntered and returns false.
        var maximumValue = Float.parseFloat(maxDepositAmount.trim());
        var amountValue = (float) 0.0;
        if(!TextUtils.isEmpty(amount)) {
            amountValue = Float.parseFloat(amount.trim().replaceAll("\\s",""));
        }
        var exceeded = true;


        if(maximumValue < amountValue) {

            var toast = Toast.makeText(getHostContext(), Utils.getResourceString(R.string.RDC_exceed_max_amount), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Without a front image the front row is hidden again, so capture cannot be started
            // from an over-limit amount.
            if (!frontImageTaken)
                frontRow.setVisibility(View.GONE);
        } else {
            amountControl.setError(null);
            amountEntered = amountValue > 0;
            exceeded = false;
        }

        // The limit text is shown after every check unless getMaxAmountText found no limit.
        if (maxLimitText != null && !limitReached) {
            maxLimitText.setVisibility(View.VISIBLE);
        }


        return exceeded;
    }

    /**
     * While paused, the error is parked and onResume later hands it to the base handler; otherwise
     * it goes to the base handler now and both pending markers return to -1.
     */
    @Override
    public void handleError(String strMessage, int nServerAlertCode) {
        if(paused) {
            pendingErrorMessage = strMessage;
            pendingErrorCode = nServerAlertCode;
            pendingRefreshCode = 1002;
        } else {
            super.handleError(strMessage, nServerAlertCode);
            pendingRefreshCode = -1;
            pendingRequestType = -1;
        }
    }

    /**
     * Sends the final deposit request with the back image (side 1002); doEvaluation comes from the
     * flip flag and doUpload from the crop flag. isShowDialog chooses between startRequestIf with
     * a dialog and startLoadingRequest. The request type is recorded for onRefreshRequested, and
     * the previous warning messages are dropped.
     */
    private void submitDeposit(boolean isShowDialog) {
        RDCDepositCheckInfoObj rdcDepositCheckInfoObj = new RDCDepositCheckInfoObj();
        rdcDepositCheckInfoObj.setAccountId(selectedAccountId);
        rdcDepositCheckInfoObj.setRDCAccountValue(selectedRdcAccountValue);
        rdcDepositCheckInfoObj.setAmount(this.getAmountText());
        rdcDepositCheckInfoObj.setDoEvaluation(RdcCaptureActivity.isFlipEnabled());
        rdcDepositCheckInfoObj.setDoUpload(RdcCaptureActivity.isCropEnabled());
        rdcDepositCheckInfoObj.setRDCSessionId(this.getSessionToken());
        rdcDepositCheckInfoObj.setRDCAccountValue(selectedRdcAccountValue);
        // The image generator is set only when the RDC display property exists.
        RdcDisplayInfo rdcDisplayInfo = (RdcDisplayInfo)PropertyFactory.getProperty(PropertyFactory.PropertyType.RDC);
        if (rdcDisplayInfo != null) {
            rdcDepositCheckInfoObj.setImageGenerator(rdcDisplayInfo.getLibrary());
        }
        this.attachImageData(rdcDepositCheckInfoObj, 1002);
        if (isShowDialog) {
            this.startRequestIf(rdcDepositCheckInfoObj, true);
        } else {
            this.startLoadingRequest(rdcDepositCheckInfoObj);
        }
        pendingRequestType = rdcDepositCheckInfoObj.getRequestType();
        warningMessages = null;
    }

    /**
     * Clears the static destination fields that selectAccount fills.
     */
    private void clearSelectedAccount() {
        selectedAccountId = null;
        selectedAccountName = null;
        accountDisplayLabel = null;
        selectedRdcAccountValue = null;
    }

    /**
     * Sends the amount check request with the front image (side 1001). When a front image exists
     * and a retake was required, it goes out through startLoadingRequest; otherwise startRequestIf
     * shows a dialog. Afterwards the front error flag, picture amount, warnings, hard errors and
     * soft errors of the previous round are cleared, so the new result starts clean.
     */
    private void submitCheckAmount(String amount) {
        RDCCheckInfoObj rdcCheckInfoObj = new RDCCheckInfoObj();
        RdcDisplayInfo rdcDisplayInfo = (RdcDisplayInfo)PropertyFactory.getProperty(PropertyFactory.PropertyType.RDC);
        rdcCheckInfoObj.setAccountId(selectedAccountId);
        rdcCheckInfoObj.setAmount(amount);
        rdcCheckInfoObj.setRDCSessionId(this.getSessionToken());
        rdcCheckInfoObj.setRDCAccountValue(selectedRdcAccountValue);
        rdcCheckInfoObj.setIsVertify(isCaptureEnabled());
        if (rdcDisplayInfo != null) {
            rdcCheckInfoObj.setImageGenerator(rdcDisplayInfo.getLibrary());
        }
        this.attachImageData(rdcCheckInfoObj, 1001);
        if (this.frontImageTaken && frontRetakeRequired) {
            this.startLoadingRequest(rdcCheckInfoObj);
            pictureAmount = null;
        } else {
            this.startRequestIf(rdcCheckInfoObj, true);
        }

        this.frontHasError = false;
        pendingRequestType = rdcCheckInfoObj.getRequestType();
        pictureAmount = null;
        warningMessages = null;
        frontVertifyErrors = null;
        warningText = null;
        softErrorText = null;
    }

    /**
     * Resets the back side only when no back bitmap is held, restoring the placeholder icon and an
     * empty holder.
     */
    private void resetBackImageState() {
        if (this.getBitmap(1002) == null) {
            this.backImageTaken = false;
            this.backHasError = false;
            this.backCleared = false;
            this.backImage.setVisibility(View.VISIBLE);
            this.backImageHolder.setBackground(null);
            this.backImageHolder.setBackgroundColor(0);
        }
    }

    /**
     * Copies the account at idx into the static selection fields, so idx must be a valid index
     * into accounts. The name falls back to the description when there is no nickname, and the
     * display number is masked before it is kept. FdicHelper's notice is updated for the RDC page
     * and the account type.
     */
    private void selectAccount(int idx) {
        Account account = accounts.get(idx);
        selectedAccountId = account.getAcctIdentifier();
        selectedAccountName = account.getNickName();
        if (TextUtils.isEmpty(selectedAccountName))
            selectedAccountName = account.getDescription();

        accountDisplayLabel = account.getDisplayAccNumber();
        accountDisplayLabel = Utils.maskAccountNumber(accountDisplayLabel);
        selectedRdcAccountValue = account.getRDCAccountValue();
        FdicHelper.showFdicForAccountType(this.rootView, FdicPages.RDC, account.getAccountType());
        selectedAccountIndex = idx;
    }

    /**
     * The mismatch dialog 108 takes precedence over the warning dialog 1000; when neither
     * pictureAmount nor warningText is set, nothing is shown.
     */
    private void showWarningDialog() {
        if (pictureAmount != null) {
            this.showDialogDelayed(108);
        } else if (warningText != null) {
            this.showDialogDelayed(1000);
        }

    }

    /**
     * Replaces the back placeholder with the captured bitmap, rounded with radius 30, makes the
     * holder open review or a retake, and refreshes the submit button.
     */
    private void showBackImage() {
        this.backImageHolder.setVisibility(View.VISIBLE);
        this.backImage.setVisibility(View.GONE);
        this.backImageHolder.setOnClickListener(this::onBackImageClick);
        this.updateErrorViews(1002);
        BitmapDrawable backImage = new BitmapDrawable(requireActivity().getResources(), getBitmap(1002));
        setRoundedImage(this.backImageHolder, backImage, 30);
        this.submitButton.setEnabled(this.canSubmit());
        this.styleSubmitButton();
    }

    /**
     * Every edit refreshes the row visibility, and afterTextChanged runs validateAmount on the
     * cleaned text; an over-limit amount is replaced with 0.00.
     */
    private TextWatcher createAmountWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CheckDepositFragment.this.refreshAmountState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                var currentCents = Utils.cleanAmount(input);
                if (validateAmount(currentCents))
                    CheckDepositFragment.this.amountControl.setAmount("0.00");

            }
        };
    }

    /**
     * Returns a copy of the registration container's account list, or an empty list when the
     * container, its details or the list is missing, so callers never receive null.
     */
    private ArrayList<Account> loadRegisteredAccounts() {
        RDCRegistrationDataContainer rdcProductGuid = (RDCRegistrationDataContainer)SessionState.getInstance().getDataContainer(RDCRegistrationDataContainer.class.getName());
        ArrayList<Account> result;
        AccountDetailsDataContainer accountDetailsDataContainer;
        List<Account> accountDetailsList;
        if (rdcProductGuid != null && (accountDetailsDataContainer = rdcProductGuid.getAccountDetailsDataContainer()) != null && (accountDetailsList = accountDetailsDataContainer.getList()) != null) {
            result = new ArrayList<>(accountDetailsList);
        } else {
            result = null;
        }

        if (result == null) {
            result = new ArrayList<>();
        }

        return result;
    }

    private String getAmountText() {
        return this.amountControl.getAmountString();
    }

    /**
     * Also reveals the back row, since the back is captured after the front, and refreshes the
     * submit button.
     */
    private void showFrontImage() {
        this.frontImageHolder.setVisibility(View.VISIBLE);
        this.frontImage.setVisibility(View.GONE);
        this.frontImageHolder.setOnClickListener(this::onFrontImageClick);
        this.updateErrorViews(1001);
        BitmapDrawable frontImage = new BitmapDrawable(requireActivity().getResources(), getBitmap(1001));
        setRoundedImage(this.frontImageHolder, frontImage, 30);
        this.backRow.setVisibility(View.VISIBLE);
        this.submitButton.setEnabled(this.canSubmit());
        this.styleSubmitButton();
    }

    /**
     * Starts from the resource default and prefers the registration container's maximum, then the
     * accept-registration container's. When neither yields a value, limitReached is set and the
     * default is returned; for example, a registration maximum of "" and an accept maximum of
     * "2500.00" returns "2500.00".
     */
    private String getMaxAmountText() {
        String maxDepositAmount = Utils.getResourceString(R.string.deposit_max_amount);
        RDCAcceptRegistrationDataContainer rdcAcceptRegistrationDataContainer = (RDCRegistrationDataContainer)SessionState.getInstance().getDataContainer(RDCRegistrationDataContainer.class.getName());
        if (rdcAcceptRegistrationDataContainer != null) {
            String maxDepositAmountValue = rdcAcceptRegistrationDataContainer.getMaxDepositAmount();
            if (TextUtils.isEmpty(maxDepositAmountValue)) {
                RDCAcceptRegistrationDataContainer rdcAccptRegistrationDataContainer = (RDCAcceptRegistrationDataContainer)SessionState.getInstance().getDataContainer(RDCAcceptRegistrationDataContainer.class.getName());
                if (rdcAccptRegistrationDataContainer != null && !TextUtils.isEmpty(rdcAccptRegistrationDataContainer.getMaxDepositAmount())) {
                    maxDepositAmount = rdcAccptRegistrationDataContainer.getMaxDepositAmount();
                } else {
                    this.limitReached = true;
                }
            } else {
                maxDepositAmount = maxDepositAmountValue;
            }
        } else {
            this.limitReached = true;
        }

        return maxDepositAmount;
    }
    
    /**
     * Puts the image for checkSide into the request as Base64 without line breaks. With capture
     * enabled, the bitmap is re-encoded as PNG at quality 100, so it must exist, and the other
     * stored byte image (B for the front, A for the back) is added as additional data when
     * present. Without capture, the stored bytes for the side are sent as they are, and an
     * IOException on close is ignored.
     */
    private void attachImageData(RDCCheckInfoObj rdcCheckInfoObj, int checkSide) {
        android.graphics.Bitmap bitmap = this.getBitmap(checkSide);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (RdcCaptureActivity.isCaptureEnabled()) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteImage = byteArrayOutputStream.toByteArray();
            rdcCheckInfoObj.setImageData((new String(Base64.encode(byteImage, Base64.NO_WRAP))));
            byte[] bytesB;
            if (checkSide == 1001) {
                bytesB = this.getImageBytesB();
            } else {
                bytesB = this.getImageBytesA();
            }

            if (bytesB != null) {
                rdcCheckInfoObj.setAdditionalImageData(new String(Base64.encode(bytesB, Base64.NO_WRAP)));
            }
        } else {
            int length = this.getBytes(checkSide).length;
            rdcCheckInfoObj.setImageData(new String(Base64.encode(this.getBytes(checkSide), Base64.NO_WRAP)));
        }

        try {
            byteArrayOutputStream.close();
        }catch (IOException ioex) {
        }
    }

    /**
     * Restores the last chosen account from the value stored under the hashed device id. Returns
     * the index of the first account whose identifier matches, or 0 when nothing is stored or
     * nothing matches; a stored id equal to the third account's identifier gives 2.
     */
    private int findSelectedIndex(List<Account> accounts) {
        String selectedAccountId = new KeyValueParser(VaultUtils.getHashedDeviceId()).getValue("KEY_SELECTED_ACCOUNT_ID");
        int selectedItem = 0;
        if (selectedAccountId != null) {
            for(int idx = 0; idx < accounts.size(); ++idx) {
                Account account = accounts.get(idx);
                account.getAcctIdentifier();
                if (account.getAcctIdentifier().equals(selectedAccountId)) {
                    selectedItem = idx;
                    break;
                }
            }
        }

        return selectedItem;
    }
    /**
     * On tablets in landscape, the whole page gets side margins from the tablet card dimension.
     */
    private void adjustTabletMargins() {
        if (PlatformUtils.isTablet() && Utils.isLandscape()) {
            int margin = this.getResources().getDimensionPixelSize(R.dimen.tablet_landscape_card_view_margin);
            LinearLayout layout_main = (LinearLayout)this.rootView.findViewById(R.id.whole_page_id);

            android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams)layout_main.getLayoutParams();
            params.setMargins(margin, 0, margin, 0);
            layout_main.setLayoutParams(params);
        }

    }
    /**
     * Decodes server-sent Base64 text as UTF-8; used for registration error markup and for the
     * KEY_RDC_ERROR argument.
     */
    private String decodeBase64(String target) {
        return new String(Base64.decode(target, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
    
    /**
     * Wires the listeners and styling of the deposit form, then restores what was already chosen.
     * The capture rows start hidden, and refreshAmountState shows them again when a positive
     * amount was entered. The account at selectedAccountIndex is bound only when accounts is
     * non-empty, and the index must then be valid. Saved captures are shown again, with the back
     * preview restored only together with the front one.
     */
    private void setupListeners() {
        this.checkRowsView.setVisibility(View.GONE);
        this.frontRow.setVisibility(View.GONE);
        this.backRow.setVisibility(View.GONE);
        this.refreshAmountState();
        this.amountControl.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
               // Losing focus hides the keyboard and returns the amount row to the shadow style.
               InputMethodManager imm = (InputMethodManager)CheckDepositFragment.this.requireActivity().getSystemService("input_method");
                CheckDepositFragment.this.setFieldFocusStyle(CheckDepositFragment.this.amountRow, hasFocus);
                if (!hasFocus)
                    imm.hideSoftInputFromWindow(CheckDepositFragment.this.amountControl.getWindowToken(), 0);
            }
        });
        this.amountControl.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // 6 is the IME done action; it hides the keyboard, drops focus and unstyles the
                // row, and returning true consumes the action.
                if (actionId == 6) {
                    InputMethodManager imm = (InputMethodManager)CheckDepositFragment.this.requireActivity().getSystemService("input_method");
                    imm.hideSoftInputFromWindow(CheckDepositFragment.this.amountControl.getWindowToken(), 0);
                    if (CheckDepositFragment.this.amountRow != null)
                        CheckDepositFragment.this.amountRow.clearFocus();
                    CheckDepositFragment.this.setFieldFocusStyle(CheckDepositFragment.this.amountRow, false);
                    return true;
                } else {
                    return false;
                }
            }
        });
        if (RemoteDepositUtils.hasMultipleTinAccounts()) {
            this.showTinLocation();
            this.tinRow.setOnClickListener(this.onTinRowClickListener);
        }

        this.amountRow.setOnClickListener(this.onAmountRowClickListener);
        this.amountControl.setOnClickListener(this.onAmountControlClickListener);
        this.scrollLayout.setOnTouchListener(this.onAmountTouchListener);
        this.toRow.setOnClickListener(this.onDestinationClickListener);
        this.amountControl.addTextChangedListener(this.createAmountWatcher());
        // Loads maxDepositAmount before any amount validation can parse it.
        this.showMaxDepositAmount();
        this.submitButton.setOnClickListener(this.onSubmitClickListener);
        this.frontImage.setColorFilter(this.branding.getPrimaryPalette().getMain());
        this.backImage.setColorFilter(this.branding.getPrimaryPalette().getMain());
        this.backRow.setOnClickListener(this.onBackRowClickListener);
        this.frontRow.setOnClickListener(this.onFrontRowClickListener);
        if (!accounts.isEmpty()) {
            this.selectAccount(selectedAccountIndex);
            this.bindAccountDetails(accounts.get(selectedAccountIndex), selectedAccountIndex);
        }

        if (frontImageTaken) {
            this.showFrontImage();
            if (backImageTaken)
                this.showBackImage();
        }


        if (RemoteDepositUtils.hasMultipleTinAccounts()) {
            this.tinLabel.setTextColor(ThemeResolver.instance.getPrimaryButtonTextColor());
            this.tinLabel.setTypeface(ThemeResolver.instance.getRegularTypeface());
        }

        this.destinationText.setTextColor(ThemeResolver.instance.getPrimaryButtonTextColor());
        this.destinationText.setTypeface(ThemeResolver.instance.getRegularTypeface());
        this.destinationIcon.setColorFilter(this.branding.getActionPalette().getActive());
        this.availableBalanceText.setTextColor(ThemeResolver.instance.getPrimaryButtonTextColor());
        this.availableBalanceText.setTypeface(ThemeResolver.instance.getRegularTypeface());
        this.amountText.setTypeface(ThemeResolver.instance.getRegularTypeface());
        this.amountControl.setTextColor(ThemeResolver.instance.getPrimaryButtonColor());
        this.amountControl.setTypeface(ThemeResolver.instance.getRegularTypeface());
        this.maxLimitText.setTextColor(ThemeResolver.instance.getPrimaryButtonTextColor());
        this.maxLimitText.setTypeface(ThemeResolver.instance.getRegularTypeface());
        this.frontLabel.setTextColor(ThemeResolver.instance.getPrimaryButtonTextColor());
        this.frontLabel.setTypeface(ThemeResolver.instance.getRegularTypeface());
        this.backLabel.setTextColor(ThemeResolver.instance.getPrimaryButtonTextColor());
        this.backLabel.setTypeface(ThemeResolver.instance.getRegularTypeface());
        // The submit background is a rounded shape using the branding button radius, and
        // styleSubmitButton supplies its colors.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(this.branding.getButtonBorderRadius());
        this.submitButton.setBackgroundDrawable(drawable);
        this.styleSubmitButton();
        TextView frontRowError = this.findView(R.id.check_deposit_front_row_error_text);
        frontRowError.setTypeface(ThemeResolver.instance.getRegularTypeface());
        frontRowError.setTextColor(ThemeResolver.instance.getPrimaryButtonColor());
        frontRowError = this.findView(R.id.check_deposit_back_row_error_text);
        frontRowError.setTypeface(ThemeResolver.instance.getRegularTypeface());
        frontRowError.setTextColor(ThemeResolver.instance.getPrimaryButtonColor());
        // Has an effect only when the limit card is visible.
        this.styleLimitReachedCard();
        if (getView()  != null) {

            getView().setBackgroundColor(ThemeResolver.instance.getPrimaryColor());
        }


    }

    /**
     * May return null when no image-process result is stored.
     */
    private RDCImageProcessDataContainer getImageContainer() {
        return (RDCImageProcessDataContainer)SessionState.getInstance().getDataContainer(RDCImageProcessDataContainer.class.getName());
    }

    /**
     * From the accounts home, the visible-accounts command is used, otherwise an account details
     * request. Both record 1073 as the pending type, which onRefreshRequested and onMessage map to
     * the confirmation screen.
     */
    private void loadAccountInfo() {
        if (AccountsLauncher.isAccountsHome())
            this.requestAccountInfo();
        else
            this.requestAccountDetails(true);
    }


    /**
     * Runs after a registration result that holds accounts. It builds the deposit section only on
     * the first call, shows the form, selects the remembered account and refreshes the maximum.
     */
    private void showAccountList() {
        if (!this.depositViewShown) {
            this.showDepositSection();
        }

        this.noDepositLayout.setVisibility(View.GONE);
        this.submitButton.setVisibility(View.VISIBLE);
        this.scrollLayout.setVisibility(View.VISIBLE);
        int selectedIndex = this.findSelectedIndex(this.accounts);
        this.selectAccount(selectedIndex);
        this.bindAccountDetails(this.accounts.get(selectedIndex), selectedIndex);
        this.showMaxDepositAmount();
    }

    /**
     * Marks the back as failed; the server message replaces backServerError only when error data
     * is given.
     */
    private void setBackError(ErrorDataContainer errorData) {
        this.backHasError = true;
        if (errorData != null) {
            backServerError = errorData.getErrorMessage();
        }

        this.updateErrorViews(1002);
    }

    /**
     * Maps the stored error of the pending request to a side. Type 1016 always marks the front.
     * Otherwise a status message of FRONT, BACK or BOTH marks that side, and when there is no
     * status message, error code 30033 resets the amount control instead. A missing container
     * marks nothing unless the type is 1016.
     */
    private void handleUploadErrors() {
        ErrorDataContainer erroContainer = SessionState.getInstance().getErrorContainer(pendingRequestType);
        if (pendingRequestType == 1016) {
            setFrontError(erroContainer);
        } else if (erroContainer != null) {
            String errorMessage = erroContainer.getStatusMessage();
            if (errorMessage != null) {
                if (errorMessage.equalsIgnoreCase("FRONT")) {
                    setFrontError(erroContainer);
                } else if (errorMessage.equalsIgnoreCase("BACK")) {
                    setBackError(erroContainer);
                } else if (errorMessage.equalsIgnoreCase("BOTH")) {
                    setFrontError(erroContainer);
                    setBackError(erroContainer);
                }
            } else if ("30033".equalsIgnoreCase(erroContainer.getErrorCode())) {
                this.amountControl.reset();
            }
        }

    }

    /**
     * Marks the front as failed and requires a retake; the server message replaces
     * frontServerError only when error data is given.
     */
    private void setFrontError(ErrorDataContainer errorData) {
        this.frontHasError = true;
        frontRetakeRequired = true;
        if (errorData != null) {
            frontServerError = errorData.getErrorMessage();
        }

        this.updateErrorViews(1001);
    }

    /**
     * A side other than 1001 or 1002 changes nothing.
     */
    private void updateErrorViews(int checkSide) {
        switch(checkSide) {
            case 1001:
                if (this.frontHasError) {
                    this.frontRowError.setVisibility(View.VISIBLE);
                } else {
                    this.frontRowError.setVisibility(View.GONE);
                }
                break;
            case 1002:
                if (this.backHasError) {
                    this.backRowError.setVisibility(View.VISIBLE);
                } else {
                    this.backRowError.setVisibility(View.GONE);
                }
        }

    }

    /**
     * Turns the parallel warning codes and messages into dialog text, after first turning flip and
     * crop off. Codes equal to either resource code are counted and left out of the list, and the
     * first message carrying the second code becomes pictureAmount. Pairs are read until either
     * list runs out.
     */
    private void buildWarningText() {
        RdcCaptureActivity.setFlipEnabled(false);
        RdcCaptureActivity.setCropEnabled(false);
        Iterator<String> warningCodeIterator = warningCodes.iterator();
        Iterator<String> warningMessagesIt = warningMessages.iterator();
        ArrayList<String> messages = new ArrayList<>();
        int code30XYYCount = 0;

        while(warningCodeIterator.hasNext() && warningMessagesIt.hasNext()) {
            String nextCode = warningCodeIterator.next();
            String nextMessage = warningMessagesIt.next();
            if (nextCode.equalsIgnoreCase(Utils.getResourceString(R.string.errorcode30011))) {
                ++code30XYYCount;
            } else if (nextCode.equalsIgnoreCase(Utils.getResourceString(R.string.errorcode300111))) {
                ++code30XYYCount;
                if (pictureAmount == null) {
                    pictureAmount = nextMessage;
                }
            } else {
                messages.add(nextMessage);
            }
        }

        // Exactly two warnings, both counted, leave no warning text. Otherwise one counted code
        // puts the amount label first: a counted code plus messages A and B gives a bullet line
        // each for the label, A and B, and softErrorText "label, A, B".
        if (code30XYYCount == 2 && warningMessages.size() == 2) {
            warningText = null;
        } else {
            if (code30XYYCount == 1) {
                messages.add(0, Utils.getResourceString(R.string.RDC_Amount));
            }

            CheckDepositFragment.warningText = messages.stream().filter(Objects::nonNull).map(CheckDepositFragment::toBulletLine).collect(Collectors.joining());
            CheckDepositFragment.softErrorText = messages.stream().filter(Objects::nonNull).collect(Collectors.joining(", "));
        }
    }

    /**
     * Replaces the form with the no-deposit layout: the submit button and card are hidden, the
     * first line is hidden and errorMsg goes on the second.
     */
    private void showEmptyMessage(String errorMsg) {

        this.submitButton.setVisibility(View.GONE);
        ((CardView)this.rootView.findViewById(R.id.ensenta_modern_ui_check_layout)).setVisibility(View.GONE);
        TextView noDataLine1 = this.findView(R.id.no_data_line_1);
        TextView noDataLine2 = this.findView(R.id.no_data_line_2);

        noDataLine1.setVisibility(View.GONE);

        noDataLine2.setText(errorMsg);
        this.noDepositLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the container's warnings, but rebuilds the text only when there is at least one
     * message, so warningText and pictureAmount otherwise keep what they held.
     */
    private void applyWarnings(RDCImageProcessDataContainer imageContainer) {
        warningMessages = imageContainer.getWarningMessage();
        if (warningMessages != null && !warningMessages.isEmpty()) {
            warningCodes = imageContainer.getWarningCodes();
            this.buildWarningText();
        }

    }

    /**
     * Opens the warning dialog 1000 only when warning text exists.
     */
    private void showAmountWarning() {
        if (warningText != null) {
            this.showDialogDelayed(1000);
        }

    }

    /**
     * Hides the form and the no-deposit layout while accounts reload.
     */
    private void hideDepositContent() {
        this.submitButton.setVisibility(View.GONE);
        this.scrollLayout.setVisibility(View.GONE);
        this.noDepositLayout.setVisibility(View.GONE);
    }

    /**
     * True only for status ACCEPTED or HELD_FOR_REVIEW, compared case-insensitively, with a
     * non-empty confirmation number; the image container must be present.
     */
    private boolean isDepositComplete() {
        RDCImageProcessDataContainer depositContainer = this.getImageContainer();
        String status = depositContainer.getDepositStatus();
        return ("ACCEPTED".equalsIgnoreCase(status) || "HELD_FOR_REVIEW".equalsIgnoreCase(status)) && !Utils.isNullOrEmpty(depositContainer.getConfirmationNumber());
    }


    /**
     * Stores the side first, because launchCamera may run later from onRequestPermissionsResult.
     * An empty or zero amount shows the enter-amount error. Otherwise the camera permission is
     * requested when it is denied and no request is already under way, and in every other case the
     * camera is launched directly.
     */
    private void checkCameraAndCapture(int checkSide) {
        this.checkSide = checkSide;
        String amountText = getAmountText().trim();
        amountText = amountText.replaceAll("\\s","");
        var amountValue = (float) 0.0;
        if(!TextUtils.isEmpty(amountText)) {
            amountValue = Float.parseFloat(amountText);
        }

        if (amountValue > 0.0f) {
            if (!PermissionUtils.getRequestingPermission() && PermissionUtils.isPermissionDenied(getContext(), Manifest.permission.CAMERA)) {
                PermissionUtils.requestFragmentPermission(this, Manifest.permission.CAMERA, CheckDepositFragment.REQUEST_CAMERA_PERMISSION);
            } else {
                this.launchCamera();
            }
        } else {
            this.showErrorByResource(R.string.RDCAlertMessage_enter_amount, R.string.Dialog_Information_Title);
        }

    }

    /**
     * Requires both sides captured with neither marked in error; because both error flags start
     * true, it stays false until each side returns clean.
     */
    private boolean canSubmit() {
        return this.frontImageTaken && this.backImageTaken && !this.frontHasError && !this.backHasError;
    }

    /**
     * Opens the review screen for one side. KEY_IMAGE_PROCESSED always carries whether the front
     * image exists, even when the back is reviewed.
     */
    private void openReviewScreen(int checkSide, boolean errorFlag, VertifyHardErrors vertifyErrors) {
        Intent intent = new Intent(this.getHostContext(), ReviewSnapActivity.class);
        intent.putExtra("KEY_CHECK_SIDE", checkSide);
        intent.putExtra("KEY_IMAGE_PROCESSED", this.frontImageTaken);
        intent.putExtra("KEY_CHECK_ERROR", errorFlag);
        intent.putExtra("KEY_VERTIFY_ERRORS", vertifyErrors);
        // Soft errors go to one side only: to the front when the container says the back need not
        // be shown, and otherwise to the back; a missing container counts as not showing the back.
        if (softErrorText != null) {
            RDCImageProcessDataContainer depositImages = this.getImageContainer();
            boolean shouldShowBackImage = (depositImages != null) && depositImages.shouldShowBackImage();
            if ((checkSide == 1001) && !shouldShowBackImage) {
                intent.putExtra("KEY_SOFT_ERRORS", softErrorText);
            } else if ((checkSide == 1002) && shouldShowBackImage) {
                intent.putExtra("KEY_SOFT_ERRORS", softErrorText);
            }
        }

        // Each side receives only its own server error.
        if (checkSide == 1001 && frontServerError != null) {
            intent.putExtra("KEY_SERVER_ERRORS", frontServerError);
        } else if (checkSide == 1002 && backServerError != null) {
            intent.putExtra("KEY_SERVER_ERRORS", backServerError);
        }

        this.startActivity(intent);
    }
    
    /**
     * Produces a bullet, a space, the message and a newline, so the joined lines form a list.
     */
    private static String toBulletLine(String message) {
        return "\u2022 " + message  + "\n";
    }

    /**
     * Only a fully valid form is submitted. With capture off, dialog 102 is shown and the amount
     * check is sent, and its type 1016 result then submits the deposit. With capture on,
     * onNewIntent already sent the amount check when the front came back, so the deposit is sent
     * directly.
     */
    private void onSubmitClick(View v) {
        if (this.validateDeposit()) {
            IfsAppEvent appEvent = IfsAppEvent.RDC_DEPOSIT_CHECK;
            AnalyticsTracker.logAppEvent(appEvent);
            if (!isCaptureEnabled()) {
                this.showDialogDelayed(102);
                this.submitCheckAmount(this.getAmountText());
            } else {
                this.submitDeposit(false);
            }

        }
    }

    /**
     * Unless the deposit history shut-off switch is on, removes the cached deposit transaction
     * container from the session.
     */
    private void clearDepositHistoryCache() {
        boolean shutOff = ConfigProvider.get(RDCConfiguration.class).getDepositHistory().isShutOffSwitch();
        if (!shutOff) {
            SessionState.getInstance().removeDataContainer(RDCTransactionDataContainer.class.getName());
        }
    }

    /**
     * Opens the TIN picker and refreshes the rows.
     */
    private void onTinRowClick(View v) {
        this.showTinPopup();
        this.refreshAmountState();
    }

    /**
     * Reveals the capture rows only for a positive, accepted amount. With no accepted amount and
     * no front image, the rows are hidden and the front row made invisible; once a front image
     * exists they stay as they are, and an accepted amount of exactly 0 changes nothing.
     */
    private void refreshAmountState() {
        String amount = this.getAmountText().trim();
        amount = amount.replaceAll("\\s","");

        if (!amountEntered || TextUtils.isEmpty(amount)) {
            if (!frontImageTaken ) {
                checkRowsView.setVisibility(View.GONE);
                frontRow.setVisibility(View.INVISIBLE);
            }
        } else {
            float amt = Float.parseFloat(amount);
            if (amt > (float) 0) {
                checkRowsView.setVisibility(View.VISIBLE);
                frontRow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checks run in order, and the first failure shows its dialog and returns false: no account,
     * an amount below the transfer minimum, an amount above maxDepositAmount, a missing side, a
     * front error, a front request still pending as type 1016, then a back error. With maximum
     * "5000", amount "5000.01" fails on the maximum check.
     */
    private boolean validateDeposit() {
        if (this.selectedAccountIndex == -1) {
            this.showErrorByResource(R.string.RDCAlertMessage_select_account, R.string.Dialog_Information_Title);
            return false;
        } else {
            float maximumrdcamountfloat = Float.parseFloat(maxDepositAmount.trim());
            String amount = this.getAmountText().trim();
            amount = amount.replaceAll("\\s","");
            float enteredAmount = TextUtils.isEmpty(amount) ? 0.0f : Float.parseFloat(amount);
            if (enteredAmount < TransferUtils.getMinAmountAsFloat()) {
                this.showErrorByResource(R.string.RDCAlertMessage_enter_amount, R.string.Dialog_Information_Title);
                return false;
            } else if (enteredAmount > maximumrdcamountfloat) {
                this.showErrorCode(Utils.getFormattedString(R.string.Invalid_max_ammount_filled, Utils.formatAmount(maxDepositAmount)), R.string.Dialog_Information_Title);
                return false;
            } else if (!this.frontImageTaken || !this.backImageTaken) {
                this.showErrorByResource(R.string.RDCAlertMessage_front_back_image, R.string.Dialog_Information_Title);
                return false;
            } else {
                String st;
                // For a side in error, the hard-error user message is preferred, then the server
                // message, then a generic resource.
                if (this.frontHasError) {
                    st = frontVertifyErrors != null ? frontVertifyErrors.mStrUserErrorMessage : frontServerError;
                    if (!TextUtils.isEmpty(st)) {
                        this.showErrorCode(st, R.string.AlertTitle_Error);
                    } else {
                        this.showErrorByResource(R.string.RDCAlertMessage_network_error_front_image, R.string.Dialog_Information_Title);
                    }
                    return false;
                } else if (pendingRequestType == 1016) {
                    this.showErrorByResource(R.string.RDCAlertMessage_front_processing, R.string.Dialog_Information_Title);
                    return false;
                } else if (this.backHasError) {
                    st = backVertifyErrors != null ? backVertifyErrors.mStrUserErrorMessage : backServerError;
                    if (!TextUtils.isEmpty(st)) {
                        this.showErrorCode(st, R.string.AlertTitle_Error);
                    } else {
                        this.showErrorByResource(R.string.RDCAlertMessage_network_error_front_image, R.string.Dialog_Information_Title);
                    }
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * Positive button of the start-over dialog; it only calls onBack, and no amount, account or
     * image state is touched here.
     */
    private void onKeepAmountClick(DialogInterface dialog, int which) {
        this.onBack();
    }

    /**
     * Calls onBack and then openGetStarted.
     */
    private void onStartOverClick(DialogInterface dialog, int which) {
        this.onBack();
        this.openGetStarted();
    }


    /**
     * Mismatch-dialog choice that puts the amount read from the picture into the control, sends
     * the amount check again with it and turns flip back on.
     */
    private void onUsePictureAmount(View v) {
        this.onBack();
        this.amountControl.setAmount(pictureAmount);
        this.submitCheckAmount(pictureAmount);
        RdcCaptureActivity.setFlipEnabled(true);
    }

    /**
     * Keeps the typed amount and moves on to the warning dialog, when warningText is set.
     */
    private void onUseEnteredAmount(View v) {
        this.onBack();
        this.showAmountWarning();
    }

    /**
     * Resets the amount to 0.00 and clicks the control, whose listener passes the click on to the
     * amount row listener.
     */
    private void onEnterAmountClick(View v) {
        onBack();
        this.amountControl.setAmount("0.00");
        this.amountControl.performClick();
    }
    
    private void onBackImageClick(View v) {
        this.reviewBackOrCapture();
    }

    /**
     * Unlike the back holder, the front holder requires a positive amount before review or
     * capture.
     */
    private void onFrontImageClick(View v) {
        String amountText = this.getAmountText().trim().replaceAll("\\s","");
        if (!TextUtils.isEmpty(amountText) && Float.parseFloat(amountText) > 0.0f) {
            this.reviewFrontOrCapture();
        } else {
            this.showErrorByResource(R.string.RDCAlertMessage_enter_amount, R.string.Dialog_Information_Title);
        }
    }

    /**
     * Touches on the scroll layout count as clicks and refresh the rows; returning false leaves
     * the touch to the scroll view.
     */
    public final boolean onAmountTouch(View v, MotionEvent event) {
        v.performClick();
        this.refreshAmountState();
        return false;
    }

    /**
     * Forwards clicks on the control to the amount row listener, so both share one code path.
     */
    public final void onAmountControlClick(View v) {
        this.amountRow.performClick();
    }

    public final void onFrontRowClick(View v) {
        this.reviewFrontOrCapture();
    }

    public final void onBackRowClick(View v) {
        this.reviewBackOrCapture();
    }

    /**
     * A stored maximum of zero shows the limit card instead of the form. In both cases
     * depositViewShown is set, so showAccountList does not build the section twice.
     */
    private void showDepositSection() {
        if (RemoteDepositUtils.isStoredMaxDepositZero()) {
            showLimitReachedView();
        } else {
            setupListeners();
        }
        depositViewShown = true;
    }
    /**
     * Refreshes the static maxDepositAmount and the limit text; getMaxAmountText may set
     * limitReached along the way.
     */
    private void showMaxDepositAmount() {

        maxDepositAmount = getMaxAmountText();
        String maxDepositStr = Utils.getFormattedString(R.string.ensenta_modern_ui_deposit_maximum_amount, Utils.formatAmount(maxDepositAmount));
        maxLimitText.setText(maxDepositStr);
    }

    /**
     * Account details request tagged 1073, using the FIID resource and the session's RDC product
     * guid as customer id.
     */
    private void requestAccountDetails(boolean isShowDialog) {
        AccountDetailsInfoObj request = new AccountDetailsInfoObj();
        request.setFIID(Utils.getResourceString(R.string.fiid));
        request.setFICustomerId(SessionState.getInstance().getRdcProductGuid());
        request.setRequestType(1073);
        pendingRequestType = request.getRequestType();
        this.startRequestIf(request, isShowDialog);
    }

    /**
     * The command reports back to onAccountsResponse or onAccountsError on this fragment.
     */
    private void requestAccountInfo() {
        GetVisibleAccountsCommand command = new GetVisibleAccountsCommand(this.requireContext(), "true", true, true, true, this);
        pendingRequestType = 1073;
        this.executeCommand(command, R.string.Loading_Ret_AccInfo_Message, 1073);
    }

    /**
     * Sends the registration request and records its type for onRefreshRequested.
     */
    private void requestRegistration(boolean isShowDialog) {
        BaseInfoObj request = new RDCRegistrationInfoObj();
        pendingRequestType = request.getRequestType();
        this.startLoadingRequest(request);
    }

    /**
     * A clean captured back opens review; a missing or failed back goes to capture again.
     */
    private void reviewBackOrCapture() {
        if (this.backImageTaken && !this.backHasError) {
            this.openReviewScreen(1002, this.backHasError, backVertifyErrors);
        } else {
            this.checkCameraAndCapture(1002);
        }

    }

    /**
     * A clean captured front opens review; a missing or failed front goes to capture again.
     */
    private void reviewFrontOrCapture() {
        if (this.frontImageTaken && !this.frontHasError) {
            this.openReviewScreen(1001, this.frontHasError, frontVertifyErrors);
        } else {
            this.checkCameraAndCapture(1001);
        }

    }

    /**
     * The confirmation data is built from the amount and statics before resetOnExit clears the flow
     * state. finishScreen runs after the confirmation screen has been started.
     */
    private void openConfirmation(RDCImageProcessDataContainer imageContainer) {
        this.successViewModel = new DepositConfirmationData(imageContainer, selectedAccountName, accountDisplayLabel, this.getAmountText());
        Intent intent = new Intent(this.getHostContext(), EnsentaModernUIDepositConfirmationActivity.class);
        intent.putExtra("KEY_CONFIRMATION_DATA", this.successViewModel.toBundle());
        this.resetOnExit();
        this.startActivity(intent);
        this.finishScreen();
    }

    /**
     * Draws the bitmap with rounded corners into a new bitmap and sets it as the view's
     * background, replacing any earlier background.
     */
    public void setRoundedImage(View imageView, BitmapDrawable image, float radius) {
        android.graphics.Bitmap bitmapImage = image.getBitmap();
        android.graphics.Bitmap finalImage = this.roundBitmap(bitmapImage, radius);
        imageView.setBackground(new BitmapDrawable(imageView.getResources(), finalImage));
    }

    /**
     * selectedTinAccount must be set; it is reached only when several TIN accounts exist.
     */
    public final void showTinLocation() {
        tinValue.setText(selectedTinAccount.getLocationName());
    }

    /**
     * Bottom sheet listing the active TIN accounts with the current one marked; a pick goes to
     * onTinPicked.
     */
    public final void showTinPopup() {
        String dialogTitle = this.getString(R.string.select_a_tin);
        ExpandedBottomSheetDialog dialog = new ExpandedBottomSheetDialog(this.requireContext(), R.style.BottomSheetDialogModelTheme);
        View popupView = this.getLayoutInflater().inflate(R.layout.ensenta_modern_ui_transfer_popup_layout, null);
        dialog.setContentView(popupView);
        ListView tinListView = popupView.findViewById(R.id.list);
        TextView title = popupView.findViewById(R.id.title);
        title.setTextColor(ThemeResolver.instance.getPrimaryButtonColor());
        title.setTypeface(ThemeResolver.instance.getRegularTypeface());
        title.setText(dialogTitle);
        tinListView.setAdapter(new TinSpinnerAdapter(this.getActivity(), R.id.tin_location, this.tinAccounts, this.selectedTinAccount));
        tinListView.setOnItemClickListener((parent, view, position, id) -> onTinPicked(dialog, parent, view, position, id));
        dialog.show();
    }

    /**
     * Stores the TIN account from the row tag as the RDC selection, brings the get-started screen
     * to the front, flags locationUpdated in prefs and finishes this screen. The sheet is
     * dismissed 200 ms later on the main thread.
     */
    public final void onTinPicked(ExpandedBottomSheetDialog dialog, AdapterView parent, View view, int position, long id) {
        TINAccount selectedTinAccount = (TINAccount)view.getTag();
        SessionState.getInstance().getTinAccounts().setSelectedTINAccountForRDC(selectedTinAccount);
        Intent intent = new Intent(this.getHostContext(), RDCGetStartedActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        intent.putExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", true);
        startActivity(intent);
        Prefs.putBoolean("locationUpdated", true);
        finishScreen();
        (new Handler(Looper.getMainLooper())).postDelayed(() ->
                dismissPopupDelayed(dialog), 200L);
    }

    public static void dismissPopupDelayed(ExpandedBottomSheetDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Hides the form, then sends a registration request without a dialog; its result rebuilds the
     * account list.
     */
    public void reloadAccounts() {
        this.hideDepositContent();
        this.requestRegistration(false);
    }

    @Override
    public void onAccountsResponse(AccountsResponseModel model) {

        if (model != null) {
            Utils.pushAccountsWithNotify(model);
            this.handleRestart();
        }

    }

    @Override
    public void resetOnExit() {
        Handler handler = this.uiHandler;
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }

        super.resetOnExit();
        this.clearAllBitmaps();
        this.clearAllBytes();
        resetStaticState();
    }

    @Override
    public boolean canShowErrorDialog() {
        RdcCaptureActivity.setFlipEnabled(true);
        RdcCaptureActivity.setCropEnabled(true);
        checkFlowActive = true;
        handleUploadErrors();
        return true;
    }


    /**
     * Applies the enabled style only when canSubmit is true; it never puts back a disabled style.
     */
    public final void styleSubmitButton() {
        if(canSubmit()) {
            this.submitButton.setTextColor(this.branding.getIconColor());
            this.submitButton.setTypeface(this.branding.getBodyFontFamily().getTypeface(500));
            this.submitButton.setBackgroundTintList(this.branding.getButtonBackgroundColors());
        }
    }
    /**
     * Styles the limit card only while it is visible (0 is View.VISIBLE): error colors, the box
     * radius, no elevation when the theme has no shadow, and the limit message.
     */
    public final void styleLimitReachedCard() {

        if (this.limitReachedView.getVisibility() == 0) {
            var reachedReachedCardView = (CardView)this.limitReachedView;
            reachedReachedCardView.setCardBackgroundColor(this.branding.getErrorPalette().getMain());
            this.branding.getBoxBorderRadius();
            reachedReachedCardView.setRadius(this.branding.getBoxBorderRadius());
            if (!this.branding.getBoxHasShadow()) {
                reachedReachedCardView.setCardElevation(0.0F);
            }

            var imageButton = (AppCompatImageButton)this.findViewById(R.id.error_message_icon);
            imageButton.setImageTintList(ColorStateList.valueOf(this.branding.getErrorPalette().getSubtle()));
            TextView messageTV = (TextView)this.findViewById(R.id.error_message_title);
            messageTV.setText(Utils.getResourceString(R.string.rdc_deposit_limit_reached_message));
            messageTV.setTypeface(this.branding.getBodyFontFamily().getTypeface(400));
            messageTV.setTextColor((this.branding.getErrorPalette().getContrastText()));
        }
    }

    @Override
    public void handleRestart() {
        if (paused) {
            pendingRefreshCode = 1001;
        } else {
            pendingRefreshCode = -1;
            boolean refreshBool = pendingRequestType == 1016 && checkFlowActive;
            super.restartFlow(pendingRequestType != 1017 && !refreshBool);
        }
    }


    /**
     * Bottom sheet of accounts with the current index marked; a pick goes to onAccountPicked.
     */
    public final void showAccountPopup() {
        String title;
        title = getString(R.string.ensenta_modern_ui_select_account);
        ExpandedBottomSheetDialog dialog = new ExpandedBottomSheetDialog(requireContext(), R.style.BottomSheetDialogModelTheme);
        View dialogView = getLayoutInflater().inflate(R.layout.ensenta_modern_ui_transfer_popup_layout, null);
        dialog.setContentView(dialogView);

        ListView listView = dialogView.findViewById(R.id.list);
        TextView titleView = dialogView.findViewById(R.id.title);
        titleView.setTextColor(ThemeResolver.instance.getPrimaryButtonColor());
        titleView.setTypeface(ThemeResolver.instance.getTypefaceForWeight(600));
        titleView.setText(Utils.capitalize(title));
        EnsentaModernUIDepositAccountListAdapter adapter = new EnsentaModernUIDepositAccountListAdapter(getActivity(), R.id.tr_acc_amount, accounts, false, dialog, selectedAccountIndex);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> onAccountPicked(adapter, dialog, parent, view, position, id));
        dialog.show();
    }
    /**
     * Called through a delayed post from onAccountPicked.
     */
    public static void dismissPopup(ExpandedBottomSheetDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void resetCapture() {
        this.resetOnExit();
        this.clearSelectedAccount();
        super.resetCapture();
    }


    /**
     * Paints src through a clamped bitmap shader into a same-size ARGB_8888 bitmap as one rounded
     * rectangle, so the corners outside the radius stay transparent. radius is in bitmap pixels;
     * the callers here pass 30.
     */
    public final android.graphics.Bitmap roundBitmap(android.graphics.Bitmap src, float radius) {
        android.graphics.Bitmap circleBitmap = android.graphics.Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, src.getWidth(), src.getHeight()), radius, radius, paint);
        return circleBitmap;
    }

    /**
     * Hides the form layout and shows the limit card; the TIN row stays clickable, so another
     * location can still be picked.
     */
    public final void showLimitReachedView() {
        this.subLayout.setVisibility(View.GONE);
        this.limitReachedView.setVisibility(View.VISIBLE);
        this.styleLimitReachedCard();
        if (RemoteDepositUtils.hasMultipleTinAccounts()) {
            this.showTinLocation();
            this.tinRow.setOnClickListener(this.onTinRowClickListener);
        }

    }

    @Override
    public void onRefreshRequested() {
        switch(pendingRequestType) {
            // Type 1002 leads to a registration request with a dialog.
            case 1002:
                this.requestRegistration(true);
                break;
            case 1014:
                // Registration result: an ERROR status shows the decoded server markup, an empty
                // list the no-account message, and anything else the account list; the host
                // callback is told in every case.
                this.accounts = loadRegisteredAccounts();
                var depositContainer = (RDCAcceptRegistrationDataContainer)SessionState.getInstance().getDataContainer(RDCRegistrationDataContainer.class.getName());
                String status = depositContainer.getRegistrationStatus();
                if ("ERROR".equalsIgnoreCase(status)) {
                    this.showEmptyMessage(this.decodeBase64(depositContainer.getXHTML()));
                } else if (this.accounts.isEmpty()) {
                    this.showEmptyMessage(Utils.getResourceString(R.string.no_account_found));
                } else {
                    this.showAccountList();
                }
                this.callback.onDepositFinished();
                break;
            case 1016:
                // Amount check result: warnings are rebuilt and their dialog shown, and the front
                // server error is cleared. An OK status, or capture being off, requires a retake
                // for the next front check, and with capture off the deposit is submitted right
                // away.
                this.applyWarnings(getImageContainer());
                String returnCode = this.getImageContainer().getRegisterStatus();
                this.showWarningDialog();
                frontServerError = null;
                if ("OK".equalsIgnoreCase(returnCode) || !isCaptureEnabled()) {
                    frontRetakeRequired = true;
                }

                pendingRequestType = -1;

                if (!isCaptureEnabled()) {
                    checkFlowActive = false;
                    this.submitDeposit(false);
                }
                break;
            case 1017:
                // Deposit result: with capture on, or with no warnings, a completed deposit clears
                // the history cache, marks the accounts for refresh and reloads account data,
                // whose 1073 result opens the confirmation. An incomplete one shows the server
                // error, and with capture off and warnings, the warning dialog is shown instead.
                this.applyWarnings(this.getImageContainer());
                if (isCaptureEnabled() || warningMessages == null || warningMessages.isEmpty()) {
                    if (this.isDepositComplete()) {
                        this.clearDepositHistoryCache();
                        pendingRequestType = -1;
                        Utils.markAccountsForRefresh();
                        this.loadAccountInfo();
                        break;
                    }

                    this.showErrorByResource(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_Sorry);
                } else {
                    this.showWarningDialog();
                }

                backServerError = null;
                break;
            case 1073:
                this.openConfirmation(this.getImageContainer());
                break;
            default:
                // Unknown types only clear the pending type.
                pendingRequestType = -1;
        }

    }


    @Override
    public void onAccountsError(ErrorResponse error) {
        this.handleErrorResponse(error," Epoxy error while retrieving Accounts for Check Deposit.");
    }

    /**
     * themePanel must have a LayerDrawable background whose second layer is a GradientDrawable,
     * since the casts throw otherwise. Focus draws the wider stroke in highlightColor, loss of
     * focus the narrow stroke in shadowColor, and the amount label takes the same color.
     */
    public final void setFieldFocusStyle(View themePanel, boolean isFocused) {
        LayerDrawable layers = (LayerDrawable)themePanel.getBackground();
        GradientDrawable background = null;
        if (layers != null) {
            background = (GradientDrawable)layers.getDrawable(1);
        }

        if (isFocused) {
            if (background != null) {
                background.setStroke(this.getResources().getDimensionPixelSize(R.dimen.ensenta_modern_ui_details_list_view_rounded_corner_shadow_width), this.highlightColor);
            }

            if (this.amountText != null) {
                this.amountText.setTextColor(this.highlightColor);
            }
        } else {
            if (background != null) {
                background.setStroke(this.getResources().getDimensionPixelSize(R.dimen.ensenta_modern_ui_details_list_view_rounded_corner_shadow_width_small), this.shadowColor);
            }

            if (this.amountText != null) {
                this.amountText.setTextColor(this.shadowColor);
            }
        }

    }

    /**
     * Builds the capture intent with the side, endorsement text, capture mode and elapsed session
     * time. With capture off, it adds the registration's compression quality, maximum pixel width
     * and image format when present, and hands the intent to RdcLauncher.launchCapture. For the
     * back side the crop rectangle is added as left, top, right and bottom, and a missing RDC
     * property throws. The intent is then started for result with request code 10003.
     */
    private void launchCamera() {
        var rdcConfig = ConfigProvider.get(RDCConfiguration.class);
        Intent miSnapActivityIntent = new Intent(this.context, MiSnapActivity.class);

        miSnapActivityIntent.putExtra("KEY_CHECK_SIDE", this.checkSide);
        miSnapActivityIntent.putExtra("KEY_ENDORSEMENT_MESSAGE", rdcConfig.getEndorsementInstructions().getString());
        miSnapActivityIntent.putExtra("KEY_IS_VERTIFY", isCaptureEnabled());
        miSnapActivityIntent.putExtra("KEY_TIMER_TIME_LAPSED", SessionTimer.getInstance().getElapsedTime());
        if (!RdcCaptureActivity.isCaptureEnabled()) {
            RDCRegistrationDataContainer rdcRegDataContainer = (RDCRegistrationDataContainer)SessionState.getInstance().getDataContainer(RDCRegistrationDataContainer.class.getName());
            if (rdcRegDataContainer != null) {
                miSnapActivityIntent.putExtra("KEY_ENSENTA_COMPRESSION_QUALITY", rdcRegDataContainer.getCompressionQuality());
                miSnapActivityIntent.putExtra("KEY_ENSENTA_IMAGE_PIXEL_WIDTH", rdcRegDataContainer.getImageMaxPixelWidth());
                miSnapActivityIntent.putExtra("KEY_ENSENTA_IMAGE_FORMAT", rdcRegDataContainer.getImageFormat());
            }

            RdcLauncher.launchCapture(this.requireActivity(), miSnapActivityIntent, checkSide);
        }

        if (this.checkSide == 1002) {
            int[] rect = new int[4];
            var rdcDisplayInfo = (RdcDisplayInfo)PropertyFactory.getProperty(PropertyFactory.PropertyType.RDC);
            Objects.requireNonNull(rdcDisplayInfo);
            Rect cropRect = rdcDisplayInfo.getCropRect();
            rect[0] = cropRect.left;
            rect[1] = cropRect.top;
            rect[2] = cropRect.right;
            rect[3] = cropRect.bottom;

            miSnapActivityIntent.putExtra("KEY_RECT_CHECK", rect);
        }

        startActivityForResult(miSnapActivityIntent, 10003);
    }

    /**
     * onBack runs before any dialog is built. Dialog 108 is the amount mismatch dialog and 1000
     * the warning dialog, and both cannot be cancelled. Their buttons are wired in onPrepareDialog.
     * Dialog 1001 shows alertMessage. Gravity 3 is Gravity.LEFT, and the title padding is in
     * pixels.
     */
    @Override
    public Dialog createDialog(int ID_MINSNAP) {
        this.onBack();
        Context context = this.requireContext();
        Dialog dialog = null;
        AlertDialog.Builder builder;
        View view;
        GradientDrawable shape;
        switch(ID_MINSNAP) {
            case 108:

                builder = new AlertDialog.Builder(context);
                view = LayoutInflater.from(context).inflate(R.layout.ensenta_modern_ui_rdc_dialog, null);
                // The inflated layout's background, cast to GradientDrawable, takes the first
                // branding background color when present.
                shape = (GradientDrawable)view.getBackground();
                if (shape != null) {
                    shape.setColor(this.branding.getBackgroundPalette().getFirst());
                }

                builder.setView(view).setCancelable(false);
                TextView titleView = new TextView(context);
                titleView.setTextColor(ThemeResolver.instance.getPrimaryButtonColor());
                titleView.setTypeface(ThemeResolver.instance.getRegularTypeface());
                titleView.setTextSize(24.0f);
                titleView.setGravity(3);
                titleView.setPadding(32, 32, 32, 0);
                titleView.setText(Utils.getResourceString(R.string.mfa_alert_title_oops));
                builder.setCustomTitle(titleView);
                dialog = builder.create();
                break;
            case 1000:
                int alertIcon = PlatformUtils.getAlertIconResId();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                LayoutInflater inflater = LayoutInflater.from(context);
                View dialogView = inflater.inflate(R.layout.ensenta_modern_ui_rdc_almost_there_dialog_layout, null);
                Drawable background = dialogView.getBackground();
                GradientDrawable shape1 = background != null ? (GradientDrawable) background : null;
                if (shape1 != null) {
                    shape1.setColor(this.branding.getBackgroundPalette().getFirst());
                }

                TextView dialogTitleView = new TextView(context);
                dialogTitleView.setTextColor(ThemeResolver.instance.getPrimaryButtonColor());
                dialogTitleView.setTypeface(ThemeResolver.instance.getRegularTypeface());
                dialogTitleView.setTextSize(24.0F);
                dialogTitleView.setGravity(3);
                dialogTitleView.setPadding(32, 32, 32, 0);
                String dialogTitle = Utils.getResourceString(R.string.RDC_Almost_there);
                dialogTitleView.setText(dialogTitle);
                alertDialogBuilder.setCustomTitle(dialogTitleView);
                alertDialogBuilder.setView(dialogView).setCustomTitle(dialogTitleView).setIcon(alertIcon).setCancelable(false);
                dialog = alertDialogBuilder.create();
                break;
            case 1001:
                builder = new AlertDialog.Builder(context);
                builder.setMessage(alertMessage).setTitle(Utils.getResourceString(R.string.AlertTitle_Need_to)).setPositiveButton(R.string.AlertButton_NotChange, this::onKeepAmountClick).setNegativeButton(R.string.AlertButton_StartOver, this::onStartOverClick);
                dialog = builder.create();
                break;
            default:
                // Any other ID is built by the base class.
                dialog = super.createDialog(ID_MINSNAP);
        }

        return dialog;
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && this.accounts != null && !this.accounts.isEmpty()) {
            this.resetCapture();
        }

        return super.onKeyEvent(keyCode, event);
    }

    /**
     * Clears the capture state only when accounts are loaded.
     */
    public void onBackRequested() {
        if (accounts != null && !accounts.isEmpty()) {
            this.resetCapture();
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int mode = intent.getIntExtra("KEY_CHECK_SIDE", 1001);
        this.accounts = loadRegisteredAccounts();
        // Runs for either side, so a back without a bitmap is reset first.
        this.resetBackImageState();
        if (this.getBitmap(mode) != null) {
            // KEY_IMAGE_PROCESSED counts as true when the extra is missing.
            boolean successfulCapture = intent.getBooleanExtra("KEY_IMAGE_PROCESSED", true);
            if (mode == 1001) {
                this.frontCleared = false;
                this.frontHasError = intent.getBooleanExtra("KEY_CHECK_ERROR", false);
                if (successfulCapture) {
                    RdcCaptureActivity.setFlipEnabled(true);
                    frontServerError = null;
                }

                // A clean front, with no error and either a processed capture or no retake
                // pending, clears the picture amount and, with capture on, sends the amount check
                // again. Otherwise the hard errors from the intent are kept for review: an
                // unprocessed capture while frontRetakeRequired is true keeps them.
                if (!this.frontHasError && (successfulCapture || !frontRetakeRequired)) {
                    pictureAmount = null;
                    if (isCaptureEnabled()) {
                        this.submitCheckAmount(this.getAmountText());
                    }

                    checkFlowActive = false;
                    frontVertifyErrors = null;
                } else {
                    frontVertifyErrors = (VertifyHardErrors)intent.getSerializableExtra("KEY_VERTIFY_ERRORS");
                }

                this.frontImageTaken = true;
                this.showFrontImage();
                if (this.backImageTaken) {
                    this.showBackImage();
                }
            } else {
                this.backCleared = false;
                // A processed back capture turns crop and flip back on and drops the old server
                // error.
                if (successfulCapture) {
                    RdcCaptureActivity.setCropEnabled(true);
                    RdcCaptureActivity.setFlipEnabled(true);
                    backServerError = null;
                }

                this.backHasError = intent.getBooleanExtra("KEY_CHECK_ERROR", false);
                if (this.backHasError) {
                    backVertifyErrors = (VertifyHardErrors)intent.getSerializableExtra("KEY_VERTIFY_ERRORS");
                } else {
                    backVertifyErrors = null;
                }

                this.backImageTaken = true;
                this.showBackImage();
            }
        } else {
            if (mode == 1001) {
                this.frontCleared = true;
                this.frontRow.setVisibility(View.VISIBLE);
                this.frontImageHolder.setVisibility(View.VISIBLE);
                this.frontImageHolder.setBackground(null);
                this.frontImageHolder.setBackgroundColor(0);
                this.frontImage.setVisibility(View.VISIBLE);
                this.frontRowError.setVisibility(View.GONE);
                this.frontImageTaken = false;
                this.frontHasError = false;
            } else {
                this.backCleared = true;
                this.backRow.setVisibility(View.VISIBLE);
                this.backImageHolder.setVisibility(View.VISIBLE);
                this.backImageHolder.setBackground(null);
                this.backImageHolder.setBackgroundColor(0);
                this.backImage.setVisibility(View.VISIBLE);
                this.backRowError.setVisibility(View.GONE);
                this.backImageTaken = false;
                this.backHasError = false;
            }

            // A cleared side always leaves the submit button disabled.
            this.submitButton.setEnabled(false);
        }

    }

    @Override
    public void onMessage(Message message) {
        if (message.arg2 == 1073) {
            this.onBack();
            this.openConfirmation(this.getImageContainer());
        } else {
            if (message.arg1 == 2008) {
                ErrorDataContainer errorData = SessionState.getInstance().getErrorContainer(message.arg2);
                if (errorData != null) {
                    String checkSide = errorData.getStatusMessage();
                    if ("FRONT".equalsIgnoreCase(checkSide)) {
                        if (!this.frontImageTaken) {
                            return;
                        }

                        this.setFrontError(errorData);
                    } else if ("BACK".equalsIgnoreCase(checkSide)) {
                        this.setBackError(errorData);
                    } else if ("BOTH".equalsIgnoreCase(checkSide)) {
                        this.setFrontError(errorData);
                        this.setBackError(errorData);
                    }
                }
            }

            super.onMessage(message);
        }

    }

    @Override
    public void onPrepareDialog(int dialogId, Dialog dialog) {
        Button lookAtButton;
        TextView titleTextView;
        switch(dialogId) {
            case 108:
                TextView warningView = (TextView)dialog.findViewById(R.id.Txt_warning);
                warningView.setTextColor(ThemeResolver.instance.getPrimaryButtonColor());
                warningView.setTypeface(ThemeResolver.instance.getRegularTypeface());
                warningView.setText(Utils.getResourceString(R.string.rdc_amount_mismatch));
                Button fromPictureButton = (Button)dialog.findViewById(R.id.btn_fromPicture);
                fromPictureButton.setTypeface(this.branding.getBodyFontFamily().getTypeface(500));
                fromPictureButton.setTextColor(this.branding.getPrimaryPalette().getMain());
                // The formatted pictureAmount goes into the from-picture label, and the current
                // entry into the from-entered label.
                fromPictureButton.setText(Utils.getFormattedString(R.string.btn_fromPicture, Utils.formatAmount(pictureAmount)));
                fromPictureButton.setOnClickListener(this::onUsePictureAmount);
                Button fromEnteredButton = (Button)dialog.findViewById(R.id.btn_fromEntered);
                fromEnteredButton.setTypeface(this.branding.getBodyFontFamily().getTypeface(500));
                fromEnteredButton.setTextColor(this.branding.getPrimaryPalette().getMain());
                fromEnteredButton.setText(Utils.getFormattedString(R.string.btn_fromEntered, Utils.formatAmount(this.getAmountText())));
                fromEnteredButton.setOnClickListener(this::onUseEnteredAmount);
                Button enterAmountButton = (Button)dialog.findViewById(R.id.btn_enterAmount);
                enterAmountButton.setTypeface(this.branding.getBodyFontFamily().getTypeface(500));
                enterAmountButton.setTextColor(this.branding.getPrimaryPalette().getMain());
                enterAmountButton.setOnClickListener(this::onEnterAmountClick);
                // falls through to the shared warning dialog styling
            case 1000:
                // Txt_can_see may be absent from the shown layout, so the title and warning list
                // are filled only when it is found.
                titleTextView = (TextView)dialog.findViewById(R.id.Txt_can_see);
                if (titleTextView != null) {
                    titleTextView.setTextColor(ThemeResolver.instance.getPrimaryButtonColor());
                    titleTextView.setTypeface(ThemeResolver.instance.getRegularTypeface());
                    titleTextView.setText(Utils.getResourceString(R.string.RDC_can_you_read));
                    TextView warningsTextView = (TextView)dialog.findViewById(R.id.Txt_components);
                    warningsTextView.setTextColor(ThemeResolver.instance.getPrimaryButtonColor());
                    warningsTextView.setTypeface(ThemeResolver.instance.getRegularTypeface());
                    warningsTextView.setText(warningText);
                }
                lookAtButton = (Button)dialog.findViewById(R.id.Btn_look);
                if (lookAtButton != null) {
                    lookAtButton.setText(Utils.getResourceString(R.string.Look_at));
                    lookAtButton.setTypeface(this.branding.getBodyFontFamily().getTypeface(500));
                    lookAtButton.setTextColor(this.branding.getPrimaryPalette().getMain());
                    lookAtButton.setOnClickListener(this::onLookAtClick);
                }

                super.onPrepareDialog(dialogId, dialog);
                break;
            default:
                super.onPrepareDialog(dialogId, dialog);
        }

    }

    /**
     * Reviews the back when the image container says to show it, and the front otherwise, passing
     * that side's error flag and hard errors.
     */
    public final void onLookAtClick(View v) {
        this.onBack();
        RDCImageProcessDataContainer container = getImageContainer();
        if (container != null && container.shouldShowBackImage()) {
            this.openReviewScreen(1002, this.backHasError, backVertifyErrors);
        } else {
            this.openReviewScreen(1001, this.frontHasError, frontVertifyErrors);
        }
    }

    /**
     * Posts to the root view's queue, so the dialog opens after the current event finishes.
     */
    public void showDialogDelayed(int ID_MINSNAP) {
        this.rootView.post(() ->
                this.showDialogSuperWrapper(ID_MINSNAP));
    }

    /**
     * Calls the base showDialog on behalf of the posted lambda.
     */
    private void showDialogSuperWrapper(int ID_MINSNAP) {
        super.showDialog(ID_MINSNAP);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setHeaderVisibility(View.VISIBLE);
        if (!Utils.isHeaderEnabled()) {
            this.setHeaderVisibility(View.GONE);
        }
        this.findViews();
        this.amountControl.clearFocus();
        accounts = this.loadRegisteredAccounts();
        this.loadTinAccounts();
        this.shadowColor = ContextCompat.getColor(this.requireContext(), R.color.ensenta_modern_ui_deposit_shadow);
        this.highlightColor = this.branding.getPrimaryPalette().getMain();
        if (savedInstanceState == null) {
            this.frontImageTaken = false;
            this.backImageTaken = false;
            this.frontHasError = true;
            this.backHasError = true;
            this.amountEntered = false;
            alertMessage = null;
            this.selectedAccountIndex = this.findSelectedIndex(this.accounts);
            if (this.amountControl != null) {
                this.amountControl.reset();
            }

            this.frontCleared = false;
            this.backCleared = false;
            this.successViewModel = null;
        } else {
            this.backImageTaken = savedInstanceState.getBoolean("KEY_BACK_IMAGE_CLICKED", false);
            this.frontImageTaken = savedInstanceState.getBoolean("KEY_FRONT_IMAGE_CLICKED", false);
            this.frontHasError = savedInstanceState.getBoolean("KEY_FRONT_HAS_ERROR", true);
            this.backHasError = savedInstanceState.getBoolean("KEY_BACK_HAS_ERROR", true);
            this.amountEntered = savedInstanceState.getBoolean("KEY_AMOUNT_ENTERED", false);
            // getInt gives 0 when ITEM_SELECTED is missing.
            this.selectedAccountIndex = savedInstanceState.getInt("ITEM_SELECTED");
            this.frontCleared = savedInstanceState.getBoolean("KEY_FRONT_IS_CLEARED", false);
            this.backCleared = savedInstanceState.getBoolean("KEY_BACK_IS_CLEARED", false);
            Bundle savedSuccessViewModelBundle = savedInstanceState.getBundle("KEY_SUCCESS_VIEW_MODEL");
            if (savedSuccessViewModelBundle != null) {
                this.successViewModel = new DepositConfirmationData(savedSuccessViewModelBundle);
            } else {
                this.successViewModel = null;
            }
        }

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            String rdcError = arguments.getString("KEY_RDC_ERROR");
            if (TextHelper.isNotBlank(rdcError)) {
                this.showEmptyMessage(this.decodeBase64(rdcError));
                return;
            }
        }

        this.adjustTabletMargins();
        // With no accounts, only the no-account message is shown, and the form listeners are never
        // wired.
        if (this.accounts.isEmpty()) {
            this.showEmptyMessage(Utils.getResourceString(R.string.no_account_found));
        } else {
            this.showDepositSection();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10003 && resultCode == 0 && !isCaptureEnabled()) {
            RdcLauncher.handleCaptureResult(data);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EnsentaModernUIDepositCheckActivity) {
            this.callback = (DepositCallback) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            resetStaticState();
        }

    }

    /**
     * Clears the shared flow state, but leaves the selected account fields, warning lists, maximum
     * amount and parked error message as they are.
     */
    public static void resetStaticState() {
        checkFlowActive = false;
        warningText = null;
        softErrorText = null;
        pictureAmount = null;
        frontVertifyErrors = null;
        backVertifyErrors = null;
        frontServerError = null;
        backServerError = null;
        frontRetakeRequired = false;
        pendingRefreshCode = -1;
        alertMessage = null;
        pendingRequestType = -1;
    }

    public static void setAlertMessage(String newStr) {
        alertMessage = newStr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.ensenta_modern_ui_check_deposit_layout, container, false);
        this.branding = MUIBrandingManager.INSTANCE.getTheme(MUIBrandingManager.PreferredTheme.LIGHT);
        CardView cardLayout = this.rootView.findViewById(R.id.ensenta_modern_ui_check_layout);
        cardLayout.setCardBackgroundColor(this.branding.getBackgroundPalette().getFirst());
        return this.rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            PermissionUtils.setRequestingPermission(false);
            if (PermissionUtils.allGranted(grantResults)) {
                this.launchCamera();
            } else {
                PermissionUtils.showSettingsDialog(this.getActivity(), R.string.camera_permission_explanation_title, R.string.error_camera_permission_denied);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        switch(pendingRefreshCode) {
            case 1001:
                super.handleRestart();
                pendingRefreshCode = -1;
                break;
            case 1002:
                super.handleError(pendingErrorMessage, pendingErrorCode);
                pendingRefreshCode = -1;
                pendingRequestType = -1;
        }

        this.refreshAmountState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("KEY_BACK_IMAGE_CLICKED", this.backImageTaken);
        outState.putBoolean("KEY_FRONT_IMAGE_CLICKED", this.frontImageTaken);
        outState.putBoolean("KEY_FRONT_HAS_ERROR", this.frontHasError);
        outState.putBoolean("KEY_BACK_HAS_ERROR", this.backHasError);
        outState.putBoolean("KEY_AMOUNT_ENTERED", this.amountEntered);
        outState.putInt("ITEM_SELECTED", this.selectedAccountIndex);
        outState.putBoolean("KEY_FRONT_IS_CLEARED", this.frontCleared);
        outState.putBoolean("KEY_BACK_IS_CLEARED", this.backCleared);
        if (this.successViewModel != null) {
            outState.putBundle("KEY_SUCCESS_VIEW_MODEL", this.successViewModel.toBundle());
        }

        super.onSaveInstanceState(outState);
    }

    public final void onAccountPicked(EnsentaModernUIDepositAccountListAdapter adapter, ExpandedBottomSheetDialog dialog, AdapterView parent, View view,
                                 int position, long id) {
        selectedAccountIndex = position;
        adapter.setSelectedPosition(position);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> dismissPopup(dialog), 200L);
        Account selectedAccount = (Account)view.getTag();
        this.selectAccount(position);
        this.bindAccountDetails(selectedAccount, (int)id);
        KeyValueParser keyValueParser = new KeyValueParser(VaultUtils.getHashedDeviceId());
        keyValueParser.putValue("KEY_SELECTED_ACCOUNT_ID", selectedAccountId);

    }

    /**
     * Treats every message the same, whatever its what value, and runs on the looper of the thread
     * that created it.
     */
    public final class ImageClearHandler extends Handler {
        public ImageClearHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            CheckDepositFragment.this.frontImageHolder.setBackground(null);
            CheckDepositFragment.this.backImageHolder.setBackground(null);
        }
    }

    /**
     * Implemented by the host activity and called after each registration result.
     */
    public interface DepositCallback {
        void onDepositFinished();
    }


}
