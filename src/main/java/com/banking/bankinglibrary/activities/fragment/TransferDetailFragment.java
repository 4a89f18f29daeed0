/*
 * Shows the confirmation screen after a transfer. Values come from the activity intent extras and
 * the confirmation text from SessionState data containers. onCreate checks the modern-UI feature
 * flag once, and onCreateView picks one of two layouts from it. onActivityCreated fills the rows,
 * and applyModernStyling then restyles them only in the modern layout. The buttons either start a
 * new transfer and close this screen, or reset account caches and open account details. When app
 * ratings are enabled, AppRater gets this fragment as its listener, so onSelect leads through
 * showDialog to onCreateDialog and the rating dialog; any scheduled rating dialog is cancelled in
 * onDestroy.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.activities.TransferActivity;
import com.banking.bankinglibrary.branding.MUIBrandingManager;
import com.banking.bankinglibrary.components.AppRater;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.TransferConfiguration;
import com.banking.bankinglibrary.model.datacontainer.EpoxyTransferResponse;
import com.banking.bankinglibrary.model.datacontainer.TransferDetailDataContainer;
import com.banking.bankinglibrary.utils.AccountsLauncher;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.button.MaterialButton;

import app.branding.theme.BrandingTheme;

import app.model.IntListener;

import app.navigation2.AppNavigator;

import app.session.SessionState;

import config.ConfigLoader;

import config.ConfigProvider;

public class TransferDetailFragment extends TransferDetailInjectingFragment implements IntListener
{
    /**
     * Assigned only in the modern-UI branch of onCreateView; styleButton and setupOutlinedButton
     * read it and are reached only through applyModernStyling, which runs only under useModernUi.
     */
    public BrandingTheme brandingTheme;

    /**
     * Decided once in onCreate, which runs before onCreateView and applyModernStyling, both of
     * which branch on it.
     */
    public boolean useModernUi = false;

    /**
     * Feature key passed to Utils.isModernUiFeatureEnabled.
     */
    private static final String TRANSFERS_FEATURE_NAME = "Transfers";

    /**
     * Navigator handed to AccountsLauncher.launchAccounts when account details are opened.
     */
    public AppNavigator detailsHandler;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        useModernUi = Utils.isModernUiFeatureEnabled(TRANSFERS_FEATURE_NAME);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Both layouts are inflated with no parent, and populateTransferDetails looks up the same
        // view ids in either one, so both must define them. The modern layout also needs the
        // outlined button, header dividers and extra rows used by applyModernStyling.
        if (useModernUi)
        {
            rootView = createInflater(inflater).inflate(R.layout.transfer_detail_layout_modern_ui, null);
            brandingTheme = MUIBrandingManager.INSTANCE.getTheme(MUIBrandingManager.PreferredTheme.LIGHT);
        }
        else
        {
            rootView = createInflater(inflater).inflate(R.layout.transfer_detail_layout, null);
        }

        return rootView;
    }

    /**
     * White rectangle used as the background in styleButton, which then applies a tint list over
     * it.
     */
    private GradientDrawable createRoundedBackground()
    {
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(ThemeResolver.instance.getHeaderColor());
        gradientDrawable.setColor(Color.WHITE);

        // Return the new background shape
        return gradientDrawable;
    }

    private void applyTabletMargins()
    {
        // Only a tablet in landscape gets the change: the transfer_confirmation_container card
        // gains equal left and right margins from the dimension resource, with top and bottom set
        // to zero. It is called only from applyModernStyling.
        if (PlatformUtils.isTablet() &&
            Utils.isLandscape())
        {
            // Set a standard margin for the tablet view in landscape mode
            final int tabletPadding = getResources().getDimensionPixelSize(R.dimen.tablet_landscape_card_view_margin);
            final CardView balanceCardView = (CardView) rootView.findViewById(R.id.transfer_confirmation_container);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) balanceCardView.getLayoutParams();
            layoutParams.setMargins(tabletPadding, 0, tabletPadding, 0); // left, top, right, bottom
            balanceCardView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        // Details are repopulated on every creation, including recreation after a configuration
        // change. The rating event is recorded only on first creation, so a rotation does not
        // count the transfer twice. The AppRater listener and activity context are reset each time
        // because the activity instance may be new.
        super.onActivityCreated(savedInstanceState);
        populateTransferDetails();

        if (savedInstanceState == null)
        {
            promptAppRating();
        }

        if (ConfigLoader.load(FISpecificConfiguration.class).getAppRatings().isEnabled())
        {
            AppRater.getInstance(context).setListener(TransferDetailFragment.this);
            AppRater.getInstance(context).setActivityContext(getActivity());
        }
    }

    @Override
    public void onDestroy()
    {
        // Cancels any dialog AppRater has scheduled before the fragment goes away.
        if(ConfigLoader.load(FISpecificConfiguration.class).getAppRatings().isEnabled())
        {
            AppRater.getInstance(context).cancelScheduledDialog();
        }
        super.onDestroy();
    }

    /**
     * Called by AppRater through IntListener; the value is passed as a dialog id, and
     * onCreateDialog maps id 1 to the rating dialog.
     */
    @Override
    public void onSelect(final int position)
    {
        showDialog(position);
    }

    /**
     * Registers and then records the transfer event; it does nothing when app ratings are disabled
     * in the configuration.
     */
    private void promptAppRating()
    {
        if(ConfigLoader.load(FISpecificConfiguration.class).getAppRatings().isEnabled())
        {
            AppRater.getInstance(context).registerEvent("EVENT_TRANSFER");
            AppRater.getInstance(context).recordEvent("EVENT_TRANSFER");
        }
    }

    public final View.OnClickListener createMakeTransferListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startTransferActivity();
            }
        };
    }

    /**
     * The account caches are reset when this listener is created, not when it is clicked.
     * populateTransferDetails always creates one, and applyModernStyling creates a second in the
     * modern UI, so the reset runs once or twice per population.
     */
    public final View.OnClickListener createGotoSummaryListener()
    {
        Utils.resetAccountCaches();
        return view -> openAccountDetails(view);
    }

    /**
     * Shows the modern layout's outlined button and styles its border, text colour and typeface
     * from brandingTheme; it needs the modern layout and a non-null theme.
     */
    public final MaterialButton setupOutlinedButton()
    {
        MaterialButton outlinedButton = (MaterialButton) findView(R.id.material_terminal_outlined_button);

        outlinedButton.setVisibility(View.VISIBLE);
        outlinedButton.setCornerRadius(ThemeResolver.instance.getHeaderColor());

        // For outlined button, we set the stroke (border) and text color.
        outlinedButton.setStrokeColor(brandingTheme.getButtonBackgroundColors());
        outlinedButton.setTextColor(brandingTheme.getButtonMainColor());
        outlinedButton.setTypeface(brandingTheme.getBodyFontFamily().getTypeface(400));

        return outlinedButton;
    }

    /**
     * The clicked view is not used; the intent always comes from createAccountDetailIntent.
     */
    public final void openAccountDetails(final View v)
    {
        AccountsLauncher.launchAccounts(detailsHandler, getActivity(), createAccountDetailIntent());
    }

    private Intent createAccountDetailIntent()
    {
        final Intent refreshIntent = new Intent(context, AccountDetailActivity.class);
        // SINGLE_TOP with REORDER_TO_FRONT brings an existing AccountDetailActivity forward
        // instead of stacking a new one, and the ACCOUNTS_CLICKED extra is passed along with it.
        refreshIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        refreshIntent.putExtra("ACCOUNTS_CLICKED", true);

        return refreshIntent;
    }

    public final void onMakeTransferClick(final View v)
    {
        startTransferActivity();
    }

    /**
     * Starts a new transfer flow and then calls finishScreen on this one; onMakeTransferClick and
     * the listener from createMakeTransferListener both end here.
     */
    public final void startTransferActivity()
    {
        Intent intent = new Intent(context, TransferActivity.class);
        startActivity(intent);
        finishScreen();
    }

    /**
     * The shape is set first and the tint list last, so the theme's button colours are applied
     * over the white shape.
     */
    public final void styleButton(final Button btn)
    {
        btn.setBackground(createRoundedBackground());

        btn.setTextColor(brandingTheme.getIconColor());

        btn.setTypeface(brandingTheme.getBodyFontFamily().getTypeface(400));

        btn.setBackgroundTintList(brandingTheme.getButtonBackgroundColors());
    }

    public final void applyModernStyling()
    {
        // Does nothing in the classic layout. In the modern one, labels take the secondary text
        // colour and values the primary, header views take the divider colour, and the success
        // text uses the success colour with typeface 700.
        if (useModernUi)
        {
            final int textColor = brandingTheme.getTextPalette().getPrimary();
            final int subtextColor = brandingTheme.getTextPalette().getSecondary();

            final int otherPalette = brandingTheme.getOtherPalette().getDivider();

            final Typeface bodyTypeface = brandingTheme.getBodyFontFamily().getTypeface(400);

            TextView transferSuccessTextView = (TextView) rootView.findViewById(R.id.successText);
            View transferDetailsHeader2View = rootView.findViewById(R.id.transfer_details_header_2);
            View transferDetailsHeader3View = rootView.findViewById(R.id.transfer_details_header_3);
            View transferDetailsHeader4View = rootView.findViewById(R.id.transfer_details_header_4);
            View transferDetailsHeader5View = rootView.findViewById(R.id.transfer_details_header_5);
            View transferDetailsHeader6View = rootView.findViewById(R.id.transfer_details_header_6);
            View transferDetailsHeader7View = rootView.findViewById(R.id.transfer_details_header_7);
            View transferDetailsHeader8View = rootView.findViewById(R.id.transfer_details_header_8);
            View transferDetailsHeader9View = rootView.findViewById(R.id.transfer_details_header_9);

            TextView transferFromTextView = (TextView) findView(R.id.transfer_from_label);
            TextView transferFromAccountTextView = (TextView) findView(R.id.transfer_from_account);
            TextView transferToTextView = (TextView) findView(R.id.transfer_to_label);
            TextView transferToAccountTextView = (TextView) findView(R.id.transfer_to_account);
            TextView transferAmountTextView = (TextView) findView(R.id.transfer_amount_label);
            TextView transferActualAmountTextView = (TextView) findView(R.id.transfer_amount);
            TextView transferMessageTextView = (TextView) findView(R.id.transfer_msg);
            TextView transferConfirmationTextView = (TextView) findView(R.id.transfer_conf);

            TextView transferAdditionalPrincipalTextView = (TextView) findView(R.id.transfer_additional_principal_label);
            TextView transferAdditionalPrincipalValueTextView = (TextView) findView(R.id.transfer_additional_principal_value);
            TextView transferAdditionalEscrowTextView = (TextView) findView(R.id.transfer_additional_escrow_label);
            TextView transferAdditionalEscrowValueTextView = (TextView) findView(R.id.transfer_additional_escrow_value);
            TextView transferLateFeeTextView = (TextView) findView(R.id.transfer_late_fee_label);
            TextView transferLateFeeValueTextView = (TextView) findView(R.id.transfer_late_fee_value);
            TextView transferPendingAmountTextView = (TextView) findView(R.id.transfer_pending_amount_label);
            TextView transferPendingAmountValueTextView = (TextView) findView(R.id.transfer_pending_amount_value);
            TextView transferTotalTextView = (TextView) findView(R.id.transfer_total_label);
            TextView transferTotalValueTextView = (TextView) findView(R.id.transfer_total_value);

            transferSuccessTextView.setTypeface(brandingTheme.getBodyFontFamily().getTypeface(700));
            transferSuccessTextView.setTextColor(brandingTheme.getSuccessPalette().getMain());

            transferDetailsHeader2View.setBackgroundColor(otherPalette);
            transferDetailsHeader3View.setBackgroundColor(otherPalette);
            transferDetailsHeader4View.setBackgroundColor(otherPalette);
            transferDetailsHeader5View.setBackgroundColor(otherPalette);
            transferDetailsHeader6View.setBackgroundColor(otherPalette);
            transferDetailsHeader7View.setBackgroundColor(otherPalette);
            transferDetailsHeader8View.setBackgroundColor(otherPalette);
            transferDetailsHeader9View.setBackgroundColor(otherPalette);

            transferFromTextView.setTextColor(subtextColor);
            transferFromTextView.setTypeface(bodyTypeface);

            transferFromAccountTextView.setTextColor(textColor);
            transferFromAccountTextView.setTypeface(bodyTypeface);

            transferToTextView.setTextColor(subtextColor);
            transferToTextView.setTypeface(bodyTypeface);

            transferToAccountTextView.setTextColor(textColor);
            transferToAccountTextView.setTypeface(bodyTypeface);

            transferAmountTextView.setTextColor(subtextColor);
            transferAmountTextView.setTypeface(bodyTypeface);

            transferActualAmountTextView.setTextColor(textColor);
            transferActualAmountTextView.setTypeface(bodyTypeface);

            transferAdditionalPrincipalTextView.setTextColor(subtextColor);
            transferAdditionalPrincipalTextView.setTypeface(bodyTypeface);
            transferAdditionalPrincipalValueTextView.setTextColor(textColor);
            transferAdditionalPrincipalValueTextView.setTypeface(bodyTypeface);

            transferAdditionalEscrowTextView.setTextColor(subtextColor);
            transferAdditionalEscrowTextView.setTypeface(bodyTypeface);
            transferAdditionalEscrowValueTextView.setTextColor(textColor);
            transferAdditionalEscrowValueTextView.setTypeface(bodyTypeface);

            transferLateFeeTextView.setTextColor(subtextColor);
            transferLateFeeTextView.setTypeface(bodyTypeface);
            transferLateFeeValueTextView.setTextColor(textColor);
            transferLateFeeValueTextView.setTypeface(bodyTypeface);

            transferPendingAmountTextView.setTextColor(subtextColor);
            transferPendingAmountTextView.setTypeface(bodyTypeface);
            transferPendingAmountValueTextView.setTextColor(textColor);
            transferPendingAmountValueTextView.setTypeface(bodyTypeface);

            transferTotalTextView.setTextColor(subtextColor);
            transferTotalTextView.setTypeface(bodyTypeface);
            transferTotalValueTextView.setTextColor(textColor);
            transferTotalValueTextView.setTypeface(bodyTypeface);

            transferMessageTextView.setTextColor(subtextColor);
            transferMessageTextView.setLinkTextColor(brandingTheme.getPrimaryPalette().getMain());
            transferMessageTextView.setTypeface(bodyTypeface);

            transferConfirmationTextView.setTextColor(subtextColor);
            transferConfirmationTextView.setTypeface(bodyTypeface);

            // The summary button is restyled and given a fresh listener, and the modern outlined
            // button becomes the make-transfer action; tablet margins are applied last.
            Button transferGotoSummaryButton = (Button) findView(R.id.Btn_GotoSummary);
            styleButton(transferGotoSummaryButton);
            transferGotoSummaryButton.setOnClickListener(createGotoSummaryListener());

            MaterialButton makeTransferButton = setupOutlinedButton();
            makeTransferButton.setText(getString(R.string.Btn_Make_Transfer));
            makeTransferButton.setVisibility(View.VISIBLE);
            makeTransferButton.setFilterTouchesWhenObscured(false);
            makeTransferButton.setOnClickListener(this::onMakeTransferClick);

            // Apply tablet margins if applicable
            applyTabletMargins();
        }
    }

    public void populateTransferDetails()
    {
        // Accounts are marked for refresh before anything else, so later account screens reload
        // after this transfer.
        Utils.markAccountsForRefresh();

        // With auto-enroll enabled the requested orientation is 4; otherwise the screen is locked
        // to portrait.
        if (Utils.isAutoEnrollEnabled())
        {
            requireActivity().setRequestedOrientation(4);
        }
        else
        {
            requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Without intent extras every value stays null or false. With extras, the amount fields
        // fall back to "0.00" when their key is missing, but from, to and nickname stay null.
        String from = null;
        String to = null;
        String transferAmount = null;
        String nickname = null;
        String additionalPrincipal = null;
        String additionalEscrow = null;
        String lateFee = null;
        String pendingPayment = null;
        Boolean isMultiTransfer = false;
        Boolean isMultiTransferAccountPastDue = false;
        if (getActivityIntent() != null && getActivityIntent().getExtras() != null)
        {
            Bundle extras = getActivityIntent().getExtras();
            from = extras.getString("from Account");
            to = extras.getString("to Account");
            transferAmount = extras.getString("Transfer Account", "0.00");
            nickname = extras.getString("RECIPIENTNICKNAME");
            additionalPrincipal = extras.getString("KEY_TRANSFER_ADDITIONAL_PRINCIPAL", "0.00");
            additionalEscrow = extras.getString("KEY_TRANSFER_ADDITIONAL_ESCROW", "0.00");
            lateFee = extras.getString("KEY_TRANSFER_LATE_FEE", "0.00");
            pendingPayment = extras.getString("KEY_TRANSFER_PENDING_PAYMENT", "0.00");
            isMultiTransfer = extras.getBoolean("KEY_IS_MULTI_TRANSFER", false);
            isMultiTransferAccountPastDue = extras.getBoolean("KEY_IS_MULTI_TRANSFER_ACCOUNT_PAST_DUE", false);
        }

        ((Button) findView(R.id.Btn_MakeTransfer)).setOnClickListener(createMakeTransferListener());
        ((Button) findView(R.id.Btn_GotoSummary)).setOnClickListener(createGotoSummaryListener());

        // The Epoxy path takes the RegE text from EpoxyTransferResponse. The classic path takes
        // the TransferDetailDataContainer message and leaves the text empty if that container is
        // absent. Either way a period is appended, so a message X is shown as "X.".
        String confirmation = "";
        if (Utils.isEpoxyEnabled())
        {
            confirmation = ((EpoxyTransferResponse) SessionState.getInstance().getDataContainer(EpoxyTransferResponse.class.getName())).getRegE() + ".";
        }
        else
        {
            TransferDetailDataContainer dataContainer = (TransferDetailDataContainer) SessionState.getInstance().getDataContainer(TransferDetailDataContainer.class.getName());

            if (dataContainer != null)
            {
                confirmation = dataContainer.getMessage() + ".";
            }
        }

        final TextView confirmationTV = (TextView) findView(R.id.transfer_conf);
        final TextView fromTV = (TextView) findView(R.id.transfer_from_account);
        final TextView toTV = (TextView) findView(R.id.transfer_to_account);
        final TextView amountTV = (TextView) findView(R.id.transfer_amount);
        final TextView msgTV = (TextView) findView(R.id.transfer_msg);

        confirmationTV.setText(confirmation);
        fromTV.setText(from);

        // The recipient nickname, when present, is shown instead of the destination account.
        if (nickname != null)
        {
            toTV.setText(nickname);
        }
        else
        {
            toTV.setText(to);
        }

        amountTV.setText(Utils.formatCurrency(transferAmount));

        // Multi-transfers show the total row. In the past-due case the total is the transfer
        // amount itself, pending-payment and late-fee rows appear only when non-zero, and the
        // plain amount row is hidden.
        if (isMultiTransfer)
        {
            final View totalRow = findView(R.id.transfer_total_row);
            totalRow.setVisibility(View.VISIBLE);

            TextView totalValueTV = (TextView) findView(R.id.transfer_total_value);

            if(isMultiTransferAccountPastDue)
            {
                totalValueTV.setText(Utils.formatCurrency(transferAmount));

                if(!TransferUtils.isZeroAmount(pendingPayment))
                {
                    findView(R.id.transfer_pending_amount_row).setVisibility(View.VISIBLE);
                    TextView pendingTV = (TextView) findView(R.id.transfer_pending_amount_value);
                    pendingTV.setText(Utils.formatCurrency(pendingPayment));
                }

                if(!TransferUtils.isZeroAmount(lateFee))
                {
                    findView(R.id.transfer_late_fee_row).setVisibility(View.VISIBLE);
                    TextView feeTV = (TextView) findView(R.id.transfer_late_fee_value);
                    feeTV.setText(Utils.formatCurrency(lateFee));
                }

                findView(R.id.transfer_amount_row).setVisibility(View.GONE);
            }
            else
            {
                // These parses need numeric strings. Example: amount "100.00" with principal
                // "25.00" and escrow "0.00" gives 125.0, which String.valueOf turns into "125.0"
                // before formatCurrency; only the principal row appears.
                double amountValue = Double.parseDouble(transferAmount);
                double additionalPrincipalValue = Double.parseDouble(additionalPrincipal);
                double additionalEscrowValue = Double.parseDouble(additionalEscrow);

                double totalValue = amountValue + additionalPrincipalValue + additionalEscrowValue;

                String total = String.valueOf(totalValue);

                // Exact double comparison; with both additions at "0.00" the sum equals the
                // amount, so the total row is hidden again.
                if(totalValue != amountValue)
                {
                    totalValueTV.setText(Utils.formatCurrency(total));
                }
                else
                {
                    // We don't need to show the total if it's equal to just the regularly scheduled amount
                    totalRow.setVisibility(View.GONE);
                }

                if (!TransferUtils.isZeroAmount(additionalPrincipal))
                {
                    findView(R.id.transfer_additional_principal_row).setVisibility(View.VISIBLE);
                    TextView additionalPrincipalTV = (TextView) findView(R.id.transfer_additional_principal_value);
                    additionalPrincipalTV.setText(Utils.formatCurrency(additionalPrincipal));
                }

                if (!TransferUtils.isZeroAmount(additionalEscrow))
                {
                    findView(R.id.transfer_additional_escrow_row).setVisibility(View.VISIBLE);
                    TextView additionalEscrowTV = (TextView) findView(R.id.transfer_additional_escrow_value);
                    additionalEscrowTV.setText(Utils.formatCurrency(additionalEscrow));
                }
            }
        }

        // The configured success message and its container are shown only when the message is
        // non-empty; otherwise the container keeps its layout visibility.
        String message = ConfigProvider.get(TransferConfiguration.class)
                                        .getSuccessMessage()
                                        .getString();

        if(!TextUtils.isEmpty(message))
        {
            msgTV.setText(message);
            findView(R.id.msg_container).setVisibility(View.VISIBLE);
        }

        // Styling runs last so it can override the plain setup above, including re-binding the
        // summary button listener.
        applyModernStyling();
    }

    @Override
    public Dialog onCreateDialog(int id)
    {
        // Only id 1 is handled here and returns AppRater's rating dialog; all other ids go to the
        // superclass.
        switch (id)
        {
            case 1:
                return AppRater.getInstance(context).getRatingDialog();

            default:
                return super.onCreateDialog(id);
        }
    }
}
