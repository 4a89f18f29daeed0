/*
 * Collects a mailing address and phone number for an expedited check payment and hands it back to
 * the calling activity. Text watchers copy each field into the shared address object as the user
 * types. Focus listeners check a field when it loses focus, and the Done button checks every field
 * in order before returning the address as a RESULT_OK extra. onActivityCreated loads the address
 * from the saved state bundle or the launching intent before the views are bound, so the fields
 * start filled in. The same extra key is used for input, saved state and the result.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.beans.ExpeditedCheckPaymentAddress;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.AppConfig;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;
import java.util.regex.Pattern;

import app.ui2.BankingFragment;

public class BillPayExpeditedCheckPaymentAddressFragment extends BankingFragment {

    public TextInputLayout line1Layout;
    public TextInputEditText line1Input;
    public TextInputLayout line2Layout;
    public TextInputEditText line2Input;
    public TextInputLayout cityLayout;
    public TextInputEditText cityInput;
    public TextInputLayout stateLayout;
    public AutoCompleteTextView stateInput;
    public TextInputLayout zipLayout;
    public TextInputEditText zipInput;
    public TextInputLayout phoneLayout;
    public TextInputEditText phoneInput;
    public Button doneButton;

    /**
     * Holds the data the user has typed. The watchers write to it, validation reads from it, and
     * it is what gets saved and returned. It starts empty unless onActivityCreated replaces it.
     */
    public ExpeditedCheckPaymentAddress address = new ExpeditedCheckPaymentAddress();

    /**
     * Nothing is returned unless every field passes. On a failure the activity stays open, and the
     * first failing field shows its error.
     */
    public View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (validateAllFields()) {
                Intent data = new Intent();
                data.putExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS", address);
                // The address goes back under the same key the caller may use to pass one in, so
                // the screen can be reopened with the previous result.
                getActivity().setResult(Activity.RESULT_OK, data);
                finishActivity();
            }
        }
    };

    /**
     * The state field cannot take focus, so a tap is what opens its list.
     */
    public View.OnClickListener dropDownClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof AutoCompleteTextView) {
                ((AutoCompleteTextView)view).showDropDown();
            }
        }
    };

    /**
     * Each field gets its watcher before its saved value is set. The setText call then fires the
     * watcher, which writes the value back to the address and, for zip and phone, reformats the
     * shown text.
     */
    private void bindViews(View view) {
        // Address Line 1
        line1Layout = view.findViewById(R.id.overnight_check_address_line1_layout);
        line1Input = view.findViewById(R.id.overnight_check_address_line1);
        line1Input.addTextChangedListener(new AddressTextWatcher(R.id.overnight_check_address_line1));
        line1Input.setOnFocusChangeListener(new FieldFocusListener(R.id.overnight_check_address_line1));
        if (!TextUtils.isEmpty(address.getAddressLine1())) {
            line1Input.setText(address.getAddressLine1());
        }

        // Address Line 2
        line2Layout = view.findViewById(R.id.overnight_check_address_line2_layout);
        line2Input = view.findViewById(R.id.overnight_check_address_line2);
        line2Input.addTextChangedListener(new AddressTextWatcher(R.id.overnight_check_address_line2));
        line2Input.setOnFocusChangeListener(new FieldFocusListener(R.id.overnight_check_address_line2));
        if (!TextUtils.isEmpty(address.getAddressLine2())) {
            line2Input.setText(address.getAddressLine2());
        }

        // City
        cityLayout = view.findViewById(R.id.overnight_check_address_city_layout);
        cityInput = view.findViewById(R.id.overnight_check_address_city);
        cityInput.addTextChangedListener(new AddressTextWatcher(R.id.overnight_check_address_city));
        cityInput.setOnFocusChangeListener(new FieldFocusListener(R.id.overnight_check_address_city));
        if (!TextUtils.isEmpty(address.getCity())) {
            cityInput.setText(address.getCity());
        }

        // State
        stateLayout = view.findViewById(R.id.overnight_check_address_state_layout);
        stateInput = view.findViewById(R.id.overnight_check_address_state);
        // Because the state field is not focusable, it has no FieldFocusListener. It is only
        // checked when Done is pressed.
        stateInput.setClickable(true);
        stateInput.setFocusable(false);
        stateInput.setTextIsSelectable(false);
        applyDropDownArrow(stateInput);
        stateInput.setOnClickListener(dropDownClickListener);
        stateInput.addTextChangedListener(new AddressTextWatcher(R.id.overnight_check_address_state));
        ArrayAdapter<String> stateAdapter = new StateDropDownAdapter(getActivity(), R.layout.dropdown_item_layout,
                R.id.dropdown_text, AppConfig.getStateNames());
        stateInput.setAdapter(stateAdapter);
        if (!TextUtils.isEmpty(address.getState())) {
            // Passing false sets the text without running the adapter filter, so restoring a state
            // does not start a lookup.
            stateInput.setText(address.getState(), false);
        }

        // Zip
        zipLayout = view.findViewById(R.id.overnight_check_address_zip_layout);
        zipInput = view.findViewById(R.id.overnight_check_address_zip);
        // Hyphens are allowed while typing, but the watcher removes them before storing the zip.
        zipInput.setKeyListener(DigitsKeyListener.getInstance("0123456789-"));
        zipInput.addTextChangedListener(new AddressTextWatcher(R.id.overnight_check_address_zip));
        zipInput.setOnFocusChangeListener(new FieldFocusListener(R.id.overnight_check_address_zip));
        if (!TextUtils.isEmpty(address.getZip())) {
            zipInput.setText(address.getZip());
        }

        // Phone
        phoneLayout = view.findViewById(R.id.overnight_check_address_phone_layout);
        phoneInput = view.findViewById(R.id.overnight_check_address_phone);
        // Allows the separators that PhoneNumberFormattingTextWatcher inserts. They are stripped
        // again before storing.
        phoneInput.setKeyListener(DigitsKeyListener.getInstance("0123456789-() "));
        phoneInput.addTextChangedListener(new PhoneTextWatcher());
        phoneInput.setOnFocusChangeListener(new FieldFocusListener(R.id.overnight_check_address_phone));
        if (!TextUtils.isEmpty(address.getPhone())) {
            phoneInput.setText(address.getPhone());
        }

        doneButton = view.findViewById(R.id.overnight_check_address_done_button);
        doneButton.setOnClickListener(doneClickListener);
    }

    /**
     * Scales the arrow icon to a square of the configured size and tints it. For example, 24 dp at
     * a display density of 2.0 gives Math.round(48.0) = 48 px per side.
     */
    private void applyDropDownArrow(AutoCompleteTextView textView) {
        Bitmap bmImg = ((BitmapDrawable)getResources().getDrawable(R.drawable.drop_down_arrow_icon)).getBitmap();
        int widthInDP = getResources().getInteger(R.integer.drop_down_arrow_icon_dimension);
        int widthInPx = Math.round(widthInDP * getResources().getDisplayMetrics().density);
        Bitmap scaledImage = Bitmap.createScaledBitmap(bmImg, widthInPx, widthInPx, true);
        Drawable drawable = new BitmapDrawable(getResources(), scaledImage);
        drawable.setTint(getResources().getColor(R.color.bill_pay_text_secondary_color));
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    // Field Validation
    private boolean validateField(int fieldId) {
        // Returns false and shows an error on the field's layout when the stored value fails. On a
        // pass it clears that layout's error. An id not listed here also returns true.
        if (fieldId == R.id.overnight_check_address_line1) {
            if (TextUtils.isEmpty(address.getAddressLine1())) {
                line1Layout.setErrorEnabled(true);
                line1Layout.setError(Utils.getResourceString(R.string.bill_pay_overnight_check_address_is_required));
                return false;
            } else {
                line1Layout.setErrorEnabled(false);
            }
        }
        else if (fieldId == R.id.overnight_check_address_line2) {
            // Address line 2 is not validated
            return true;
        }
        else if (fieldId == R.id.overnight_check_address_city) {
            if (TextUtils.isEmpty(address.getCity())) {
                cityLayout.setErrorEnabled(true);
                cityLayout.setError(Utils.getResourceString(R.string.bill_pay_overnight_check_address_is_required));
                return false;
            } else {
                cityLayout.setErrorEnabled(false);
            }
        }
        else if (fieldId == R.id.overnight_check_address_state) {
            if (TextUtils.isEmpty(address.getState())) {
                stateLayout.setErrorEnabled(true);
                stateLayout.setError(Utils.getResourceString(R.string.bill_pay_overnight_check_address_is_required));
                return false;
            } else {
                stateLayout.setErrorEnabled(false);
            }
        }
        else if (fieldId == R.id.overnight_check_address_zip) {
            // The zip is checked after the watcher has removed hyphens, so "12345-6789" is stored
            // and checked as "123456789".
            if(TextUtils.isEmpty(address.getZip())) {
                zipLayout.setErrorEnabled(true);
                zipLayout.setError(Utils.getResourceString(R.string.bill_pay_overnight_check_address_is_required));
                return false;
            }
            else if(!Pattern.matches("^[0-9]{5}(?:[0-9]{4})?$", address.getZip())) {
                zipLayout.setErrorEnabled(true);
                zipLayout.setError(Utils.getResourceString(R.string.bill_pay_overnight_check_address_invalid_zip));
                return false;
            }
            else {
                zipLayout.setErrorEnabled(false);
            }
        }
        else if (fieldId == R.id.overnight_check_address_phone) {
            if(TextUtils.isEmpty(address.getPhone())) {
                phoneLayout.setErrorEnabled(true);
                phoneLayout.setError(Utils.getResourceString(R.string.bill_pay_overnight_check_address_is_required));
                return false;
            }
            // Basic 10-digit phone number check, optionally prefixed with 1
            else if(!Pattern.matches("^(?!0.)([1][0-9]{10}|(?!1.)[0-9]{10})$", address.getPhone())) {
                phoneLayout.setErrorEnabled(true);
                phoneLayout.setError(Utils.getResourceString(R.string.bill_pay_overnight_check_address_invalid_phone));
                return false;
            }
            else {
                phoneLayout.setErrorEnabled(false);
            }
        }
        return true;
    }

    // Form Validation
    private boolean validateAllFields() {
        // The && stops at the first false. Fields after a failure are not checked, so their error
        // state is left as it was.
        return (validateField(R.id.overnight_check_address_line1) &&
                validateField(R.id.overnight_check_address_line2) &&
                validateField(R.id.overnight_check_address_city) &&
                validateField(R.id.overnight_check_address_state) &&
                validateField(R.id.overnight_check_address_zip) &&
                validateField(R.id.overnight_check_address_phone));
    }

    @Override
    public boolean onKeyEvent(int requestCode, KeyEvent event) {
        // Back closes the screen without setting a result here, so the caller gets no address.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyEvent(requestCode, event);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Restore the data if required
        if (savedInstanceState == null) {
            // If there was a value passed in, set the data from that... otherwise, set existing data
            Intent tIntent = getActivityIntent();
            // This branch runs only on a fresh start. A missing intent or extra leaves the empty
            // address in place.
            if(tIntent != null && tIntent.hasExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS")) {
                address = tIntent.getParcelableExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS");
            }
        } else {
            // After recreation, the saved address takes priority over the intent, keeping edits
            // made before the restart.
            if (savedInstanceState.containsKey("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS")) {
                address = savedInstanceState.getParcelable("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS");
            }
        }

        // Bind Views
        bindViews(rootView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the inflated layout in rootView, which onActivityCreated later passes to
        // bindViews. This relies on the normal fragment lifecycle, where onCreateView runs first.
        return rootView = createInflater(inflater)
                .inflate(R.layout.bill_pay_expedited_check_payment_address_fragment_layout, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the key that onActivityCreated checks in a non-null bundle.
        outState.putParcelable("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS", address);
    }

    /**********************************************************************************************/
    /*Inner Classes*/
    /**********************************************************************************************/

    public class StateDropDownAdapter extends ArrayAdapter<String> {
        public StateDropDownAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        // Filtering is disabled so the full state list is always shown
        @Override
        public Filter getFilter() {
            // This filter produces no results and publishes nothing, so the adapter's list is
            // never narrowed.
            return new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence constraint) {
                    return null;
                }

                @Override
                public void publishResults(CharSequence constraint, FilterResults results) {
                }
            };
        }
    }

    public class FieldFocusListener implements View.OnFocusChangeListener {
        public int fieldId;
        public FieldFocusListener(int fieldId) {
            this.fieldId = fieldId;
        }
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Checks the field only when focus leaves it, so errors appear after the user moves on
            // rather than on each keystroke.
            if (!hasFocus) {
                validateField(fieldId);
            }
        }
    }

    public class AddressTextWatcher implements TextWatcher {
        public int fieldId;
        public AddressTextWatcher(int fieldId) { this.fieldId = fieldId; }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable editable) {
            if (fieldId == R.id.overnight_check_address_line1) {
                address.setAddressLine1(editable.toString());
            }
            else if (fieldId == R.id.overnight_check_address_line2) {
                address.setAddressLine2(editable.toString());
            }
            else if (fieldId == R.id.overnight_check_address_city) {
                address.setCity(editable.toString());
            }
            else if (fieldId == R.id.overnight_check_address_state) {
                address.setState(editable.toString());
            }
            else if (fieldId == R.id.overnight_check_address_zip) {
                // The hyphen-free value is stored before the field text is changed below, so
                // validation always sees digits only.
                address.setZip(editable.toString().replaceAll("-", ""));
                // Typing "123456" stores "123456", then inserts a hyphen, showing "12345-6". That
                // insert fires this watcher again; the text now contains "-", so no second hyphen
                // is added, and the stored value stays "123456".
                if((!editable.toString().contains("-")) && (editable.length() > 5)) {
                    editable.insert(5, "-");
                }
            }
        }
    }

    public class PhoneTextWatcher extends PhoneNumberFormattingTextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
        }
        @Override
        public void afterTextChanged(Editable editable) {
            // The parent formats the text first. The separators it adds are then removed, so the
            // address holds only the dialable characters, such as "5551234567".
            super.afterTextChanged(editable);
            address.setPhone(PhoneNumberUtils.stripSeparators(editable.toString()));
        }
    }

}
