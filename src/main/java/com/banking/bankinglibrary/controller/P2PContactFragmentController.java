package com.banking.bankinglibrary.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PCommonObj;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactsDataContainer;
import com.banking.bankinglibrary.p2p.P2PInvalidContactErrorEnum;
import com.banking.bankinglibrary.utils.Utils;

import app.ui2.P2PBaseActivity;
import helpers.ContactEntryMapper;

/**
 * Base of the P2P contact screens: checks a contact the user entered, finds the P2P contact it
 * clashes with, and shows such a conflict so the user can edit the contact or use the existing one.
 */
public abstract class P2PContactFragmentController extends P2PBaseActivity {

    /**
     * A contact check's outcome: the entry checked, what is wrong with it and, for a clash, the id
     * of the existing contact. hasConflict() is true when the check passed.
     */
    public static class ConflictError implements Parcelable {

        public P2PContactEntry contactEntry;
        public P2PInvalidContactErrorEnum validationError;
        public String contactId;

        public ConflictError(P2PContactEntry contactEntry, P2PInvalidContactErrorEnum validationError, String contactId) {
            this.contactEntry = contactEntry;
            this.validationError = validationError;
            this.contactId = contactId;
        }

        protected ConflictError(Parcel in) {
            contactEntry = in.readParcelable(P2PContactEntry.class.getClassLoader());
            validationError = P2PInvalidContactErrorEnum.valueOf(in.readString());
            contactId = in.readString();
        }

        /** True when the contact passed the check (nothing to resolve). */
        public boolean hasConflict() {
            return P2PInvalidContactErrorEnum.NONE == validationError;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(contactEntry, flags);
            dest.writeString(validationError.name());
            dest.writeString(contactId);
        }

        public static final Creator<ConflictError> CREATOR = new Creator<ConflictError>() {
            @Override
            public ConflictError createFromParcel(Parcel in) {
                return new ConflictError(in);
            }

            @Override
            public ConflictError[] newArray(int size) {
                return new ConflictError[size];
            }
        };
    }

    public P2PActivity p2pActivity;
    /** The conflict on screen, kept so it is shown again when the view is rebuilt. */
    public ConflictError mergeErrorData;

    /** Leaves the contact editing state; the screens add their own resets. */
    public void resetEditState() {
        mergeErrorData = null;
    }

    public void onVisibilityChanged(boolean isResumed) {
    }

    public void onInitialize() {
    }

    /** The P2P screen hands its answers on: a failed request to onActivityResultError, the others to onActivityResultStatus. */
    @Override
    public void onP2PEvent(int eventId, Bundle bundle, boolean isSuccess) {
        super.onP2PEvent(eventId, bundle, isSuccess);
        onActivityResultStatus(eventId, bundle, isSuccess);
    }

    @Override
    public void onPaymentResult(int requestId, Bundle bundle, int eventId) {
        super.onPaymentResult(requestId, bundle, eventId);
        onActivityResultError(requestId, bundle, eventId);
    }

    /** A P2P request of this screen failed (the screens handle their request codes). */
    public void onActivityResultError(int requestCode, Bundle outState, int type) {
    }

    /** A P2P request of this screen answered (type: whether it succeeded). */
    public void onActivityResultStatus(int requestCode, Bundle outState, boolean type) {
    }

    /** A shown conflict was dealt with. */
    public void onConflictError(ConflictError conflict) {
        mergeErrorData = null;
    }

    public void onConflictEditRequested(ConflictError conflict) {
        onConflictError(conflict);
    }

    public void onMergeConflict(ConflictError conflict) {
        onConflictError(conflict);
    }

    /** Checks the names and the email/phone token of an entered contact. */
    public ConflictError validateContact(P2PContactEntry entry) {
        P2PInvalidContactErrorEnum error = P2PInvalidContactErrorEnum.NONE;
        String token = entry.getContactTokenInfo() == null ? "" : entry.getContactTokenInfo().trim();
        if (TextUtils.isEmpty(entry.getFirstName()) || TextUtils.isEmpty(entry.getFirstName().trim())) {
            error = P2PInvalidContactErrorEnum.FIRST_NAME;
        } else if (TextUtils.isEmpty(entry.getLastName()) || TextUtils.isEmpty(entry.getLastName().trim())) {
            error = P2PInvalidContactErrorEnum.LAST_NAME;
        } else if (!(token.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || token.replaceAll("[^0-9]", "").length() == 10)) {
            error = P2PInvalidContactErrorEnum.INVALID_TOKEN;
        }
        return new ConflictError(entry, error, entry.getId());
    }

    /** Finds a P2P contact of another name that already has the entry's email or phone. */
    public ConflictError findConflict(P2PContactEntry entry, P2PContactsDataContainer contacts) {
        if (contacts != null && entry.getContactTokenInfo() != null) {
            for (P2PContactDataContainer contact : contacts.getContacts()) {
                for (P2PCommonObj token : contact.getContactInfo()) {
                    if (entry.getContactTokenInfo().trim().equalsIgnoreCase(token.getValue())) {
                        P2PContactEntry existing = ContactEntryMapper.withTokenReference(contact, token.getId());
                        existing.setLocalLookup(entry.getLocalLookup());
                        return new ConflictError(existing, P2PInvalidContactErrorEnum.EXISTING_CONTACT, contact.getId());
                    }
                }
            }
        }
        return new ConflictError(entry, P2PInvalidContactErrorEnum.NONE, entry.getId());
    }

    /** Puts what the user typed in the 'Who' field on the entry as its email or phone token. */
    public P2PContactEntry applySearchToken(P2PContactEntry entry, String token) {
        if (!TextUtils.isEmpty(token)) {
            entry.setContactTokenInfo(token);
            entry.setType(ContactEntryMapper.tokenType(token));
        }
        return entry;
    }

    /** Tells the user the contact clashes with an existing one: edit it, or use the existing one. */
    public void showConflict(final ConflictError conflict) {
        mergeErrorData = conflict;
        if (getActivity() == null || conflict == null) {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(Utils.getResourceString(R.string.p2p_contact_conflict_message))
                .setPositiveButton(Utils.getResourceString(R.string.p2p_contact_conflict_edit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onMergeConflict(conflict);
                    }
                })
                .setNegativeButton(Utils.getResourceString(R.string.p2p_contact_conflict_use_existing), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onConflictEditRequested(conflict);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onConflictError(conflict);
                    }
                })
                .show();
    }
}
