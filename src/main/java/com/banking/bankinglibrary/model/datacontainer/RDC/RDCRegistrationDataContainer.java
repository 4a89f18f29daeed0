package com.banking.bankinglibrary.model.datacontainer.RDC;

import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The user's remote deposit registration: besides the status, limit and page, the capture
 * settings for check images (library, format, compression quality, widest image in pixels) and
 * the accounts deposits can go to.
 */
@Root(name = "registration", strict = false)
public class RDCRegistrationDataContainer extends RDCAcceptRegistrationDataContainer {

    @Element(name = "library", required = false)
    private String library;
    @Element(name = "imageFormat", required = false)
    private String imageFormat;
    @Element(name = "compressionQuality", required = false)
    private String compressionQuality;
    @Element(name = "imageMaxPixelWidth", required = false)
    private String imageMaxPixelWidth;
    @Element(name = "accounts", required = false)
    private AccountDetailsDataContainer accountDetailsDataContainer;

    public String getLibrary() { return library; }
    public String getImageFormat() { return imageFormat; }
    public String getCompressionQuality() { return compressionQuality; }
    public String getImageMaxPixelWidth() { return imageMaxPixelWidth; }
    public AccountDetailsDataContainer getAccountDetailsDataContainer() { return accountDetailsDataContainer; }
}
