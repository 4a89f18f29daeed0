/*
 * A titled entry whose type is limited to 91 or 92 and whose category follows from the type: 91
 * gives ACCOUNT and 92 gives RECIPIENT. It carries no id, number, data or balance, and its title
 * is the name passed in.
 */
package app.transfer.item;

import android.content.Context;

import com.banking.bankinglibrary.utils.TransferUtils;

public class TypedTransferItem implements TransferItem {

    public final String name;
    public final int type;

    public TypedTransferItem(String categoryName, int type) {
        this.name = categoryName;
        // Any type other than 91 is stored as 92; passing 93 or 0 yields 92, so getType only ever
        // returns 91 or 92.
        if (91 == (type)){
            this.type = type;
        } else {
            this.type = 92;
        }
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
        return 91 == (type) ? "ACCOUNT": "RECIPIENT";
    }

    @Override
    public int getType() {
        return type;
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
        return name;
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
        if (o == null || getClass() != o.getClass()) return false;

        TypedTransferItem that = (TypedTransferItem) o;

        // Items are equal when both type and name match, and two null names count as equal.
        if (type != that.type) return false;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        // The hash combines the same two fields as equals, so equal items always share a hash.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + type;
        return result;
    }
}
