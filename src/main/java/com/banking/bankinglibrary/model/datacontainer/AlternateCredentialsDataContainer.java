/*
 * Holds the alternate credentials that SimpleXML reads from an alternateCredentials element.
 */
package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.account.AlternateCredential;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's alternate credentials (e.g. fingerprint enrollments).
 */
@Root(name = "alternateCredentials", strict = false)
public class AlternateCredentialsDataContainer extends BaseDataContainer {

    /**
     * Entries sit directly under the root as alternateCredential elements; when none are present,
     * the list stays the initial empty one.
     */
    @ElementList(inline = true, entry = "alternateCredential", required = false)
    private List<AlternateCredential> list = new ArrayList<>();

    public List<AlternateCredential> getList() { return list; }
}
