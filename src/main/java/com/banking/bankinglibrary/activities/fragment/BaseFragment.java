package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.banking.bankinglibrary.controller.IFSActivityController;

import app.ui2.BankingFragment;

/**
 * Base of the screens that stand as a page of their own (login, approval detail, security code,
 * offers): the BankingFragment shell plus the host's intent, window and services, the inflated
 * root view (mParentView), alerts and the host's loading dialog.
 */
public abstract class BaseFragment extends BankingFragment {

    public Context mContext;
    public View mParentView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public Intent getIntent() {
        return requireActivity().getIntent();
    }

    public Intent getActivityIntent() {
        return getIntent();
    }

    public Window getWindow() {
        return requireActivity().getWindow();
    }

    public Object getSystemService(String name) {
        return requireActivity().getSystemService(name);
    }

    /** The inflated root under the name the Kotlin screens use. */
    public View getParentView() {
        return mParentView;
    }

    public void setParentView(View view) {
        mParentView = view;
    }

    /** A page of the screen started loading (a web page): the host's loading dialog shows until it ends. */
    public void onLoadingStarted() {
        showProgress();
    }

    public void onLoadingFinished(boolean loaded) {
        dismissProgress();
    }

    /** A view of this screen: looked up in the inflated root, else in the fragment's view, else in its activity's (e.g. the login screen's switch-user button). */
    public View findViewById(int id) {
        View root = mParentView != null ? mParentView : getView();
        View view = root != null ? root.findViewById(id) : null;
        return view != null || getActivity() == null ? view : getActivity().findViewById(id);
    }

    public void showAlert(int messageId, int titleId) {
        new AlertDialog.Builder(requireContext())
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** An alert with a message from the server or the configuration. */
    public void showAlertMessage(String message, int titleId) {
        showAlertWithButton(message, titleId, android.R.string.ok);
    }

    public void showAlertWithButton(String message, int titleId, int buttonId) {
        new AlertDialog.Builder(requireContext())
                .setTitle(titleId)
                .setMessage(message)
                .setPositiveButton(buttonId, null)
                .show();
    }

    /** Set while the sign-in waits on a second factor (the MFA screens are open). */
    public static boolean mfaRequired = false;

    public static void setMfaRequired(boolean required) {
        mfaRequired = required;
    }

    public void showProgress() {
        FragmentActivity activity = getActivity();
        if (activity instanceof IFSActivityController) {
            ((IFSActivityController) activity).showLoadingDialog();
        }
    }

    public void startLoading() {
        showProgress();
    }

    public void dismissProgress() {
        FragmentActivity activity = getActivity();
        if (activity instanceof IFSActivityController) {
            ((IFSActivityController) activity).dismissLoadingDialog();
        }
    }

    /** Opens the intent's screen; with finishCurrent the host screen closes behind it. */
    public void launchActivity(Intent intent, boolean finishCurrent) {
        startActivity(intent);
        if (finishCurrent) {
            requireActivity().finish();
        }
    }
}
