package accounts.details;

import com.banking.bankinglibrary.model.datacontainer.billpay.ExpeditedPaymentOption;
import com.banking.bankinglibrary.model.datacontainer.billpay.ExpeditedPaymentOptionsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.StandardPaymentOption;
import com.banking.bankinglibrary.utils.AppConfig;

import java.util.ArrayList;

import billpay.PaymentOption;

/**
 * Builds the payment options for the payee payment screen: the standard option followed by the expedited options.
 */
public class ExpeditedPaymentOptionsBuilder {

    /* container of expedited options data. */
    public ExpeditedPaymentOptionsDataContainer expeditedOptions;

    public ExpeditedPaymentOptionsBuilder() {
        // The options container is read from AppConfig once, when the builder is created.
        expeditedOptions = AppConfig.getExpeditedPaymentOptions();
    }

    public final ArrayList<PaymentOption> getOptionItems() {
        ArrayList<PaymentOption>arrayList = new ArrayList<PaymentOption>();
        // A null container or null option list gives an empty list, never null.
        if ( expeditedOptions != null && expeditedOptions.getPaymentOptions() != null ) {
            for (ExpeditedPaymentOption option : expeditedOptions.getPaymentOptions())
                arrayList.add(new ExpeditedPaymentOptionItem(option));
        }
        return arrayList;
    }

    /**
     * Returns the standard payment option followed by all expedited options.
     */
    public ArrayList<PaymentOption> getAllOptions(final StandardPaymentOption standardPaymentOption) {
        ArrayList<PaymentOption> options = new ArrayList<PaymentOption>();
        // The standard option is always first, even when there are no expedited options.
        options.add(new StandardPaymentOptionItem(standardPaymentOption));
        options.addAll(getOptionItems());
        return options;
    }

}
