// Stand-in for the financialtown (PopIO) video SDK's terms screen that opens the video call: no video on this host.
package com.financialtown.ft_sdk;

import android.app.Activity;
import android.os.Bundle;

public class FTTermsAndConditionsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The call cannot start here: the caller gets the SDK's "no video support" result.
        setResult(FTActivityResultCode.VIDEO_NO_SUPPORT.getCode());
        finish();
    }
}
