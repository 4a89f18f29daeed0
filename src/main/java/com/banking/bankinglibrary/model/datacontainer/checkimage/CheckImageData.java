/*
 * Maps a checkImage XML element onto three optional string fields. Once deserialization finishes,
 * it passes the image to Utils.writeImageData, keyed by the lowercased image side; only the side
 * is readable afterwards.
 */
package com.banking.bankinglibrary.model.datacontainer.checkimage;

import android.text.TextUtils;

import com.banking.bankinglibrary.utils.Utils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * CheckImageData
 * This class hold check image data
 */
@Root(name ="checkImage", strict = false)
public class CheckImageData {

    @Element(name = "accountId", required = false)
    private String mAccountId;

    @Element(name = "imageSide", required = false)
    private String mImageSide;

    @Element(name = "image", required = false)
    private String mImage;

    public CheckImageData() {
    }
    
    /**
     * Simple XML calls this after every element has been read, so mImageSide and mImage are
     * already set here. A missing or empty side skips the write.
     */
    @Commit
    private void save(){
        if(!TextUtils.isEmpty(mImageSide)) {
            Utils.writeImageData(mImageSide.toLowerCase(), mImage);
        }
    }

    /**
     * Returns image side (front/back)
     *
     * @return Image side (front/back)
     */
    public String getImageSide() {
        return mImageSide;
    }
}
