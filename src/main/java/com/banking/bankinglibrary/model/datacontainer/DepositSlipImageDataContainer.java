/*
 * Carries the two deposit-slip images as text that Simple XML reads from the depositSlipImage
 * root. The root is not strict, so unknown elements are skipped, and the setters let code fill in
 * or replace either image after reading.
 */
package com.banking.bankinglibrary.model.datacontainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The deposit slip's two images (base64 text), read from the depositSlipImage XML answer.
 */
@Root(name = "depositSlipImage", strict = false)
public class DepositSlipImageDataContainer extends BaseDataContainer {

    /**
     * Both images are optional. An answer without frontImage or backImage leaves that field null,
     * so callers must check each getter's result before decoding it.
     */
    @Element(name = "frontImage", required = false)
    private String mDepositSlipFrontImage;

    @Element(name = "backImage", required = false)
    private String mDepositSlipBackImage;

    public String getDepositSlipFrontImage() {
        return mDepositSlipFrontImage;
    }

    public void setDepositSlipFrontImage(String depositSlipFrontImage) {
        mDepositSlipFrontImage = depositSlipFrontImage;
    }

    public String getDepositSlipBackImage() {
        return mDepositSlipBackImage;
    }

    public void setDepositSlipBackImage(String depositSlipBackImage) {
        mDepositSlipBackImage = depositSlipBackImage;
    }
}
