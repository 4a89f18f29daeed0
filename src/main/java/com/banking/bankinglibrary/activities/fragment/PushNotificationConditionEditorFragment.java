/*
 * Shows an inline editor for the condition value of one subscription link and reports back whether
 * the value was changed or left as it was. showLink fills the views, installs a numeric input
 * filter for threshold conditions and attaches an EditorListener. The back key, the IME action and
 * loss of focus all reach commitValue, which stores a new value or cancels and then clears the
 * editor. Text typed but not committed is kept in localEditorValue across pause, state saving and
 * re-creation, and showLink prefers it over the stored value.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.EditTextWithEventListener;
import com.banking.bankinglibrary.controller.BaseBankingFragment;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionLink;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionThreshold;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import accounts.details.SubscriptionPresenter;
import app.model.SubscriptionActions;
import app.model.SubscriptionListener;

/**
 * Editor for the condition value of a push notification subscription.
 */
public class PushNotificationConditionEditorFragment extends BaseBankingFragment implements SubscriptionListener {

    /**
     * Bundle key under which onSaveInstanceState keeps uncommitted editor text for
     * onActivityCreated to read back.
     */
    private static final String LOCAL_EDITOR_VALUE_KEY = "LOCAL_EDITOR_VALUE_KEY";

    /**
     * Digit limits passed to the input filters: 8 integral and 2 decimal digits when the threshold
     * allows decimals, otherwise 4 integral digits.
     */
    private static final int MAX_INTEGRAL_PART_LENGTH = 8;
    private static final int MAX_INTEGRAL_TINY_PART_LENGTH = 4;
    private static final int MAX_DECIMAL_PART_LENGTH = 2;
    /**
     * Matches every character that is neither a digit nor a dot; both filters strip such
     * characters before checking the text, so "1,234" is checked as "1234".
     */
    private static final String DIGIT_REGEX = "[^0-9.]";

    public TextView eventTypeText;
    public TextView conditionLabel;
    public Context context;
    public View editorContainer;
    public EditTextWithEventListener conditionEditor;

    /**
     * Gate for showLink, which does nothing while this is false; it is only changed through
     * setEditable.
     */
    public boolean editable;
    /**
     * Uncommitted text held between pause and the next showLink; null or empty means the link's
     * stored value is shown instead.
     */
    public String localEditorValue;
    /**
     * Read once when the instance is built, and chooses the layout, the styling and the hint
     * handling.
     */
    public boolean modernUi = Utils.isAutoEnrollEnabled();

    /**
     * Held weakly so this fragment does not keep the receiver of the editor results alive.
     */
    public WeakReference<SubscriptionActions> listener;
    /**
     * Link being edited; set by showLink and set back to null by clearEditor.
     */
    public SubscriptionLink subscriptionLink;

    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public Dialog createDialog(int id) {
        return null;
    }

    @Override
    public void onEmpty() {
        // With no link shown there is nothing to commit; only the editor is cleared.
        if (subscriptionLink != null) {
            String newValue = null;
            if (conditionEditor.getText() != null) {
                newValue = conditionEditor.getText().toString();
            }

            // A value is stored only if it is non-empty and differs from the current editor value;
            // empty or unchanged text counts as a cancel.
            if (!TextUtils.isEmpty(newValue) && !subscriptionLink.getSubscriptionCondition().getEditorValue().equals(newValue)) {
                subscriptionLink.getSubscriptionCondition().setEditorValue(newValue);

                // notifyEditorChanged already clears the editor, so the clearEditor call below
                // runs a second time in this path.
                notifyEditorChanged(subscriptionLink);
            } else {
                notifyEditorCancelled(subscriptionLink);
            }
        }
        clearEditor();
    }

