/*
 * A header-like list entry that carries only a category name and no account. getCategory returns
 * the name as given. getTitle returns the title that TransferUtils maps from the name at
 * construction. The entry reports type 94 and returns null for id, number, data, balance and FI
 * account type.
 */
package app.transfer.item;

import android.content.Context;

import com.banking.bankinglibrary.utils.TransferUtils;

import java.util.Objects;

public class NamedTransferItem implements TransferItem {

    public final String key;
    /**
     * name is not final, but key is computed from it once in the constructor, so assigning name
     * later leaves key and the title unchanged.
     */
    public String name;

    public NamedTransferItem(String name) {
        this.name = name;
        this.key = TransferUtils.getCategoryTitle(name);
    }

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
        return name;
    }

    @Override
    public int getType() {
        return 94;
    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getTitle() {
        return key;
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
    public String getFiAccountType() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Both key and name must match. The instanceof check lets subclass instances compare equal
        // to this class, and hashCode combines the same two fields.
        if (!(o instanceof NamedTransferItem)) return false;
        NamedTransferItem that = (NamedTransferItem) o;
        return Objects.equals(key, that.key) &&
                Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {

        return Objects.hash(key, name);
    }
}
