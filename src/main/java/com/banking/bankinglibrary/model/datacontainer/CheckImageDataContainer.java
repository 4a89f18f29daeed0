package com.banking.bankinglibrary.model.datacontainer;

import com.banking.bankinglibrary.model.datacontainer.checkimage.CheckImageData;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of a cleared check (front and back, as the answer lists them).
 */
public class CheckImageDataContainer extends BaseDataContainer {

    private List<CheckImageData> checkImageDataList = new ArrayList<>();

    public List<CheckImageData> getCheckImageDataList() { return checkImageDataList; }
}