    @Override
    public void onSubscription(SubscriptionLink subscriptionLink) {
        showLink(subscriptionLink);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //clean up
        editorContainer.setVisibility(View.GONE);

        // Runs after onCreateView has set localEditorValue to null, so text saved before
        // re-creation is put back here.
        if (savedInstanceState != null) {
            localEditorValue = savedInstanceState.getString(LOCAL_EDITOR_VALUE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        context = inflater.getContext();

        //prepare views and condition editor objects
        if (modernUi) {
            rootView = inflater.inflate(R.layout.push_notification_condition_editor_modern_ui_layout, container, false);
        } else {
            rootView = inflater.inflate(R.layout.push_notification_condition_editor_layout, container, false);
        }

        editorContainer = findView( R.id.condition_editor_layout);

        eventTypeText = (TextView)findView( R.id.event_type_text);

        conditionLabel = (TextView)findView( R.id.condition_label);

        conditionEditor = (EditTextWithEventListener)findView( R.id.condition_editor);

        // Reset for each new view; onActivityCreated may restore it afterwards from the saved
        // state.
        localEditorValue = null;

        if (modernUi) {
            applyStyle();
        }

        return rootView;
    }

    @Override
    public void onPause() {
        // The soft keyboard is hidden before the editor is cleared, using the editor's window
        // token.
        super.onPause();
        ((InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(conditionEditor.getWindowToken(), 0);

        /* before removing editor view from hierarchy save the current entered argument */

        if (conditionEditor != null && subscriptionLink != null) {
            String newValue = null;
            if (conditionEditor.getText() != null) {
                newValue = conditionEditor.getText().toString();
            }

            // Same test as commitValue, but the text is only remembered in localEditorValue rather
            // than written to the condition, so showLink can show it again later.
            if (!TextUtils.isEmpty(newValue) && !subscriptionLink.getSubscriptionCondition().getEditorValue().equals(newValue)) {
                localEditorValue = newValue;
            } else {
                localEditorValue = null;
            }
        }

        // Clearing here drops the link, so after resuming nothing shows until a link is passed in
        // again.
        clearEditor();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Empty or null text is not saved, so after re-creation localEditorValue stays null and
        // showLink uses the stored value.
        if (!TextUtils.isEmpty(localEditorValue)) {
            outState.putString(LOCAL_EDITOR_VALUE_KEY, localEditorValue);
        }
    }

    /**
     * Resets the editor to an empty, disabled and hidden state. Detaching the focus, action and
     * key listeners stops later events from committing to a link that has been dropped.
     */
    public final void clearEditor() {
        subscriptionLink = null;

        eventTypeText.setText(""); //$NON-NLS-1$

        conditionLabel.setText(""); //$NON-NLS-1$

        conditionEditor.setText(""); //$NON-NLS-1$
        conditionEditor.setEnabled(false);
        conditionEditor.setOnFocusChangeListener(null);
        conditionEditor.setOnEditorActionListener(null);
        conditionEditor.setEventListener(null);

        editorContainer.setVisibility(View.GONE);
    }

    /**
     * Passes the link to the listener's onAccept when the listener is still alive, then clears the
     * editor. If the listener is unset or has been collected, only the clearing happens.
     */
    public final void notifyEditorCancelled(SubscriptionLink link)
    {
        if (listener != null) {
            SubscriptionActions temp = listener.get();
            if (temp != null) {
                temp.onAccept(link);
            }
        }
        clearEditor();
    }

    /**
     * Passes the link, whose condition already holds the new value, to the listener's onReject
     * when the listener is still alive, then clears the editor.
     */
    public final void notifyEditorChanged(SubscriptionLink link) {
        if (listener != null) {
            SubscriptionActions temp = listener.get();
            if (temp != null) {
                temp.onReject(link);
            }
        }
        clearEditor();
    }

    /**
     * Only sets the flag; a link already on screen is not shown or hidden by this call.
     */
    public void setEditable(boolean editable) {
        if (this.editable != editable) {
            this.editable = editable;
        }
    }

    /**
     * Each call replaces the earlier reference; a null argument leaves a reference that returns
     * null, and both notify methods skip it.
     */
    public void setListener(SubscriptionActions subscriptionActions) {
        listener = new WeakReference<>(subscriptionActions);
    }

    /**
     * Turns three editor events into one commit: release of the back key, any IME editor action
     * and loss of focus. It holds the fragment weakly, so a callback arriving after the fragment
     * is gone does nothing.
     */
    public static class EditorListener implements View.OnFocusChangeListener, TextView.OnEditorActionListener, EditTextWithEventListener.KeyEventListener {
        public final WeakReference<PushNotificationConditionEditorFragment> fragmentRef;

        public EditorListener(final PushNotificationConditionEditorFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean onKey(EditText editor, int keyCode, KeyEvent event) {

            if (editor != null && event != null) {

                // Only the release of the back key commits, so one press does not commit twice on
                // the down and up events.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

                    PushNotificationConditionEditorFragment fragment = fragmentRef.get();

                    if (fragment != null) {
                        commitEditorValue(fragment, editor.getText().toString());
                    }

                    // Returning false leaves the event unhandled here, so normal back handling
                    // still runs after the commit.
                    return false;
                }
            }

            return false;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (v != null) {
                PushNotificationConditionEditorFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    commitEditorValue(fragment, v.getText().toString());
                }
            }

            // Returning false lets the IME action be handled as usual after the commit, whatever
            // the action id.
            return false;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                PushNotificationConditionEditorFragment fragment = fragmentRef.get();

                if (fragment != null) {
                    // Focus moved to another widget: commit the value currently entered.
                    TextView editor = (TextView) v;
                    commitEditorValue(fragment, editor.getText().toString());
                }
            }
        }
    }

    /**
     * Static bridge used by EditorListener. commitValue reads subscriptionLink without a check, so
     * it expects a link to be set.
     */
    public static void commitEditorValue(final PushNotificationConditionEditorFragment fragment, final String newValue) {
        fragment.commitValue(newValue);
    }

    /**
     * Colours the input box, hint and cursor with the theme's error colour and sets side margins
     * based on orientation. It is only called from onCreateView when modernUi is true, so the
     * branch on modernUi below takes its first arm there.
     */
    public final void applyStyle() {
        TextInputLayout inputLayout = (TextInputLayout) findView( R.id.push_notification_editor_layout);

        // All three states map to the same colour, so this state list gives the same result as a
        // single colour.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_focused}, // unfocused
                new int []{android.R.attr.state_empty}, //empty
                new int[]{} // default
        };
        int[] colors = new int[]{
                ThemeResolver.INSTANCE.getErrorColor(), // unfocused color
                ThemeResolver.INSTANCE.getErrorColor(), // empty
                ThemeResolver.INSTANCE.getErrorColor(), // default
        };
        inputLayout.setBoxStrokeColor(ThemeResolver.INSTANCE.getErrorColor());
        if(modernUi) {
            inputLayout.setHintTextColor(ColorStateList.valueOf(ThemeResolver.INSTANCE.getErrorColor()));
            inputLayout.setCursorColor(ColorStateList.valueOf(ThemeResolver.INSTANCE.getErrorColor()));
        } else {
            inputLayout.setHintTextColor(new ColorStateList(states, colors));
            inputLayout.setCursorColor(new ColorStateList(states, colors));
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) editorContainer.getLayoutParams();

        // Portrait uses the full width; landscape insets both sides by the tablet card margin
        // dimension.
        if (!Utils.isLandscape()) {// fullscreen vertical
            params.setMarginStart(0);
            params.setMarginEnd(0);
        } else {
            int margin = getResources().getDimensionPixelSize(R.dimen.tablet_landscape_card_view_margin);
            params.setMarginStart(margin);
            params.setMarginEnd(margin);
        }

        editorContainer.setLayoutParams(params);
    }

    /**
     * Accepts an edit only if the whole resulting text, after stripping characters other than
     * digits and dots, is 1 to digitsBeforeZero digits. matches() needs the whole string to match,
     * so the missing end anchor makes no difference. With 4: "1234" passes; "12345" or "12.3" is
     * rejected.
     */
    public static class IntegerInputFilter implements InputFilter {
        public Pattern mPattern;

        public IntegerInputFilter(int digitsBeforeZero) {
            mPattern = Pattern.compile("^\\d{1," + digitsBeforeZero + "}" );
        }

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            // Builds the text as it would be after the edit: the part before dstart, the inserted
            // source range, then the part after dend.
            String all_text = TextUtils.concat(dest.subSequence(0, dstart), source.subSequence(start, end), dest.subSequence(dend, dest.length())).toString();

            String original = Pattern.compile(DIGIT_REGEX).matcher(all_text).replaceAll("");

            Matcher matcher=mPattern.matcher(original);
            if(!matcher.matches())
                return "";
            // Null keeps the edit as typed.
            return null;
        }
    }

