/*
 * Lets the user edit a bill-pay payee's account number and nickname and, for unmanaged payees,
 * also the name, address and phone, then sends the update. The payee comes from saved state or the
 * launching intent, and a PayeeViewModel built from it fills the fields and gives the baseline
 * values that change checks compare against. Text watchers recompute hasChanges() on every edit to
 * turn the save button on or off, and focus listeners validate each field when it loses focus.
 * Saving runs validateAll, writes normalized field values into the payee with applyEdits and
 * starts the update request. onNetworkEvent hands the refreshed payee back to the caller, and
 * onMessage turns an error message into a dialog or a session timeout.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.components.errorhandler.ErrorHandler;
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.model.request.beans.BillPayPayeeUpdateInfoObj;
import com.banking.bankinglibrary.tab.components.TextView;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.AppConfig;
import com.banking.bankinglibrary.utils.ViewAnimations;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.branding.theme.ThemeColors;
import app.session.SessionState;
import accounts.details.PayeeViewModel;
import app.ui2.BankingFragment;
import app.analytics.AnalyticsTracker;
import adapters.StringArrayAdapter;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatusFactory;

import java.util.regex.Pattern;

/**
 * Screen fragment whose public view fields are filled by bindViews; they stay null when no payee
 * was supplied, so every field method assumes initViews found a payee.
 */
public class BillPayEditPayeeDetailsFragment extends BankingFragment
{
    public TextView headerText;
    public TextInputLayout accountNumberLayout;
    public TextInputEditText accountNumberEditText;
    public TextInputLayout confirmAccountNumberLayout;
    public TextInputEditText confirmAccountNumberEditText;
    public TextInputLayout nicknameLayout;
    public TextInputEditText nicknameEditText;
    public LinearLayout managedAddressLayout;
    public TextInputLayout nameLayout;
    public TextInputEditText nameEditText;
    public TextInputLayout address1Layout;
    public TextInputEditText address1EditText;
    public TextInputLayout address2Layout;
    public TextInputEditText address2EditText;
    public TextInputLayout cityLayout;
    public TextInputEditText cityEditText;
    public TextInputLayout stateLayout;
    public AutoCompleteTextView stateTextView;
    public TextInputLayout zipLayout;
    public TextInputEditText zipEditText;
    public TextInputLayout phoneLayout;
    public TextInputEditText phoneEditText;
    public FloatingActionButton saveButton;
    /**
     * Built from payee in initViews; it supplies the initial field text and the baseline values
     * that hasChanges, isUnmanagedUnchanged and isAccountNumberChanged compare the fields against.
     */
    public PayeeViewModel payeeViewModel;
    /**
     * Payee under edit: restored from saved state or the intent, written in place by applyEdits
     * before submitUpdate, and replaced by the container's payee after a successful update.
     */
    public Payee payee;

    /**
     * Looks up every layout and input by id and wires the save button, then calls setupFields,
     * which needs payeeViewModel already set, so only initViews should call this.
     */
    private void bindViews(View v)
    {
        // Header text
        headerText = v.findViewById(R.id.bill_pay_payee_header_text);

        // Payee account fields
        accountNumberLayout = v.findViewById(R.id.edit_payee_account_number_layout);
        confirmAccountNumberLayout = v.findViewById(R.id.edit_payee_confirm_account_number_layout);
        nicknameLayout = v.findViewById(R.id.edit_payee_nickname_layout);

        // Payee address fields
        managedAddressLayout = v.findViewById(R.id.bill_pay_managed_payee_address_layout);
        nameLayout = v.findViewById(R.id.edit_payee_name_layout);
        address1Layout = v.findViewById(R.id.edit_payee_address1_layout);
        address2Layout = v.findViewById(R.id.edit_payee_address2_layout);
        cityLayout = v.findViewById(R.id.edit_payee_address_city_layout);
        stateLayout = v.findViewById(R.id.edit_payee_address_state_layout);
        zipLayout = v.findViewById(R.id.edit_payee_address_zip_layout);
        phoneLayout = v.findViewById(R.id.edit_payee_address_phone_layout);

        // Payee account fields
        accountNumberEditText = v.findViewById(R.id.edit_payee_account_number_editText);
        confirmAccountNumberEditText = v.findViewById(R.id.edit_payee_confirm_account_number_editText);
        nicknameEditText = v.findViewById(R.id.edit_payee_nickname_editText);

        // Payee address fields
        nameEditText = v.findViewById(R.id.edit_payee_name_editText);
        address1EditText = v.findViewById(R.id.edit_payee_address1_editText);
        address2EditText = v.findViewById(R.id.edit_payee_address2_editText);
        cityEditText = v.findViewById(R.id.edit_payee_address_city_editText);
        stateTextView = v.findViewById(R.id.edit_payee_address_state_textView);
        zipEditText = v.findViewById(R.id.edit_payee_address_zip_editText);
        phoneEditText = v.findViewById(R.id.edit_payee_address_phone_editText);

        // Save button
        saveButton = v.findViewById(R.id.edit_payee_fab_btn);
        saveButton.setOnClickListener(saveClickListener);
        saveButton.setBackgroundTintList(ColorConfig.createButtonColorStates(ThemeColors.getAccentColor()));

        // Runs last because setupFields reads and fills the views bound above.
        setupFields();
    }

