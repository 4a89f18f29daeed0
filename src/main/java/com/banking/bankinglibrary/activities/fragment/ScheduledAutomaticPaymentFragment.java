/*
 * Lists the automatic payment rules for one payee and lets the user open a rule for editing,
 * create a new one, or delete one after confirming in a dialog. onActivityCreated resolves the
 * payee from saved state or the launching intent. It then renders the rules cached in AppConfig
 * when they belong to that payee and are non-empty, and otherwise requests them through
 * startLoadingRequest. Deletion takes two steps: onScrolled stores the row position and opens the
 * dialog, then the accept event reaches onDeletePaymentRuleConfirmationClick, which sends the
 * delete request for that stored row. The fragment is registered with Utils.getCacheInstance()
 * only between onStart and onStop, which brackets when the @Subscribe handler is registered.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.branding.theme.ThemeColors;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayAutomaticPaymentActivity;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorHandler;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.events.DeletePaymentRuleAcceptEvent;
import com.banking.bankinglibrary.events.DeletePaymentRuleDeclinedEvent;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.PaymentRulesDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.model.request.beans.BillPayDeletePaymentRuleInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayPaymentRulesInfoObj;
import com.banking.bankinglibrary.tab.components.TextView;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.session.SessionState;

import adapters.AutoPayRuleAdapter;

import app.analytics.AnalyticsTracker;

import app.banking.dialogs.MultiButtonConfirmationDialogFragment;

import app.model.ScrollListener;

import app.ui2.BankingFragment;

import com.banking.bankinglibrary.components.errorhandler.ErrorStatusFactory;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ScheduledAutomaticPaymentFragment extends BankingFragment implements ScrollListener, AdapterView.OnItemClickListener
{
    /**
     * One request code serves both create and edit launches; onActivityResult ignores it and
     * checks only the result code.
     */
    private static final int CREATE_RULE_REQUEST_CODE = 100;

    /**
     * Set in onActivityCreated and written back in onSaveInstanceState; its payee id keys the
     * rules request and the cache match, so it must be set before setupViews or loadPaymentRules
     * run.
     */
    public Payee selectedPayee;

    /**
     * Replaced on each showPaymentRules call with a non-null container; both selectedPosition and
     * onItemClick index into it.
     */
    public List<PaymentRule> paymentRules;

    /**
     * Written by onScrolled before the dialog opens and read by deletePaymentRule after
     * confirmation; this field is the only link between the dialog and the row.
     */
    public int selectedPosition;

    /**
     * Looked up lazily, the first time a non-empty rule list is rendered.
     */
    public ListView paymentListView;

    /**
     * Opens the rule editor with only the payee extra and no KEY_PAYMENT_RULE, which is how a new
     * rule differs from the edit launched in onItemClick.
     */
    public final View.OnClickListener newPaymentClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            final Intent intent = new Intent(getHostContext(), BillPayAutomaticPaymentActivity.class);

            intent.putExtra("selected_payee", selectedPayee);
            startActivityForResult(intent, CREATE_RULE_REQUEST_CODE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.bill_pay_scheduled_automatic_payment_fragment, container, false);
    }

    /**
     * Starts the request for the selected payee's rules, then clears the AppConfig rules cache,
     * which onActivityCreated and onRefreshRequested otherwise read.
     */
    private void loadPaymentRules()
    {
        startLoadingRequest(new BillPayPaymentRulesInfoObj(selectedPayee.getPayeeId()));
        AppConfig.clearPaymentRulesCache();
    }

    /**
     * A null container is ignored and the list stays as it was. A non-empty list gets a new
     * adapter on each call, with this fragment as its ScrollListener so row gestures reach
     * onScrolled. An empty list sets RESULT_OK and closes the screen, for example when a reload
     * returns zero rules.
     */
    public final void showPaymentRules(final PaymentRulesDataContainer paymentRulesDataContainer)
    {
        if (paymentRulesDataContainer != null)
        {
            paymentRules = paymentRulesDataContainer.getPaymentRules();

            if (!paymentRules.isEmpty())
            {
                if (paymentListView == null)
                {
                    paymentListView = (ListView) findView(R.id.automatic_payment_list);
                }
                paymentListView.setVisibility(View.VISIBLE);

                AutoPayRuleAdapter paymentRuleAdapter = new AutoPayRuleAdapter(context, paymentRules, this);
                paymentListView.setAdapter(paymentRuleAdapter);
                paymentListView.setOnItemClickListener(this);
            }
            else
            {
                getActivity().setResult(Activity.RESULT_OK);
                finishActivity();
            }
        }
    }

    /**
     * Needs paymentRules loaded and selectedPosition in range; the request carries both the payee
     * id and the rule id of the row chosen in onScrolled.
     */
    public final void deletePaymentRule()
    {
        final PaymentRule paymentRule = paymentRules.get(selectedPosition);
        startLoadingRequest(new BillPayDeletePaymentRuleInfoObj(paymentRule.getPayeeId(), paymentRule.getPaymentRuleId()));
    }

    /**
     * Tints the floating button from the theme tint, wires it to newPaymentClickListener and puts
     * the payee name in the header, so selectedPayee must already be resolved.
     */
    public final void setupViews()
    {
        FloatingActionButton newPaymentButton = (FloatingActionButton) findView(R.id.new_automatic_payment_btn);
        newPaymentButton.setBackgroundTintList(ColorConfig.createButtonColorStates(
                ThemeColors.getButtonTint()
        ));
        newPaymentButton.setOnClickListener(newPaymentClickListener);

        TextView payeeTextView = (TextView) findView(R.id.bill_pay_payee_header_text);
        payeeTextView.setText(selectedPayee.getPayeeName());
    }

    /**
     * The dialog carries one event per button; the accept event is handled by
     * onDeletePaymentRuleConfirmationClick. The fragment manager tag is this class's name.
     */
    public final void showTurnOffDialog()
    {
        MultiButtonConfirmationDialogFragment dialogFragment = MultiButtonConfirmationDialogFragment.newInstance(
                // Title
                Utils.getResourceString(R.string.automatic_payment_turn_off_dialog_title),
                // Body text
                Utils.getResourceString(R.string.automatic_payment_turn_off_dialog_message),
                // Primary button text
                Utils.getResourceString(R.string.automatic_payment_turn_off_confirm_label),
                // Primary button event
                new DeletePaymentRuleAcceptEvent(),
                // Secondary button text
                Utils.getResourceString(R.string.automatic_payment_turn_off_cancel_label),
                // Secondary button event
                new DeletePaymentRuleDeclinedEvent());

        dialogFragment.show(getFragmentManager(), getClass().getName());
    }

    /**
     * Branches on the SessionState account index: 1087 logs the delete analytics event and reloads
     * from the server, 1082 re-renders whatever container AppConfig holds, and any other value
     * does neither. super runs in every case.
     */
    @Override
    public void onRefreshRequested()
    {
        switch (SessionState.getInstance().getAccountIndex())
        {
            case 1087:
                AnalyticsTracker.logAppEvent(IfsAppEvent.TRACK_AUTOMATIC_PAYMENT_DELETE);
                loadPaymentRules();
                break;
            case 1082:
                showPaymentRules(AppConfig.getPaymentRulesContainer());
                break;
            default:
                break;
        }

        super.onRefreshRequested();
    }

    /**
     * Adapter callback; the position must be stored before the dialog opens so the later delete
     * targets the same rule.
     */
    @Override
    public void onScrolled(final int position)
    {
        selectedPosition = position;
        showTurnOffDialog();
    }

    /**
     * Back always reports RESULT_OK before finishing, whether or not anything changed; every other
     * key goes to the superclass.
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                getActivity().setResult(Activity.RESULT_OK);
                finishActivity();
                return true;

            default:
                return super.onKeyEvent(keyCode, event);
        }
    }

    /**
     * Hides loading state via onBack, then builds an ErrorStatus from msg.arg1 as the network
     * status code and msg.arg2 as the key of the SessionState error container. A session timeout
     * shows dialog 2; any other action shows ErrorDialogFragment on the activity's support
     * fragment manager.
     */
    @Override
    public void onMessage(final Message msg)
    {
        onBack();
        ErrorDataContainer errorDataContainer =
                SessionState.getInstance().getErrorContainer(msg.arg2);
        ErrorStatus errorStatus = ErrorStatusFactory.forClass(ErrorHandler.class)
                .createStatus(NetworkEventListener.Status.fromCode(msg.arg1), errorDataContainer);

        if (ErrorStatus.Action.SESSION_TIMEOUT == errorStatus.getAction())
        {
            showDialog(2);
        }
        else
        {
            ErrorDialogFragment.newInstance(errorStatus, null).show(
                    getActivity().getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Order matters: the payee is resolved first (saved state wins over the intent) because
     * setupViews and the cache check both read it. Example: if the cache holds rules for a
     * different payee id, or an empty list, a fresh request is sent instead.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        hideLoading();
        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_MULTIPLE_PAYMENT_RULES);

        if (savedInstanceState != null)
        {
            selectedPayee = savedInstanceState.getParcelable("selected_payee");
        }
        else
        {
            selectedPayee = getActivityIntent().getParcelableExtra("selected_payee");
        }

        setupViews();

        PaymentRulesDataContainer paymentRulesDataContainer = AppConfig.getPaymentRulesContainer();
        if (paymentRulesDataContainer != null &&
                paymentRulesDataContainer.getPayeeId().equals(selectedPayee.getPayeeId()) &&
                !paymentRulesDataContainer.getPaymentRules().isEmpty())
        {
            showPaymentRules(paymentRulesDataContainer);
        }
        else
        {
            loadPaymentRules();
        }
    }

    /**
     * Any RESULT_OK from the editor, for either create or edit, reloads the list; other results
     * leave it unchanged.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        if (Activity.RESULT_OK == resultCode)
        {
            loadPaymentRules();
        }
    }

    /**
     * Delivered only while registered between onStart and onStop.
     */
    @Subscribe
    public void onDeletePaymentRuleConfirmationClick(final DeletePaymentRuleAcceptEvent deletePaymentRuleAcceptEvent)
    {
        deletePaymentRule();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        // Positions at or beyond the rule count are ignored; a valid row opens the editor with
        // both the payee and the chosen rule.
        if (position < paymentRules.size())
        {
            final PaymentRule paymentRule = paymentRules.get(position);
            Intent intent = new Intent(getHostContext(), BillPayAutomaticPaymentActivity.class);
            intent.putExtra("selected_payee", selectedPayee);
            intent.putExtra("KEY_PAYMENT_RULE", paymentRule);

            startActivityForResult(intent, CREATE_RULE_REQUEST_CODE);
        }
    }

    /**
     * Read back in onActivityCreated, where saved state takes priority over the intent extra.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putParcelable("selected_payee", selectedPayee);
    }

    @Override
    public void onStart()
    {
        // Registers before super.onStart; onStop unregisters before super.onStop.
        Utils.getCacheInstance().register(this);
        super.onStart();
    }

    @Override
    public void onStop()
    {
        Utils.getCacheInstance().unregister(this);
        super.onStop();
    }
}