    /**
     * Like IntegerInputFilter, but allows an optional dot followed by up to digitsAfterZero
     * digits. With 8 and 2: "12345678.99" and "1." pass; "123456789" and "1.234" are rejected.
     */
    public static class DecimalInputFilter implements InputFilter {
        public Pattern mPattern;

        public DecimalInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            mPattern = Pattern.compile("^\\d{1," + digitsBeforeZero + "}(\\.\\d{0," + digitsAfterZero + "})?$" );
        }

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            String all_text = TextUtils.concat(dest.subSequence(0, dstart), source.subSequence(start, end), dest.subSequence(dend, dest.length())).toString();

            String original = Pattern.compile(DIGIT_REGEX).matcher(all_text).replaceAll("");

            Matcher matcher = mPattern.matcher(original);
            if(!matcher.matches()){
                return "";
            }

            return null;
        }
    }

    /**
     * Only when editable: stores the link, fills the title, label, value and hint, attaches a new
     * EditorListener, then focuses the editor and forces the soft keyboard open. It requires link
     * to be non-null and to have a condition.
     */
    public final void showLink(final SubscriptionLink link) {
        if (editable) {
            subscriptionLink = link;
            editorContainer.setVisibility(View.VISIBLE);

            if (modernUi) {
                eventTypeText.setTypeface(ThemeResolver.INSTANCE.getRegularTypeface());
            }
            // The event name is capitalised only in the modern UI.
            eventTypeText.setText(modernUi ? Utils.capitalize(SubscriptionPresenter.getEventName(link.getEventType(), context)) : SubscriptionPresenter.getEventName(link.getEventType(), context));

            String labelText = SubscriptionPresenter.getEventLabel(link.getEventType(), context);
            String hintText = SubscriptionPresenter.getConditionHint(link.getEventType(), context);

            if (!TextUtils.isEmpty(labelText)) {
                conditionLabel.setVisibility(View.VISIBLE);
                conditionLabel.setTypeface(ThemeResolver.INSTANCE.getRegularTypeface());
                // The label is shown in lower case when the modern login UI flag is set, which is
                // a separate check from modernUi.
                conditionLabel.setText(Utils.isModernLoginUiEnabled().booleanValue() ? labelText.toLowerCase() : labelText);
            } else {
                conditionLabel.setVisibility(View.GONE);
            }

            EditorListener listener = new EditorListener(this);

            // Input type and filters change only for threshold conditions; other conditions keep
            // whatever the editor already has.
            if (subscriptionLink.getSubscriptionCondition() instanceof SubscriptionThreshold) {
                final SubscriptionThreshold thresholdCondition = (SubscriptionThreshold) subscriptionLink.getSubscriptionCondition();

                if (thresholdCondition.allowsDecimal()) {
                    conditionEditor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                    conditionEditor.setFilters(new InputFilter[]{new DecimalInputFilter(MAX_INTEGRAL_PART_LENGTH, MAX_DECIMAL_PART_LENGTH)});
                } else {
                    conditionEditor.setInputType(InputType.TYPE_CLASS_NUMBER);

                    conditionEditor.setFilters(new InputFilter[]{new IntegerInputFilter(MAX_INTEGRAL_TINY_PART_LENGTH)});
                }
            }

            // Commas are removed from the stored value, so "1,500.00" is shown as "1500.00" and
            // can pass the digit filters.
            String value = link.getSubscriptionCondition().getEditorValue().replace(",", "");

            // Uncommitted text from an earlier pause takes priority when it is non-empty and
            // differs from the stored value.
            if (!TextUtils.isEmpty(localEditorValue) && !localEditorValue.equals(value)) {
                value = localEditorValue;
            }

            if (modernUi) {
                conditionEditor.setTypeface(ThemeResolver.INSTANCE.getRegularTypeface());
            }

            conditionEditor.setText(value);

            conditionEditor.setEnabled(true);

            conditionEditor.setFocusable(true);

            conditionEditor.setOnFocusChangeListener(listener);

            conditionEditor.setOnEditorActionListener(listener);

            conditionEditor.setEventListener(listener);

            conditionEditor.requestFocus();

            ((InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);

            // Puts the cursor at the end of the text, or at 0 when there is no text.
            conditionEditor.setSelection((conditionEditor.getText() != null ? conditionEditor.getText().toString().length() : 0));

            // One spoken description made from the event name, label and value, set on the
            // container and on both text views.
            String editorDescription = Utils.getFormattedString(R.string.notifications_accessibility_editor, eventTypeText.getText(), conditionLabel.getText(), conditionEditor.getText());

            editorContainer.setContentDescription(editorDescription);
            eventTypeText.setContentDescription(editorDescription);
            conditionLabel.setContentDescription(editorDescription);

            // The hint is only set on the TextInputLayout in the modern UI; a null hint would
            // throw at isEmpty.
            if (modernUi && !hintText.isEmpty()) {
                TextInputLayout inputLayout = (TextInputLayout) findView(R.id.push_notification_editor_layout);

                inputLayout.setHint(hintText);
            }
        }
    }

    /**
     * Clears any uncommitted text first, then stores the value and notifies a change, or notifies
     * a cancel when the value is empty or unchanged. Either way the editor is cleared. E.g. stored
     * "100" and typed "150" stores "150" and notifies a change; typed "100" notifies a cancel.
     */
    public final void commitValue(String newValue) {
        localEditorValue = null;

        if (!TextUtils.isEmpty(newValue) && !subscriptionLink.getSubscriptionCondition().getEditorValue().equals(newValue)) {

            subscriptionLink.getSubscriptionCondition().setEditorValue(newValue);

            notifyEditorChanged(subscriptionLink);
        } else {
            notifyEditorCancelled(subscriptionLink);
        }
    }
}
