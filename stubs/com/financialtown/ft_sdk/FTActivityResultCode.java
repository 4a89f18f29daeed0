// Stand-in for the financialtown (PopIO) video SDK's result codes, which its screens hand back to the caller.
package com.financialtown.ft_sdk;

public enum FTActivityResultCode {
    VIDEO_CONNECTION_SUCCESS(7101),
    VIDEO_CONNECTION_FAILURE(7102),
    VIDEO_NO_SUPPORT(7103),
    TERMS_AND_CONDITIONS_REJECTED(7104);

    private final int code;

    FTActivityResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The result for an activity result code, or null when the code is none of the SDK's. */
    public static FTActivityResultCode fromCode(int code) {
        for (FTActivityResultCode result : values()) {
            if (result.code == code) {
                return result;
            }
        }
        return null;
    }
}
