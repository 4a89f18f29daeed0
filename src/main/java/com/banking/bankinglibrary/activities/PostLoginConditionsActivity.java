/*
 * Runs the user through the pending post-login conditions in list order, then sends them on to the
 * accounts screen. onCreate loads the conditions from ProfileStatusUtils and resets each to
 * NOT_HANDLED. advanceConditions then takes the first entry not marked HANDLED, and
 * handleCondition shows the matching fragment in the profile_status_layout_root container. Each
 * fragment reports back through onConditionUpdated, and a HANDLED report moves the flow on again.
 * When no unhandled entry is left, the accounts screen is launched with an account-detail intent
 * and this activity finishes.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.DisclosureFragment;
import com.banking.bankinglibrary.activities.fragment.EmailPromptWebFragment;
import com.banking.bankinglibrary.activities.fragment.PinPromptWebFragment;
import com.banking.bankinglibrary.activities.fragment.TotpEnablementPromptFragment;
import com.banking.bankinglibrary.controller.BaseBankingFragment;
import com.banking.bankinglibrary.model.beans.PostLoginCondition;
import com.banking.bankinglibrary.utils.AccountsLauncher;
import com.banking.bankinglibrary.utils.ProfileStatusUtils;
import com.banking.bankinglibrary.utils.Utils;
import deeplink.DeviceUtils;
import app.model.PostLoginListener;
import ui.permissionpriming.PushPermissionPrimingFragment;
import app.push2.PulsateSetup;
import app.navigation2.AppNavigator;
import app.session.SessionState;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the user through the pending post-login conditions, one at a time.
 */
public class PostLoginConditionsActivity extends PostLoginConditionsActivityBase implements PostLoginListener
{

    /**
     * Filled in onCreate; its order is the order in which conditions are shown, and entries are
     * updated in place as their statuses change.
     */
    public List<PostLoginCondition> conditions = new ArrayList<>();
    /**
     * Handed to AccountsLauncher once the last condition is handled.
     */
    public AppNavigator navigator;

    /**
     * Sets the status on every entry of the reported type, not just the first. A HANDLED status
     * calls advanceConditions from inside the loop, which shows the next fragment or finishes; any
     * other status is only recorded. Example: with [EMAIL, PIN], an EMAIL report of HANDLED marks
     * EMAIL and advanceConditions shows the PIN fragment.
     */
    @Override
    public void onConditionUpdated(PostLoginCondition.PostLoginConditionType postLoginConditionType, PostLoginCondition.PostLoginConditionStatus postLoginConditionStatus)
    {
        for (PostLoginCondition c : conditions)
        {
            if (c.getType() == postLoginConditionType)
            {
                c.setStatus(postLoginConditionStatus);
                if (postLoginConditionStatus == PostLoginCondition.PostLoginConditionStatus.HANDLED)
                {
                    advanceConditions();
                }
            }
        }
    }

    @Override
    public boolean isFragmentMode()
    {
        return true;
    }

    /**
     * Only BaseBankingFragment instances are added to the container; any other Fragment passed in
     * is not shown at all.
     */
    public final void showFragment(Fragment f)
    {
        if (f instanceof BaseBankingFragment)
        {
            addFragmentOptional((BaseBankingFragment) f, R.id.profile_status_layout_root, false);
        }
    }

    @Override
    public boolean isHandled(int itemId)
    {
        // Hides the keyboard on the home/up item, but the result still comes from the base class.
        if (android.R.id.home == itemId)
        {
            hideKeyboard();
        }
        return super.isHandled(itemId);
    }

    /**
     * The loading-dialog extra is dropped only when TIN is enabled and the first loaded condition
     * is TOTP_PROMPT, whatever that entry's status. Example: [TOTP_PROMPT, PIN] with TIN on gives
     * an intent with no SHOW_LOADING_DIALOG extra.
     */
    public final Intent buildAccountDetailIntent()
    {
        Intent intent = new Intent(this, AccountDetailActivity.class);
        intent.putExtra("SHOW_LOADING_DIALOG", true);
        if (SessionState.getInstance().isTinEnabled() && !conditions.isEmpty() && conditions.get(0).getType() == PostLoginCondition.PostLoginConditionType.TOTP_PROMPT)
            intent.removeExtra("SHOW_LOADING_DIALOG");
        return intent;
    }

    /**
     * Builds a new list of the condition objects from ProfileStatusUtils, setting each one's
     * status to NOT_HANDLED so the walk starts fresh. An empty source gives an empty list, and
     * advanceConditions then goes straight to the accounts screen.
     */
    public List<PostLoginCondition> loadPostLoginConditions()
    {
        List<PostLoginCondition> ret = new ArrayList<>();
        List<PostLoginCondition> checked = ProfileStatusUtils.getPostLoginConditions();
        for (PostLoginCondition condition : checked)
        {
            condition.setStatus(PostLoginCondition.PostLoginConditionStatus.NOT_HANDLED);
            ret.add(condition);
        }
        return ret;
    }

