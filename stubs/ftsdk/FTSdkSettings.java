// Stand-in for the financialtown (PopIO) video SDK's look settings: the header logo and brand colour its screens use.
package ftsdk;

public final class FTSdkSettings {

    private static final FTSdkSettings INSTANCE = new FTSdkSettings();

    private int headerLogoRes;
    private int brandColorRes;

    private FTSdkSettings() {
    }

    public static FTSdkSettings getInstance() {
        return INSTANCE;
    }

    public int getHeaderLogoRes() {
        return headerLogoRes;
    }

    public void setHeaderLogoRes(int headerLogoRes) {
        this.headerLogoRes = headerLogoRes;
    }

    public int getBrandColorRes() {
        return brandColorRes;
    }

    public void setBrandColorRes(int brandColorRes) {
        this.brandColorRes = brandColorRes;
    }
}
