package com.banking.bankinglibrary.model.datacontainer;

/**
 * How the app's header is drawn: whether its art is light (so dark icons and status-bar text go
 * on it) and whether the bar casts a shadow. One instance serves the whole app; nothing sets the
 * art's tone, and the app's placeholder art is light.
 */
public class ColorContainer extends BaseDataContainer {

    private static final ColorContainer sInstance = new ColorContainer();

    private boolean assetIsLight = true;
    private boolean hasShadow = true;

    public static ColorContainer getInstance() {
        return sInstance;
    }

    public boolean assetIsLight() {
        return assetIsLight;
    }

    public void setAssetIsLight(boolean assetIsLight) {
        this.assetIsLight = assetIsLight;
    }

    public boolean getHasShadow() {
        return hasShadow;
    }

    public void setHasShadow(boolean hasShadow) {
        this.hasShadow = hasShadow;
    }
}
