/*
 * Shows the extra details of one account. onCreate reads the account as a parcelable under
 * "ACCOUNT_KEY", from the arguments first and otherwise from the saved state. onCreateView
 * inflates the layout and caches the toolbar, title and container views. onViewCreated then styles
 * the toolbar and calls populateAccountDetails, which builds an AccountDetails from the account
 * and appends rows, separators, a past-due banner and an optional host promotion section to
 * rootLayout, in item order. Every create helper inflates with attachToRoot false, so the caller
 * decides whether and where each view is added.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.accounts.enums.NativeAccountAttributeKey;
import com.banking.bankinglibrary.components.AccountTitleView;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.utils.AccountHelper;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.appbar.AppBarLayout;

import accounts.details.AccountDetails;

import app.ui2.BankingFragment;

import fonts.FontLoader;

public class AccountAdditionalDetailsFragment extends BankingFragment
{
    /**
     * Container that every generated row, separator, banner and header is appended to. It must be
     * assigned in onCreateView before populateAccountDetails runs.
     */
    public LinearLayout rootLayout;
    /**
     * Stays null when neither the arguments nor the saved state carried "ACCOUNT_KEY";
     * populateAccountDetails then adds nothing.
     */
    public Account account;
    public AccountTitleView accountTitleView;
    public Toolbar toolbar;
    public TextView toolbarTitle;
    public View notificationBadgeLayout;
    public View myProfileIcon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //prepare root layout
        LayoutInflater localInflater = createInflater(inflater);
        // The inflated view goes into the inherited rootView field and is what this method
        // returns.
        rootView = localInflater.inflate(R.layout.additional_account_details_layout, container, false);

        AppBarLayout appBarLayout = (AppBarLayout) findView(R.id.account_additional_details_toolbar);
        toolbar = (Toolbar) appBarLayout.findViewById(R.id.account_details_toolbar);

        if (Utils.isAccountsFeatureEnabled()) {
            // Top padding is half the status bar height and is applied only when the accounts
            // feature is on; for example, a 48px status bar gives 24px of padding.
            toolbar.setPadding(0, Utils.getStatusBarHeight(getHostContext()) / 2, 0, 0);
        }

        // Update the background color of the toolbar
        toolbar.setBackgroundColor(ThemeResolver.INSTANCE.getDividerColor());

        // These three views are looked up inside the app bar rather than the whole root;
        // onViewCreated restyles the title and hides the other two.
        toolbarTitle = appBarLayout.findViewById(R.id.toolbar_title);
        notificationBadgeLayout = appBarLayout.findViewById(R.id.notification_badge_layout);
        myProfileIcon = appBarLayout.findViewById(R.id.my_profile_icon);

        rootLayout = (LinearLayout) findView(R.id.account_details_root);
        accountTitleView = (AccountTitleView) findView(R.id.account_additional_details_title_view);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs here rather than in onCreateView because it relies on the view fields assigned
        // there.
        toolbarTitle.setText(R.string.additional_account_details_screen_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setTextColor(ThemeResolver.INSTANCE.getButtonColor());

        if (Utils.isAutoEnrollEnabled()) {
            toolbarTitle.setTypeface(ThemeResolver.INSTANCE.getRegularTypeface());
        }

        notificationBadgeLayout.setVisibility(View.GONE);
        myProfileIcon.setVisibility(View.GONE);

        toolbar.setNavigationContentDescription(R.string.action_bar_up_description);
        toolbar.setNavigationIcon(

                ColorConfig.getUpIndicator(ThemeResolver.INSTANCE.getButtonColor()));
        // Up navigation goes through onBackClick, which forwards to the host activity's back
        // handling.
        toolbar.setNavigationOnClickListener(this::onBackClick);

        // Uses the account read in onCreate, which has already run by the time the view is
        // created.
        populateAccountDetails(account);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments take priority, so when both the arguments and the saved state hold the key,
        // the argument copy is used.
        if (getArguments() != null && getArguments().containsKey("ACCOUNT_KEY"))
        {
            account = getArguments().getParcelable("ACCOUNT_KEY");
        }
        else if (savedInstanceState != null && savedInstanceState.containsKey("ACCOUNT_KEY"))
        {
            account = savedInstanceState.getParcelable("ACCOUNT_KEY");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written even when account is null; a recreated fragment without arguments then finds the
        // key and restores the same null.
        outState.putParcelable("ACCOUNT_KEY", account);
    }

    public final void onBackClick(View view) {
        Activity activity = getActivity();

        // getActivity returns null once the fragment is detached, and in that case the click does
        // nothing.
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    public final void populateAccountDetails(Account account) {
        if (account != null) {
            AccountDetails accountDetails = new AccountDetails(account);

            accountTitleView.setAccountViewModel(accountDetails);

            // The SHOW_PAST_DUE_WARNING_ICON item adds no row of its own. It only sets this flag,
            // which later decides whether the banner shows its icon.
            boolean showsPastDue = false;
            for (AccountDetails.DetailItem fieldItem: accountDetails.getFieldItems()) {
                if (fieldItem.isSeparator()) {
                    View separatorView = createSeparator(rootLayout);
                    rootLayout.addView(separatorView);
                } else if (fieldItem.getKey() == NativeAccountAttributeKey.SHOW_PAST_DUE_WARNING_ICON){
                    showsPastDue = true;
                } else {
                    ConstraintLayout detailRow = createDetailRow(rootLayout, fieldItem.getLabel(), fieldItem.getFormattedValue(), fieldItem.getAccessibilityText());

                    // The row is inflated for every plain item but only added when the label is
                    // non-empty, so items with an empty label are dropped from the screen.
                    if (!fieldItem.getLabel().isEmpty()) {
                        rootLayout.addView(detailRow);
                    }
                }
            }

            // The banner always comes after all field items and only appears for flagged details.
            // For example, a flagged account without the icon item gets the banner with its image
            // hidden.
            if (accountDetails.isFlagged()) {
                LinearLayout banner = createPastDueWarning(rootLayout, showsPastDue);
                rootLayout.addView(banner);
            }

            if (AccountHelper.shouldShowHostPromotion()) {
                // A separator goes between the banner and the promotion only when the banner was
                // actually added.
                if (accountDetails.isFlagged()) {
                    rootLayout.addView(createSeparator(rootLayout));
                }

                populateHostPromotion(accountDetails);
            }
        }
    }

    public final View createSeparator(ViewGroup rootLayout) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        return inflater.inflate(R.layout.additional_account_details_separator, rootLayout, false);
    }

    /**
     * The key selects the styling. "hostPromotionHeader" gets the header text size, the FontLoader
     * typeface and bottom padding, and "hostPromotionName" gets the same typeface and padding. Any
     * other key, such as the "" used for the footer, keeps the layout's default style.
     */
    public final LinearLayout createHeaderFooter(ViewGroup rootLayout, String text, String key) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout headerFooterLayout = (LinearLayout)inflater.inflate(R.layout.additional_account_details_header_footer, rootLayout, false);

        TextView textView = headerFooterLayout.findViewById(R.id.additional_account_details_header_footer_TextView);

        switch (key) {
            case "hostPromotionHeader":
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.host_promotion_header_text_size));
                textView.setTypeface(FontLoader.loadTypeface(getHostContext(), 2));
                textView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.host_promotion_header_margin));
                break;
            case "hostPromotionName":
                textView.setTypeface(FontLoader.loadTypeface(getHostContext(), 2));
                textView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.host_promotion_header_margin));
                break;
        }

        textView.setText(text);

        return headerFooterLayout;
    }

    public final LinearLayout createPastDueWarning(ViewGroup rootLayout, boolean showsIcon) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout banner = (LinearLayout)inflater.inflate(R.layout.account_past_due_warning_view, rootLayout, false);

        ImageView imageView = (ImageView)banner.findViewById(R.id.account_past_due_warning_view_image_view);

        // GONE rather than INVISIBLE, so a hidden icon takes up no space in the banner.
        imageView.setVisibility(showsIcon ? View.VISIBLE : View.GONE);

        return banner;
    }

    public final ConstraintLayout createDetailRow(ViewGroup rootLayout, String label, String value, String accessibilityText)
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        ConstraintLayout detailRow = (ConstraintLayout)inflater.inflate(R.layout.additional_account_details_row_layout, rootLayout, false);

        TextView tvLabel = detailRow.findViewById(R.id.additional_account_details_label);
        tvLabel.setText(label);
        // The label serves as its own content description, while the value gets a separate
        // accessibility text that can differ from what is displayed.
        tvLabel.setContentDescription(label);

        TextView tvValue = detailRow.findViewById(R.id.additional_account_details_value);
        tvValue.setText(value);
        tvValue.setContentDescription(accessibilityText);

        return detailRow;
    }

    public final void populateHostPromotion(AccountDetails accountDetails) {
        // The section is built only when the section item list is non-null and non-empty;
        // otherwise nothing, not even the header or footer, is added.
        if (!CollectionUtils.isEmpty(accountDetails.getSectionItems()) && !accountDetails.getSectionItems().isEmpty()) {
            rootLayout.addView(createHeaderFooter(rootLayout, AccountHelper.getHostPromotionHeader(), "hostPromotionHeader"));

            for (AccountDetails.DetailItem fieldItem: accountDetails.getSectionItems()) {
                if (fieldItem.isSeparator()) {
                    rootLayout.addView(createSeparator(rootLayout));
                } else if (fieldItem.getKey() == NativeAccountAttributeKey.HOST_PROMOTION_NAME) {
                    rootLayout.addView(createHeaderFooter(rootLayout, fieldItem.getFormattedValue(), "hostPromotionName"));
                } else {
                    ConstraintLayout detailRow = createDetailRow(rootLayout, fieldItem.getLabel(), fieldItem.getFormattedValue(), fieldItem.getAccessibilityText());

                    rootLayout.addView(detailRow);
                }
            }

            rootLayout.addView(createHeaderFooter(rootLayout, AccountHelper.getHostPromotionFooter(), ""));
        }
    }
}
