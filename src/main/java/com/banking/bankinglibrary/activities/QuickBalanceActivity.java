/*
 * Picks a dark or light theme from the configured primary text color, then shows a
 * QuickBalanceFragment in its container with no home-as-up arrow.
 */
package com.banking.bankinglibrary.activities;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.QuickBalanceFragment;
import com.banking.bankinglibrary.components.ActionBarWrapper;
import com.banking.bankinglibrary.controller.BaseActivity;

public class QuickBalanceActivity extends BaseActivity
{
    public final String fragmentTag;
    public FrameLayout fragmentContainer;
    public RelativeLayout quickBalanceLayout;
    public ActionBarWrapper actionBarWrapper;
    public final int defaultContainerId;

    public QuickBalanceActivity()
    {
        super();

        fragmentTag = "QuickBalanceFragment";
        defaultContainerId = -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Resources resources = getResources();
        // White primary text selects the dark theme, and any other color the light one; setTheme
        // comes before setContentView so the layout inflates with the chosen theme.
        int color = resources.getColor(R.color.FI_Primary_Text);
        if (color == Color.WHITE)
        {
            setTheme(R.style.qbDarkTheme);
        }
        else
        {
            setTheme(R.style.qbLightTheme);
        }

        setContentView(R.layout.activity_quick_balance);
        quickBalanceLayout = (RelativeLayout) findViewById(R.id.quick_balance_activity);
        actionBarWrapper = new ActionBarWrapper(this);
        actionBarWrapper.setHomeAsUpEnabled(false);

        int id = R.id.quick_balance_container;
        fragmentContainer = (FrameLayout) findViewById(id);
        fragmentContainer.setVisibility(View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // replace, rather than add, swaps out a fragment restored after recreation instead of
        // stacking a second copy in the container.
        tx.replace(id, new QuickBalanceFragment(), fragmentTag);
        tx.commit();
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Applies the slide-down transition each time the screen resumes.
        overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
    }

}