    /**
     * Every fragment shown for a condition carries its condition type in the
     * POST_LOGIN_CONDITION_TYPE argument.
     */
    public final void showDisclosureFragment(PostLoginCondition.PostLoginConditionType conditionType)
    {
        Fragment f = new DisclosureFragment();

        Bundle b = new Bundle();
        b.putSerializable("POST_LOGIN_CONDITION_TYPE", conditionType);

        f.setArguments(b);

        showFragment(f);
    }

    public final void showPermissionPrimingFragment()
    {
        Fragment f = new PushPermissionPrimingFragment();

        Bundle b = new Bundle();
        b.putSerializable("POST_LOGIN_CONDITION_TYPE", PostLoginCondition.PostLoginConditionType.PERMISSION_PRIMING);

        f.setArguments(b);

        showFragment(f);
    }

    public final void showPinFragment()
    {
        Fragment f = new PinPromptWebFragment();

        Bundle b = new Bundle();
        b.putSerializable("POST_LOGIN_CONDITION_TYPE", PostLoginCondition.PostLoginConditionType.PIN);

        f.setArguments(b);

        showFragment(f);
    }

    /**
     * LOGINID, TCPA and EMAIL share the verification fragment, and SECONDARY_DISCLOSURE and E_SIGN
     * share the disclosure fragment. A null condition, or a type missing from the switch, shows
     * nothing and leaves the flow where it is.
     */
    public void handleCondition(PostLoginCondition c)
    {
        if (c == null)
        {
            return;
        }

        switch (c.getType())
        {
            case LOGINID:
            case TCPA:
            case EMAIL:
                showVerificationFragment(c.getType());
                break;
            case PERMISSION_PRIMING:
                // Skip the priming page when neither check asks for it.
                if (PulsateSetup.requireManager().shouldShowPermissionPriming() || DeviceUtils.needsPermissionPriming())
                {
                    showPermissionPrimingFragment();
                }
                else
                {
                    // Reporting HANDLED here re-enters advanceConditions, so a skipped priming
                    // page goes straight on to the next condition.
                    onConditionUpdated(PostLoginCondition.PostLoginConditionType.PERMISSION_PRIMING, PostLoginCondition.PostLoginConditionStatus.HANDLED);
                }
                break;
            case SECONDARY_DISCLOSURE:
            case E_SIGN:
                showDisclosureFragment(c.getType());
                break;
            case PIN:
                showPinFragment();
                break;
            case TOTP_PROMPT:
                showTotpFragment();
                break;
        }
    }

    /**
     * Shows the next unhandled condition or, when all are handled or the list is empty, launches
     * the accounts screen and closes this activity.
     */
    public final void advanceConditions()
    {
        if (hasUnhandledConditions())
        {
            PostLoginCondition c = nextUnhandledCondition();
            handleCondition(c);
        }
        else
        {
            AccountsLauncher.launchAccountsWithSpeedBump(navigator, this, buildAccountDetailIntent(), false, false, false, true);

            // The accounts activity is started. We no longer need the post login activity.
            finish();
        }
    }

    public final void showVerificationFragment(final PostLoginCondition.PostLoginConditionType postLoginConditionType)
    {
        Fragment f = new EmailPromptWebFragment();
        Bundle b = new Bundle();
        b.putSerializable("POST_LOGIN_CONDITION_TYPE", postLoginConditionType);

        f.setArguments(b);
        showFragment(f);
    }

    public final void showTotpFragment()
    {
        Fragment f = new TotpEnablementPromptFragment();
        Bundle b = new Bundle();
        b.putSerializable("POST_LOGIN_CONDITION_TYPE", PostLoginCondition.PostLoginConditionType.TOTP_PROMPT);
        f.setArguments(b);

        showFragment(f);
    }

    /**
     * True as soon as any entry has a status other than HANDLED. An empty list gives false.
     */
    public boolean hasUnhandledConditions()
    {
        boolean ret = false;
        for (PostLoginCondition c : conditions)
        {
            if (c.getStatus() != PostLoginCondition.PostLoginConditionStatus.HANDLED)
            {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Returns the first entry not marked HANDLED in list order, or null if there is none.
     * advanceConditions calls it only after hasUnhandledConditions has returned true.
     */
    public PostLoginCondition nextUnhandledCondition()
    {
        PostLoginCondition ret = null;
        for (PostLoginCondition c : conditions)
        {
            if (c.getStatus() != PostLoginCondition.PostLoginConditionStatus.HANDLED)
            {
                ret = c;
                break;
            }
        }
        return ret;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setupDynamicContent(R.layout.post_login_conditions_activity_layout, null);
        setHeaderVisibility(View.VISIBLE);
        // Must be loaded before advanceConditions runs. Otherwise the list is still empty and the
        // flow would jump straight to the accounts screen.
        conditions = loadPostLoginConditions();

        // kick off first condition
        advanceConditions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // Relabels the logout item as start-over before Utils.hideLogoutMenuItems runs; this needs
        // the header menu to contain app_header_logout.
        MenuItem logout = menu.findItem(R.id.app_header_logout);
        logout.setTitle(getString(R.string.mfa_start_over));
        Utils.hideLogoutMenuItems(menu);
        return true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the condition fragment from its container once the activity is destroyed.
        removeFragment(R.id.profile_status_layout_root);
    }
}
