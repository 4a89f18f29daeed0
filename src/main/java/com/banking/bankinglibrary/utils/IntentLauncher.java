package com.banking.bankinglibrary.utils;

import android.content.Context;
import android.content.Intent;

/**
 * A wrapper around an Intent that only launches it when one is set.
 */
public class IntentLauncher
{
    public Intent intent;

    public IntentLauncher(Intent intent)
    {
        this.intent = intent;
    }

    /**
     * Needs a non-null intent, because putExtra is called on it directly.
     */
    public void setShowChromeAlert(boolean state)
    {
        this.intent.putExtra("KEY_SSO_SHOW_CHROME_ALERT", state);
    }

    public void launch(Context context)
    {
        // With a null intent, launch does nothing.
        if(this.intent != null)
        {
            context.startActivity(this.intent);
        }
    }
}
