/*
 * Shows the terminal stage of a withdrawal as either an error panel or a transaction-initiated
 * panel, one at a time. onCreateView inflates the layout, tints the warning icon and caches the
 * views, so showError, showInitiated and hideLayouts must run after it. Each change of state is
 * also spoken when the accessibility service is enabled. Relogging in first posts a
 * TerminalVisibilityEvent on the event bus and then defers to the base fragment.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.events.TerminalVisibilityEvent;

import app.ui2.BankingFragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.mcw.MCWError;
import com.banking.bankinglibrary.utils.Utils;

import androidx.core.content.ContextCompat;

public class MCWTerminalFragment extends BankingFragment {

    /**
     * Cached by bindViews and null until onCreateView has run. The show and hide methods use these
     * views without null checks.
     */
    public View errorLayout;
    public View initiatedLayout;

    public TextView errorTitle;
    public TextView errorText;

    public View waitingText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.mcw_terminal_layout, container, false);
        // Tint the warning icon with the error color
        Context context = inflater.getContext();
        // The icon may be absent from the layout; when present it is tinted with mcw_error_color.
        ImageView iconView = (ImageView) findView(R.id.warning_icon);
        if (null != iconView) {
            iconView.setColorFilter(androidx.core.content.ContextCompat.getColor(context,R.color.mcw_error_color), PorterDuff.Mode.SRC_ATOP);
        }
        bindViews();
        return rootView;
    }

    private void bindViews() {
        errorLayout = findView(R.id.error_layout);
        initiatedLayout = findView(R.id.initiated_layout);

        errorTitle = (TextView) findView(R.id.error_title);
        errorText = (TextView) findView(R.id.error_text);

        waitingText = findView(R.id.waiting_text);
    }
    
    /**
     * Speaks only when a root view exists and accessibility is enabled. errorText is used only as
     * the view that issues the announcement.
     */
    public final void announceMessage(String message) {
        if (null != rootView) {
            AccessibilityManager accessibilityManager = (AccessibilityManager)
                    rootView.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (null != accessibilityManager && accessibilityManager.isEnabled()) {
                errorText.announceForAccessibility(message);
            }
        }
    }

    public void hideLayouts() {
        initiatedLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Resolves the title and description from the string resource ids in the MCWError, and speaks
     * only the description.
     */
    public void showError(MCWError errorId) {
        initiatedLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorTitle.setText(Utils.getResourceString(errorId.getErrorTtlResId()));
        String description = Utils.getResourceString(errorId.getErrorMsgResId());
        errorText.setText(description);
        announceMessage(description);
    }

    public void showInitiated() {
        // Announces only on the change into the initiated state, so repeated calls while the panel
        // is already visible do not repeat the spoken message.
        if (initiatedLayout.getVisibility() != View.VISIBLE) {
            announceInitiatedMessage();
            initiatedLayout.setVisibility(View.VISIBLE);
        }
        // Hidden every time, so an earlier error never stays on screen beside the initiated panel.
        errorLayout.setVisibility(View.GONE);
    }

    public final void announceInitiatedMessage() {
        if (null != rootView) {
            AccessibilityManager accessibilityManager = (AccessibilityManager)
                    rootView.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (null != accessibilityManager && accessibilityManager.isEnabled()) {

                // Compose the announcement from the initiated, consult ATM and logout messages
                String message = Utils.getResourceString(R.string.mcw_initiated_transaction_message).concat(" ")
                    .concat(Utils.getResourceString(R.string.mcw_consult_atm_message)).concat(" ")
                    .concat(Utils.getResourceString(R.string.mcw_ok_to_logout_message));

                // The three strings are joined with single spaces and spoken as one announcement.
                waitingText.announceForAccessibility(message);
            }
        }
    }

    @Override
    public void relogin(boolean automatically) {
        // The event is posted before super.relogin, so listeners receive it ahead of the base
        // fragment's handling.
        Utils.getEventBus().post(new TerminalVisibilityEvent());
        super.relogin(automatically);
    }
}
