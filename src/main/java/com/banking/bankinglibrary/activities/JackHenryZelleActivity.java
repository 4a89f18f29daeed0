/*
 * Hosts the Zelle money-movement screen and starts the Zelle SDK from it. onCreate lays out the
 * ZelleFragment container, sets navigation visibility and the title, and keeps the fragment. When
 * a token arrives through the ZelleCallback method onTokenReceived, the SDK is started with values
 * from JHAConfiguration. The ErrorStatusMapper turns fragment errors, session error containers and
 * missing configuration into ErrorStatus. Each is shown in an ErrorDialogFragment whose BACK or
 * DISMISS action closes the activity.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.ZelleFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.JSON.userConfiguration.JHAConfiguration;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.utils.Utils;

import config.ConfigProvider;
import errors.ErrorStatusMapper;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatusFactory;
import com.jha.library.zelle.mobile.sdk.ZelleSdk;
import com.jha.library.zelle.mobile.sdk.ZelleSdkCallback;
import org.apache.commons.lang3.StringUtils;
import app.navigation.NavigationManager;
import app.session.SessionState;

import java.util.HashMap;

/**
 * This class will show Zelle money movement
 *
 */
public class JackHenryZelleActivity extends IFSActivityController implements ZelleFragment.ZelleCallback {

    /**
     * Looked up by container id in onCreate; onZelleErrorAction calls handleTimeout on it.
     */
    public ZelleFragment zelleFragment;
    /**
     * Obtained once from ErrorStatusFactory in the constructor and used for every error conversion
     * in this class.
     */
    public final ErrorStatusMapper zelleController;
    /**
     * An error waiting to be shown. onResume displays it and then clears it, and
     * onZelleErrorAction checks its error code for a timeout.
     */
    public ErrorStatus pendingError;

    /**
     * SDK error kinds, each with a numeric code; onZelleErrorAction matches the timeout by the
     * constant's name, ZTK_TIMEOUT, not by its code.
     */
    public enum ZellePaymentSDKError {
        ZTK_TIMEOUT(1000),
        SDK_EXCEPTION(1002),
        SDK_ERROR(1003),
        SDK_ACCESS_DENIED(1004),
        ZTK_SSO_ERROR(1010),
        ZTK_ACCESS_DENIED(1011),
        SDK_ENVIRONMENT_ERROR(1005),
        ZTK_FIID_ENV_ERROR(1012),
        ZTK_INVALID_ACCOUNTS(1013);

        public static final HashMap<Integer, ZellePaymentSDKError> errorsByCode = new HashMap<>();

        private final int errorCode;

        ZellePaymentSDKError(final int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return this.errorCode;
        }
    }

    public JackHenryZelleActivity() {
        zelleController = ErrorStatusFactory.get(ErrorStatusMapper.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDynamicContent(R.layout.activity_jack_henry_zelle, new int[]{R.id.jha_zelle_fragment});
        // The bottom-navigation extra, false by default, is stored in loggingOut, and when it is
        // true the nav control is hidden.
        loggingOut = getIntent().getBooleanExtra("IS_BOTTOM_NAVIGATION_MENU_ITEM", false);
        actionBar.setNavVisible(!loggingOut);
        Item item = NavigationManager.INSTANCE.findItemById("JackHenryZelle");
        // The title is replaced only when the navigation item exists and its label is not
        // blank. Otherwise the layout's default title stays.
        if (item != null && StringUtils.isNotBlank(item.fetchLabel())) {
            actionBar.setTitle(item.fetchLabel());
        }
        zelleFragment = (ZelleFragment) getSupportFragmentManager().findFragmentById(R.id.jha_zelle_fragment);
        Utils.markFeatureKnown("jack_henry_zelle_feature");
    }

    @Override
    public void onTokenReceived(String token) {
        startZelleSdk(token);
    }

    private void startZelleSdk(String token) {
        JHAConfiguration jhaConfig = ConfigProvider.get(JHAConfiguration.class);
        // Without JHAConfiguration the SDK is not started, and a missing-configuration error
        // dialog is shown instead.
        if (jhaConfig != null) {
            // Arguments in order: this activity, FI id, the received token, screen type value, an
            // empty callback, P id, the string PORTRAIT and the environment id.
            ZelleSdk.start(
                    this,
                    jhaConfig.getFiId(),
                    token,
                    jhaConfig.getScreenType().getValue(),
                    new ZelleSdkCallback() {
                    },
                    jhaConfig.getPId(),
                    "PORTRAIT",
                    jhaConfig.getEnvironmentId()
            );
        } else {
            showErrorStatus(zelleController.missingConfigurationError());
        }
    }

    @Override
    public void onError(ErrorDataContainer errorDataContainer) {
        ErrorStatus errorStatus = zelleController.toErrorStatus(errorDataContainer);
        showErrorStatus(errorStatus);
    }

    @Override
    public void onStatusError(NetworkEventListener.Status status, int code) {
        ErrorStatus errorStatus;
        // Looks up the error details stored in the session for this code; when there are none, no
        // dialog is shown.
        ErrorDataContainer errorData = SessionState.getInstance().getErrorContainer(code);
        if (errorData != null) {
            // Here will show unexpectedError Message if errorMessage is null or Empty
            if (errorData.getErrorType().equals("USER_ERROR") && Utils.isNullOrEmpty(errorData.getErrorMessage()))
            {
                errorData.setErrorMessage(Utils.getString(R.string.AlertMessage_ZelleUnexpectedError));
            }
            errorStatus = zelleController.toErrorStatus(errorData);
            // Every session error shown here gets the Sorry title, whatever title the mapper
            // chose.
            errorStatus.getContainer().setTitleId(R.string.AlertTitle_Sorry);
            showErrorStatus(errorStatus);
        }
    }

    @Override
    public void showErrorStatus(ErrorStatus errorStatus) {
        // Each call shows a new dialog, and the dialog's action callback is routed to
        // onZelleErrorAction.
        ErrorDialogFragment.newInstance(errorStatus, action -> JackHenryZelleActivity.this.onZelleErrorAction(action))
                .show(getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
    }

    public final void onZelleErrorAction(ErrorStatus.Action action) {
        // Any other action leaves the activity open.
        if (ErrorStatus.Action.BACK.equals(action) || ErrorStatus.Action.DISMISS.equals(action)) {
            // A timeout is recognised only while pendingError still holds a container whose error
            // code string equals ZTK_TIMEOUT. In that case the fragment handles the timeout before
            // the activity finishes.
            if (pendingError != null && pendingError.getContainer() != null && pendingError.getContainer().getErrorCode() != null
                    && pendingError.getContainer().getErrorCode().equals(ZellePaymentSDKError.ZTK_TIMEOUT.name())) {
                zelleFragment.handleTimeout();

            }
            finish();
        }
    }

    @Override
    public void onResume() {
        // The pending error is shown before super.onResume and cleared at once, so each pending
        // error is displayed only once.
        if (pendingError != null) {
            showErrorStatus(pendingError);
            pendingError = null;
        }
        super.onResume();
    }
}
