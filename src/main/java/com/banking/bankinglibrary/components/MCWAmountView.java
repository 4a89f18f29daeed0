/*
 * A withdrawal amount picker. It inflates its own layout, shows fixed dollar buttons up to the
 * withdrawal limit and, when the limit allows, an "other amount" editor, and posts each chosen
 * amount as a ValueHolder to Utils.getCacheInstance(). Button clicks go through
 * AmountClickListener, which styles the chosen button, closes and zeroes the editor, and posts the
 * button's label. A click on the editor row goes through EditorOpenListener, which clears button
 * selection, opens the editor with the keyboard and attaches an EditorDismissListener that posts
 * the typed amount when focus leaves. The listeners share selectedId (-1 means no button) and
 * editorActive.
 */
package com.banking.bankinglibrary.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.events.ValueHolder;
import androidx.core.content.ContextCompat;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.AmountFormatter;
import com.banking.bankinglibrary.utils.McwUtils;
import com.banking.bankinglibrary.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Amount component view
 */
public class MCWAmountView extends LinearLayout {
    /**
     * addAmountButtons walks these values, and findAmountView and setDollarLabel look resources up
     * by name, so each entry needs a matching "dollar<n>" id and "mcw_dollars_<n>" string.
     */
    public static final int[] DOLLAR_AMOUNTS = {20, 40, 60, 80, 100, 200};
    /**
     * Keyed by Float so setAmount can look up a float directly; only exact values match, so 20.5f
     * finds nothing and takes the editor path.
     */
    public static final Map<Float, Integer> AMOUNT_IDS = new HashMap<>();

    static {
        AMOUNT_IDS.put(20f, R.id.dollar20);
        AMOUNT_IDS.put(40f, R.id.dollar40);
        AMOUNT_IDS.put(60f, R.id.dollar60);
        AMOUNT_IDS.put(80f, R.id.dollar80);
        AMOUNT_IDS.put(100f, R.id.dollar100);
        AMOUNT_IDS.put(200f, R.id.dollar200);
    }

    public Context hostContext;
    public EditTextWithEventListener editText;
    public McwUtils formatter = new McwUtils();
    public int maxAmount;
    public View amountLayout;
    public EditorOpenListener editorClickListener;
    /**
     * View id of the selected button, or -1 for none; hasSelection treats any value above -1 as a
     * selection.
     */
    public int selectedId;
    /**
     * True while the other-amount editor is open; it is saved with the view state, and reset and
     * onRestoreInstanceState reopen the editor when it is set.
     */
    public boolean editorActive;

    public MCWAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hostContext = context;
        inflateLayout(context);
        // Read before onFinishInflate, which uses it to size the input filter and to choose which
        // buttons and rows show.
        maxAmount = formatter.getMaxWithdrawalAmount();
        selectedId = -1;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        amountLayout = findViewById(R.id.mcw_amnt_layout);
        editText = (EditTextWithEventListener) findViewById(R.id.mcw_amnt_edit);
        // limit the edit text to the number of digits of the max amount
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // A limit of 500 gives "500", so the filter is built with a length of 3.
        int maxValueLength = Integer.toString(maxAmount).length();
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new DigitsLengthInputFilter(maxValueLength);
        editText.setFilters(filters);
        editText.addTextChangedListener(new LeadingZeroWatcher());
        setAmountEditorText(0);

