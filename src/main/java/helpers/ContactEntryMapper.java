package helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.banking.bankinglibrary.model.datacontainer.p2p.P2PAccountDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PCommonObj;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactCategoryEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactsDataContainer;

import java.io.IOException;
import java.io.InputStream;

import app.session.SessionState;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PUserDataContainer;
import com.banking.bankinglibrary.utils.Utils;
import loader.DataLoader;

/**
 * Helpers that turn P2P data into what the contact list and payment screens show: contact
 * photos sized like the profile icon, and the label of a funding account.
 */
public final class ContactEntryMapper {

    private ContactEntryMapper() {
    }

    /** The size (in pixels) contact photos are drawn at: the profile icon's width. */
    public static float getIconSize(Drawable profileIcon) {
        return profileIcon == null ? 0f : profileIcon.getIntrinsicWidth();
    }

    /** The contact's photo from the device's contacts, or null when it cannot be read. */
    public static Bitmap loadContactImage(Context context, Uri imageUri) {
        if (context == null || imageUri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** The bitmap scaled to a square of the given size; null stays null. */
    public static Bitmap scaleBitmap(Bitmap source, float size, boolean filter) {
        if (source == null || size <= 0f) {
            return source;
        }
        int side = Math.round(size);
        return Bitmap.createScaledBitmap(source, side, side, filter);
    }

    /** The account's nickname followed by its display number, e.g. "Checking ...1234". */
    public static String getAccountLabel(P2PAccountDataContainer account) {
        if (account == null) {
            return "";
        }
        String name = account.getNickname() == null ? "" : account.getNickname();
        String number = account.getDisplayAccountNumber();
        return TextUtils.isEmpty(number) ? name : (name + " " + number).trim();
    }

    /** The contact as a list entry, with its first token. */
    public static P2PContactEntry fromDataContainer(P2PContactDataContainer contact) {
        P2PCommonObj token = contact.getContactInfo().isEmpty() ? null : contact.getContactInfo().get(0);
        return withToken(contact, token);
    }

    /** The contact as a list entry, with the token that has this id (its first when none has). */
    public static P2PContactEntry withTokenReference(P2PContactDataContainer contact, String tokenReference) {
        P2PCommonObj token = contact.getContactTokenFromContactInfo(tokenReference);
        return token != null ? withToken(contact, token) : fromDataContainer(contact);
    }

    private static P2PContactEntry withToken(P2PContactDataContainer contact, P2PCommonObj token) {
        P2PContactEntry entry = new P2PContactEntry();
        entry.setId(contact.getId());
        entry.setFirstName(contact.getFirstName());
        entry.setLastName(contact.getLastName());
        entry.setCategory(P2PContactCategoryEnum.POPMONEY_CONTACT);
        if (token != null) {
            entry.setContactTokenId(token.getId());
            entry.setTokenReference(token.getId());
            entry.setContactTokenInfo(token.getValue());
            entry.setType(tokenType(token.getValue()));
        }
        return entry;
    }

    /** An email address is an email token; anything else a phone token. */
    public static P2PContactTokenTypeEnum tokenType(String token) {
        return token != null && token.contains("@") ? P2PContactTokenTypeEnum.EMAIL_TOKEN : P2PContactTokenTypeEnum.PHONE_TOKEN;
    }

    /** The user's P2P contact with this id, or null. */
    public static P2PContactDataContainer findContainerById(String contactId) {
        P2PContactsDataContainer contacts = (P2PContactsDataContainer) SessionState.getInstance()
                .getDataContainer(P2PContactsDataContainer.class.getName());
        if (contacts != null && contactId != null) {
            for (P2PContactDataContainer contact : contacts.getContacts()) {
                if (contactId.equals(contact.getId())) {
                    return contact;
                }
            }
        }
        return null;
    }

    /** The entry as the screens use it; the device-contact model adds nothing the entry lacks. */
    public static P2PContactEntry attachModel(P2PContactEntry entry, DataLoader model) {
        if (entry != null && model != null && entry.getCategory() == null) {
            entry.setCategory(P2PContactCategoryEnum.POPMONEY_CONTACT);
        }
        return entry;
    }
    /** A token as the screens show it: a phone token formatted as a phone number, any other as it is. */
    public static String formatContactToken(String token, P2PContactTokenTypeEnum type) {
        return token != null && type == P2PContactTokenTypeEnum.PHONE_TOKEN ? Utils.formatPhoneNumber(token) : token;
    }

    /** The user's items on hold can be resolved here once the user's P2P data is loaded. */
    public static boolean canResolve(P2PUserDataContainer user) {
        return user != null;
    }

    /** The line under the to-do count that says where the requests are answered. */
    public static String getTodoDetailText() {
        return Utils.getResourceString(R.string.p2p_todo_detail_2);
    }
}
