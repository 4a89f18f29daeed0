// Stand-in for the financialtown (PopIO) video SDK's call rating screen: closes without a rating.
package com.financialtown.ft_sdk;

import android.app.Activity;
import android.os.Bundle;

public class FTRatingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
