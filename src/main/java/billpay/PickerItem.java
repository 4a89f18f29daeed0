package billpay;

/**
 * A row of the bill-pay pickers (payees, funding accounts, amount options): its name and number,
 * the section it is listed under, whether it has an e-bill, and a secondary label and info line.
 */
public interface PickerItem {

    String getName();

    String getNumber();

    String getSection();

    boolean hasEBill();

    String getSecondaryLabel();

    boolean hasSecondaryInfo();

    String getSecondaryInfo();
}