    private void readPayeeFromIntent()
    {
        Intent intent = getActivityIntent();
        // If the extra is absent, payee keeps its current value, null on a fresh start, and
        // initViews then skips binding.
        if (intent.hasExtra("editing_payee"))
            payee = intent.getParcelableExtra("editing_payee");
    }

    public final void initViews()
    {
        // Without a payee nothing is bound, so the view fields and saveButton stay null;
        // onActivityCreated checks saveButton for that reason.
        if (payee != null)
        {
            // The view model must exist before bindViews because setupFields reads it.
            this.payeeViewModel = new PayeeViewModel(payee);
            bindViews(rootView);
        }
        else
            Utils.logMessage("BillPayEditPayeeDetailsFragment", "No payee data provided.");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // rootView is kept for initViews, which binds against it once onActivityCreated has found
        // the payee.
        return rootView = inflater.inflate(R.layout.bill_pay_edit_payee_details_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Saved state takes priority over the intent, so a recreated fragment keeps the payee
        // stored by onSaveInstanceState. initViews then fills the fields, whose watchers already
        // set the save button, and the button is disabled afterwards so the screen opens with it
        // off.
        if (savedInstanceState != null)
            payee = savedInstanceState.getParcelable("selected_payee");
        else
            readPayeeFromIntent();

        // Set up views
        initViews();

        // This only enables when a field is changed
        if (saveButton != null)
            saveButton.setEnabled(false);

        AnalyticsTracker.logPageTitle(IfsAppState.TRACK_EDIT_PAYEE);
    }

    @Override
    public void onSaveInstanceState(Bundle savedState)
    {
        super.onSaveInstanceState(savedState);
        // Stored under the same key onActivityCreated reads back.
        savedState.putParcelable("selected_payee", payee);
    }

    @Override
    public void onNetworkEvent(Message msg)
    {
        // onBack runs for every network event before the message codes are examined.
        onBack();

        switch (msg.arg1)
        {
            // Only arg2 1088 under arg1 2002 is handled; any other arg2 with arg1 2002 is dropped
            // without reaching the superclass.
            case 2002:
                switch (msg.arg2)
                {
                    case 1088:
                    {
                        // Update selected payee data with the updated data in order to reflect the changes
                        payee = AppConfig.getPayeeContainer().getPayee();
                        // The refreshed payee from the container replaces the local one and is
                        // cached through AppConfig before it is returned.
                        AppConfig.cachePayee(payee);
                        AnalyticsTracker.logAppEvent(IfsAppEvent.TRACK_EDIT_PAYEE_SUCCESS);

                        // Return with edited payee data
                        Intent intent = new Intent();
                        // Uses the same extra key readPayeeFromIntent reads, so the caller gets
                        // the edited payee back the way it passed it in.
                        intent.putExtra("editing_payee", payee);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        finishActivity();
                        break;
                    }
                }
                break;

            default:
                // All other arg1 values fall back to the superclass's handling.
                super.onNetworkEvent(msg);
                break;
        }
    }

    /**
     * Checks if there are changes viewed by user for selected payee.
     *
     * @return returns true if there are changes between the payee information being viewed and the
     * user edits. Returns false if there are no changes.
     */
    public final boolean hasChanges()
    {
        // Managed payees compare only account number and nickname, the only inputs left visible
        // for them.
        String payeeAccountNumber = accountNumberEditText.getText().toString();
        String payeeNickName = nicknameEditText.getText().toString();

        // payee.getPayeeType() is a string here, matched case-insensitively against the enum
        // names, while other methods switch on the view model's enum type.
        if (payee.getPayeeType().equalsIgnoreCase(Payee.PayeeType.MANAGED.toString()))
            return !payeeViewModel.getAccountNumber().equals(payeeAccountNumber) ||
                   !payeeViewModel.getNickName().equals(payeeNickName);
        else if (payee.getPayeeType().equalsIgnoreCase(Payee.PayeeType.UNMANAGED.toString()))
            return !isUnmanagedUnchanged();

        // Other payee types report no changes.
        return false;
    }

    /**
     * Checks if any changes have been made to any unmanaged payee fields.
     *
     * @return returns true if no changes have been made, and false otherwise
     */
    public final boolean isUnmanagedUnchanged()
    {
        String payeeAccountNumber = accountNumberEditText.getText().toString();
        String name = nameEditText.getText().toString();
        String payeeNickName = nicknameEditText.getText().toString();
        String address1 = address1EditText.getText().toString();
        String address2 = address2EditText.getText().toString();
        String city = cityEditText.getText().toString();
        String state = stateTextView.getText().toString();
        // Hyphens and phone separators are removed so the text compares with the stored form; e.g.
        // a zip showing 12345-6789 compares as 123456789, and a phone showing (555) 123-4567 as
        // 5551234567.
        String postalCode = zipEditText.getText().toString().replaceAll("-", "");
        String phoneNumber = PhoneNumberUtils.stripSeparators(phoneEditText.getText().toString());

        // The state field holds a display name, so it is turned into a code with
        // AppConfig.getStateCode before comparing with the stored state; applyEdits writes values
        // in these same forms.
        return payeeViewModel.getAccountNumber().equals(payeeAccountNumber) &&
               payeeViewModel.getEditableName().equals(name) &&
               payeeViewModel.getNickName().equals(payeeNickName) &&
               payeeViewModel.getAddress1().equals(address1) &&
               payeeViewModel.getAddress2().equals(address2) &&
               payeeViewModel.getCity().equals(city) &&
               payeeViewModel.getState().equals(AppConfig.getStateCode(state)) &&
               payeeViewModel.getPostalCode().equals(postalCode) &&
               payeeViewModel.getPhoneNumber().equals(phoneNumber);
    }

    /**
     * Checks if changes have been made to the account number. The confirm account number
     * field needs to appear when this occurs in order to confirm that the correct value has
     * been entered.
     *
     * @return returns true if account number has changed, and false if the value has not been
     * changed by the user.
     */
    public final boolean isAccountNumberChanged()
    {
        String payeeAccountNumber = accountNumberEditText.getText().toString();

        // An account number field emptied by the user counts as a change unless the stored number
        // is also empty.
        return !payeeViewModel.getAccountNumber().equals(payeeAccountNumber);
    }

    /**
     * Checks if both account number and confirm account number fields contain the same value, and
     * if any change to account number has been made.
     *
     * @return If account number has been changed, then this will verify that both account number
     * and confirm account number entered are the same value. This method can also return true if
     * account number fields have not been changed.
     */
    public final boolean isConfirmAccountNumberValid()
    {
        String accountNumber = accountNumberEditText.getText().toString();
        String confirmAccountNumber = confirmAccountNumberEditText.getText().toString();

        // With a changed account number: account 123 and confirm empty give false; 123 and 123
        // give true; both empty give true, since the first test only fails on an empty
        // confirmation beside a non-empty number. The match ignores letter case.
        if (isAccountNumberChanged())
            return !(TextUtils.isEmpty(confirmAccountNumber) &&
                     !TextUtils.isEmpty(accountNumber)) && accountNumber.equalsIgnoreCase(confirmAccountNumber);

        // An unchanged account number needs no confirmation, so the hidden, cleared confirm field
        // passes.
        return true;
    }

    public View.OnClickListener saveClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // applyEdits must come before submitUpdate because the request is built from the payee
            // it writes into; failed validation leaves the payee untouched.
            if (validateAll())
            {
                applyEdits();
                submitUpdate();
            }
        }
    };

    // listener for the state textview drop down
    public View.OnClickListener dropDownClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Attached only to stateTextView, which is not focusable, so a click is the way its
            // list opens.
            if (v instanceof AutoCompleteTextView)
            {
                // Show the state choices
                ((AutoCompleteTextView) v).showDropDown();
            }
        }
    };

    public final void submitUpdate()
    {
        // Builds the request from the payee as applyEdits left it, so calling this without
        // applyEdits would send the unedited values.
        startLoadingRequest(new BillPayPayeeUpdateInfoObj(payee));
    }

    /**
     * Sets a drawable down arrow beside the drop down boxes for state field
     * @param autoCompleteTextView the field that gets the arrow
     */
    public final void setDropDownArrow(AutoCompleteTextView autoCompleteTextView)
    {
        // The drawable resource must be a bitmap, since it is cast to BitmapDrawable to get pixels
        // for scaling.
        Bitmap bMap = ((BitmapDrawable)getResources().getDrawable(R.drawable.drop_down_arrow_icon)).getBitmap();
        // Side length in pixels is the configured integer times screen density, rounded; e.g. 24
        // at density 2.0 gives 48.
        int dimen = Math.round(getResources().getInteger(R.integer.drop_down_arrow_icon_dimension) * getResources().getDisplayMetrics().density);
        Bitmap bMapScaled = Bitmap.createScaledBitmap(bMap, dimen, dimen, true);

        Drawable mDrawable = new BitmapDrawable(getResources(), bMapScaled);
        // Tinting makes the arrow the secondary text color whatever the source image's colors.
        mDrawable.setTint(getResources().getColor(R.color.bill_pay_text_secondary_color));

        autoCompleteTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawable, null);
    }

    public final void updateConfirmAccountVisibility()
    {
        // Checking the current visibility makes the fade run only when the state flips, not on
        // every keystroke.
        if (isAccountNumberChanged() && confirmAccountNumberLayout.getVisibility() == View.GONE)
        {
            confirmAccountNumberEditText.setFocusableInTouchMode(true);
            ViewAnimations.fadeIn(confirmAccountNumberLayout, 700, 10);
        }
        else if (!isAccountNumberChanged() && confirmAccountNumberLayout.getVisibility() == View.VISIBLE)
        {
            // Clearing text and error on hide leaves no stale confirmation behind;
            // isConfirmAccountNumberValid skips the check anyway once the number is unchanged.
            confirmAccountNumberEditText.setText("");
            confirmAccountNumberLayout.setErrorEnabled(false);
            ViewAnimations.fadeOut(confirmAccountNumberLayout, 700);
        }
    }

    public final void showManagedLayout()
    {
        // Managed payees show the managed address block and hide every editable address input, so
        // only account number and nickname can be edited.
        managedAddressLayout.setVisibility(View.VISIBLE);
        nameLayout.setVisibility(View.GONE);
        address1Layout.setVisibility(View.GONE);
        address2Layout.setVisibility(View.GONE);
        cityLayout.setVisibility(View.GONE);
        stateLayout.setVisibility(View.GONE);
        zipLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.GONE);
    }

    public final void showUnmanagedLayout()
    {
        managedAddressLayout.setVisibility(View.GONE);
        // For unmanaged payees the hint marks the account number optional, matching validateField,
        // which requires it only for managed payees.
        accountNumberLayout.setHint(getString(R.string.edit_payee_account_number_label) + " " + getString(R.string.edit_payee_optional_label));

        nameLayout.setVisibility(View.VISIBLE);
        // Listeners are attached before setText, so filling each field already runs its watcher
        // once.
        nameEditText.addTextChangedListener(new EditPayeeTextWatcher(R.id.edit_payee_name_editText));
        nameEditText.setOnFocusChangeListener(new EditPayeeFocusListener(R.id.edit_payee_name_editText));
        nameEditText.setText(payeeViewModel.getEditableName());

        address1Layout.setVisibility(View.VISIBLE);
        address1EditText.addTextChangedListener(new EditPayeeTextWatcher(R.id.edit_payee_address1_editText));
        address1EditText.setOnFocusChangeListener(new EditPayeeFocusListener(R.id.edit_payee_address1_editText));
        address1EditText.setText(payeeViewModel.getAddress1());

        address2Layout.setVisibility(View.VISIBLE);
        address2EditText.addTextChangedListener(new EditPayeeTextWatcher(R.id.edit_payee_address2_editText));
        address2EditText.setText(payeeViewModel.getAddress2());

        cityLayout.setVisibility(View.VISIBLE);
        cityEditText.addTextChangedListener(new EditPayeeTextWatcher(R.id.edit_payee_address_city_editText));
        cityEditText.setOnFocusChangeListener(new EditPayeeFocusListener(R.id.edit_payee_address_city_editText));
        cityEditText.setText(payeeViewModel.getCity());

        // State info
        stateLayout.setVisibility(View.VISIBLE);
        stateTextView.setClickable(true);
        // The state field is neither focusable nor selectable, so its value comes from the
        // drop-down of state names that dropDownClickListener opens on click.
        stateTextView.setFocusable(false);
        stateTextView.setTextIsSelectable(false);
        setDropDownArrow(stateTextView);
        stateTextView.setOnClickListener(dropDownClickListener);
        stateTextView.setAdapter(new StringArrayAdapter(getActivity(), R.layout.dropdown_item_layout,
                                                        R.id.dropdown_text, AppConfig.getStateNames()));
        stateTextView.addTextChangedListener(new EditPayeeTextWatcher(R.id.edit_payee_address_state_textView));

        // The payee stores a state code, shown here as its name; applyEdits and
        // isUnmanagedUnchanged convert the name back.
        String stateName = AppConfig.getStateName(payeeViewModel.getState());
        stateTextView.setText(stateName);

        // Zip info
        zipLayout.setVisibility(View.VISIBLE);
        // Only digits and hyphens can be typed; the zip watcher adds the hyphen after the fifth
        // digit.
        zipEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789-"));
        zipEditText.addTextChangedListener(new EditPayeeTextWatcher(R.id.edit_payee_address_zip_editText));
        zipEditText.setOnFocusChangeListener(new EditPayeeFocusListener(R.id.edit_payee_address_zip_editText));
        zipEditText.setText(payeeViewModel.getPostalCode());

        // Phone info
        phoneLayout.setVisibility(View.VISIBLE);
        phoneEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789-() "));
        // Phone uses the platform formatting watcher instead of EditPayeeTextWatcher, so it still
        // updates the save button but never reaches the zip or account branches.
        phoneEditText.addTextChangedListener(new PhoneNumberTextWatcher());
        phoneEditText.setOnFocusChangeListener(new EditPayeeFocusListener(R.id.edit_payee_address_phone_editText));
        // The stored number is shown formatted, and separators are stripped again before comparing
        // or saving.
        phoneEditText.setText(Utils.formatPhoneNumber(payeeViewModel.getPhoneNumber()));
    }

    public final void setupFields()
    {
        headerText.setText(payeeViewModel.getName());

        // NOTE: Account number is required for a managed payee
        accountNumberEditText.addTextChangedListener(new EditPayeeTextWatcher(R.id.edit_payee_account_number_editText));
        accountNumberEditText.setOnFocusChangeListener(new EditPayeeFocusListener(R.id.edit_payee_account_number_editText));
        accountNumberEditText.setText(payeeViewModel.getAccountNumber());
        // Puts the cursor after the last character of the filled account number.
        accountNumberEditText.setSelection(payeeViewModel.getAccountNumber().length());

        // The confirm field starts empty; updateConfirmAccountVisibility reveals it only once the
        // account number differs from the stored one.
        confirmAccountNumberEditText.addTextChangedListener(new EditPayeeTextWatcher(R.id.edit_payee_confirm_account_number_editText));
        confirmAccountNumberEditText.setOnFocusChangeListener(new EditPayeeFocusListener(R.id.edit_payee_confirm_account_number_editText));

        nicknameEditText.addTextChangedListener(new EditPayeeTextWatcher(R.id.edit_payee_nickname_editText));
        nicknameEditText.setText(payeeViewModel.getNickName());

        // Any other payee type gets neither layout, leaving the views as inflated.
        switch (payeeViewModel.getPayeeType())
        {
            case MANAGED:
                showManagedLayout();
                break;

            case UNMANAGED:
                showUnmanagedLayout();
                break;
        }
    }

    public final void applyEdits()
    {
        String accountNumber = accountNumberEditText.getText().toString();
        String nickName = nicknameEditText.getText().toString();
        // The account number is normalized through AppConfig before it is written, whatever the
        // payee type.
        String normAccountNumber = AppConfig.normalizeAccountNumber(accountNumber);
        payee.setAccountNumber(normAccountNumber);
        payee.setPayeeNickName(nickName);
        // Only unmanaged payees get name, address and phone written; for managed payees those
        // values on the payee are left as they were.
        if (payeeViewModel.getPayeeType().equals(Payee.PayeeType.UNMANAGED))
        {
            String payeeName = nameEditText.getText().toString();
            String addressLine1 = address1EditText.getText().toString();
            String addressLine2 = address2EditText.getText().toString();
            String city = cityEditText.getText().toString();
            String state = stateTextView.getText().toString();
            String postalCode = zipEditText.getText().toString();
            String phoneNumber = phoneEditText.getText().toString();
            payee.setPayeeName(payeeName);
            payee.getAddress().setAddress1(addressLine1);
            payee.getAddress().setAddress2(addressLine2);
            payee.getAddress().setCity(city);
            // Same conversions as isUnmanagedUnchanged: state name to code, hyphens removed from
            // the zip, separators stripped from the phone.
            payee.getAddress().setState(AppConfig.getStateCode(state));
            payee.getAddress().setPostalCode(postalCode.replaceAll("-", ""));
            payee.setPayeePhoneNumber(PhoneNumberUtils.stripSeparators(phoneNumber));
        }
    }

    public final void updateSaveButtonState()
    {
        // Called from every text watcher, so the button tracks hasChanges() on each edit.
        saveButton.setEnabled(hasChanges());
    }

    /**
     * Validates field for errors
     *
     * @param viewId view ID of the field to validate.
     * @return returns true if field is valid, and false otherwise.
     */
    public final boolean validateField(int viewId)
    {
        boolean valid = true;
        if (viewId == R.id.edit_payee_account_number_editText)
        {
            // Account number is required only for managed payees; for other types an empty value
            // clears the error.
            if (payee.getPayeeType().equalsIgnoreCase(Payee.PayeeType.MANAGED.toString()) &&
                TextUtils.isEmpty(accountNumberEditText.getText().toString()))
            {
                accountNumberLayout.setErrorEnabled(true);
                accountNumberLayout.setError(Utils.getResourceString(R.string.bill_pay_edit_payee_field_is_required));
                valid = false;
            }
            else
                accountNumberLayout.setErrorEnabled(false);
        }
        else if (viewId == R.id.edit_payee_confirm_account_number_editText)
        {
            // Reports a mismatch only while the form has changes; a hidden confirm field is faded
            // in so the user sees the error.
            if (!isConfirmAccountNumberValid() && hasChanges())
            {
                if (confirmAccountNumberLayout.getVisibility() == View.GONE)
                    ViewAnimations.fadeIn(confirmAccountNumberLayout, 700, 10);

                confirmAccountNumberLayout.setErrorEnabled(true);
                confirmAccountNumberLayout.setError(Utils.getResourceString(R.string.bill_pay_edit_payee_account_number_match));
                valid = false;
            }
            else
                confirmAccountNumberLayout.setErrorEnabled(false);
        }
        else if (viewId == R.id.edit_payee_name_editText)
        {
            if (TextUtils.isEmpty(nameEditText.getText().toString()))
            {
                nameLayout.setErrorEnabled(true);
                nameLayout.setError(Utils.getResourceString(R.string.bill_pay_edit_payee_field_is_required));
                valid = false;
            }
            else
                nameLayout.setErrorEnabled(false);
        }
        else if (viewId == R.id.edit_payee_nickname_editText)
        {
            // Nick name is not required
        }
        else if (viewId == R.id.edit_payee_address1_editText)
        {
            if (TextUtils.isEmpty(address1EditText.getText().toString()))
            {
                address1Layout.setErrorEnabled(true);
                address1Layout.setError(Utils.getResourceString(R.string.bill_pay_edit_payee_field_is_required));
                valid = false;
            }
            else
                address1Layout.setErrorEnabled(false);
        }
        else if (viewId == R.id.edit_payee_address2_editText)
        {
            // Address 2 line is not required
        }
        else if (viewId == R.id.edit_payee_address_city_editText)
        {
            if (TextUtils.isEmpty(cityEditText.getText().toString()))
            {
                cityLayout.setErrorEnabled(true);
                cityLayout.setError(Utils.getResourceString(R.string.bill_pay_edit_payee_field_is_required));
                valid = false;
            }
            else
                cityLayout.setErrorEnabled(false);
        }
        else if (viewId == R.id.edit_payee_address_state_textView)
        {
            if (TextUtils.isEmpty(stateTextView.getText().toString()))
            {
                stateLayout.setErrorEnabled(true);
                stateLayout.setError(Utils.getResourceString(R.string.bill_pay_edit_payee_field_is_required));
                valid = false;
            }
            else
                stateLayout.setErrorEnabled(false);
        }
        else if (viewId == R.id.edit_payee_address_zip_editText)
        {
            // Hyphens are dropped before matching, so a zip needs 5 or 9 digits: 12345 and
            // 12345-6789 pass, 1234 and 123456 fail.
            if (TextUtils.isEmpty(zipEditText.getText().toString()))
            {
                zipLayout.setErrorEnabled(true);
                zipLayout.setError(Utils.getResourceString(R.string.bill_pay_edit_payee_field_is_required));
                valid = false;
            }
            else if (!Pattern.matches("^[0-9]{5}(?:[0-9]{4})?$", zipEditText.getText().toString().replaceAll("-", "")))
            {
                zipLayout.setErrorEnabled(true);
                zipLayout.setError(Utils.getResourceString(R.string.bill_pay_edit_payee_address_invalid_zip));
                valid = false;
            }
            else
                zipLayout.setErrorEnabled(false);
        }
        else if (viewId == R.id.edit_payee_address_phone_editText)
        {
            // Phone is not required.
            if (!TextUtils.isEmpty(phoneEditText.getText().toString()) &&
                !Pattern.matches("^(?!0.)([1][0-9]{10}|(?!1.)[0-9]{10})$",
                                 PhoneNumberUtils.stripSeparators(phoneEditText.getText().toString())))
            {
                // Reached when the stripped number is neither 10 digits starting with 2 to 9 nor
                // 11 digits starting with 1; e.g. 5551234567 and 15551234567 pass, 0551234567 and
                // 1551234567 fail. An empty phone is accepted.
                phoneLayout.setErrorEnabled(true);
                phoneLayout.setError(Utils.getResourceString(R.string.bill_pay_edit_payee_address_invalid_phone));
                valid = false;
            }
            else
                phoneLayout.setErrorEnabled(false);
        }

        return valid;
    }

    public final boolean validateAll()
    {
        boolean valid = true;

        // Payee types other than the two listed pass without any checks.
        switch (payeeViewModel.getPayeeType())
        {
            case MANAGED:
                // Because || short-circuits, checking stops at the first invalid field, so only
                // that field's error is refreshed in this pass.
                if (!validateField(R.id.edit_payee_account_number_editText) || !validateField(R.id.edit_payee_confirm_account_number_editText))
                    valid = false;
                break;

            case UNMANAGED:
                if (!validateField(R.id.edit_payee_account_number_editText) || !validateField(R.id.edit_payee_confirm_account_number_editText) ||
                    !validateField(R.id.edit_payee_name_editText) || !validateField(R.id.edit_payee_address1_editText) ||
                    !validateField(R.id.edit_payee_address_city_editText) || !validateField(R.id.edit_payee_address_state_textView) ||
                    !validateField(R.id.edit_payee_address_zip_editText) || !validateField(R.id.edit_payee_address_phone_editText))
                    valid = false;
                break;
        }

        return valid;
    }


    /**
     * Text watcher for text entry layouts.
     */
    public class EditPayeeTextWatcher implements TextWatcher
    {
        /**
         * Id of the field this watcher serves, chosen when it is attached in setupFields or
         * showUnmanagedLayout.
         */
        public int viewId;

        public EditPayeeTextWatcher(int viewId)
        {
            this.viewId = viewId;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
        {

        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            if (viewId == R.id.edit_payee_account_number_editText)
                updateConfirmAccountVisibility();
            else if (viewId == R.id.edit_payee_address_zip_editText)
            {
                // Inserts a hyphen once the zip passes five characters without one; e.g. typing a
                // sixth digit into 12345 gives 12345-6. The insert re-enters this method, which
                // then finds the hyphen and stops.
                if (!editable.toString().contains("-") && editable.length() > 5)
                    editable.insert(5, "-");
            }

            // Runs for every watched field, including after the zip insert.
            updateSaveButtonState();
        }
    }

    /**
     * A PhoneNumberTextWatcher class to listen to textChanged event for the Phone Number textBox
     */
    public class PhoneNumberTextWatcher extends PhoneNumberFormattingTextWatcher
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            super.beforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            super.onTextChanged(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // The superclass formats the number first, so the save state is recomputed on the
            // formatted text.
            super.afterTextChanged(s);
            updateSaveButtonState();
        }
    }

    /**
     * Text entry layout focus listener class.
     */
    public class EditPayeeFocusListener implements View.OnFocusChangeListener
    {
        public int viewId;

        public EditPayeeFocusListener(int viewId)
        {
            this.viewId = viewId;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus)
        {
            // Validation runs only on focus loss, so a field's error appears after the user leaves
            // it.
            if (!hasFocus)
                validateField(viewId);
        }
    }

    public class ErrorCallback implements ErrorDialogFragment.ErrorDialogCallback
    {
        public final int code;

        public ErrorCallback(int msgCode)
        {
            this.code = msgCode;
        }

        @Override
        public void onAction(ErrorStatus.Action action)
        {
            // The code stored from onMessage decides the outcome and the action argument is
            // ignored; only 1088 closes the screen, any other code does nothing.
            switch (code)
            {
                // Navigate back to the previous page.
                case 1088:
                    finishActivity();
                    break;
            }
        }
    }

    @Override
    public void onMessage(Message msg)
    {
        // onBack runs before the error is examined, as in onNetworkEvent.
        onBack();

        // The error container is looked up by arg2 and the network status decoded from arg1;
        // together they build the ErrorStatus.
        SessionState sessionState = SessionState.getInstance();
        // obtain the error data container to specify type of error stored
        ErrorDataContainer errorData = sessionState.getErrorContainer(msg.arg2);
        // generate new ErrorStatus object to be used to determine how to handle errors
        ErrorStatus status = ErrorStatusFactory.forHandler(ErrorHandler.class)
                                               .createStatus(NetworkEventListener.Status.fromValue(msg.arg1), errorData);

        // A session timeout skips the dialog and goes to onSessionTimeout instead.
        if (ErrorStatus.Action.SESSION_TIMEOUT == status.getAction())
            onSessionTimeout(2);
        else
        {
            ErrorDialogFragment dialog;
            // Only arg2 1088 gets a callback, so that dialog also finishes the activity; other
            // errors leave the user on the form.
            if (msg.arg2 == 1088)
                dialog = ErrorDialogFragment.newInstance(status, new ErrorCallback(msg.arg2));
            else
                dialog = ErrorDialogFragment.newInstance(status, null);

            dialog.show(getActivity().getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public boolean onKeyEvent(int code, KeyEvent event)
    {
        // Back and Home both leave through finishActivity and return false, without passing the
        // event to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME)
        {
            finishActivity();
            return false;
        }
        // All other keys go to the superclass.
        return super.onKeyEvent(code, event);
    }
}
