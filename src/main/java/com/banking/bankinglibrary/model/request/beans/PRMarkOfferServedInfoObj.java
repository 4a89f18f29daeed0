/*
 * Builds the XML request that marks a set of user offers as served, using Simple XML to write a
 * root "ns17:Offers" element. The root declares namespace prefixes ns through ns17, and the
 * served-channel and offer elements are bound to the ns17 namespace. Callers create the object,
 * which sets the request type and a loading message, then call setOffers to turn OfferRedemption
 * entries into nested Offer elements. The account id is kept beside the payload but carries no
 * Simple XML annotation, so it is not written into the XML.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.useroffers.OfferRedemption;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Root;

import helpers.ChannelDefaults;

/**
 * The prefix is written into the root name itself, and strict = false lets reading skip elements
 * this class does not map.
 */
@Root(name = "ns17:Offers", strict = false)
@NamespaceList({
        @Namespace(reference = "http://schema.intuit.com/fs/common/v2", prefix = "ns"),
        @Namespace(reference = "http://schema.intuit.com/domain/banking/fiCustomer/v2", prefix = "ns2"),
        @Namespace(reference = "http://schema.intuit.com/domain/banking/notification/v2", prefix = "ns3"),
        @Namespace(reference = "http://schema.intuit.com/domain/banking/challengeQuestionInfo/v2", prefix = "ns4"),
        @Namespace(reference = "http://schema.intuit.com/domain/banking/account/v2", prefix = "ns5"),
        @Namespace(reference = "http://schema.intuit.com/domain/banking/accountTransaction/v2", prefix = "ns6"),
        @Namespace(reference = "http://schema.intuit.com/domain/banking/formattedAccountNumber/v2", prefix = "ns7"),
        @Namespace(reference = "http://schema.intuit.com/domain/banking/fundingAccount/v2", prefix = "ns8"),
        @Namespace(reference = "http://schema.intuit.com/domain/banking/dbViewFICustomer/v1", prefix = "ns9"),
        @Namespace(reference = "http://schema.intuit.com/domain/banking/accountOffer/v2", prefix = "ns10"),
        @Namespace(reference = "http://schema.intuit.com/domain/banking/userOffer/v2", prefix = "ns11"),
        @Namespace(reference = "http://schema.intuit.com/domain/banking/image/v2", prefix = "ns12"),
        @Namespace(reference = "http://schema.intuit.com/domain/banking/prAccountInfo/v2", prefix = "ns13"),
        @Namespace(reference = "http://schema.intuit.com/domain/banking/sampleAccountFile/v1", prefix = "ns14"),
        @Namespace(reference = "http://schema.intuit.com/domain/banking/uploadAccountStatus/v1", prefix = "ns15"),
        @Namespace(reference = "http://schema.intuit.com/domain/banking/report/v1", prefix = "ns16"),
        @Namespace(reference = PRMarkOfferServedInfoObj.NS17, prefix = "ns17")
})
public class PRMarkOfferServedInfoObj extends BaseInfoObj {

    // Kept as a compile-time constant so the same URI can be used inside the annotations on this
    // class and on Offer.
    static final String NS17 = "http://schema.intuit.com/domain/banking/offer/v3";

    // Required element, so it must be non-null when serialized; it is filled from ChannelDefaults
    // as each instance is constructed.
    @Element(name = "servedChannel")
    @Namespace(reference = PRMarkOfferServedInfoObj.NS17)
    private String mServedChannel = ChannelDefaults.getChannel();

    // Inline entries are written straight under the root as repeated "offer" elements, with no
    // wrapper; an empty list is allowed because required is false.
    @ElementList(required = false, entry = "offer", inline = true)
    private List<Offer> mOffers = new ArrayList<>();

    // Has no Simple XML annotation, so it is held only for callers through getCbsAccountId.
    private String mCbsAccountId;

    @Namespace(reference = NS17)
    @Root(name = "offer", strict = false)
    public static class Offer {
        @Element(name = "id", required = false)
        @Namespace(reference = NS17)
        private String mId;

        @Element(name = "checksum", required = false)
        @Namespace(reference = NS17)
        private String mCheckSum;

        public Offer(@Element(name = "id") String id, @Element(name = "checksum") String checkSum) {
            mId = id;
            mCheckSum = checkSum;
        }
    }

    // Request type 1055 and the debit-card loading message are fixed for every instance.
    public PRMarkOfferServedInfoObj() {
        super();
        setRequestType(1055);
        setLoadingStatusMessageId(R.string.Adding_Offer_To_Debit_Card);
    }

    public String getCbsAccountId() {
        return mCbsAccountId;
    }

    // Logs the call, then stores the id that getCbsAccountId returns.
    public void setAccountId(String accountId) {
        Utils.logMessage("PRMarkOfferServedInfoObj", "setAccountId");
        mCbsAccountId = accountId;
    }

    // Appends and never clears, so a second call adds to the earlier entries. For example, two
    // redemptions followed by one more give three offer elements. A null list is ignored.
    public void setOffers(List<OfferRedemption> offers) {
        if (offers != null) {
            for (OfferRedemption offerRedemption :  offers) {
                Offer offer = new Offer(offerRedemption.getId(), offerRedemption.getCheckSum());
                mOffers.add(offer);
            }
        }
    }
}
