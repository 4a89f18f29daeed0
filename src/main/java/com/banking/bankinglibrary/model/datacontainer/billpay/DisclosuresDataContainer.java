package com.banking.bankinglibrary.model.datacontainer.billpay;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to a disclosures query: the bill-pay disclosures the user has still to
 * accept, possibly none.
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "Disclosures", strict = false)
public class DisclosuresDataContainer extends BaseDataContainer {

    @ElementList(entry = "Disclosure", inline = true, required = false)
    private List<Disclosure> disclosures = new ArrayList<>();

    public List<Disclosure> getDisclosures() {
        return disclosures;
    }
}
