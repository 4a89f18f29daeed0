/*
 * Handles notification taps by reading the launching intent on every resume and routing it by
 * content. An "actions" extra cancels the referenced notification. A non-empty action then either
 * navigates to the matching item when logged in, or is kept as a sticky TokenHolder while login
 * opens. An intent that pushRouter recognises opens that screen, or defers it through a fixed
 * token when logged out. Any other intent opens login only when the user is signed out.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.utils.Utils;
import app.events.TokenHolder;
import app.navigation.NavigationHelper;
import app.navigation.NavigationManager;
import app.navigation.NavigationRequest;
import app.navigation2.AppNavigator;
import app.session.SessionState;

import androidx.core.app.NotificationManagerCompat;

public class PushNotificationLandingActivity extends PushNotificationLandingActivityBase
{

    public AppNavigator pushRouter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_notification_landing_activity);
        Utils.logMessage("PushNotificationLandingActivity", "Launching PushNotificationLandingActivity");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Intent i = getIntent();
        boolean hasAction = i.hasExtra("actions");

        if (hasAction)
        {
            // Get notification ID from extra and clear it if it exists.
            if (i.hasExtra("NOTIFICATION_ID_KEY"))
            {
                // The 9999 default is never used, because hasExtra was checked just above.
                int id = i.getIntExtra("NOTIFICATION_ID_KEY", 9999);
                NotificationManagerCompat notify = NotificationManagerCompat.from(this);
                notify.cancel(id);
            }

            // Try to parse the push action string.
            String pushAction = i.getStringExtra("actions");
            if (!TextUtils.isEmpty(pushAction))
            {
                if (SessionState.getInstance().isLoggedIn())
                {
                    // Resolves the action string to a static navigation item. The speed bump
                    // follows NavigationManager's view of that item, and the navigation request
                    // itself is asked to finish this activity.
                    Item postedAction = NavigationHelper.getStaticItem(pushAction);
                    NavigationManager.instance.navigate(
                            new NavigationRequest.Builder(this)
                                    .setTargetItem(postedAction)
                                    .setShouldFinishCurrentActivity(true)
                                    .setShouldShowSpeedBump(NavigationManager.instance.hasSpeedBump(postedAction))
                                    .setFeatureId(
                                            Utils.getCurrentRoute())
                                    .build());
                }
                else
                {
                    // Posted sticky, so a subscriber that registers later, after login, still
                    // receives the pending action.
                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(new TokenHolder(
                            pushAction));
                    Intent toLogin = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(toLogin);
                    finish();
                }
            }
        }
        else if(pushRouter.isLandaRoIntent(i))
        {
            if(SessionState.getInstance().isLoggedIn())
            {
                pushRouter.openLandaRo(this);
            }
            else
            {
                // Posts a fixed token in place of an action string so the deferred target survives
                // the trip through login.
                org.greenrobot.eventbus.EventBus.getDefault().postSticky(new TokenHolder("ON_DOT_NOTIFICATION"));
                Intent toLogin = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(toLogin);
            }
            finish();
        }
        else
        {
            // The intent carries nothing to act on, so only the login state is logged, and login
            // opens if the user is signed out.
            if (SessionState.getInstance().isLoggedIn())
            {
                Utils.logMessage("PushNotificationLandingActivity", "Already logged in.");
            }
            else
            {
                Utils.logMessage("PushNotificationLandingActivity", "Not logged in.");
                Intent toLogin = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(toLogin);
            }
            finish();
        }
    }



}
