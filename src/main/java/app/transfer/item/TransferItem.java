/*
 * Contract for entries in a transfer list, covering highlight and selection state, category and
 * numeric type, identity, display text, backing data and balance text. getAccountType defaults to
 * null and getOwnerLabel defaults to an empty string.
 */
package app.transfer.item;

import android.content.Context;

import com.banking.bankinglibrary.utils.TransferUtils;

public interface TransferItem {

    boolean isHighlighted();
    boolean isSelected();
    void setHighlighted(boolean isHighlighted);

    String getCategory();
    int getType();
    String getId();

    default String getAccountType() {
        return null;
    }

    String getFiAccountType();

    default String getOwnerLabel() {
        return "";
    }
    String getTitle();

    String getDisplayNumber();

    Object getData();

    void setEnabled(boolean isEnabled);

    TransferUtils.KeyValuePair getBalanceText(Context context);
}
