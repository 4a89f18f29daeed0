/*
 * Asks for a secret word for a P2P contact and returns to the send-money screen with it.
 * onCreateView reads the contact from "p2p_key_send_contact_entry", puts its full name into the
 * prompt and wires Done to submitSecret. submitSecret copies the activity's saved fragment state,
 * adds the trimmed secret as "SecondFactorToken" and stores the copy back. It then navigates the
 * pay tab to P2PSendMoneyFragment with the same contact.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.utils.Utils;

import app.ui2.P2PBaseActivity;

/**
 * The second factor of a large payment to an email contact: the user sets a secret word the
 * payee must give. It goes into the send-money form's saved state ("SecondFactorToken"), and the
 * send-money screen opens again for the same contact.
 */
public class SharedSecretFragment extends P2PBaseActivity {

    public P2PContactEntry contactEntry;
    public EditText secretEntry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p2p_shared_secret_layout, container, false);
        // A missing argument bundle or entry leaves contactEntry null; the prompt then gets an
        // empty name.
        contactEntry = getArguments() == null ? null : getArguments().getParcelable("p2p_key_send_contact_entry");
        ((TextView) view.findViewById(R.id.p2p_shared_secret_prompt)).setText(Utils.getFormattedString(
                R.string.p2p_shared_secret_prompt, contactEntry == null ? "" : contactEntry.getFullName()));
        secretEntry = view.findViewById(R.id.p2p_shared_secret_entry);
        view.findViewById(R.id.p2p_shared_secret_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSecret();
            }
        });
        return view;
    }

    public final void submitSecret() {
        String secret = secretEntry.getText().toString().trim();
        // An empty or all-blank secret, or a host other than P2PActivity, does nothing, and the
        // screen stays open.
        if (TextUtils.isEmpty(secret) || !(getActivity() instanceof P2PActivity)) {
            return;
        }
        P2PActivity activity = (P2PActivity) getActivity();
        // A copy is changed, so the activity's bundle is replaced only through setFragmentState
        // and is never edited in place. Any other saved keys are carried over.
        Bundle state = activity.getFragmentState() == null ? new Bundle() : new Bundle(activity.getFragmentState());
        state.putString("SecondFactorToken", secret);
        activity.setFragmentState(state);
        Bundle arguments = new Bundle();
        arguments.putParcelable("p2p_key_send_contact_entry", contactEntry);
        activity.navigateFragment(Utils.getResourceString(R.string.p2p_pay_tab_tag), P2PSendMoneyFragment.class, arguments);
    }
}
