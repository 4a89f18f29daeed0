/*
 * Shows a P2P contact's first name, last name and token in three fields: editable with a Save
 * button, or read-only without it. onCreateView reads the entry, the editable flag and the
 * validation name from the arguments. It fills the fields and puts an error on the single field
 * the validation names. saveContact writes the trimmed fields back into the entry and marks it a
 * local contact. It then switches the P2PActivity's pay tab to P2PContactListFragment and hands
 * the entry to that fragment.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.controller.P2PContactFragmentController;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactCategoryEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.p2p.P2PInvalidContactErrorEnum;
import com.banking.bankinglibrary.utils.Utils;

/**
 * Shows a P2P contact (p2p_key_contact_entry) to correct or to read: the field named by
 * p2p_key_contact_validation is marked, and in editable mode Save returns to the contact list,
 * which takes the entry as it takes one typed there (handleContactEntry: checked, matched against
 * her contacts, then added with request 1039).
 */
public class P2PContactEditFragment extends P2PContactFragmentController {

    public P2PContactEntry entry;
    public EditText firstName;
    public EditText lastName;
    public EditText token;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p2p_contact_edit_layout, container, false);
        firstName = view.findViewById(R.id.p2p_edit_first_name);
        lastName = view.findViewById(R.id.p2p_edit_last_name);
        token = view.findViewById(R.id.p2p_edit_token);
        // Missing arguments act as an empty bundle: no entry, editable mode, and no field marked.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        entry = args.getParcelable("p2p_key_contact_entry");
        // With no entry passed in, a new one with id "-1" is used, so Save always has an entry to
        // fill.
        if (entry == null) {
            entry = new P2PContactEntry();
            entry.setId("-1");
        }
        // Editable unless the caller explicitly passes false.
        boolean editable = args.getBoolean("p2p_key_editable_mode", true);
        firstName.setText(entry.getFirstName());
        lastName.setText(entry.getLastName());
        token.setText(entry.getContactTokenInfo());
        for (EditText field : new EditText[] {firstName, lastName, token}) {
            field.setEnabled(editable);
        }
        markInvalid(args.getString("p2p_key_contact_validation"));
        View save = view.findViewById(R.id.p2p_edit_save);
        save.setVisibility(editable ? View.VISIBLE : View.GONE);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveContact();
            }
        });
        return view;
    }

    private void markInvalid(String validation) {
        // A null validation means NONE. A name that is not in P2PInvalidContactErrorEnum makes
        // valueOf throw IllegalArgumentException. NONE, or any value other than the three field
        // errors, marks no field.
        P2PInvalidContactErrorEnum error = validation == null ? P2PInvalidContactErrorEnum.NONE : P2PInvalidContactErrorEnum.valueOf(validation);
        EditText field = P2PInvalidContactErrorEnum.FIRST_NAME == error ? firstName
                : P2PInvalidContactErrorEnum.LAST_NAME == error ? lastName
                : P2PInvalidContactErrorEnum.INVALID_TOKEN == error ? token : null;
        if (field != null) {
            field.setError(Utils.getResourceString(R.string.p2p_contact_edit_invalid));
        }
    }

    public final void saveContact() {
        entry.setFirstName(firstName.getText().toString().trim());
        entry.setLastName(lastName.getText().toString().trim());
        // The entry returned by applySearchToken replaces the field, and the category is then set
        // on that returned entry.
        entry = applySearchToken(entry, token.getText().toString().trim());
        entry.setCategory(P2PContactCategoryEnum.LOCAL_CONTACT);
        // Outside P2PActivity the entry is updated in memory, but nothing navigates.
        if (getActivity() instanceof P2PActivity) {
            P2PActivity activity = (P2PActivity) getActivity();
            activity.navigateFragment(Utils.getResourceString(R.string.p2p_pay_tab_tag), P2PContactListFragment.class, new Bundle());
            // executePendingTransactions runs any queued change on the P2P fragment's child
            // manager, so the current tab fragment is the contact list by the time it is cast
            // below.
            activity.getP2PFragment().getChildFragmentManager().executePendingTransactions();
            ((P2PContactListFragment) activity.getP2PFragment().getCurrentTabFragment()).handleContactEntry(entry);
        }
    }
}
