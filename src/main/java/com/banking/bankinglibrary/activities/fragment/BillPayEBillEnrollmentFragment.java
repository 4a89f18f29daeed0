/*
 * Drives an e-bill enrollment screen through four states: loading, error, an on-screen form, and
 * complete. showState is the single switch that shows or hides views and starts work. LOADING
 * sends a load request built from payeeId, and onNetworkEvent turns the reply into IN_PROGRESS or
 * COMPLETE. Errors reported through onMessage become the ERROR screen or a dialog. The form built
 * by EBillEnrollmentViewFactory calls back through onSubmit, onComplete and onValidationFailed.
 * The state, requestSent flag, form Bundle and enrollmentData are written in onSaveInstanceState
 * and read back in onActivityCreated, which needs contentView from onCreateView before bindViews
 * can run.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.billpay.BillPayEBillEnrollmentData;
import com.banking.bankinglibrary.billpay.EBillEnrollmentListener;
import com.banking.bankinglibrary.billpay.EBillEnrollmentView;
import com.banking.bankinglibrary.billpay.EBillEnrollmentViewFactory;
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorHandler;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatusFactory;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentData;
import com.banking.bankinglibrary.model.datacontainer.billpay.EBillEnrollmentDataContainer;
import com.banking.bankinglibrary.model.request.beans.BillPayEBillEnrollmentRequestInfoObj;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.utils.Utils;

import app.analytics.AnalyticsTracker;

import app.session.SessionState;
import app.ui2.BankingFragment;

public class BillPayEBillEnrollmentFragment extends BankingFragment implements EBillEnrollmentListener {

    public String payeeId = "";
    public String payeeDisplayName = "";
    public BillPayEBillEnrollmentData enrollmentData;
    public EBillEnrollmentView enrollmentForm;
    /**
     * Starts as LOADING, so a fresh fragment shows the spinner and sends the load request from
     * onActivityCreated.
     */
    public EBillEnrollmentState state = EBillEnrollmentState.LOADING;
    /**
     * Replaced on restore by the saved form Bundle, which is null when no form existed at save
     * time; showState checks for that.
     */
    public Bundle formSavedState = new Bundle();
    public boolean requestSent;
    /**
     * Set on restore so the next IN_PROGRESS pass hands the saved Bundle to the form once; it is
     * then cleared.
     */
    public boolean restorePending;

    public TextView errorStateText;
    public View loadingView;
    public View errorView;
    public ImageView tryAgainIcon;
    public LinearLayout rootView;
    public View contentView;
    /**
     * True once a load failure carried an error resource and a non-empty message; the ERROR state
     * then hides the try-again controls.
     */
    public boolean knownServiceError;
    /**
     * Starts as the generic enrollment error text and is replaced only by a service message that
     * passes the checks in onMessage.
     */
    public String errorMessage;

    //Bundle keys for saving and restoring the instance state
    public final String knownServiceErrorKey = "EBILL_ENROLLMENT_KNOWN_SERVICE_ERROR";
    public final String loadingErrorMessageKey = "EBILL_ENROLLMENT_LOADING_ERROR_MESSAGE";
    public final String requestStateKey = "EBILL_ENROLLMENT_REQUEST_STATE";
    public final String stateKey = "EBILL_ENROLLMENT_STATE";
    public final String bundleKey = "EBILL_ENROLLMENT_BUNDLE";
    public final String dataKey = "EBILL_ENROLLMENT_DATA_KEY";

    /**
     * Used as keys both for the launching Intent's extras and for the saved instance state.
     */
    private static final String PAYEE_ID = "PAYEE_ID";
    private static final String PAYEE_DISPLAY_NAME = "PAYEE_DISPLAY_NAME";

    /**
     * Compared ignoring case, so an enrollment status of "complete" also counts.
     */
    public final String completeValue = "COMPLETE";

    //State Enum for e-Bill activity lifecycle
    public static enum EBillEnrollmentState {
        LOADING, ERROR, IN_PROGRESS, COMPLETE;

        /**
         * The Possible states of the e-Bill enrollment activity
         *
         * @return All EBillEnrollmentState enum values
         */
        public static EBillEnrollmentState[] allStates() {
            // Builds a new array on every call, in declaration order.
            return new EBillEnrollmentState[] {
                EBillEnrollmentState.LOADING, EBillEnrollmentState.ERROR, EBillEnrollmentState.IN_PROGRESS, EBillEnrollmentState.COMPLETE
            };
        }
    }

    public BillPayEBillEnrollmentFragment() {
        errorMessage = Utils.getResourceString(R.string.ebill_enrollment_error_text);
    }

	/**
	 * Only the BACK action closes the screen; any other action leaves it open.
	 */
	private ErrorDialogFragment.ErrorDialogCallback createErrorListener() {
        return new ErrorDialogFragment.ErrorDialogCallback() {
            @Override
            public void onAction(ErrorStatus.Action action) {
                if(ErrorStatus.Action.BACK.equals(action))
                {
                    finishActivity();
                }
            }
        };
    }

    public View.OnClickListener tryAgainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //start to reload data when the user clicks the try again button
            errorView.setVisibility(View.GONE);
            // Re-entering LOADING shows the spinner and sends a new load request, unless one is
            // still outstanding.
            showState(EBillEnrollmentState.LOADING);
        }
    };

    /**
     * Every showState branch except COMPLETE uses these fields, so this must run first. The
     * generic text set here is replaced by errorMessage when ERROR is shown.
     */
    private void bindViews(View view) {
        loadingView = view.findViewById(R.id.enrollment_loading_view);
        errorView = view.findViewById(R.id.enrollment_error_view);
        rootView = (LinearLayout) view.findViewById(R.id.enrollment_root_view);
        errorStateText = (TextView) view.findViewById(R.id.bill_pay_error_state_text);
        errorStateText.setText(Utils.getResourceString(R.string.bill_pay_error_state_message));
        tryAgainIcon = (ImageView) view.findViewById(R.id.bill_pay_try_again_icon);
        tryAgainIcon.setOnClickListener(tryAgainClickListener);
    }

    //Removes any existing _enrollment form from the fragment
    public final void removeEnrollmentForm(LinearLayout parent) {
        // Finds the form by the fixed id given to it in IN_PROGRESS, so repeated passes replace
        // the form instead of stacking copies.
        if (parent != null) {
            View form = parent.findViewById(R.id.bill_pay_ebill_enrollment_form_id);
            if(form != null) {
                parent.removeView(form);
            }
        }
    }

    public final BillPayEBillEnrollmentRequestInfoObj buildRequestInfo(EBillEnrollmentData data) {
        BillPayEBillEnrollmentRequestInfoObj requestInfo = new BillPayEBillEnrollmentRequestInfoObj();
        // A null argument means a load request, which carries only the payeeId.
        if(data == null) {
            data = new EBillEnrollmentData(payeeId);
        }

        requestInfo.setEnrollmentData(data);

        return requestInfo;
    }

    public final BillPayEBillEnrollmentData loadEnrollmentData(EBillEnrollmentDataContainer container) {
        // Keeps one object across replies, so a restored object and its attempt count survive;
        // only the container is swapped.
        if(enrollmentData == null) {
            enrollmentData = new BillPayEBillEnrollmentData(payeeDisplayName, container);
        } else {
            enrollmentData.setContainer(container);
        }
        return enrollmentData;
    }

    /**
     * Returns an empty string when the status or its container is missing. onMessage treats that
     * as no usable service message.
     */
    public final String getErrorMessage(ErrorStatus errorStatus) {
        if(errorStatus != null && errorStatus.getContainer() != null) {
            return errorStatus.getContainer().getMessage();
        }

        return "";
    }

    public final boolean isComplete(BillPayEBillEnrollmentData enrollmentData) {
        // A null enrollmentData compares against "", so it is never complete.
        return completeValue.equalsIgnoreCase(enrollmentData != null ? enrollmentData.getEnrollmentStatus() : "");
    }

    //This method sends an enrollment request. This could be a load or a submit request.
    public final void sendEnrollmentRequest(BillPayEBillEnrollmentRequestInfoObj requestInfo, boolean showLoading) {
        // Only one request may be outstanding: the flag is cleared solely in onNetworkEvent, so
        // a load or submit made while another is pending is dropped, not queued.
        if(!requestSent) {
            startRequestIf(requestInfo, showLoading);
            requestSent = true;
        }
    }

	@Override
	public void onValidationFailed() {
        // Uses the BACK action, so the dialog's callback from createErrorListener finishes the
        // activity.
        ErrorStatus errorStatus = new ErrorStatus(ErrorStatus.Action.BACK, ErrorStatusFactory.getInstance().getMessage());
        ErrorDialogFragment.newInstance(errorStatus, createErrorListener())
                .show(getActivity().getSupportFragmentManager(),
                        ErrorDialogFragment.class.getSimpleName());
	}

    //Controls the state of the UI based on the current state input
    public final void showState(EBillEnrollmentState state) {
        // Stored before the switch so onMessage and onSaveInstanceState see the new state.
        this.state = state;

        switch(state) {
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                // If a restored requestSent is still true, the spinner shows but
                // sendEnrollmentRequest sends nothing here.
                sendEnrollmentRequest(buildRequestInfo(null), true);
                break;

            case IN_PROGRESS:
                loadingView.setVisibility(View.GONE);
                rootView.setVisibility(View.VISIBLE);

                // Falls back to the app-wide container whenever the data or its container is
                // missing.
                if(enrollmentData == null || enrollmentData.getContainer() == null) {
                    enrollmentData = loadEnrollmentData(AppConfig.getEBillEnrollmentContainer());
                }

                //Set up the form
                if(enrollmentForm == null) {
                    // Created once per fragment instance and reused on later passes. The form is
                    // not saved, so a restored fragment builds a new one.
                    enrollmentForm = EBillEnrollmentViewFactory.create(enrollmentData, this);
                }

                //Remove any existing form
                removeEnrollmentForm(rootView);

                //Inflate the enrollment form
                View formView = enrollmentForm.createView(getActivity(), enrollmentData);
                formView.setId(R.id.bill_pay_ebill_enrollment_form_id);

                // Saved form state is applied only on the first pass after restore, so later
                // passes do not roll the form back to it.
                if(restorePending) {

                    if(formSavedState != null) {
                        enrollmentForm.onCreate(getActivity(), formSavedState);
                    }
                    restorePending = false;
                }

                //Re-add the form to the parent
                rootView.addView(formView);
                break;

            case ERROR:
            	loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                errorStateText.setText(errorMessage);
                // For a known service error, the try-again text and icon are hidden, leaving only
                // the message on screen.
                if(knownServiceError) {
                    requireView().findViewById(R.id.bill_pay_try_again_text).setVisibility(View.GONE);
                    requireView().findViewById(R.id.bill_pay_try_again_icon).setVisibility(View.GONE);
                }
                break;

            case COMPLETE:
            	// The result is set before finishing so the calling activity receives RESULT_OK;
            	// every other exit path leaves the result unset.
            	getActivity().setResult(Activity.RESULT_OK);
                finishActivity();
                break;

        }
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Checks the event's own key code and consumes back presses, so the base class never sees
        // them.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
        	finishActivity();
            return true;
        }
        return super.onKeyEvent(keyCode, event);
    }

    @Override
    public void onMessage(Message msg) {
        // arg2 selects the session's error container and arg1 is turned into a network status for
        // the handler.
        ErrorDataContainer container = SessionState.getInstance().getErrorContainer(msg.arg2);
        ErrorHandler errorHandler = ErrorStatusFactory.get(ErrorHandler.class);
        ErrorStatus errorStatus = errorHandler.createStatus(NetworkEventListener.Status.fromValue(msg.arg1), container);
        if(ErrorStatus.Action.SESSION_TIMEOUT.equals(errorStatus.getAction())) {
            onSessionTimeout(2);
        } else {
            // Only in LOADING is there no form to fall back on, so the failure replaces the
            // screen. In any other state a dialog opens over the form and the state is unchanged.
            if(state == EBillEnrollmentState.LOADING) {
                //If the state is in loading, i.e. the user is stuck on the loading view and the request fails, show the error view with the last know error message OR a generic message
                //Check to see if the container has an error resource object
                boolean foundErrorResource = Utils.hasErrorResource(container);
                String message = getErrorMessage(errorStatus);

                // Both checks must pass. For example, if the container has no error resource but
                // the message is "X", the generic text stays and the retry controls remain.
                if(foundErrorResource && !TextUtils.isEmpty(message)) {
                    knownServiceError = true;
                    errorMessage = message;
                }
                showState(EBillEnrollmentState.ERROR);
            } else {
            	//display error in dialog
                ErrorDialogFragment.newInstance(errorStatus, null)
                        .show(getActivity().getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept so bindViews can search it later in onActivityCreated.
        contentView = createInflater(inflater).inflate(R.layout.ebill_enrollment_fragment_layout, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(savedInstanceState != null) {
            // Saved state takes priority over the Intent extras; the Intent is read only on a
            // fresh start.
            payeeId = savedInstanceState.getString(PAYEE_ID, "");
            payeeDisplayName = savedInstanceState.getString(PAYEE_DISPLAY_NAME, "");

            knownServiceError = savedInstanceState.getBoolean(knownServiceErrorKey, false);
            errorMessage = savedInstanceState.getString(loadingErrorMessageKey, Utils.getResourceString(R.string.ebill_enrollment_error_text));

            requestSent = savedInstanceState.getBoolean(requestStateKey, false);
            state = (EBillEnrollmentState) savedInstanceState.getSerializable(stateKey);
            formSavedState = savedInstanceState.getBundle(bundleKey);
            enrollmentData = savedInstanceState.getParcelable(dataKey);
            // Set even when formSavedState came back null; showState skips onCreate in that case.
            restorePending = true;
        } else {
            Intent refThis = getActivityIntent();
            // Without extras, payeeId and payeeDisplayName stay empty strings.
            if(refThis.getExtras() != null) {
                payeeId = refThis.getExtras().getString(PAYEE_ID, "");
                payeeDisplayName = refThis.getExtras().getString(PAYEE_DISPLAY_NAME, "");
            }
        }

        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_EBILL_ENROLLMENT_LAUNCH);

        // Views must be bound before showState, because all states except COMPLETE touch them.
        bindViews(contentView);
        //Make sure that the state is restored
        showState(state);
    }

    @Override
    public void onComplete() {
        AnalyticsTracker.logAppEvent(IfsAppEvent.TRACK_EBILL_ENROLL);

        // Goes straight to COMPLETE without waiting for a network reply.
        state = EBillEnrollmentState.COMPLETE;
        showState(state);
    }

    @Override
    public void onSubmit(EBillEnrollmentData data) {
        // showLoading is false so the form stays visible. The request is dropped if another one is
        // still pending.
        sendEnrollmentRequest(buildRequestInfo(data), false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PAYEE_ID, payeeId);
        outState.putString(PAYEE_DISPLAY_NAME, payeeDisplayName);
        outState.putBoolean(knownServiceErrorKey, knownServiceError);
        outState.putString(loadingErrorMessageKey, errorMessage);
        outState.putBoolean(requestStateKey, requestSent);
        outState.putSerializable(stateKey, state);

        if(enrollmentForm != null) {
            // When no form exists, the key is absent and getBundle returns null on restore.
            outState.putBundle(bundleKey, enrollmentForm.saveState());
        }

        // A null enrollmentData is stored as null and restores as null, which IN_PROGRESS then
        // rebuilds.
        outState.putParcelable(dataKey, enrollmentData);
    }

    @Override
    public void onNetworkEvent(Message msg) {
        // Cleared first, so any reply, handled here or not, allows the next request.
        requestSent = false;
        handleRestart();
        // Events with any other arg1 go to the base class. Matching events with any other arg2 are
        // ignored here.
        if(msg.arg1 != 2002) {
            super.onNetworkEvent(msg);
        } else {
            if(msg.arg2 == 1077) {
                // Refreshes the container from AppConfig while keeping the same enrollmentData
                // object.
                enrollmentData = loadEnrollmentData(AppConfig.getEBillEnrollmentContainer());

                //Check the status of the enrollment
                if(isComplete(enrollmentData)) {
                    AnalyticsTracker.logAppEvent(IfsAppEvent.TRACK_EBILL_ENROLL);
                    state = EBillEnrollmentState.COMPLETE;
                } else {
                    state = EBillEnrollmentState.IN_PROGRESS;
                    // Counts an attempt on each reply that is not complete, including the first
                    // load.
                    enrollmentData.incrementAttemptCount();
                }

                // IN_PROGRESS rebuilds the form with the new data; COMPLETE sets the result and
                // closes the screen.
                showState(state);
            }
        }
    }
}
