package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.BusinessDate.BusinessDate;

import java.util.Map;
import java.util.TreeMap;

/**
 * The bill-pay business dates, keyed by the payment date in milliseconds and so in date order.
 */
public class BusinessDateDataContainer extends BaseDataContainer {

    private final TreeMap<Long, BusinessDate> businessDateList = new TreeMap<>();

    public Map<Long, BusinessDate> getBusinessDateList() {
        return businessDateList;
    }
}
