package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.MoneyControl;
import com.banking.bankinglibrary.components.StringPair;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.bankinglibrary.utils.AmountFormatter;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.BillPayAutomaticRuleViewModel.EBillAutomaticPayActionEnum;
import com.banking.bankinglibrary.viewmodel.BillPayAutomaticRuleViewModel.PaymentActionModel;
import com.banking.bankinglibrary.viewmodel.BillPayPaymentRuleViewModel;

import java.util.List;

import app.model.ReadyCheck;
import model.ViewTouchListener;
import app.ui2.BankingFragment;
import adapters.CheckableOptionAdapter;

/**
 * Allows the user to designate the payment amount that will be sent to the
 * payee when a payment needs to be processed.
 */
public class BillPayAutomaticPaymentAmountConfigurationFragment extends BankingFragment
        implements AdapterView.OnItemClickListener {
    public LinearLayout thresholdParent;
    public TextView thresholdValue;
    public Switch thresholdSwitch;
    public MoneyControl thresholdAmountControl;

    public LinearLayout amountEditorLayout;
    public MoneyControl amountControl;
    public TextView amountValue;

    public CheckableOptionAdapter actionAdapter;
    public List<StringPair> actions;
    public PaymentActionModel automaticRule;
    public BillPayPaymentRuleViewModel paymentRuleViewModel;

    public boolean editorActive;

    /**
     * Checking the switch opens the threshold editor. Unchecking it removes the threshold from the
     * rule and hides the value.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener
            = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                openThresholdEditor();
            } else {
                automaticRule.setLessAmount(null);
                updateThresholdView();
            }
        }
    };

    public View.OnClickListener thresholdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openThresholdEditor();
        }
    };

    /**
     * Bind the fragment's UI widgets.
     *
     * @param view is the root view for the fragment.
     */
    private void bindViews(View view) {

        // List of selectable actions
        ListView listView = (ListView)view.findViewById(R.id.amount_actions);
        actionAdapter = new CheckableOptionAdapter(getActivity(), actions);
        listView.setAdapter(actionAdapter);
        listView.setOnItemClickListener(this);

        // If none of the editors can be activated, do NOT display the visual separator.
        View v = findView(R.id.editor_separator);
        // The separator is shown only when PAY_AMOUNT_DUE or PAY_FIXED is offered, since only
        // these two actions have editors.
        if (hasEditableAction()) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }

        thresholdParent = (LinearLayout) view.findViewById(R.id.threshold_parent);
        thresholdValue = (TextView)findView(R.id.threshold_value);
        thresholdSwitch = (Switch)findView(R.id.threshold_amount_switch);
        thresholdAmountControl = (MoneyControl)findView(R.id.threshold_amount);

        amountEditorLayout = (LinearLayout) view.findViewById(R.id.amount_editor_layout);
        amountControl = (MoneyControl)view.findViewById(R.id.amount_money_control);
        amountValue = (TextView)view.findViewById(R.id.amount_value);
    }

    /**
     * Commit the open editors, then reopen an editor whose amount is still missing or
     * return the payment rule to the calling activity.
     */
    public final void advanceOrFinish() {
        // Commit first so the validity checks below see any amount still being typed. The fixed
        // amount is checked before the threshold. If the matching action is not in the list,
        // neither editor opens and the fragment stays open.
        commitEditors();

        if (!automaticRule.isAmountValid()) {
            // the 'pay fixed amount' should be displayed since it does not have an amount.
            StringPair pair = findActionByEnum(EBillAutomaticPayActionEnum.PAY_FIXED);
            if (null != pair) {
                openFixedEditor(pair);
            }

        } else if (!automaticRule.isLessAmountValid()) {
            // the 'pay due amount' should be displayed since it does not have a threshold amount.
            StringPair pair = findActionByEnum(EBillAutomaticPayActionEnum.PAY_AMOUNT_DUE);
            if (null != pair) {
                // Select the 'pay amount due' action and wire its switch before opening the
                // editor. The editor then starts from "0" when no threshold is stored.
                applyAmountDueAction(pair, EBillAutomaticPayActionEnum.valueOf(pair.getKey()));
                openThresholdEditor();
            }

        } else {
            // The whole rule is returned under "KEY_PAYMENT_RULE". This is the same key
            // readRuleFromIntent and the saved state use.
            Intent intent = new Intent();
            intent.putExtra("KEY_PAYMENT_RULE", paymentRuleViewModel.getPaymentRule());
            getActivity().setResult(Activity.RESULT_OK, intent);
            finishActivity();
        }
    }

    /**
     * Search the list of actions to find the action matching the one passed into the function.
     *
     * @param action to be located in the list.
     * @return the {@code StringPair} holding the action; otherwise, {@code null} if not present.
     */
    public final StringPair findActionByEnum(EBillAutomaticPayActionEnum action) {
        StringPair returnPair = null;
        for (StringPair pair : this.actions) {
            // Keys are matched against the enum constant's name. The first match is returned.
            if (action.name().equals(pair.getKey())) {
                returnPair = pair;
                break;
            }
        }

        return returnPair;
    }

    /**
     * Retrieve the automatic payment rule.
     *
     * @param bundle is a Bundle used to store the configuration of an automatic payment rule.
     * @return the automatic payment rule or {@code null}.
     */
    public final PaymentRule readRuleFromBundle(Bundle bundle) {
        return (PaymentRule)bundle.getParcelable("KEY_PAYMENT_RULE");
    }

    /**
     * Retrieve the payment rule.
     *
     * @param intent is an Intent used to store the payment rule.
     * @return the payment rule or {@code null}.
     */
    public final PaymentRule readRuleFromIntent(Intent intent) {
        return (PaymentRule)intent.getParcelableExtra("KEY_PAYMENT_RULE");
    }

    /**
     * Close the editor being used to enter a threshold amount and update the UI to
     * reflect the fact that the editor has been completed.
     */
    public final void closeThresholdEditor() {
        // Detach the listeners before hiding the control. Hiding a focused view takes its focus,
        // and ThresholdListener.onFocusChange would otherwise call this method again.
        thresholdAmountControl.setOnEditorActionListener(null);
        thresholdAmountControl.setKeyBoardDismissListener(null);
        thresholdAmountControl.setOnFocusChangeListener(null);
        thresholdAmountControl.setOnTouchListener(null);

        thresholdAmountControl.setVisibility(View.GONE);
        // With the switch off, the typed value is discarded. Unchecking the switch has already set
        // the rule's threshold to null.
        if (thresholdSwitch.isChecked()) {
            // retrieve amount
            String lessAmount = thresholdAmountControl.getAmountString();

            // persist the automatic configuration
            automaticRule.setLessAmount(lessAmount);
        }

        updateThresholdView();

        // Dismiss the keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(thresholdAmountControl.getWindowToken(), 0);
    }

    public final void initViewModel() {
        // Initialize the automatic payment view model
        automaticRule = paymentRuleViewModel.getAutomaticRuleViewModel().getPaymentActionModel();
        actions = automaticRule.getOptions();
    }

    /**
     * Complete the editors that are still opened so they are displayed as a value on the
     * appropriate screen option.
     */
    public final void commitEditors() {
        if (thresholdAmountControl.getVisibility() == View.VISIBLE) {
            closeThresholdEditor();
            // Record that an editor was open when it was committed. onSaveInstanceState stores
            // this flag, and syncSelectedAction reads it on resume to reopen the same editor.
            editorActive = true;
        }

        if (amountControl.getVisibility() == View.VISIBLE) {
            commitFixedAmount();
            editorActive = true;
        }
    }

    /**
     * Synchronize the selected element in the action list based on the persisted value
     * and activate an editor if it is required for the selected action.
     */
    public final void syncSelectedAction() {
        for (StringPair pair : this.actions) {
            if (pair.getKey().equals(automaticRule.getAction())) {
                actionAdapter.setSelected(pair);
                EBillAutomaticPayActionEnum enumValue = EBillAutomaticPayActionEnum.valueOf(pair.getKey());

                switch (enumValue) {
                    case PAY_FIXED:
                        actionAdapter.setSelected(pair);
                        // check if the editor needs to be activated
                        if (editorActive) {
                            openFixedEditor(pair);
                        } else {
                            // Not reopening the editor still shows the stored fixed amount as
                            // text.
                            String storedAmount = automaticRule.getCustomizedAmount();
                            if (!TextUtils.isEmpty(storedAmount)) {
                                amountControl.setAmount(storedAmount);
                            }
                            commitFixedAmount();
                        }
                        break;

                    case PAY_AMOUNT_DUE:
                        // check if the editor for entering the threshold amount needs to be activated
                        if (editorActive) {
                            applyAmountDueAction(pair, enumValue);
                            openThresholdEditor();
                        } else {
                            // Not reopening the editor still shows the stored threshold and the
                            // switch state.
                            applyAmountDueAction(pair, enumValue);
                        }
                        break;

                    case PAY_FULL:
                    case PAY_MINIMUM:
                        // No editor required.
                        break;
                }
            }
        }

        // Clear the flag once it has been applied, so a later resume does not reopen an editor
        // unless commitEditors sets it again.
        editorActive = false;
    }

    public final boolean updateThresholdView() {
        boolean status = false;

        // Hide the fixed amount editor area.
        amountEditorLayout.setVisibility(View.GONE);

        // check if a threshold limit has been set
        String lessAmount = automaticRule.getLessAmount();

        // The method returns true only when a threshold is stored. applyAmountDueAction uses this
        // result as the switch's checked state.
        if ((false == TextUtils.isEmpty(lessAmount))) {
            thresholdValue.setText(AmountFormatter.formatCurrency(lessAmount));
            thresholdValue.setVisibility(View.VISIBLE);
            thresholdAmountControl.setVisibility(View.GONE);
            thresholdParent.setOnClickListener(thresholdClickListener);
            status = true;
        } else {
            // the threshold editor has not been activated yet
            thresholdValue.setVisibility(View.GONE);
            thresholdAmountControl.setVisibility(View.GONE);
            thresholdParent.setOnClickListener(null);
        }

        return status;
    }

    /**
     * Select the 'pay fixed amount' action and open the editor for its amount.
     *
     * @param actionPair is the action to be selected.
     */
    public final void openFixedEditor(StringPair actionPair) {
        // hide the threshold parent screen
        thresholdParent.setVisibility(View.GONE);

        // enable the selector for the selected action
        actionAdapter.setSelected(actionPair);
        automaticRule.setPayActionByName(actionPair.getKey());

        // continue enabling the fixed amount editor
        amountEditorLayout.setVisibility(View.VISIBLE);
        thresholdParent.setVisibility(View.GONE);
        String fixedAmount = automaticRule.getCustomizedAmount();
        // An empty stored amount opens the editor at "0".
        if (TextUtils.isEmpty(fixedAmount)) {
            fixedAmount = "0";
        }
        // Both editors limit input to the range "0" to AppConfig.getMaxAmount().
        amountControl.setMinMaxFilter("0", AppConfig.getMaxAmount());
        amountControl.setAmount(fixedAmount);
        amountControl.setVisibility(View.VISIBLE);
        amountValue.setVisibility(View.GONE);
        amountControl.requestFocus();

        FixedAmountListener fixedAmountListener = new FixedAmountListener();
        amountControl.setOnEditorActionListener(fixedAmountListener);
        amountControl.setKeyBoardDismissListener(fixedAmountListener);
        amountControl.setOnFocusChangeListener(fixedAmountListener);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(amountControl, 0);
        amountControl.setViewTouchListener(fixedAmountListener);

        amountEditorLayout.setOnClickListener(fixedAmountListener);
    }

    public final void commitFixedAmount() {
        // hide the threshold parent screen
        thresholdParent.setVisibility(View.GONE);

        amountEditorLayout.setVisibility(View.VISIBLE);

        String newFixedAmount = amountControl.getAmountString();
        // The amount is read first because the control is hidden and its listeners removed next.
        // This keeps the focus loss from hiding it from re-entering commitFixedAmount through
        // FixedAmountListener.
        amountControl.setOnEditorActionListener(null);
        amountControl.setKeyBoardDismissListener(null);
        amountControl.setOnFocusChangeListener(null);
        amountControl.setOnTouchListener(null);
        amountControl.setVisibility(View.GONE);
        automaticRule.setCustomAmount(newFixedAmount);

        // Display the value as the rule now holds it, not the raw control text. An empty value is
        // shown as "0".
        newFixedAmount = automaticRule.getCustomizedAmount();
        if (TextUtils.isEmpty(newFixedAmount)) {
            newFixedAmount = "0";
        }

        amountValue.setText(AmountFormatter.formatCurrency(newFixedAmount));
        amountValue.setVisibility(View.VISIBLE);
        amountEditorLayout.setOnClickListener(new SelectedActionClickListener());
    }

    /**
     * Open the threshold editor and allow the user to enter the due amount limit.
     */
    public final void openThresholdEditor() {
        // the threshold amount has to be met before the PAY_AMOUNT_DUE option is processed.

        // hide the secondary fixed amount editor area
        amountEditorLayout.setVisibility(View.GONE);
        thresholdParent.setVisibility(View.VISIBLE);

        String lessAmount = automaticRule.getLessAmount();
        // An empty threshold is stored as "0", so the editor and the rule start from the same
        // value. After that, updateThresholdView treats the threshold as set.
        if (TextUtils.isEmpty(lessAmount)) {
            lessAmount = "0";
            automaticRule.setLessAmount(lessAmount);
        }

        thresholdValue.setVisibility(View.GONE);
        thresholdAmountControl.setVisibility(View.VISIBLE);
        thresholdAmountControl.setMinMaxFilter("0", AppConfig.getMaxAmount());
        thresholdAmountControl.setAmount(lessAmount);
        thresholdAmountControl.requestFocus();
        ThresholdListener thresholdListener = new ThresholdListener();
        thresholdAmountControl.setOnEditorActionListener(thresholdListener);
        thresholdAmountControl.setKeyBoardDismissListener(thresholdListener);
        thresholdAmountControl.setOnFocusChangeListener(thresholdListener);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(thresholdAmountControl, 0);
        thresholdAmountControl.setViewTouchListener(thresholdListener);
        thresholdParent.setOnClickListener(thresholdListener);
    }

    /**
     * Allow the 'Pay Amount Due' option to be displayed and allow the user to add a threshold
     * amount.
     *
     * @param actionPair is the action to be selected.
     * @param action is the pay action to be stored in the rule.
     */
    public final void applyAmountDueAction(StringPair actionPair, EBillAutomaticPayActionEnum action) {
        amountEditorLayout.setVisibility(View.GONE);
        thresholdParent.setVisibility(View.VISIBLE);
        actionAdapter.setSelected(actionPair);
        automaticRule.setPayAction(action);

        // check if threshold parent limit will need to be displayed
        thresholdSwitch.setChecked(updateThresholdView());
        thresholdSwitch.setOnCheckedChangeListener(checkedChangeListener);

        // make sure the fixed amount option reflects that an amount has not yet been provided
        StringPair fixedActionPair = findActionByEnum(EBillAutomaticPayActionEnum.PAY_FIXED);
        if (null != fixedActionPair) {
            // Reset the fixed option's label to its default text.
            fixedActionPair.setValue(Utils.getResourceString(EBillAutomaticPayActionEnum.PAY_FIXED.getStringResId()));
        }
    }

    /**
     * Search the set of actions and see if any of them is an option that will allow
     * the user to provide an amount.
     *
     * @return will be {@code true} if an action will allow the user to
     * provide an amount; otherwise, {@code false} if the user cannot provide an amount.
     */
    public final boolean hasEditableAction() {
        boolean status = false;

        for (StringPair actionPair : actions) {
            // Each action key must be the name of an enum constant. Enum.valueOf throws
            // IllegalArgumentException for any other key.
            EBillAutomaticPayActionEnum action = EBillAutomaticPayActionEnum.valueOf(actionPair.getKey());

            if ((EBillAutomaticPayActionEnum.PAY_AMOUNT_DUE == action)
                    || (EBillAutomaticPayActionEnum.PAY_FIXED == action)) {
                status = true;
                break;
            }
        }

        return status;
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        boolean status = false;

        // Back does not leave directly. advanceOrFinish may open an editor for a missing amount
        // instead of returning a result.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            advanceOrFinish();
            status = true;
        } else {
            status = super.onKeyEvent(keyCode, event);
        }

        return status;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        editorActive = false;

        // Fragment is being recreated by Android; restore saved data.
        if (null != savedInstanceState) {
            // Utility method used to retrieve the payment rule container.
            PaymentRule paymentRule = readRuleFromBundle(savedInstanceState);
            if (null != paymentRule) {
                paymentRuleViewModel = new BillPayPaymentRuleViewModel(paymentRule);
            }
            // A saved bundle takes precedence over the intent. The restored flag lets onResume
            // reopen the editor that was open before recreation.
            editorActive = savedInstanceState.getBoolean("EDITOR_ACTIVE_ON_RESET", false);

        } else {
            // Extract the initial data from the intent used to create this fragment.
            Intent intent = getActivityIntent();

            // Utility method used to retrieve the payment rule container.
            PaymentRule paymentRule = readRuleFromIntent(intent);
            if (null != paymentRule) {
                paymentRuleViewModel = new BillPayPaymentRuleViewModel(paymentRule);
            }
        }

        // Views are bound only when a rule was found in the bundle or the intent.
        if (null != paymentRuleViewModel) {
            initViewModel();
            // initializes the UI
            bindViews(rootView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = createInflater(inflater);
        View view = inflater.inflate(R.layout.automatic_payment_amount_fragment_layout, container, false);
        // onActivityCreated binds the views against this root.
        rootView = view;
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Activate the editor or the action for the selected option.
        StringPair actionPair = actions.get(position);
        EBillAutomaticPayActionEnum action = EBillAutomaticPayActionEnum.valueOf(actionPair.getKey());
        switch (action) {
            case PAY_FIXED:
                openFixedEditor(actionPair);
                break;

            case PAY_AMOUNT_DUE:
                applyAmountDueAction(actionPair, action);
                break;

            case PAY_FULL:
            case PAY_MINIMUM:
                // These actions need no amount and try to finish at once. advanceOrFinish still
                // checks the rule's amounts first.
                actionAdapter.setSelected(actionPair);
                automaticRule.setPayAction(action);
                advanceOrFinish();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Commit open editors so typed amounts reach the rule and editorActive reflects them
        // before state is saved.
        commitEditors();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restore the selection and reopen any editor recorded by editorActive.
        syncSelectedAction();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("KEY_PAYMENT_RULE", paymentRuleViewModel.getPaymentRule());
        outState.putBoolean("EDITOR_ACTIVE_ON_RESET", editorActive);
    }

    /**
     * Responds to the various UI interactions for the fixed amount editor.
     */
    public class FixedAmountListener implements TextView.OnEditorActionListener, ReadyCheck, ViewTouchListener,
            View.OnFocusChangeListener, View.OnClickListener {

        @Override
        public void onViewTouched() {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(amountControl,0);
        }

        @Override
        public boolean isReady() {
            // Commits the fixed amount and always reports false.
            commitFixedAmount();
            return false;
        }

        @Override
        public void onClick(View v) {
            // Touching the editor area brings the keyboard back for the amount control.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(amountControl,0);
        }

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            boolean status = false;

            // Both the IME Done action and the Enter key commit and advance. Returning true
            // consumes the event.
            if ((actionId == EditorInfo.IME_ACTION_DONE) || ((null != event) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()))) {
                commitFixedAmount();
                advanceOrFinish();
                status = true;
            }

            return status;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus commits the amount without advancing or finishing.
            if (!hasFocus) {
                commitFixedAmount();
            }
        }
    }

    public class SelectedActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // reopen the fixed amount editor for the selected action
            for (StringPair pair : actions) {
                // Reopen the editor only for the action currently stored in the rule.
                if (pair.getKey().equals(automaticRule.getAction())) {
                    openFixedEditor(pair);
                    break;
                }
            }
        }
    }

    /**
     * Responds to the various UI interactions for the threshold editor.
     */
    public class ThresholdListener implements TextView.OnEditorActionListener, ReadyCheck, ViewTouchListener,
            View.OnFocusChangeListener, View.OnClickListener {

        @Override
        public void onViewTouched() {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(thresholdAmountControl,0);
        }

        @Override
        public boolean isReady() {
            // Closes the threshold editor and always reports false.
            closeThresholdEditor();
            return false;
        }

        @Override
        public void onClick(View v) {
            // Touching the threshold area brings the keyboard back for the threshold control.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(thresholdAmountControl,0);
        }

        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            boolean status = false;

            // Both the IME Done action and the Enter key commit and advance. Returning true
            // consumes the event.
            if ((actionId == EditorInfo.IME_ACTION_DONE) || ((null != event) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()))) {
                closeThresholdEditor();
                advanceOrFinish();
                status = true;
            }

            return status;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus closes the editor and stores the threshold without advancing.
            if (!hasFocus) {
                closeThresholdEditor();
            }
        }
    }
}
