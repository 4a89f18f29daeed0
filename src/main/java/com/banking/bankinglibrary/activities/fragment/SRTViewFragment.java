/*
 * Shows the details of one scheduled transfer as a card of rows, messages and buttons, and lets
 * the user edit the transfer or cancel/remove it. onCreateView picks the branding theme and the
 * modern-UI flag; onActivityCreated binds the containers and builds detailsViewModel from the
 * saved state or from the intent's mode and ScheduledTransferViewModel, and populateScreen then
 * fills the containers according to the screen mode. Editing starts SRTEditSubscriptionActivity
 * with request code 102, and its result rebuilds the screen. Cancelling opens dialog 100, whose
 * positive button calls deleteSubscription; that picks a DeleteScheduledTransfersCommand or the
 * older request on isEpoxyEnabled, and both successful answers call finishRequest. Every builder
 * branches on isModernUi and reads brandingTheme, so both must be set before any view is built.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import app.branding.theme.BrandingTheme;
import app.branding.theme.ThemeColors;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.activities.SRTEditSubscriptionActivity;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.branding.MUIBrandingManager;
import com.banking.bankinglibrary.components.IFSButton;
import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.model.request.beans.ScheduledTransferInfoObj;
import com.banking.bankinglibrary.utils.AccountsLauncher;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.PlatformUtils;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.SRTDetailsViewModel;
import com.banking.bankinglibrary.viewmodel.ScheduledTransferViewModel;
import com.banking.core.commands.DeleteScheduledTransfersCommand;
import com.banking.core.models.response.ErrorResponse;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import app.navigation2.AppNavigator;

import app.analytics.AnalyticsTracker;

import app.session.SessionState;

import androidx.core.content.ContextCompat;

import fonts.FontLoader;

import kotlin.Unit;

@SuppressWarnings({"RedundantTypeArguments", "DiscouragedApi", "SizeReplaceableByIsEmpty"})
public class SRTViewFragment extends RequestBaseFragment implements DeleteScheduledTransfersCommand.DeleteScheduledTransfersCommandListener {
    // Inflater handed to onCreateView and kept for the row and button templates; the root view
    // itself is inflated through createInflater instead.
    public LayoutInflater layoutInflater;
    // Transfer being shown; it is what gets saved, what the edit screen receives, and what
    // detailsViewModel is rebuilt from.
    public ScheduledTransferViewModel scheduledTransferViewModel;
    // Screen mode, header text, rows, messages and button intents derived from the transfer; null
    // until onActivityCreated succeeds, which onKeyEvent checks before reading it.
    public SRTDetailsViewModel detailsViewModel;
    // Handed to AccountsLauncher when an action button targets AccountDetailActivity.
    public AppNavigator accountDetailNavigator;

    // Views bound in onActivityCreated; populateScreen appends into the three LinearLayouts, and
    // clearContainers empties them before a rebuild.
    public LinearLayout transactionEntriesContainer;
    public LinearLayout messageEntriesContainer;
    public LinearLayout bottomShadow;
    public CardView terminalDataCard;
    public CardView terminalDataInnerCard;
    public LinearLayout buttonEntriesContainer;
    // Set once in onCreateView from the Transfers modern-UI feature flag; every builder below
    // branches on it.
    public boolean isModernUi;
    // Light theme used for colours and typefaces; populateScreen also reads its success colour for
    // the header in classic mode.
    public BrandingTheme brandingTheme;

    // Acts only on a tablet in landscape, giving the card the dimension's left and right margins
    // and zero top and bottom margins, which replaces any vertical margins from the layout.
    private void applyTabletMargins() {
        if (PlatformUtils.isTablet() && Utils.isLandscape()) {
            final int margin = getResources().getDimensionPixelSize(R.dimen.tablet_landscape_card_view_margin);
            CardView srttransactionview = rootView.findViewById(R.id.terminal_data_card_layout);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) srttransactionview.getLayoutParams();
            layoutParams.setMargins(margin, 0, margin, 0);
            srttransactionview.setLayoutParams(layoutParams);

        }
    }

    @Override
    public void onDeleteScheduledTransfersError(ErrorResponse errorResponse) {
        // Failure of the delete command goes to the base's error handling with a log tag;
        // finishRequest is not called on this path.
        handleErrorResponse(errorResponse, "Epoxy delete ScheduledTransfers Error");
    }

    // Builds one action row from the template; the style comes from the intent's
    // BUTTON_BACKGROUND_DRAWABLE extra, which must hold an IFSButton.ButtonStyle or requireNonNull
    // throws. PRIMARY uses the IFSButton, restyled on modern UI, and its click goes through
    // openIntent. SECONDARY on modern UI hides the IFSButton and shows the outlined
    // MaterialButton, whose click starts the intent and finishes without openIntent's
    // account-detail case. A style other than these two leaves the template as inflated, with no
    // label or click handler.
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    public final LinearLayout createActionButton(@NonNull ViewGroup container, @NonNull String label, @NonNull Intent intent) {
        final LinearLayout buttonLayout = (LinearLayout) layoutInflater.inflate(R.layout.terminal_view_button_template, container, false);

        final IFSButton.ButtonStyle backgroundDrawable = (IFSButton.ButtonStyle) intent.getSerializableExtra("BUTTON_BACKGROUND_DRAWABLE");
        Objects.requireNonNull(backgroundDrawable);

        switch (backgroundDrawable) {
            case PRIMARY:
                final IFSButton flatButton = createStyledButton(buttonLayout, backgroundDrawable, label, intent);
                if (isModernUi) {
                    styleTerminalButton(flatButton);
                }

                break;
            case SECONDARY:
                final View iFSButton = createStyledButton(buttonLayout, backgroundDrawable, label, intent);
                // Called in both modes; it makes the MaterialButton visible, so the classic branch
                // has to hide it again.
                final MaterialButton materialButton = setupTerminalOutlinedButtonAlt(buttonLayout);
                if (isModernUi) {
                    materialButton.setVisibility(View.VISIBLE);
                    materialButton.setText(label);
                    materialButton.setFilterTouchesWhenObscured(false);
                    materialButton.setOnClickListener(v -> {
                        launchIntentAndFinish(intent, v);
                    });
                    iFSButton.setVisibility(View.GONE);
                }
                else {
                    iFSButton.setVisibility(View.VISIBLE);
                    materialButton.setVisibility(View.GONE);
                }
                break;
        }

        return buttonLayout;
    }

    // Modern cancel row: the outlined MaterialButton in the error colour carries the label,
    // EXPIRED transfers get the remove text and other modes the cancel text, and the template's
    // IFSButton is hidden.
    public LinearLayout createModernCancelButton(LinearLayout buttonLayout, AppConstants.SRTScreenMode screenMode) {
        final MaterialButton materialButton = setupTerminalOutlinedButton(buttonLayout);
        materialButton.setText(AppConstants.SRTScreenMode.EXPIRED == screenMode ? R.string.btn_scheduled_transfers_remove : R.string.btn_scheduled_transfers_cancel);
        materialButton.setOnClickListener(v -> onRemoveClick(v));

        final IFSButton cancelButton = buttonLayout.findViewById(R.id.terminal_button);

        cancelButton.setVisibility(View.GONE);
        return buttonLayout;
    }

    // Classic mode uses the IFSButton as a SECONDARY button with the same EXPIRED-dependent label
    // and hides the MaterialButton. In both modes the click only opens dialog 100, and the delete
    // waits for that dialog's positive button.
    @NonNull
    public final LinearLayout createCancelButton(@NonNull ViewGroup container, AppConstants.SRTScreenMode screenMode) {
        final LinearLayout buttonLayout = (LinearLayout) layoutInflater.inflate(R.layout.terminal_view_button_template, container, false);

        if(isModernUi) {
            return createModernCancelButton(buttonLayout, screenMode);
        } else {
            final IFSButton cancelButton = buttonLayout.findViewById(R.id.terminal_button);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setTextAppearance(getActivity(), R.style.TS_ButtonStyle);
            cancelButton.setButtonStyle(IFSButton.ButtonStyle.SECONDARY);
            cancelButton.setText(AppConstants.SRTScreenMode.EXPIRED == screenMode ? R.string.btn_scheduled_transfers_remove : R.string.btn_scheduled_transfers_cancel);
            cancelButton.setOnClickListener(v -> {
                onCancelClick(v);
            });

            final MaterialButton materialButton = buttonLayout.findViewById(R.id.material_terminal_outlined_button);
            materialButton.setVisibility(View.GONE);
        }

        return buttonLayout;
    }

    // One message row per label. Modern UI swaps the icon for the transfer-details header and uses
    // the secondary text colour at weight 400. The cast throws if the template's message_text is
    // not the library's TextView.
    @NonNull
    public final LinearLayout createMessageView(@NonNull ViewGroup container, @NonNull LocalizationLabel label) {
        final LinearLayout messageContainer = (LinearLayout) layoutInflater.inflate(R.layout.terminal_view_message_template, container, false);

        final ImageView transferMessageIcon = messageContainer.findViewById(R.id.transfer_message_icon);
        final View transferDetailsHeader = messageContainer.findViewById(R.id.transfer_details_header);
        final TextView messageText = (com.banking.bankinglibrary.tab.components.TextView) messageContainer.findViewById(R.id.message_text);

        if (isModernUi) {
            final int errorTextColor = brandingTheme.getTextPalette().getSecondary();
            final Typeface body = brandingTheme.getBodyFontFamily().getTypeface(400);
            messageText.setTextColor(errorTextColor);
            messageText.setTypeface(body);

            transferMessageIcon.setVisibility(View.GONE);
            transferDetailsHeader.setVisibility(View.VISIBLE);
        }
        else {
            transferMessageIcon.setVisibility(View.VISIBLE);
            transferDetailsHeader.setVisibility(View.GONE);
        }

        messageText.setText(label.getString());

        return messageContainer;
    }

    // One detail row: the label and primary value are always set, while the extended value is
    // shown only when it is non-empty, so null or empty hides it. isLastEntry matters only on
    // modern UI, where it hides the last row's separator.
    @NonNull
    public final LinearLayout createEntryView(@NonNull ViewGroup container, @NonNull String entryLabel, @NonNull String entryValue, @NonNull String extendedValue, boolean isLastEntry) {
        final int entryLayout = isModernUi ? R.layout.srt_view_transaction_entry_modern_ui_template : R.layout.srt_view_transaction_entry_template;
        final LinearLayout entryContainer = (LinearLayout) layoutInflater.inflate(entryLayout, container, false);
        final com.banking.bankinglibrary.tab.components.TextView label = entryContainer.findViewById(R.id.entry_label);
        final com.banking.bankinglibrary.tab.components.TextView value = entryContainer.findViewById(R.id.entry_value);
        final com.banking.bankinglibrary.tab.components.TextView extendedTextValue = entryContainer.findViewById(R.id.extended_value);
        final View transferDetailsSeparator = entryContainer.findViewById(R.id.transfer_details_separator);
        final View genericHorizontalDottedLine = entryContainer.findViewById(R.id.generic_horizontal_dotted_line_layout);
        label.setText(entryLabel);
        value.setText(entryValue);
        if (!TextUtils.isEmpty(extendedValue)) {
            extendedTextValue.setText(extendedValue);
            extendedTextValue.setVisibility(View.VISIBLE);
        } else {
            extendedTextValue.setVisibility(View.GONE);
        }

        if (isModernUi) {
            styleModernEntry(label, value, transferDetailsSeparator, genericHorizontalDottedLine, isLastEntry);
        } else {
            styleClassicEntry(transferDetailsSeparator, genericHorizontalDottedLine);
        }

        return entryContainer;
    }

    // Runs once per row, but it also recolours the outer card and pads the inner container on each
    // call; the values are the same every time. Labels get the secondary colour at weight 500, and
    // values the primary colour at weight 400.
    public final void styleModernEntry(com.banking.bankinglibrary.tab.components.TextView entryLabel, com.banking.bankinglibrary.tab.components.TextView entryValue, View separator, View dottedLine, boolean isLastEntry) {
        terminalDataCard.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.App_Bg_Color));
        final LinearLayout innerContainer = (LinearLayout) findView(R.id.terminal_data_inner_container);
        final int paddingVertical = getResources().getDimensionPixelSize(R.dimen.margin_or_padding_medium);
        innerContainer.setPadding(0, paddingVertical, 0, paddingVertical);

        final int baseTextColorValue2 = brandingTheme.getTextPalette().getPrimary();
        final int baseTextColorValue1 = brandingTheme.getTextPalette().getSecondary();
        final Typeface bodyValue1 = brandingTheme.getBodyFontFamily().getTypeface(500);
        final Typeface bodyValue2 = brandingTheme.getBodyFontFamily().getTypeface(400);

        entryLabel.setTextColor(baseTextColorValue1);
        entryLabel.setTypeface(bodyValue1);

        entryValue.setTextColor(baseTextColorValue2);
        entryValue.setTypeface(bodyValue2);

        separator.setVisibility(isLastEntry ? View.GONE : View.VISIBLE);
    }

    // Classic rows show the dotted divider instead of the separator. The inner card is flattened
    // to no radius and to the zero_elevation dimension, again on every row.
    public final void styleClassicEntry(View separator, View dottedLine) {
        dottedLine.setVisibility(View.VISIBLE);
        separator.setVisibility(View.GONE);

        terminalDataInnerCard.setRadius(0.0f);
        terminalDataInnerCard.setCardElevation(terminalDataInnerCard.getContext().getResources().getDimension(R.dimen.zero_elevation));
    }

    // Fills the screen for the current mode. SUCCESS shows the success header, rows, messages and
    // action buttons. DETAILS, UPDATED, EXPIRED and UNEDITABLE show the model's header, rows and a
    // cancel/remove button, and only DETAILS and UPDATED also show the edit button. Views are
    // appended without clearing, so a rebuild must call clearContainers first, as onActivityResult
    // does.
    public final void populateScreen() {
        final com.banking.bankinglibrary.tab.components.TextView headerText = rootView.findViewById(R.id.header_text);

        switch (detailsViewModel.getScreenMode()) {
            case SUCCESS:
                if (isModernUi) {
                    applyTabletMargins();
                    Typeface header1 = brandingTheme.getBodyFontFamily().getTypeface(700);
                    headerText.setTypeface(header1);
                }
                // Classic SUCCESS keeps the layout's typeface but still gets the theme's success
                // colour below.
                headerText.setText(Utils.getResourceString(R.string.ts_success_text));
                headerText.setTextColor(brandingTheme.getSuccessPalette().getMain());
                addTransactionEntries();
                addMessageEntries();
                hideBottomShadow();
                addButtonEntries();
                break;
            case DETAILS:
            case UPDATED:
            case EXPIRED:
            case UNEDITABLE:
                if(isModernUi) {
                    applyTabletMargins();
                    headerText.setTextColor(brandingTheme.getTextPalette().getPrimary());
                    Typeface header = brandingTheme.getHeadingFontFamily().getTypeface(500);
                    headerText.setTypeface(header);
                } else {
                    headerText.setTypeface(FontLoader.load(hostContext, 2));
                }
                // The text appearance is applied after the typeface and colour set above, so any
                // attribute the style defines replaces them.
                headerText.setTextAppearance(getActivity(), R.style.srt_row_title);
                headerText.setText(detailsViewModel.getHeaderText());
                addTransactionEntries();
                hideBottomShadow();

                buttonEntriesContainer.addView(createCancelButton(buttonEntriesContainer, detailsViewModel.getScreenMode()));

                // Only these two modes make the edit button visible and clickable; in the other
                // modes it keeps the state the layout gives it.
                if (AppConstants.SRTScreenMode.DETAILS == detailsViewModel.getScreenMode() || AppConstants.SRTScreenMode.UPDATED == detailsViewModel.getScreenMode()) {
                    final FloatingActionButton editFab = rootView.findViewById(R.id.edit_transfer_btn);

                    if (isModernUi) {
                        final ColorStateList fabBackgroundColor = brandingTheme.getButtonBackgroundColors();
                        editFab.setBackgroundTintList(fabBackgroundColor);
                    } else {
                        final ColorStateList fabBackgroundColor = ColorConfig.createButtonColorStates(ThemeColors.getBrandColor());
                        editFab.setBackgroundTintList(fabBackgroundColor);
                    }

                    editFab.setVisibility(View.VISIBLE);
                    editFab.setFilterTouchesWhenObscured(false);
                    editFab.setOnClickListener(editClickListener);
                }
                break;
        }
    }

    // Confirmation shown as dialog 100. It is not cancellable, so one of the two buttons must be
    // chosen. EXPIRED gets the remove title and message, other modes the cancel ones. Both buttons
    // remove dialog 100 through the base, and the positive one then deletes the transfer id held
    // by detailsViewModel.
    @SuppressWarnings("ConstantConditions")
    public final Dialog createConfirmDialog(AppConstants.SRTScreenMode screenMode) {
        final Context context = PlatformUtils.asContext(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(AppConstants.SRTScreenMode.EXPIRED == screenMode ? R.string.srt_remove_title : R.string.srt_cancel_title);
        builder.setMessage(Utils.getResourceString(AppConstants.SRTScreenMode.EXPIRED == screenMode ? R.string.srt_remove_message : R.string.srt_cancel_message));
        builder.setCancelable(false)
            .setPositiveButton(Utils.getResourceString(R.string.srt_cancel_positive_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SRTViewFragment.this.removeDialog(100);
                        deleteSubscription(detailsViewModel.getTransferId());
                    }
                }).setNegativeButton(Utils.getResourceString(R.string.srt_cancel_negative_button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SRTViewFragment.this.removeDialog(100);
                    }
                });
        return builder.create();
    }

    // Success of the delete command; it finishes the request the same way onRefreshRequested does
    // for the older path.
    @Override
    public void onDeleteScheduledTransfersResponse(Unit response) {
        finishRequest();
    }

    /** A request of the old library answered (the base calls this on success): it is finished here as the commands' answers are. */
    @Override
    public void onRefreshRequested() {
        finishRequest();
    }

    // Acts only when the session's account index equals 1069, the same value given to the delete
    // request and command; it then logs the delete event, returns result code 104 with an empty
    // intent and closes the activity.
    @Override
    public void onRequestFinished() {
        final int accountIndex = SessionState.getInstance().getAccountIndex();
        if (accountIndex == 1069) {
            AnalyticsTracker.logAppEvent(IfsAppEvent.TRACK_SRT_DELETE);

            final Intent intent = new Intent();
            getActivity().setResult(104, intent);
            finishActivity();
        }
    }

    // Empties the three containers so that populateScreen can rebuild without duplicating rows.
    public final void clearContainers() {
        if (transactionEntriesContainer.getChildCount() > 0) {
            transactionEntriesContainer.removeAllViews();
        }

        if (messageEntriesContainer.getChildCount() > 0) {
            messageEntriesContainer.removeAllViews();
        }

        if (buttonEntriesContainer.getChildCount() > 0) {
            buttonEntriesContainer.removeAllViews();
        }
    }

    // Binds the containers, then restores both models from saved state, or on first start builds
    // them from the intent's EDIT_SUBSCRIPTION_MODE_KEY name and EDIT_SUBSCRIPTION_KEY transfer.
    // Without the mode extra nothing is shown. A missing or unknown mode name makes valueOf throw,
    // which the catch absorbs, and the screen stays empty.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        transactionEntriesContainer = (LinearLayout) findView(R.id.transaction_entries);
        messageEntriesContainer = (LinearLayout) findView(R.id.message_entries);
        bottomShadow = (LinearLayout) findView(R.id.bottom_shadow);
        terminalDataCard = (CardView) findView(R.id.terminal_data_card_layout);
        terminalDataInnerCard = (CardView) findView(R.id.terminal_data_inner_card_layout);
        buttonEntriesContainer = (LinearLayout) findView(R.id.button_entries);

        // populateScreen also runs on restore, because the rows are added in code after a fresh
        // inflate.
        if (savedInstanceState != null) {
            scheduledTransferViewModel = savedInstanceState.getParcelable("EDIT_SUBSCRIPTION_KEY");
            detailsViewModel = savedInstanceState.getParcelable("LAYOUT_DATA_KEY");
            populateScreen();
        }
        else {
            final Intent intent = getActivityIntent();
            if (intent.hasExtra("EDIT_SUBSCRIPTION_MODE_KEY")) {
                try {
                    final AppConstants.SRTScreenMode screenMode = AppConstants.SRTScreenMode.valueOf(intent.getStringExtra("EDIT_SUBSCRIPTION_MODE_KEY"));
                    scheduledTransferViewModel = intent.getParcelableExtra("EDIT_SUBSCRIPTION_KEY");
                    detailsViewModel = SRTDetailsViewModel.create(screenMode, scheduledTransferViewModel);
                    populateScreen();
                } catch (Throwable ex) {
                    final String message = ex.getMessage();
                }
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (102 == requestCode) {
            if (105 == resultCode) {
                try {
                    final AppConstants.SRTScreenMode screenMode = AppConstants.SRTScreenMode.valueOf(data.getStringExtra("EDIT_SUBSCRIPTION_MODE_KEY"));
                    scheduledTransferViewModel = data.getParcelableExtra("EDIT_SUBSCRIPTION_KEY");
                    // Clearing comes after the mode is parsed, so a result with an unknown mode
                    // name leaves the old screen in place.
                    clearContainers();
                    detailsViewModel = SRTDetailsViewModel.create(screenMode, scheduledTransferViewModel);
                    populateScreen();
                } catch (Throwable ex) {
                    final String message = ex.getMessage();
                }
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    // Sets the theme and the modern-UI flag here, before onActivityCreated builds any row that
    // reads them.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createInflater(inflater).inflate(R.layout.srt_view_fragment_layout, container, false);
        layoutInflater = inflater;
        brandingTheme = MUIBrandingManager.INSTANCE.getTheme(MUIBrandingManager.PreferredTheme.LIGHT);
        isModernUi = Utils.isModernUiFeatureEnabled("Transfers");
        return rootView;
    }

    // Back in DETAILS, EXPIRED or UNEDITABLE just closes. In UPDATED it first returns result 105
    // to the caller. Both cases return false. SUCCESS, a null model and other keys fall through to
    // the base. The key is read from the event, not from keyCode.
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (detailsViewModel != null) {
                if (AppConstants.SRTScreenMode.DETAILS == detailsViewModel.getScreenMode() || AppConstants.SRTScreenMode.EXPIRED == detailsViewModel.getScreenMode() || AppConstants.SRTScreenMode.UNEDITABLE == detailsViewModel.getScreenMode()) {
                    finishActivity();
                    return false;
                }

                if (AppConstants.SRTScreenMode.UPDATED == detailsViewModel.getScreenMode()) {
                    final Intent intent = new Intent();
                    getActivity().setResult(105, intent);
                    finishActivity();
                    return false;
                }
            }
        }

        return super.onKeyEvent(keyCode, event);
    }

    // Saves both models under the keys onActivityCreated reads back, so a recreated fragment
    // rebuilds without the intent.
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("LAYOUT_DATA_KEY", detailsViewModel);
        outState.putParcelable("EDIT_SUBSCRIPTION_KEY", scheduledTransferViewModel);
    }

    // Opens the editor with the current transfer; 102 is the request code onActivityResult watches
    // for.
    public final View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Intent intent = new Intent(hostContext, SRTEditSubscriptionActivity.class);
            intent.putExtra("EDIT_SUBSCRIPTION_KEY", scheduledTransferViewModel);
            startActivityForResult(intent, 102);
        }
    };

    // Older delete path: builds a ScheduledTransferInfoObj with the same 1069 value, fills it with
    // the normalised FI id, the selected account GUID and the subscription id, and starts it
    // through the base.
    public final void sendSubscriptionDeleteRequest(String subscriptionId) {
        final ScheduledTransferInfoObj request = new ScheduledTransferInfoObj(1069);
        request.setFIID(Utils.normalizeDiId(Utils.getResourceString(R.string.fiid)));
        request.setFICustomerId(SessionState.getInstance().getSelectedAccountGuid());
        request.setSubscriptionId(subscriptionId);
        startRequestIf(request, false);
    }

    @Override
    public void onMessage(@NonNull Message msg) {
        super.onMessage(msg);
    }

    // Does nothing for a null or empty id; otherwise isEpoxyEnabled picks the command path or the
    // older request.
    public final void deleteSubscription(String subscriptionId) {
        if (!TextUtils.isEmpty(subscriptionId)) {
            if (Utils.isEpoxyEnabled()) {
                startDeleteCommand(subscriptionId);
            } else {
                sendSubscriptionDeleteRequest(subscriptionId);
            }
        }
    }

    // Runs the command through the base with a loading message and the value 1069; this fragment
    // is the command's listener, so its response and error methods receive the outcome.
    public final void startDeleteCommand(String transferId) {
        executeCommand(new DeleteScheduledTransfersCommand(requireContext(), true, transferId, this), R.string.loading_delete_srt_message, 1069);
    }

    // Targets of AccountDetailActivity go through AccountsLauncher with the navigator, and this
    // screen is not finished. Any other target is started and the screen closes. The intent needs
    // an explicit component, because getComponent() is dereferenced.
    private void openIntent(Intent intent, View v) {
        if (intent.getComponent().getClassName().equalsIgnoreCase(AccountDetailActivity.class.getName())) {
            AccountsLauncher.launchAccounts(accountDetailNavigator, getActivity(), intent);
        } else {
            startActivity(intent);
            finishActivity();
        }
    }

    // Used by the modern SECONDARY button; unlike openIntent it never routes through
    // AccountsLauncher.
    private void launchIntentAndFinish(Intent intent, View v) {
        startActivity(intent);
        finishActivity();
    }

    // The classic and modern cancel buttons have separate handlers, and both open confirm dialog
    // 100.
    private void onCancelClick(View v) {
        showDialog(100);
    }

    private void onRemoveClick(View v) {
        showDialog(100);
    }

    // Sets the label, style and click on the template's IFSButton; the click goes through
    // openIntent. Callers may hide the button afterwards, as the modern SECONDARY case does.
    @NonNull
    public final IFSButton createStyledButton(LinearLayout buttonLayout, IFSButton.ButtonStyle backgroundDrawable, String label, Intent intent) {
        final IFSButton actionButton = buttonLayout.findViewById(R.id.terminal_button);
        actionButton.setText(label);
        actionButton.setButtonStyle(backgroundDrawable);
        actionButton.setFilterTouchesWhenObscured(false);
        actionButton.setOnClickListener(v -> openIntent(intent, v));
        return actionButton;
    }

    // White rectangle with a 2-pixel stroke in the theme's button colours; the corner radius is
    // whatever ThemeResolver's getHeaderColor returns.
    public final GradientDrawable createButtonBackground() {
        final GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setCornerRadius(ThemeResolver.instance.getHeaderColor());
        backgroundDrawable.setColor(Color.WHITE);
        backgroundDrawable.setStroke(2, brandingTheme.getButtonBackgroundColors());
        return backgroundDrawable;
    }

    // Modern PRIMARY styling: the drawable above, the nav-icon text colour and the weight-400 body
    // font; the background tint set last is applied to that drawable.
    public final void styleTerminalButton(@NonNull IFSButton button) {
        button.setBackground(createButtonBackground());
        button.setTextColor(brandingTheme.getNavIconColor());
        final Typeface body = brandingTheme.getBodyFontFamily().getTypeface(400);
        button.setTypeface(body);

        final ColorStateList shadowColor = brandingTheme.getButtonBackgroundColors();
        button.setBackgroundTintList(shadowColor);
    }

    // Cancel/remove styling: makes the outlined MaterialButton visible, with the error palette
    // text colour and the button stroke colours.
    public final MaterialButton setupTerminalOutlinedButton(@NonNull LinearLayout rootButtonLayout) {
        final MaterialButton materialButton = rootButtonLayout.findViewById(R.id.material_terminal_outlined_button);
        materialButton.setVisibility(View.VISIBLE);
        materialButton.setCornerRadius(ThemeResolver.instance.getHeaderColor());
        final Typeface body = brandingTheme.getBodyFontFamily().getTypeface(400);
        materialButton.setTypeface(body);
        materialButton.setStrokeColor(brandingTheme.getButtonColors());
        int textColor =  brandingTheme.getErrorPalette().getMain();
        materialButton.setTextColor(textColor);
        return materialButton;
    }

    // Secondary-action styling: same shape, but the stroke uses the button background colours and
    // the text uses the icon colour. It makes the button visible, so a caller in classic mode must
    // hide it.
    public final MaterialButton setupTerminalOutlinedButtonAlt(@NonNull LinearLayout rootButtonLayout) {
        final MaterialButton materialButton = rootButtonLayout.findViewById(R.id.material_terminal_outlined_button);
        materialButton.setVisibility(View.VISIBLE);
        materialButton.setCornerRadius(ThemeResolver.instance.getHeaderColor());
        materialButton.setStrokeColor(brandingTheme.getButtonBackgroundColors());
        materialButton.setTextColor(brandingTheme.getIconColor());
        final Typeface body = brandingTheme.getBodyFontFamily().getTypeface(400);
        materialButton.setTypeface(body);
        return materialButton;
    }

    // Only modern UI hides the shadow, and INVISIBLE keeps its space in the layout.
    public final void hideBottomShadow() {
        if (isModernUi) {
            bottomShadow.setVisibility(View.INVISIBLE);
        }
    }

    // One action row per entry of getIntents(), keyed by the label's string resource id. Rows are
    // inserted in map iteration order at positions 0, 1, 2 and so on, so they come before any view
    // already in the container.
    public final void addButtonEntries() {
        int index = 0;
        final Map<Integer, Intent> buttons = detailsViewModel.getIntents();

        for (Map.Entry<Integer, Intent> buttonEntry : buttons.entrySet()) {
            final LinearLayout entryView = createActionButton(buttonEntriesContainer, Utils.getResourceString(buttonEntry.getKey()), buttonEntry.getValue());
            buttonEntriesContainer.addView(entryView, index);

            index++;
        }
    }

    // One message row per label value; the map keys are not displayed.
    public final void addMessageEntries() {
        int index = 0;
        final Map<String, LocalizationLabel> labels = detailsViewModel.getLabels();

        for (Map.Entry<String, LocalizationLabel> labelEntry : labels.entrySet()) {
            final LinearLayout entryView = createMessageView(messageEntriesContainer, labelEntry.getValue());
            messageEntriesContainer.addView(entryView, index);

            index++;
        }
    }

    // Rows follow the LinkedHashMap's insertion order, keyed by the label's resource id, and only
    // the row whose index equals size - 1 is flagged last. Example: 3 entries give indexes 0, 1
    // and 2, and only row 2 hides its modern separator. An empty map adds no rows.
    public final void addTransactionEntries() {
        int index = 0;
        final LinkedHashMap<Integer, SRTDetailsViewModel.DataEntry> entries = detailsViewModel.getDataEntries();
        final int lastIndex = entries.size() - 1;

        for (Map.Entry<Integer, SRTDetailsViewModel.DataEntry> entry : entries.entrySet()) {
            final SRTDetailsViewModel.DataEntry dataEntry = entry.getValue();
            final LinearLayout entryView = createEntryView(transactionEntriesContainer, Utils.getResourceString(entry.getKey()), dataEntry.getPrimaryText(), dataEntry.getSecondaryText(), entries.size() - 1 == index);
            transactionEntriesContainer.addView(entryView, index);

            index++;
        }
    }

    // Records the id with the base and builds the confirmation for id 100 from the current mode;
    // any other id is left to the base.
    @Override
    public Dialog onCreateDialog(int id) {
        setDialogId(id);
        switch (id) {
            case 100: {
                return createConfirmDialog(detailsViewModel.getScreenMode());
            }
        }

        return super.onCreateDialog(id);
    }
}
