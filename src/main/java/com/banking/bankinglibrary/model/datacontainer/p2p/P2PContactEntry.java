/*
 * Holds one row of the person-to-person contact list in plain mutable fields and carries it
 * between Android components as a Parcelable. writeToParcel writes the ten fields in a fixed
 * order, and the Parcel constructor reads them back in that same order, so any field that is added
 * or moved must change in both places together. The two enums travel as their constant names and
 * are rebuilt with valueOf. A null enum is written as a null string and read back as null.
 * getFullName builds the display name from the two name fields.
 */
package com.banking.bankinglibrary.model.datacontainer.p2p;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A row of the payment screen's contact list: a recent, provider or phone contact with the
 * token a payment would go to (its type, id and text), the contact's picture (a URI as text),
 * the phone contact's lookup key and the provider's reference to the token. An id of "-1" marks
 * a contact still to be created.
 */
public class P2PContactEntry implements Parcelable {

    /**
     * Android rebuilds entries from a Parcel through this field, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<P2PContactEntry> CREATOR = new Creator<P2PContactEntry>() {
        @Override
        public P2PContactEntry createFromParcel(Parcel source) {
            return new P2PContactEntry(source);
        }

        @Override
        public P2PContactEntry[] newArray(int size) {
            return new P2PContactEntry[size];
        }
    };

    private String id;
    private String firstName;
    private String lastName;
    private P2PContactCategoryEnum category;
    private P2PContactTokenTypeEnum type;
    private String contactTokenId;
    private String contactTokenInfo;
    private String imageUri;
    private String localLookup;
    private String tokenReference;

    public P2PContactEntry() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a mismatch shifts every later value into
     * the wrong field.
     */
    protected P2PContactEntry(Parcel source) {
        id = source.readString();
        firstName = source.readString();
        lastName = source.readString();
        String categoryName = source.readString();
        // A null name means the category was null when written. valueOf throws
        // IllegalArgumentException for a name the enum lacks, so renaming a constant breaks
        // reading entries parceled under the old name.
        category = (categoryName == null) ? null : P2PContactCategoryEnum.valueOf(categoryName);
        String typeName = source.readString();
        type = (typeName == null) ? null : P2PContactTokenTypeEnum.valueOf(typeName);
        contactTokenId = source.readString();
        contactTokenInfo = source.readString();
        imageUri = source.readString();
        localLookup = source.readString();
        tokenReference = source.readString();
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public P2PContactCategoryEnum getCategory() { return category; }
    public void setCategory(P2PContactCategoryEnum category) { this.category = category; }
    public P2PContactTokenTypeEnum getType() { return type; }
    public void setType(P2PContactTokenTypeEnum type) { this.type = type; }
    public String getContactTokenId() { return contactTokenId; }
    public void setContactTokenId(String contactTokenId) { this.contactTokenId = contactTokenId; }
    public String getContactTokenInfo() { return contactTokenInfo; }
    public void setContactTokenInfo(String contactTokenInfo) { this.contactTokenInfo = contactTokenInfo; }
    public String getImageUri() { return imageUri; }
    public void setImageUri(String imageUri) { this.imageUri = imageUri; }
    public String getLocalLookup() { return localLookup; }
    public void setLocalLookup(String localLookup) { this.localLookup = localLookup; }
    public String getTokenReference() { return tokenReference; }
    public void setTokenReference(String tokenReference) { this.tokenReference = tokenReference; }

    /** First and last name joined by a space, without the missing ones. */
    public String getFullName() {
        // firstName is appended even when empty, while an empty lastName is skipped. For example,
        // "Ann" and null give "Ann", null and "Lee" give "Lee", and two nulls give "".
        StringBuilder name = new StringBuilder();
        if (firstName != null) {
            name.append(firstName);
        }
        if (lastName != null && !lastName.isEmpty()) {
            // The space is added only when text precedes it, so a missing or empty first name
            // leaves no leading space.
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(lastName);
        }
        return name.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        // Enums are written by name rather than by ordinal, so reordering their constants does not
        // change what is read back.
        dest.writeString(category == null ? null : category.name());
        dest.writeString(type == null ? null : type.name());
        dest.writeString(contactTokenId);
        dest.writeString(contactTokenInfo);
        dest.writeString(imageUri);
        dest.writeString(localLookup);
        dest.writeString(tokenReference);
    }
}