        addAmountButtons();
        // A limit below 120 hides the other-amount button and editor and leaves only fixed
        // buttons; otherwise the row gets the listener that opens the editor.
        if (isUnderLimit()) {
            hideOtherAmountViews();
        } else {
            View row = findViewById(R.id.mcw_amnt_row);
            editorClickListener = new EditorOpenListener();
            row.setOnClickListener(editorClickListener);
            if (editorActive) {
                editorClickListener.onClick(row);
            }
        }
    }

    /**
     * Selects the matching amount button, or shows the amount in the editor.
     */
    public void setAmount(float amount) {
        if (hasAmountButton(amount)) {
            // This runs AmountClickListener, which toggles, so the selection is dropped first and the
            // click selects this amount even when it is already selected. A button above the limit
            // has no listener, so the click does nothing.
            selectedId = -1;
            findViewById(AMOUNT_IDS.get(amount)).callOnClick();
            // Reapplies the selected background after the click; if the click did nothing,
            // selectedId stays -1 and no button is highlighted.
            highlightSelected();
        } else if (amount > 0) {
            // Amounts with no button, such as 35, clear any button selection and show the value in
            // the editor layout without setting editorActive.
            selectedId = -1;
            resetAmountButtons();
            setAmountEditorText(amount);
            amountLayout.setVisibility(VISIBLE);
        } else {
            // Zero and negative amounts clear everything.
            reset();
        }
    }

    public final boolean hasAmountButton(float amount) {
        return null != AMOUNT_IDS.get(amount);
    }

    public void reset() {
        selectedId = -1;
        resetAmountButtons();
        setAmountEditorText(0);
        // editorClickListener is null when the limit hides the editor; reopening the editor also
        // posts the zeroed editor amount.
        if (editorActive && null != editorClickListener) {
            editorClickListener.onClick(findViewById(R.id.mcw_amnt_row));
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The keys here must match those read in onRestoreInstanceState.
        bundle.putParcelable("SuperclassState", super.onSaveInstanceState());
        bundle.putBoolean("EditorActive", editorActive);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("SuperclassState"));
            editorActive = bundle.getBoolean("EditorActive", false);
            if (editorActive) {
                // Reopening through the listener restores focus and the keyboard and posts the
                // editor's current amount.
                editorClickListener.onClick(findViewById(R.id.mcw_amnt_row));
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * buttonId must name a TextView in this layout, or the cast fails.
     */
    public final void setButtonStyle(int buttonId, Drawable background, int textColor) {
        TextView view = (TextView) findViewById(buttonId);
        view.setBackground(background);
        view.setTextColor(textColor);
    }

    public class EditorOpenListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Does nothing before onFinishInflate has found the editor.
            if (null != editText) {
                resetAmountButtons();
                selectedId = -1;// not using a button
                amountLayout.setVisibility(View.VISIBLE);
                editorActive = true;
                editText.setClickable(true);
                editText.setEnabled(true);
                editText.requestFocus();
                InputMethodManager keyboard = (InputMethodManager) hostContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(editText, 0);
                // One listener handles focus loss, the IME action and the Back key, so each way of
                // leaving the editor ends in submitEditedAmount.
                EditorDismissListener dismissListener = new EditorDismissListener();
                editText.setOnFocusChangeListener(dismissListener);
                editText.setOnEditorActionListener(dismissListener);
                editText.setEventListener(dismissListener);
                // Posting on open replaces any earlier button amount with the editor's amount.
                submitEditedAmount();
            }
        }
    }

    public class EditorDismissListener implements View.OnFocusChangeListener, TextView.OnEditorActionListener
            , EditTextWithEventListener.KeyEventListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus == false) {
                // Losing focus is the single point that posts a typed amount; the IME action and
                // Back both reach it by moving focus to the grid.
                submitEditedAmount();
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (null != v) {
                InputMethodManager keyboard = (InputMethodManager)
                        hostContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                focusGrid();
            }
            // Returning false lets the default IME action handling run as well.
            return false;
        }

        @Override
        public boolean onKey(EditText view, int keyCode, KeyEvent event) {
            // Acts only on key-up of Back, so the key-down half of the same press does not move
            // focus a second time.
            if (null != view && null != event && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP) {
                focusGrid();
            }
            return false;
        }
    }

    // strips leading zeros once a non-zero digit follows them
    public class LeadingZeroWatcher implements TextWatcher {

        /**
         * "007" stops at index 2 and becomes "7"; "000" and "0" have no non-zero digit and are
         * left alone. Non-digits before the first non-zero digit are skipped and dropped with the
         * zeros, so "0,05" becomes "5".
         */
        @Override
        public void afterTextChanged(Editable s) {
            String entry = s.toString();
            boolean foundZero = false;
            boolean foundNonZero = false;
            int index = 0;
            while (entry.length() > index && !foundNonZero) {
                char firstChar = entry.charAt(index);
                if (Character.isDigit(firstChar)) {
                    if ('0' == firstChar) {
                        foundZero = true;
                        index++;
                    } else {
                        foundNonZero = true;
                    }
                } else {
                    index++;
                }
            }
            if (foundZero && foundNonZero) {
                String valueString = s.subSequence(index, s.length()).toString();
                // Replacing the text runs afterTextChanged again, but the result has no leading
                // zero, so the second pass changes nothing.
                s.delete(0, s.length()).append(valueString);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence cs, int i, int a, int b) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int i, int b, int c) {
        }
    }

    public final boolean hasSelection() {
        return -1 < selectedId;
    }

    public class AmountClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // All buttons are unstyled first, so at most one button ever shows as selected.
            resetAmountButtons();
            // Clicking the selected button again clears the selection.
            if (null == view || selectedId == view.getId()) {
                selectedId = -1;
            } else {
                selectedId = view.getId();
                if (null != hostContext) {
                    setButtonStyle(
                            selectedId,
                            ContextCompat.getDrawable(hostContext, R.drawable.mcw_amount_select),
                            ContextCompat.getColor(hostContext, R.color.white));
                }
            }
            if (null != editText) {
                // INVISIBLE keeps the editor's space in the layout; the editor is disabled and its
                // listeners are detached, so later focus changes no longer post the typed amount.
                if (View.INVISIBLE != amountLayout.getVisibility()) {
                    amountLayout.setVisibility(View.INVISIBLE);
                }
                editorActive = false;
                editText.setClickable(false);
                editText.setEnabled(false);
                editText.setOnFocusChangeListener(null);
                editText.setOnEditorActionListener(null);
                editText.setEventListener(null);
                setAmountEditorText(0);
            }
            focusGrid();
            // Posts the button's label, or a zero amount when the click cleared the selection.
            submitSelectedAmount();
        }
    }

    public final void highlightSelected() {
        if (hasSelection()) {
            View selectedAmount = findViewById(selectedId);
            // Sets only the background, not the white text color that AmountClickListener applies.
            selectedAmount.setBackground(ContextCompat.getDrawable(hostContext, R.drawable.mcw_amount_select));
        }
    }

    public final void focusGrid() {
        findViewById(R.id.mcw_amnt_grid).requestFocus();
    }

    public final void resetAmountButtons() {
        // All six buttons are reset, including any that are hidden or above the limit.
        Drawable textBox = ContextCompat.getDrawable(hostContext, R.drawable.mcw_amount_unselect);
        int textColor = ContextCompat.getColor(hostContext, R.color.mcw_amount_text);
        setButtonStyle(R.id.dollar20, textBox, textColor);
        setButtonStyle(R.id.dollar40, textBox, textColor);
        setButtonStyle(R.id.dollar60, textBox, textColor);
        setButtonStyle(R.id.dollar80, textBox, textColor);
        setButtonStyle(R.id.dollar100, textBox, textColor);
        setButtonStyle(R.id.dollar200, textBox, textColor);
    }

    private void setAmountEditorText(float amount) {
        // Float.toString(0f) is "0.0"; the formatted string must have at least three characters,
        // or substring throws.
        String amountText = AmountFormatter.formatAmount(Float.toString(amount));
        // strip off the last three characters of the formatted amount
        amountText = amountText.substring(0, amountText.length() - 3);
        // set text to modified amount
        editText.setText(amountText);
        // Puts the cursor after the last character, so typing appends.
        editText.setSelection(amountText.length());
    }

    public final void inflateLayout(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.mcw_amount_layout, this);
    }

    public final boolean isUnderLimit() {
        return maxAmount < 120;
    }

    public final void hideOtherAmountViews() {
        // hide the other amount button and its editor layout
        findViewById(R.id.mcw_other_amt).setVisibility(View.GONE);
        findViewById(R.id.mcw_amnt_layout).setVisibility(View.GONE);
    }

    public final void addAmountButtons() {
        // Buttons are capped at 200, and a cap below 80 hides the second row.
        int maxButtonAmount = Math.min(maxAmount, 200);
        if (isSmallLimit(maxButtonAmount)) {
            hideRow2();
        }
        AmountClickListener listener = new AmountClickListener();
        for (int amount : DOLLAR_AMOUNTS) {
            setupAmountButton(maxButtonAmount, listener, amount);
        }
    }

    public final boolean isSmallLimit(int maxAmount) {
        return maxAmount < 80;
    }

    /**
     * With a limit of 60, the 20, 40 and 60 buttons get labels and the listener, 80 is hidden
     * because it is below 100, and 100 and 200 stay visible with no listener, so clicks on them do
     * nothing.
     */
    public final void setupAmountButton(int maxButtonAmount, AmountClickListener listener, int amount) {
        TextView amountButton = findAmountView(amount);
        amountButton.setVisibility(View.VISIBLE);
        if (amount <= maxButtonAmount) {
            setDollarLabel(amount, amountButton);
            amountButton.setOnClickListener(listener);
        } else if (isHiddenAmount(amount)) {
            amountButton.setVisibility(View.GONE);
        }
    }

    public final boolean isHiddenAmount(int amount) {
        return 100 > amount;
    }

    public final TextView findAmountView(int amount) {
        // Resolves "id/dollar<amount>" by name in the host package, so each amount needs a view
        // with that id.
        int id = getResources().getIdentifier(
                "id/dollar" + amount, null, hostContext.getPackageName());
        return (TextView) findViewById(id);
    }

    public final void hideRow2() {
        View amntRow2 = findViewById(R.id.mcw_amnt_row_2);
        amntRow2.setVisibility(View.GONE);
    }

    public final void setDollarLabel(int dollarAmount, TextView amountButton) {
        // Label text comes from the "mcw_dollars_<amount>" string, passed through
        // formatCurrencyResource.
        int descriptorId = getResources().getIdentifier(
                "string/mcw_dollars_" + dollarAmount, null, hostContext.getPackageName());
        amountButton.setText(formatter.formatCurrencyResource(descriptorId));
    }

    public final void submitSelectedAmount() {
        // With no selection, amountLabel gives the formatted "0.0".
        String amount = amountLabel(selectedId);
        if (hasSelection()) {
            Utils.getCacheInstance().post(new ValueHolder(amount));
        } else {
            Utils.getCacheInstance().post(new ValueHolder(amount));
        }
    }

    public final void submitEditedAmount() {
        String field = editText.getText().toString();
        // The parsed value is written back so the editor shows the normalized amount, and that
        // same value is posted as a currency string.
        float parsed = formatter.parseAmount(field);
        setAmountEditorText(parsed);
        Utils.getCacheInstance().post(new ValueHolder(AmountFormatter.formatCurrency(Float.toString(parsed))));
    }

    public final String amountLabel(int amountId) {
        // Any id that matches no button, including -1, keeps "0.0" before formatting.
        String amount = Float.toString(0f);
        if (amountId == R.id.dollar20) {
            amount = Utils.getResourceString(R.string.mcw_dollars_20);
        } else if (amountId == R.id.dollar40) {
            amount = Utils.getResourceString(R.string.mcw_dollars_40);
        } else if (amountId == R.id.dollar60) {
            amount = Utils.getResourceString(R.string.mcw_dollars_60);
        } else if (amountId == R.id.dollar80) {
            amount = Utils.getResourceString(R.string.mcw_dollars_80);
        } else if (amountId == R.id.dollar100) {
            amount = Utils.getResourceString(R.string.mcw_dollars_100);
        } else if (amountId == R.id.dollar200) {
            amount = Utils.getResourceString(R.string.mcw_dollars_200);
        }
        return AmountFormatter.formatCurrency(amount);
    }
}
