/*
 * Feeds a RecyclerView with up to three kinds of rows: one card per account, then an optional
 * cross-sell card whose HTML comes from the HtmlContainerAspect, then an optional footer. The
 * account rows fill positions 0 to accounts.size() - 1. The cross-sell card sits at position
 * accounts.size() when the data provider is valid, and the footer takes the last position when
 * showFooter is set. onCreateViewHolder builds a holder for each view type, and onBindViewHolder
 * dispatches on the holder's class. selectedPosition and selectedHolder are shared by binding and
 * click handling so that the selected account card shows its selected state. On loan rows, a pay
 * button navigates to the transfer screen.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.TransferActivity;
import com.banking.bankinglibrary.components.AccountTitleView;
import com.banking.bankinglibrary.components.XSellWebView;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.model.datacontainer.AppSettingsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.AccountHelper;
import com.banking.bankinglibrary.utils.HtmlContainerAspect;
import com.banking.bankinglibrary.utils.Utils;

import accounts.details.AccountDetails;
import app.navigation.NavigationManager;
import app.navigation.NavigationRequest;
import app.session.SessionState;
import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Row type ids returned by getItemViewType and switched on in onCreateViewHolder. Rows that are
 * neither the cross-sell card nor the footer fall through to the account layout.
 */
public class AccountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int ITEM_TYPE_ACCOUNT = 100;
    private static final int ITEM_TYPE_FOOTER = 101;
    private static final int ITEM_TYPE_XSELL = 102;
    /**
     * Indexed directly by adapter position, so each position below accounts.size() maps to the
     * same index here.
     */
    private final List<Account> accounts;
    private final Context context;
    private final Activity activity;
    private final boolean selectable;
    private final AccountListAdapter.OnItemClickListener listener;
    /**
     * Set once in the constructor and never recomputed. Together with showFooter, it gates whether
     * the footer text is shown.
     */
    public boolean hasDepositAccount;
    public final boolean showFooter;
    /**
     * Supplies the cross-sell HTML, its validity and its aspect ratio. Validity decides both the
     * item count and where the cross-sell row is placed.
     */
    final HtmlContainerAspect dataProvider;
    /**
     * The adapter position of the account whose card should render as selected. The constructor
     * seeds it and row clicks update it.
     */
    private int selectedPosition;
    /**
     * The holder currently showing the selected card, remembered so that its selection can be
     * cleared when another card is chosen or when the holder is recycled.
     */
    private AccountViewHolder selectedHolder;

    public AccountListAdapter(Context context, Activity act, List<Account> accounts, int selectedAccountPosition,
                       HtmlContainerAspect dataProvider, final OnItemClickListener listener, boolean showFooter, boolean selectable) {
        this.context = context;
        this.activity = act;
        this.accounts = accounts;
        this.listener = listener;
        this.showFooter = showFooter;
        this.dataProvider = dataProvider;
        // Validity is refreshed here, before getItemCount or getItemViewType read isValid(), so
        // the row layout agrees with the current content.
        dataProvider.updateValidity();
        this.selectedPosition = selectedAccountPosition;
        this.selectable = selectable;
        // Each account's category must be a non-empty string, because capitalize reads its first
        // character. The comparison ignores case, so any casing of DEPOSIT counts.
        for (Account account : accounts) {
            final String category = account.getCategory();
            if ("DEPOSIT".equalsIgnoreCase(capitalize(category))) {
                hasDepositAccount = true;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: with 3 accounts, a valid provider and a footer, the count is 3 + 1 + 1 = 5. The
        // cross-sell card is at 3 and the footer is at 4.
        final int footerCount = showFooter ? 1 : 0;
        final int hasVisibleWebView = dataProvider.isValid() ? 1 : 0;
        return accounts.size() + footerCount + hasVisibleWebView;
    }

    @Override
    public int getItemViewType(int position) {
        // The cross-sell check comes first because position accounts.size() is also past the last
        // account. Without it, that slot would be typed as the footer.
        if (position == accounts.size() && dataProvider.isValid()) {
            return ITEM_TYPE_XSELL;
        }
        // When the provider is invalid, position accounts.size() is the footer. When it is valid,
        // the footer moves to accounts.size() + 1.
        return position < accounts.size() ? ITEM_TYPE_ACCOUNT : ITEM_TYPE_FOOTER;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by the concrete holder class created in onCreateViewHolder, not by the
        // view type, so the two must stay consistent.
        if (holder instanceof AccountViewHolder) {
            bindAccount((AccountViewHolder) holder, position);
        } else if (holder instanceof FooterViewHolder) {
            bindFooter((FooterViewHolder) holder);
        } else if (holder instanceof XSellViewHolder) {
            bindXSellIfNeeded((XSellViewHolder) holder);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_XSELL:
                return createXSellViewHolder(parent);
            case ITEM_TYPE_FOOTER:
                return createFooterViewHolder(parent);
            default:
                return createAccountViewHolder(parent);
        }
    }

    /**
     * The footer is hidden first because holders are recycled and may still be visible from an
     * earlier bind.
     */
    private void bindFooter(@NonNull FooterViewHolder holder) {
        holder.container.setVisibility(View.GONE);
        if (hasDepositAccount && showFooter) {
            holder.container.setVisibility(View.VISIBLE);
            // The text is the double_asterisk string, a space, and the app-wide RegDD text from
            // AppSettingsDataContainer.
            holder.footerText.setText(String.format("%s %s", context.getString(R.string.double_asterisk), AppSettingsDataContainer.getInstance().getRegDDText()));
        }
    }

    /**
     * The loaded flag lives on the holder, so rebinding the same holder does not reload the web
     * content. A newly created cross-sell holder starts unloaded and loads once.
     */
    private void bindXSellIfNeeded(@NonNull XSellViewHolder holder) {
        if (!holder.isLoaded()) {
            bindXSell(holder);
            holder.setLoaded(true);
        }
    }

    /**
     * The layout params object is changed in place. The new height is applied the next time the
     * row is laid out.
     */
    private void setItemHeight(@NonNull XSellViewHolder holder, int height) {
        holder.itemView.getLayoutParams().height = height;
    }

    /**
     * A height of zero or less, such as when the container has not been measured yet, leaves the
     * layout height as inflated.
     */
    private void adjustItemHeight(@NonNull XSellViewHolder holder) {
        if (holder.getContainer() != null) {
            final int height = computeXSellHeight(holder);
            if (height > 0) {
                setItemHeight(holder, height);
            }
        }
    }

    /**
     * Measures the row at exactly the container's measured width with an unbounded height. It then
     * strips the horizontal margins and scales the remaining width by the provider's aspect ratio.
     */
    private int computeXSellHeight(@NonNull XSellViewHolder holder) {
        final double aspectRatio = dataProvider.getAspectRatio();

        holder.itemView.measure(
                View.MeasureSpec.makeMeasureSpec(holder.getContainer().getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0 /* don't care */, View.MeasureSpec.UNSPECIFIED));

        // This cast requires the row's layout params to be margin-aware, which
        // RecyclerView.LayoutParams is.
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        final int width = holder.itemView.getMeasuredWidth() - lp.leftMargin - lp.rightMargin;

        // Example: a 1080px container with 24px margins on each side gives a width of 1032. An
        // aspect ratio of 0.5 then gives ceil(516.0) = 516.
        final int height = (int) Math.ceil(width * aspectRatio);
        return height;
    }

    private void bindXSell(XSellViewHolder xSellViewHolder) {
        // webView is shown on 1st page load finish
        // in the meantime we show a progress bar
        adjustItemHeight(xSellViewHolder);
        // The finish listener is registered before loadData, so the first page-load completion is
        // not missed.
        xSellViewHolder.getWebView().setOnFinishListener(() -> showWebView(xSellViewHolder));
        // The HTML is passed Base64-encoded with the "base64" encoding flag. This way
        // WebView.loadData does not treat characters such as '#' or '%' in the content as URL
        // syntax.
        xSellViewHolder.getWebView().loadData(Base64.encodeToString(dataProvider.getContent().getBytes(), Base64.DEFAULT), "text/html", "base64");
    }

    /**
     * Static because it only touches the given holder's views. It swaps the progress indicator for
     * the web view once the page has finished.
     */
    private static void showWebView(@NonNull XSellViewHolder xSellViewHolder) {
        xSellViewHolder.getProgressIndicator().setVisibility(View.GONE);
        xSellViewHolder.getWebView().setVisibility(View.VISIBLE);
    }

    private AccountViewHolder createAccountViewHolder(@NonNull ViewGroup parent) {
        final View row = LayoutInflater.from(context).inflate(R.layout.account_list_cell, parent, false);
        // The two balance sub-layouts are inflated separately so their order inside the row can
        // vary.
        final View availableBalanceLayout = LayoutInflater.from(context).inflate(R.layout.account_summary_available_balance_layout, parent, false);
        final View currentBalanceLayout = LayoutInflater.from(context).inflate(R.layout.account_summary_current_balance_layout, parent, false);
        final ViewGroup accountLayout = row.findViewById(R.id.account_summary_dynamic_fields_layout);
        // When the balance is emphasized, the available balance block is placed above the current
        // balance block. Otherwise the current balance comes first.
        if (Utils.shouldShowBalanceEmphasized()) {
            accountLayout.addView(availableBalanceLayout);
            accountLayout.addView(currentBalanceLayout);
        } else {
            accountLayout.addView(currentBalanceLayout);
            accountLayout.addView(availableBalanceLayout);
        }
        final AccountViewHolder accountViewHolder = new AccountViewHolder(row);
        // These lookups run after the sub-layouts have been added to the row. Searching from the
        // row therefore also finds the balance views that live inside them.
        accountViewHolder.accountTitleView = row.findViewById(R.id.account_summary_account_title_view);
        accountViewHolder.currentBalanceRow = row.findViewById(R.id.account_current_balance_row);
        accountViewHolder.currentBalanceLabel = row.findViewById(R.id.account_current_balance_label);
        accountViewHolder.currentBalanceValue = row.findViewById(R.id.account_current_balance_value);
        accountViewHolder.currentBalanceCents = row.findViewById(R.id.account_current_balance_value_cents);
        accountViewHolder.availableBalanceRow = row.findViewById(R.id.account_available_balance_row);
        accountViewHolder.availableBalanceLabel = row.findViewById(R.id.account_available_balance_label);
        accountViewHolder.availableBalanceValue = row.findViewById(R.id.account_available_balance_value);
        accountViewHolder.availableBalanceCents = row.findViewById(R.id.account_available_balance_value_cents);
        accountViewHolder.loanLayout = row.findViewById(R.id.account_list_loan_layout);
        accountViewHolder.statementBalanceRow = row.findViewById(R.id.account_statement_balance_row);
        accountViewHolder.statementBalanceLabel = row.findViewById(R.id.account_statement_balance_label);
        accountViewHolder.statementBalanceValue = row.findViewById(R.id.account_statement_balance_value);
        accountViewHolder.dueDateRow = row.findViewById(R.id.account_due_date_row);
        accountViewHolder.dueDateLabel = row.findViewById(R.id.account_due_date_label);
        accountViewHolder.dueDateValue = row.findViewById(R.id.account_due_date_value);
        accountViewHolder.dueAmountRow = row.findViewById(R.id.account_due_amount_row);
        accountViewHolder.dueAmountLabel = row.findViewById(R.id.account_due_amount_label);
        accountViewHolder.dueAmountValue = row.findViewById(R.id.account_due_amount_value);
        accountViewHolder.pastDueDateRow = row.findViewById(R.id.account_past_due_date_row);
        accountViewHolder.pastDueDateLabel = row.findViewById(R.id.account_past_due_date_label);
        accountViewHolder.pastDueDateValue = row.findViewById(R.id.account_past_due_date_value);
        accountViewHolder.pastDueAmountRow = row.findViewById(R.id.account_past_due_amount_row);
        accountViewHolder.pastDueAmountLabel = row.findViewById(R.id.account_past_due_amount_label);
        accountViewHolder.pastDueAmountValue = row.findViewById(R.id.account_past_due_amount_value);
        accountViewHolder.pastDueInfoLayout = row.findViewById(R.id.account_past_due_info_layout);
        accountViewHolder.pastDueWarningIcon = row.findViewById(R.id.account_past_due_warning_icon);
        accountViewHolder.cardDetails = row.findViewById(R.id.account_card_details);
        accountViewHolder.currentBalanceCentsLayout = row.findViewById(R.id.linear_for_cents_current_balance);
        accountViewHolder.availableBalanceCentsLayout = row.findViewById(R.id.linear_for_cents_available_balance);
        accountViewHolder.payButtonLayout = row.findViewById(R.id.pay_button_layout);
        accountViewHolder.payButton = row.findViewById(R.id.pay_button);
        // Some account_list_cell layouts may have no pay button, hence the null check. The holder
        // is the click listener for both the button and the whole row, and onClick tells them
        // apart by type.
        if (accountViewHolder.payButton != null) {
            accountViewHolder.payButton.setOnClickListener(accountViewHolder);
        }
        row.setOnClickListener(accountViewHolder);
        return accountViewHolder;
    }

    private FooterViewHolder createFooterViewHolder(@NonNull ViewGroup parent) {
        View row;
        // The card-styled footer layout is used only when the account background image URL passes
        // Utils.isValidWebUrlString.
        if(Utils.isValidWebUrlString(AccountHelper.getBackgroundImageUrl())) {
            row = LayoutInflater.from(context).inflate(R.layout.account_detail_footer_card, parent, false);
        }
        else
            row = LayoutInflater.from(context).inflate(R.layout.account_detail_footer, parent, false);
        final FooterViewHolder footerViewHolder = new FooterViewHolder(row);
        footerViewHolder.container = row;
        footerViewHolder.footerText = row.findViewById(R.id.account_info_footer_text);
        return footerViewHolder;
    }

    private XSellViewHolder createXSellViewHolder(@NonNull ViewGroup parent) {
        final View row = LayoutInflater.from(context).inflate(R.layout.account_detail_xsell_card, parent, false);
        // The parent RecyclerView is kept as the container so computeXSellHeight can later read
        // its measured width.
        final XSellViewHolder xSellViewHolder = new XSellViewHolder(row, parent);
        xSellViewHolder.webView = row.findViewById(R.id.xsell_browser);
        // The web view is given the hosting activity at creation time, before any content is
        // loaded.
        xSellViewHolder.getWebView().setCurrentActivity(activity);
        xSellViewHolder.progressIndicator = row.findViewById(R.id.xsell_progress_indicator);
        return xSellViewHolder;
    }

    /**
     * Example: "deposit" becomes "Deposit". An empty string throws on charAt(0).
     */
    private String capitalize(String str) {
        return ("" + str.charAt(0)).toUpperCase() + str.substring(1).toLowerCase();
    }

    /**
     * Marks the card selected when this position is the selected one and selection is enabled. A
     * recycled holder that was the remembered selected holder is cleared, so a stale highlight
     * does not follow it to another account.
     */
    private void updateSelection(int position, AccountViewHolder accountViewHolder) {
        if (accountViewHolder.cardDetails != null) {
            if (position == selectedPosition && selectable) {
                accountViewHolder.cardDetails.setSelected(true);
                selectedHolder = accountViewHolder;
            } else if (accountViewHolder.equals(selectedHolder)) {
                selectedHolder = null;
                accountViewHolder.cardDetails.setSelected(false);
            }
        }
    }

    /**
     * Rows flagged as headers are not rebound here, so every per-account setting below applies
     * only to non-header accounts.
     */
    private void bindAccount(final AccountViewHolder holder, int position) {
        final Account account = accounts.get(position);
        AccountDetails detail = new AccountDetails(account);
        if (!account.getIsHeader()) {
            holder.accountTitleView.setAccountViewModel(detail);
            // Every optional row is hidden first because the holder may be recycled from another
            // account. Only the items reported by getVisibleItems are turned back on.
            holder.currentBalanceRow.setVisibility(View.GONE);
            holder.availableBalanceRow.setVisibility(View.GONE);
            holder.loanLayout.setVisibility(View.GONE);
            holder.statementBalanceRow.setVisibility(View.GONE);
            holder.dueDateRow.setVisibility(View.GONE);
            holder.dueAmountRow.setVisibility(View.GONE);
            holder.pastDueDateRow.setVisibility(View.GONE);
            holder.pastDueAmountRow.setVisibility(View.GONE);
            holder.pastDueInfoLayout.setVisibility(View.GONE);
            holder.pastDueWarningIcon.setVisibility(View.GONE);
            holder.payButtonLayout.setVisibility(View.GONE);
            if (detail.isFlagged()) {
                holder.pastDueInfoLayout.setVisibility(View.VISIBLE);
            }
            // The pay button appears only for loan accounts, and only when transfers are enabled
            // and the account accepts transfers in.
            if (detail.isLoan()) {
                if (Utils.isTransfersEnabled() && account.isTransferTo())
                    holder.payButtonLayout.setVisibility(View.VISIBLE);
            }
            // Each visible detail item switches on exactly one row. Keys that are not listed here
            // are ignored.
            for (AccountDetails.DetailItem item : detail.getVisibleItems()) {
               switch (item.getKey()) {
                    case CURRENT_BALANCE_AMOUNT:
                        holder.currentBalanceRow.setVisibility(View.VISIBLE);
                        holder.currentBalanceLabel.setText(item.getLabel());
                        holder.currentBalanceLabel.setContentDescription(item.getDisplayLabel());
                        holder.currentBalanceValue.setText(item.getFormattedValue());
                        holder.currentBalanceValue.setContentDescription(item.getAccessibilityText());
                        // Only layouts that have a cents view get the split or emphasis treatment.
                        // Other layouts keep the full formatted value set just above.
                        if (holder.currentBalanceCentsLayout != null) {
                            // When emphasis is on and this item is the plain current balance, it
                            // is shown as the secondary figure: one string, smaller size and the
                            // secondary color.
                            if (Utils.shouldShowBalanceEmphasized() &&  item.getLabel().equals(Utils.getResourceString(R.string.account_details_current_balance_label))) {
                                holder.currentBalanceCentsLayout.setVisibility(View.GONE);
                                holder.currentBalanceValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.transaction_header_secondary_amount_size));
                                holder.currentBalanceValue.setTextColor(context.getColor(R.color.account_secondary_amount));
                            }
                            else {
                                // The regex escapes the dot. Example: "$1,234.56" splits into
                                // "$1,234" and "56", which are shown as the whole part and
                                // Utils.prefixDot("56"). A value without a dot, such as "$0",
                                // gives one part and hides the cents view.
                                String[] valueCents = item.getFormattedValue().split("\\.");
                                if (valueCents.length > 1 && !TextUtils.isEmpty(valueCents[0]) && !TextUtils.isEmpty(valueCents[1])) {
                                    holder.currentBalanceCentsLayout.setVisibility(View.VISIBLE);
                                    holder.currentBalanceValue.setText(valueCents[0]);
                                    holder.currentBalanceCents.setText(Utils.prefixDot(valueCents[1]));
                                    holder.currentBalanceValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.transaction_header_primary_amount_size));
                                    holder.currentBalanceValue.setTextColor(ContextCompat.getColor(context, item.getCurrentAmountColor()));
                                    holder.currentBalanceCents.setTextColor(ContextCompat.getColor(context, item.getCurrentAmountColor()));
                                } else {
                                    holder.currentBalanceCentsLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                        break;
                    case AVAILABLE_BALANCE_AMOUNT:
                        holder.availableBalanceRow.setVisibility(View.VISIBLE);
                        // A double-asterisk superscript is attached to the label only when the
                        // session says RegDD should be displayed. Otherwise an empty string is
                        // used.
                        String superscript = SessionState.getInstance().shouldDisplayRegDD() ? Utils.getAppContext().getString(R.string.double_asterisk) : "";
                        String formattedLabel = Utils.getFormattedString(R.string.super_script_string, item.getLabel(), superscript);
                        String formattedDisplayLabel = Utils.getFormattedString(R.string.super_script_string, item.getDisplayLabel(), superscript);
                        // The formatted label goes through Html.fromHtml, so the
                        // super_script_string resource's markup is rendered rather than shown as
                        // literal text.
                        holder.availableBalanceLabel.setText(Html.fromHtml(formattedLabel, Html.FROM_HTML_MODE_LEGACY));
                        holder.availableBalanceLabel.setContentDescription(Html.fromHtml(formattedDisplayLabel, Html.FROM_HTML_MODE_LEGACY));
                        holder.availableBalanceValue.setText(item.getFormattedValue());
                        holder.availableBalanceValue.setContentDescription(item.getAccessibilityText());
                        if (holder.availableBalanceCentsLayout != null) {
                            // With emphasis on, the available balance is the one that may be split
                            // into whole and cents views, colored by getAmountColor. With emphasis
                            // off, it is shown whole in the secondary size and color, the reverse
                            // of the current balance handling.
                            if (Utils.shouldShowBalanceEmphasized()) {
                                String[] valueParts = item.getFormattedValue().split("\\.");
                                if (valueParts.length > 1 && !Utils.anyNonBlank(valueParts[0], valueParts[1])) {
                                    holder.availableBalanceCentsLayout.setVisibility(View.VISIBLE);
                                    holder.availableBalanceValue.setText(valueParts[0]);
                                    holder.availableBalanceCents.setText(Utils.prefixDot(valueParts[1]));
                                    holder.availableBalanceCents.setTextColor(ContextCompat.getColor(context, item.getAmountColor()));
                                    holder.availableBalanceValue.setTextColor(ContextCompat.getColor(context, item.getAmountColor()));
                                } else {
                                    holder.availableBalanceCentsLayout.setVisibility(View.GONE);
                                }
                            }
                            else {
                                holder.availableBalanceCentsLayout.setVisibility(View.GONE);
                                holder.availableBalanceValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.transaction_header_secondary_amount_size));
                                holder.availableBalanceValue.setTextColor(context.getColor(R.color.account_secondary_amount));
                            }
                        }
                        break;
                    case STATEMENT_BALANCE_AMOUNT:
                        // Statement balance, due date and due amount all live inside loanLayout.
                        // Each must also reveal that group, which was hidden at the start of the
                        // bind.
                        holder.loanLayout.setVisibility(View.VISIBLE);
                        holder.statementBalanceRow.setVisibility(View.VISIBLE);
                        holder.statementBalanceLabel.setText(item.getLabel());
                        holder.statementBalanceLabel.setContentDescription(item.getDisplayLabel());
                        holder.statementBalanceValue.setText(item.getFormattedValue());
                        holder.statementBalanceValue.setContentDescription(item.getAccessibilityText());
                        break;
                    case DUE_DATE:
                        holder.loanLayout.setVisibility(View.VISIBLE);
                        holder.dueDateRow.setVisibility(View.VISIBLE);
                        holder.dueDateLabel.setText(item.getLabel());
                        holder.dueDateLabel.setContentDescription(item.getDisplayLabel());
                        holder.dueDateValue.setText(item.getFormattedValue());
                        holder.dueDateValue.setContentDescription(item.getAccessibilityText());
                        break;
                    case DUE_AMOUNT:
                        holder.loanLayout.setVisibility(View.VISIBLE);
                        holder.dueAmountRow.setVisibility(View.VISIBLE);
                        holder.dueAmountLabel.setText(item.getLabel());
                        holder.dueAmountLabel.setContentDescription(item.getDisplayLabel());
                        holder.dueAmountValue.setText(item.getFormattedValue());
                        holder.dueAmountValue.setContentDescription(item.getAccessibilityText());
                        break;
                    case PAST_DUE_DATE:
                        // The past-due rows are not inside loanLayout, so only the row itself is
                        // made visible.
                        holder.pastDueDateRow.setVisibility(View.VISIBLE);
                        holder.pastDueDateLabel.setText(item.getLabel());
                        holder.pastDueDateLabel.setContentDescription(item.getDisplayLabel());
                        holder.pastDueDateValue.setText(item.getFormattedValue());
                        holder.pastDueDateValue.setContentDescription(item.getAccessibilityText());
                        break;
                    case PAST_DUE_AMOUNT:
                        holder.pastDueAmountRow.setVisibility(View.VISIBLE);
                        holder.pastDueAmountLabel.setText(item.getLabel());
                        holder.pastDueAmountLabel.setContentDescription(item.getDisplayLabel());
                        holder.pastDueAmountValue.setText(item.getFormattedValue());
                        holder.pastDueAmountValue.setContentDescription(item.getAccessibilityText());
                        break;
                    case SHOW_PAST_DUE_WARNING_ICON:
                        holder.pastDueWarningIcon.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            // Selection is applied last, after all row content is set. It uses the same position
            // that indexed accounts.
            updateSelection(position, holder);
        }
    }

    /**
     * Non-static inner class: it reads and writes the adapter's accounts, context, activity,
     * listener, selectedPosition and selectedHolder.
     */
    private class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View statementBalanceRow;
        public View currentBalanceRow;
        public View availableBalanceRow;
        public View loanLayout;
        private AccountTitleView accountTitleView;
        private View currentBalanceCentsLayout;
        private View availableBalanceCentsLayout;
        private View payButtonLayout;
        private TextView currentBalanceLabel;
        private TextView currentBalanceValue;
        private TextView currentBalanceCents;
        private TextView availableBalanceLabel;
        private TextView availableBalanceValue;
        private TextView availableBalanceCents;
        private TextView statementBalanceLabel;
        private TextView statementBalanceValue;
        private TextView dueDateLabel;
        private TextView dueDateValue;
        private TextView dueAmountLabel;
        private TextView dueAmountValue;
        private TextView pastDueDateLabel;
        private TextView pastDueDateValue;
        private TextView pastDueAmountLabel;
        private TextView pastDueAmountValue;
        private ImageView pastDueWarningIcon;
        private Button payButton;
        /**
         * The position captured at click time. It is used both for the transfer intent and as the
         * new selectedPosition.
         */
        private int clickedPosition;
        private View dueDateRow;
        private View dueAmountRow;
        private View pastDueDateRow;
        private View pastDueAmountRow;
        private View pastDueInfoLayout;
        private View cardDetails;

        private AccountViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View view) {
            // getBindingAdapterPosition is read on each click, so the position reflects the
            // adapter's current data rather than the position at bind time.
            clickedPosition = getBindingAdapterPosition();
            // Only the pay button is a Button among the views wired to this listener. Any other
            // click comes from the row itself.
            if (view instanceof Button) {
                Item transferItem;
                // The navigation item for transfers depends on whether the session reports TIN
                // enabled. Both branches look the item up by its static id.
                if (SessionState.getInstance().isTinEnabled()) {
                    transferItem = NavigationManager.INSTANCE.findItemById(StaticNavigationItem.BMA_TRANSFERS.getId());
                } else {
                    transferItem = NavigationManager.INSTANCE.findItemById(StaticNavigationItem.TRANSFERS.getId());
                }
                // The activity must be an IFSActivityController, or this cast fails. The prebuilt
                // transfer intent is used unchanged because setShouldUseIntentAsItIs is true.
                NavigationRequest.Builder request = new NavigationRequest.Builder((IFSActivityController) activity)
                        .setTargetItem(transferItem)
                        .setIntent(createTransferIntent(clickedPosition))
                        .setShouldUseIntentAsItIs(true);
                // Whether a speed bump is shown is decided per target item. The current route is
                // passed along as the feature id.
                NavigationManager.INSTANCE.navigate(request
                        .setShouldShowSpeedBump(NavigationManager.INSTANCE.hasSpeedBump(transferItem))
                        .setFeatureId(Utils.getCurrentRoute())
                        .build());
            } else {
                // The listener is notified before the adapter updates its own selection, so it
                // sees the clicked position first.
                listener.onItemClick(view, clickedPosition);
                selectedPosition = clickedPosition;
                updateSelectionState();
            }
        }

        /**
         * The destination account's identifier is passed under a literal extra key.
         * TransferActivity has to read the same key to prefill the target account.
         */
        public Intent createTransferIntent(int position) {
            String transactionToAccountNumber = accounts.get(position).getAcctIdentifier();
            Intent showTransferActivity = new Intent(context, TransferActivity.class);
            showTransferActivity.putExtra("pay button to Transfer", transactionToAccountNumber);
            return showTransferActivity;
        }

        /**
         * Clears the highlight on the previously selected card, then highlights this holder's card
         * and records it, but only when the list is selectable.
         */
        private void updateSelectionState() {
            if (selectedHolder != null && selectedHolder.cardDetails != null) {
                selectedHolder.cardDetails.setSelected(false);
            }
            if (cardDetails != null && selectable) {
                cardDetails.setSelected(true);
                selectedHolder = AccountViewHolder.this;
            }
        }
    }

    /**
     * The container is the inflated row itself, so bindFooter hides or shows the whole footer
     * through it.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView footerText;

        FooterViewHolder(@NonNull View row) {
            super(row);
        }
    }

    /**
     * Holds the cross-sell web view and its progress indicator. It also remembers whether content
     * has already been loaded into this holder.
     */
    private static class XSellViewHolder extends RecyclerView.ViewHolder {

        /**
         * May be null according to its annotation. adjustItemHeight checks for null before
         * measuring against it.
         */
        private final ViewGroup container; // account list container
        private XSellWebView webView;
        private View progressIndicator;
        /**
         * Starts false, and bindXSellIfNeeded sets it after the first load.
         */
        private boolean loaded;

        XSellViewHolder(@NonNull View row, @Nullable ViewGroup container) {
            super(row);
            this.container = container;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }

        ViewGroup getContainer() {
            return container;
        }

        XSellWebView getWebView() {
            return webView;
        }

        View getProgressIndicator() {
            return progressIndicator;
        }
    }

    /**
     * Receives the clicked row view and its adapter position whenever a row other than the pay
     * button is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
