package helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.banking.bankinglibrary.model.datacontainer.p2p.P2PAccountDataContainer;

import java.io.IOException;
import java.io.InputStream;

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
}
