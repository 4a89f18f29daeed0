// Stand-in for the Glia SDK's call screen: shows the company name and queue it was started for.
package com.zenrolix.widgets.call;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra("company_name") + " " + getIntent().getSerializableExtra("media_type")
                + " " + getIntent().getStringExtra("queue_id"));
        setContentView(view);
    }
}
