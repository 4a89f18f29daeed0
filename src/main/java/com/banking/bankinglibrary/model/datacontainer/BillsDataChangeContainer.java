/*
 * Holds the bill-pay data-change answer that Simple XML reads. Each Entity element directly under
 * the DataChange root becomes one BillDataEntity in a list, and the getter hands out that list.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.common.BillDataEntity;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The bill-pay data-change answer: for each kind of data, whether it is fresh.
 */
@Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
@Root(name = "DataChange", strict = false)
public class BillsDataChangeContainer extends BaseDataContainer {

    @ElementList(inline = true, entry = "Entity", required = false)
    private List<BillDataEntity> billEntities = new ArrayList<>();

    /**
     * Never returns null. If the field is null, an empty list is created and kept, so later calls
     * and any additions by callers all use the same list.
     */
    public List<BillDataEntity> getBillEntities() {
        if (billEntities == null) {
            billEntities = new ArrayList<>();
        }
        return billEntities;
    }
}
