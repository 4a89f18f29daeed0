/*
 * A stateless entry in the RECIPIENT category with type 93 that carries no title, id, data or
 * balance. Every instance is interchangeable with every other.
 */
package app.transfer.item;

import android.content.Context;

import com.banking.bankinglibrary.utils.TransferUtils;

public class PlaceholderTransferItem2 implements TransferItem {

    @Override
    public boolean isHighlighted() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setHighlighted(boolean isHighlighted) {}

    @Override
    public String getCategory() {
        return "RECIPIENT";
    }

    @Override
    public int getType() {
        return 93;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getFiAccountType() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDisplayNumber() {
        return null;
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public void setEnabled(boolean isEnabled) {}

    @Override
    public TransferUtils.KeyValuePair getBalanceText(Context context) {
        return null;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        // Any two instances of exactly this class are equal; hashing by class gives every instance
        // the same hash.
        if (o == null || getClass() != o.getClass()) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
