/*
 * Single callback that receives an Android Intent.
 */
package app.model;

import android.content.Intent;

public interface IntentListener {
    void onIntent(Intent intent);
}
