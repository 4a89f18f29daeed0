/*
 * Fetches a Zelle token for its host activity, which must implement ZelleCallback. onCreate picks
 * a random actionId and passes startTokenRequest to checkMeltaTecPolicy. startTokenRequest binds
 * the callback to the activity and sends a ZelleTokenInfoObj. Network errors go through
 * handleStatusError: error code ZELLE_10072 opens StepUpAuthenticationActivity, and any other code
 * goes to the callback. A 2002 success for request 1113 delivers the token. A step-up result of
 * 101 repeats the policy check and token request, a cancel finishes the activity, and any other
 * result reports an unexpected error.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.StepUpAuthenticationActivity;
import com.banking.bankinglibrary.biocatch.BioCatchContext;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.JSON.userConfiguration.FiservZelleConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.JHAConfiguration;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ZelleTokenDataContainer;
import com.banking.bankinglibrary.model.request.beans.ZelleTokenInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import java.util.UUID;

import app.ui2.BankingFragment;

import text.TextHelper;

import config.ConfigProvider;

import app.session.SessionState;

public class ZelleFragment extends BankingFragment {

    /**
     * startTokenRequest casts the host activity to this type, so a host that does not implement it
     * fails there with a ClassCastException. onStatusError receives the request type taken from
     * msg.arg2.
     */
    public interface ZelleCallback {
        void onStatusError(NetworkEventListener.Status status, int requestType);
        void onTokenReceived(String token);
        void onError(ErrorDataContainer error);
    }
    /**
     * False from ZELLE_10072 until the step-up result arrives or no step-up URL is found; while it
     * is false, each onResume launches step-up again.
     */
    public boolean readyForResume = true;
    /**
     * Replaced with a new UUID in each onCreate and sent with every token request of this
     * instance, including the retry after step-up.
     */
    public String actionId = "";
    /**
     * Null until startTokenRequest runs; showUnexpectedError calls it without a check, while the
     * other callers skip when it is null.
     */
    public ZelleCallback callback;
	/**
	 * Registered as a field initializer, since AndroidX requires registration before the fragment
	 * is created. readyForResume is reset before the result is handled, so onResume does not
	 * launch step-up again.
	 */
	public final ActivityResultLauncher<Intent> stepUpLauncher = registerForActivityResult(new StartActivityForResult(), activityResult -> {
            readyForResume = true;
    	    if (101 == activityResult.getResultCode()) {
				checkMeltaTecPolicy(BioCatchContext.ZELLE.getContextName(), this::startTokenRequest);
            } else if (activityResult.getResultCode() == Activity.RESULT_CANCELED) {
                finishActivity();
            } else {
                showUnexpectedError();
            }
        });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_zelle, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionId = UUID.randomUUID().toString();

		checkMeltaTecPolicy(BioCatchContext.ZELLE.getContextName(), this::startTokenRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!readyForResume) {
            launchStepUp();
        }
    }

    public final void showUnexpectedError() {
        ErrorDataContainer error = new ErrorDataContainer();
        // Builds an error that holds only the ZelleUnexpectedError message string and hands it to
        // the host.
        error.setErrorMessage(Utils.getResourceString(R.string.AlertMessage_ZelleUnexpectedError));
        callback.onError(error);
    }

    private void launchStepUp() {
        String url = "";

        // Fiserv's configuration wins when both Fiserv and Jack Henry Zelle are enabled. With
        // neither enabled, url stays empty and the empty branch below reports an error.
        if (Utils.isFiservZelleEnabled()) {
            FiservZelleConfiguration fiservZelleConfiguration = ConfigProvider.getConfiguration(FiservZelleConfiguration.class);
            url = fiservZelleConfiguration.getStepUpUrl();
        } else if (Utils.isJackHenryZelleEnabled()) {
            JHAConfiguration jhaConfiguration = ConfigProvider.getConfiguration(JHAConfiguration.class);
            url = jhaConfiguration.getStepUpUrl();
        }

        if (TextHelper.isEmpty(url)) {
            // No launcher result will arrive, so step-up is no longer outstanding.
            readyForResume = true;
            if (callback != null) {
                showUnexpectedError();
            }
        } else {
            // The title and URL travel under the SSO webview keys; the outcome comes back to
            // stepUpLauncher.
            Intent stepUpIntent = new Intent(getHostContext(), StepUpAuthenticationActivity.class);
            stepUpIntent.putExtra("KEY_SSO_WEBVIEW_TITLE", Utils.getResourceString(R.string.NavBarTitle_Step_Up_Authentication));
            stepUpIntent.putExtra("KEY_SSO_REQUEST_URL", url);
            stepUpLauncher.launch(stepUpIntent);
        }
    }

    @Override
    public void onNetworkEvent(Message msg) {
        // The six listed statuses are mapped with Status.fromCode and handled as errors, with arg2
        // as the request type. Status 2002 matters only for request 1113, and other events are
        // ignored.
        switch (msg.arg1) {
            case 2001:
            case 2004:
            case 2007:
            case 2008:
            case 2009:
            case 2016:
            {
                int errorId = msg.arg2;
                NetworkEventListener.Status status = NetworkEventListener.Status.fromCode(msg.arg1);
                handleStatusError(status, errorId);
            }
            break;
            case 2002:
            {
                if (1113 == msg.arg2) {
                    deliverZelleToken();
                }
            }
            break;
        }
        // Runs after every event, whether it was handled or not.
        finishRequest();
    }

    public final void handleStatusError(NetworkEventListener.Status status, int requestType) {
        // The error container must exist for this request type, since its code is read directly.
        // Comparing from the literal side sends a null code to the callback branch.
        ErrorDataContainer error = SessionState.getInstance().getErrorContainer(requestType);
        if ("ZELLE_10072".equals(error.getErrorCode())) {
            // Marks step-up as outstanding before launching it, so a resume before the result
            // arrives relaunches it.
            readyForResume = false;
            launchStepUp();
        } else {
            if (callback != null) {
                callback.onStatusError(status, requestType);
            }
        }
    }


    public final void deliverZelleToken() {
        // Reads the token from the session's ZelleTokenDataContainer and does nothing when the
        // container or the callback is missing.
        ZelleTokenDataContainer zelleTokenDataContainer = (ZelleTokenDataContainer) SessionState.getInstance().getDataContainer(ZelleTokenDataContainer.class.getName());
        if (zelleTokenDataContainer != null && callback != null) {
            callback.onTokenReceived(zelleTokenDataContainer.getToken());
        }
    }

    /** The Zelle SDK timed out on the token: drop it, so the next start asks for a new one. */
    public final void handleTimeout() {
        // Only the stored token is removed; actionId and callback stay, so the next
        // startTokenRequest reuses this instance's actionId.
        SessionState.getInstance().removeDataContainer(ZelleTokenDataContainer.class.getName());
    }

    public final void startTokenRequest() {
        // The callback is rebound to the current activity on each request, and this cast is where
        // a host that is not a ZelleCallback fails.
        callback = (ZelleCallback)getActivity();
		ZelleTokenInfoObj zelleTokenRequestObj = new ZelleTokenInfoObj();
		zelleTokenRequestObj.setFIID(Utils.getResourceString(R.string.fiid));
        zelleTokenRequestObj.setFICustomerId(SessionState.getInstance().getSelectedAccountGuid());
        zelleTokenRequestObj.setActionId(actionId);
        startLoadingRequest(zelleTokenRequestObj);
    	
    }

}
