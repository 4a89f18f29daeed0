package com.banking.bankinglibrary.model.datacontainer.billpay;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Asks for e-bills, optionally only those of some payees.
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "BillQuery", strict = false)
public class BillQuery {

    @Element(name = "filter", required = false)
    private Filter filter;

    public void setFilter(Filter filter) { this.filter = filter; }

    /** Which e-bills: those of the listed payees, or all when there are none. */
    @Root(name = "filter", strict = false)
    public static class Filter {

        @ElementList(name = "payeeIds", entry = "id", required = false)
        private List<Id> payeeIds;

        public void setPayeeIds(List<Id> payeeIds) { this.payeeIds = payeeIds; }

        /** A payee id. */
        @Root(name = "id", strict = false)
        public static class Id {
            @Attribute(name = "value", required = false)
            private String value;

            public Id(String value) { this.value = value; }
        }
    }
}
