package com.banking.bankinglibrary.model.datacontainer.RDC;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The images of a deposited check, front and back, each Base64 text (null when not kept).
 */
@Root(name = "checkImages", strict = false)
public class RDCGetImageDataContainer extends BaseDataContainer {

    @Element(name = "frontImage", required = false, data = true)
    private String mFrontImage;
    @Element(name = "backImage", required = false, data = true)
    private String mBackImage;

    public String getmFrontImage() { return mFrontImage; }
    public String getmBackImage() { return mBackImage; }
}
