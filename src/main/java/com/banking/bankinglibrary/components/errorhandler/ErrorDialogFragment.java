package com.banking.bankinglibrary.components.errorhandler;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.banking.bankinglibrary.R;

/**
 * Shows an ErrorStatus: its title and message with an OK button; closing it hands the status's
 * action to the callback.
 */
public class ErrorDialogFragment extends DialogFragment {

    /** Told what to do once the user closed the error dialog. */
    public interface ErrorDialogCallback {
        void onAction(ErrorStatus.Action action);
    }

    private ErrorDialogCallback callback;

    public static ErrorDialogFragment newInstance(ErrorStatus status, ErrorDialogCallback callback) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("error_container", status.getContainer());
        args.putSerializable("error_action", status.getAction());
        args.putBoolean("error_callback", callback != null);
        fragment.setArguments(args);
        fragment.callback = callback;
        fragment.setCancelable(false);
        return fragment;
    }

    public static ErrorDialogFragment newInstance(String title, int titleId, String message, ErrorDialogCallback callback) {
        ErrorStatusContainer container = new ErrorStatusContainer(titleId, message);
        container.setTitle(title);
        return newInstance(new ErrorStatus(ErrorStatus.Action.DISMISS, container), callback);
    }

    /**
     * A dialog the system re-creates (after a rotation or a process restore) has lost the callback
     * its caller handed in, so it closes and the screen beneath stays in use.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && requireArguments().getBoolean("error_callback")) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ErrorStatusContainer container = requireArguments().getParcelable("error_container");
        if (container == null) {
            container = ErrorStatusFactory.getInstance().getMessage();
        }
        String title = container.getTitle();
        if (title == null && container.getTitleId() > 0) {
            title = getString(container.getTitleId());
        }
        String message = container.getDisplayMessage();
        if (message == null) {
            message = getString(container.getMessageId() > 0 ? container.getMessageId() : R.string.AlertMessage_BackendServerError);
        }
        int button = container.getPositiveButtonId() > 0 ? container.getPositiveButtonId() : R.string.AlertButton_OK;
        final ErrorStatus.Action action = (ErrorStatus.Action) requireArguments().getSerializable("error_action");
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, (dialog, which) -> {
                    if (callback != null) {
                        callback.onAction(action);
                    }
                })
                .create();
    }
}
