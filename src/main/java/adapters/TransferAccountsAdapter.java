/*
 * Drives a transfer screen's RecyclerView. Each TransferItem's type picks the layout and which
 * part of a shared row is shown, and section header rows are spliced into the item list before
 * display. initialize or setAccounts stores the list and inserts the headers; onCreateViewHolder
 * picks a header or row layout; onBindViewHolder resets a holder and binds it by type. Clicks pass
 * through the holder to the AccountRowListener. Recipient highlight state is kept on the items,
 * cleared across the list by clearSelectionExcept and redrawn by notifyDataSetChanged. The holder
 * last bound to an enabled recipient is kept so animateCollapse can shrink it and
 * restoreExpandedView can undo that.
 */
package adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.branding.theme.BrandingTheme;
import app.model.ItemMoveListener;
import app.transfer.item.NamedTransferItem;
import app.transfer.item.TransferItem;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.branding.MUIBrandingManager;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.utils.AccessibilityUtils;
import com.banking.bankinglibrary.utils.AccountHelper;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;

import java.util.List;

/**
 * An adapter to display the appropriate rows in a list for making a
 * transfer. Rows may contain account information, a row to remove a
 * recipient or a row to add a recipient.
 */
public class TransferAccountsAdapter extends RecyclerView.Adapter<TransferAccountsAdapter.AccountViewHolder> implements ItemMoveListener {

    @Override
    public int getItemViewType(int position) {
        int res;

        // Out-of-range positions are clamped to the nearest end. With 5 items, a position of 7
        // reads item 4 and a position of -2 reads item 0.
        if (position < 0) {
            position = 0;
        } else if (accounts.size() <= position) {
            position = accounts.size() - 1;
        }

        TransferItem account = accounts.get(position);

        // A null item maps to type 0, which bindItem draws as an account row.
        if (account != null) {
            res = account.getType();
        } else {
            res = 0;
        }

        return res;
    }

    /**
     * Raised by the holders' click handlers, by toggleAccount, and when animateCollapse finishes.
     */
    public interface AccountRowListener {

        /**
         * Add Recipient clicked.
         */
        void onAddRecipient();

        /**
         * A row was toggled.
         */
        void onAccountSelected(TransferItem transferItem);

        /**
         * Invoked when row should report it was selected
         */

        void onRowClick(int adapterMode, TransferItem transferItem);

        /**
         * Collapse animation is done
         */
        void onCollapseEnd();
    }

    /**
     * The screen mode from the constructor, also copied into each holder as adapterMode. The value
     * 101 enables in-place recipient selection in clearSelectionExcept and onClick. The value 100
     * enables the limit message in bindAccount.
     */
    public int transferType;
    public Context context;
    public LayoutInflater inflater;
    /**
     * The holder most recently bound to an enabled recipient. onBindViewHolder drops it when that
     * holder is rebound, so it does not keep pointing at a row that now shows another item.
     */
    public AccountViewHolder lastHolder;
    public List<TransferItem> accounts;
    public AccountRowListener listener;
    /**
     * Set by animateCollapse and cleared by restoreExpandedView.
     */
    public View expandedView; //view to restore at cancel
    public BrandingTheme brandingTheme;
    /**
     * Read once in initialize. When true, inflation and binding use the modern layouts and apply
     * the branding theme's colors and fonts.
     */
    public boolean modernUi;

    public TransferAccountsAdapter(Context ctx, AccountRowListener listener, List<TransferItem> accounts, int type) {
        super();

        // All setup, including header insertion, happens in initialize.
        initialize(ctx, listener, accounts, type);

    }

    /**
     * Used to restore an deactivate saved recipient back to its previous state
     *
     * @param selectedAccount this is the account/recipient we don't want to clear
     */
    public void clearSelectionExcept(final TransferItem selectedAccount) {
        // Does nothing unless the mode is 101. Disabled items are left as they are; each enabled
        // item other than selectedAccount loses its highlight. The whole list is then redrawn.
        // clearSelection passes null, so no item is spared.
        if (101 == transferType) {
            if (accounts != null) {
                for (TransferItem a : accounts) {
                    if (a.isEnabled() && !a.equals(selectedAccount)) {
                        a.setHighlighted(false);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * @param view view to restore
     */
    public void setExpandedView(View view) {
        expandedView = view;
    }

    /**
     * Inserts an ACCOUNTS header at the top and a RECIPIENT header before the first item whose
     * category is RECIPIENT, changing the list in place. For example, [A, B, R1, R2] finds R1 at
     * index 2, recorded as 3 because the ACCOUNTS header shifts it, giving [ACCOUNTS, A, B,
     * RECIPIENT, R1, R2]. If the first item is a recipient, only the RECIPIENT header is added, at
     * index 0. With no recipient, only the ACCOUNTS header is added. A null or empty list is left
     * unchanged.
     */
    public void addSectionHeaders() {
        if (null != accounts && accounts.size() > 0) {
            int indexAccounts = 0;
            int indexRecipient = -1;
            for (int i = 0; i < accounts.size(); i++) {
                TransferItem transferItem = accounts.get(i);
                if ("RECIPIENT".equals(transferItem.getCategory())) {
                    if (i == 0) {
                        // no accounts precede the first recipient
                        indexAccounts = -1;
                        indexRecipient = 0;
                    } else {
                        // shifted by the accounts header inserted first
                        indexRecipient = i + 1;
                    }
                    break;
                }
            }

            // ACCOUNTS must go in first, because indexRecipient already counts the slot this
            // header takes.
            if (-1 != indexAccounts) {
                accounts.add(indexAccounts, new NamedTransferItem("ACCOUNTS"));
            }

            if (-1 != indexRecipient) {
                accounts.add(indexRecipient, new NamedTransferItem("RECIPIENT"));
            }
        }
    }

    public void setAccounts(List<TransferItem> accountList) {
        // The header rows are inserted into this very list, so the caller's list changes too and
        // must support add.
        this.accounts = accountList;
        addSectionHeaders();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Refuses every drag move, so rows keep their order.
        return false;
    }

    @Override
    public void onItemBound(RecyclerView.ViewHolder viewHolder, int position) {
        // Called through ItemMoveListener. Only holders whose cached selectable flag is set react,
        // and the position is handed to updateSelection, which matches it against fixed values.
        AccountViewHolder accountViewHolder = (AccountViewHolder)viewHolder;

        if (accountViewHolder.isSelectable()) {
            accountViewHolder.updateSelection(position);
        }
    }

    /**
     * @return the item view of the last highlighted recipient holder, or null
     */
    public View getLastHolderView() {
        // Null when no enabled recipient is bound, which makes animateCollapse finish at once.
        View view = null;
        if (null != lastHolder) {
            view = lastHolder.itemView;
        }
        return view;
    }

    /**
     * The view holder for header items. AccountViewHolder's constructor runs this class's
     * overridden bindViews and resetViews, so topLine and headerLabel are found before use and the
     * base row lookups are skipped. These fields have no initializers, so they keep the values
     * assigned during that super call.
     */
    public class HeaderViewHolder extends AccountViewHolder {
        public TextView headerLabel;
        public View topLine;

        public HeaderViewHolder(View view) {
            super(view);
        }

        @Override
        public void bindItem(TransferItem item) {
            // Made visible first, so a recycled header hidden for the accounts section shows
            // again.
            topLine.setVisibility(View.VISIBLE);
            // In modern UI, the line above the header whose label equals the
            // transfer_row_category_accounts string is hidden.
            if (modernUi && item.getLabel().equals(Utils.getResourceString(R.string.transfer_row_category_accounts))) {
                topLine.setVisibility(View.GONE);
            }
            headerLabel.setText(item.getLabel());
        }

        @Override
        public void bindViews(View viewGroup) {
            topLine = viewGroup.findViewById(R.id.account_info_header_topline);
            headerLabel = (TextView) viewGroup.findViewById(R.id.account_info_header);
            if (modernUi) {
                topLine.setBackgroundColor(brandingTheme.getOtherPalette().getColor());
                headerLabel.setTextColor(brandingTheme.getTextPalette().getSecondary());
                headerLabel.setTypeface(brandingTheme.getHeadingFontFamily().getTypeface(700));
            }
        }

        /**
         * Replaces the base reset, which would touch row views that stay null in a header holder.
         */
        @Override
        public void resetViews() {
            headerLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Attached to a recipient's remove button. ACTION_DOWN marks the item selected, and ACTION_UP
     * calls performClick, which runs the holder's onClick. Returning true consumes every event, so
     * the button's own click detection never fires and performClick is the only click path.
     */
    public class DeleteTouchListener implements View.OnTouchListener {

        public final TransferItem row;

        public DeleteTouchListener(TransferItem ea) {
            row = ea;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Going through performClick also reports the click to accessibility services.
                    v.performClick();
                    break;
                case MotionEvent.ACTION_DOWN:
                    if (null != row) {
                        row.setSelected(true);
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * ViewHolder record
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * The item bound last. onClick, onLongClick and updateSelection act on it.
         */
        public TransferItem item;
        public View accountRow;
        public View recipientRow;
        public View addRecipientRow;
        public View blockingRow;
        /**
         * Cleared by resetViews and recomputed by refreshSelectable. onItemBound checks it before
         * calling updateSelection.
         */
        public boolean selectable;
        public View removeButton;
        /**
         * A copy of transferType taken at bind time. onClick branches on it.
         */
        public int adapterMode;
        public int position;

        public AccountViewHolder(View itemView) {
            super(itemView);
            // bindViews must run before resetViews, which hides the views that bindViews found.
            // Subclasses override both.
            bindViews(itemView);
            resetViews();
        }

        /**
         * Highlights or clears a recipient row depending on the given flag.
         */
        public void updateSelection(int position) {
            // Acts only on recipient items, which are type 1. Positions 16 or 4 highlight a
            // recipient that is not enabled and clear the others through clearSelectionExcept.
            // Positions 32 or 8 unhighlight an enabled recipient and clear all. Any other position
            // changes nothing.
            if (1 == item.getType()) {
                if (16 == position || 4 == position) {
                    if (!item.isEnabled()) {
                        item.setHighlighted(true);
                        clearSelectionExcept(item);
                    }
                } else if (32 == position || 8 == position) {
                    if (item.isEnabled()) {
                        item.setHighlighted(false);
                        clearSelection();
                    }
                }
            }
        }

        /**
         * Looks up the row views.
         *
         * @param viewGroup to bind
         */
        public void bindViews(View viewGroup) {
            accountRow = viewGroup.findViewById(R.id.account_row_layout);
            recipientRow = viewGroup.findViewById(R.id.recipient_row_layout);
            addRecipientRow = viewGroup.findViewById(R.id.add_recipient_row_layout);
            blockingRow = viewGroup.findViewById(R.id.blocking_row_layout);
            removeButton = viewGroup.findViewById(R.id.recipient_remove_btn);
        }

        /**
         * @return the cached selectable value
         */
        public boolean isSelectable() {
            return selectable;
        }

        /**
         * Refresh the viewHolder item's cache selectable  value
         */
        public void refreshSelectable() {
            // Only recipient items, type 1, are selectable.
            selectable = 1 == item.getType();
        }

        public void bind(int adapterMode, TransferItem item, int position) {
            // The mode, item and position are stored before bindItem, because bindItem reads the
            // type from this.item.
            this.adapterMode = adapterMode;
            this.item = item;
            this.position = position;
            bindItem(item);
        }

        public void resetViews() {
            // Hides all four row variants and detaches the remove button's listeners, so a
            // recycled holder shows only what the next bindItem turns on. The null check covers
            // layouts without a remove button.
            selectable = false;
            accountRow.setVisibility(View.GONE);
            recipientRow.setVisibility(View.GONE);
            addRecipientRow.setVisibility(View.GONE);
            blockingRow.setVisibility(View.GONE);

            if (null != removeButton) {
                removeButton.setOnTouchListener(null);
                removeButton.setOnClickListener(null);
                removeButton.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View view) {
            // In mode 101, an add-recipient row (type 90) asks the listener to add one. An enabled
            // item is toggled in place, after first being marked selected when accessibility is
            // on. An item that is not enabled goes to onRowClick. In every other mode, the click
            // goes to onRowClick.
            if (101 == adapterMode) {
                if (90 == item.getType()) {
                    listener.onAddRecipient();
                } else {
                    if (item.isEnabled()) {
                        if (AccessibilityUtils.isAccessibilityEnabled(Utils.getAppContext())) {
                            if (item.isEnabled()) {
                                item.setSelected(true);
                            }
                        }
                        toggleAccount(item);
                    } else {
                        listener.onRowClick(adapterMode, item);
                    }
                }
            } else {
                listener.onRowClick(adapterMode, item);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Wired only when accessibility is on at creation. For a recipient, it highlights one
            // that is not enabled and clears the others, or unhighlights an enabled one and clears
            // all, then consumes the event. Other types return false, leaving the event
            // unconsumed.
            if (item.getType() == 1) {
                if (!item.isEnabled()) {
                    item.setHighlighted(true);
                    clearSelectionExcept(item);
                } else {
                    item.setHighlighted(false);
                    clearSelection();
                }
                return true;
            }
            return false;
        }

        public void bindItem(final TransferItem item) {
            // The type is read from this.item, set by bind. When called from bind, this is the
            // same object as the parameter.
            int type = this.item.getType();

            // Type 0 shows the account row and type 1 the recipient row. Type 90 shows the
            // add-recipient row. Type 93 shows the blocking row with its loading view. Types 91
            // and 92 show the blocking row with the item label as error text. Any other type
            // leaves every row hidden by resetViews.
            switch (type) {
                case 0:
                    bindAccount(item);
                    break;

                case 1:
                    bindRecipient(item);
                    break;
                case 90:
                    addRecipientRow.
                            findViewById(R.id.add_recipient_row_layout).
                            setVisibility(View.VISIBLE);
                    // Modern UI styles the add-recipient title with the primary text color and the
                    // description with the secondary color.
                    if (modernUi) {
                        TextView addRecipientLabel = (com.banking.bankinglibrary.tab.components.TextView) addRecipientRow.findViewById(R.id.add_recipient_label);
                        addRecipientLabel.setTextColor(brandingTheme.getTextPalette().getPrimary());
                        addRecipientLabel.setTypeface((brandingTheme.getBodyFontFamily().getTypeface(400)));

                        TextView addRecipientDesc = (com.banking.bankinglibrary.tab.components.TextView) addRecipientRow.findViewById(R.id.add_recipient_desc);
                        addRecipientDesc.setTextColor(brandingTheme.getTextPalette().getSecondary());
                        addRecipientDesc.setTypeface((brandingTheme.getBodyFontFamily().getTypeface(400)));
                    }


                    break;


                case 93:
                    blockingRow.
                            findViewById(R.id.blocking_row_layout).
                            setVisibility(View.VISIBLE);
                    blockingRow.
                            findViewById(R.id.loading_view).
                            setVisibility(View.VISIBLE);
                    blockingRow.
                            findViewById(R.id.error_view).
                            setVisibility(View.GONE);
                    break;

                case 91:
                case 92:
                    blockingRow.
                            findViewById(R.id.blocking_row_layout).
                            setVisibility(View.VISIBLE);
                    blockingRow.
                            findViewById(R.id.loading_view).
                            setVisibility(View.GONE);
                    com.banking.bankinglibrary.tab.components.TextView errorView =
                            (com.banking.bankinglibrary.tab.components.TextView) blockingRow.
                                    findViewById(R.id.error_view);
                    // The label doubles as the error text and its spoken description.
                    String a11yError = item.getLabel();
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(a11yError);
                    errorView.setContentDescription(a11yError);
                    break;
                default:
                    break;
            }
        }

        /**
         * Shows the recipient row with the label as text and description. An enabled recipient
         * shows the remove button and becomes lastHolder. For any other recipient, the button is
         * made INVISIBLE so it keeps its space, and the row's description is dropped.
         */
        private void bindRecipient(final TransferItem item) {
            recipientRow.setVisibility(View.VISIBLE);

            String a11y = item.getLabel();
            com.banking.bankinglibrary.tab.components.TextView recipientNameTV = (com.banking.bankinglibrary.tab.components.TextView) recipientRow.findViewById(R.id.recipient_name);

            recipientNameTV.setText(a11y);

            if (modernUi) {
                recipientNameTV.setTextColor(brandingTheme.getTextPalette().getPrimary());
                recipientNameTV.setTypeface((brandingTheme.getBodyFontFamily().getTypeface(400)));
                // The label is set again after the modern styling, with the same text as before.
                recipientNameTV.setText(a11y);
            }

            recipientNameTV.setContentDescription(a11y);

            if (item.isEnabled()) {
                removeButton.setVisibility(View.VISIBLE);

                //Screen reader should not be able to interact with delete button
                if (AccessibilityUtils.isAccessibilityEnabled(inflater.getContext())) {
                    // With accessibility on, the row itself announces the delete message and the
                    // button gets no listeners. Otherwise, touch and click listeners are attached,
                    // and the click lands in this holder's onClick.
                    recipientRow.setContentDescription(Utils.getFormattedString(R.string.intra_fi_delete_recipient_name_message, item.getLabel()));
                } else {
                    removeButton.setOnTouchListener(new DeleteTouchListener(item));
                    removeButton.setOnClickListener(this);
                }

                // Recording this holder lets animateCollapse find the row to shrink.
                lastHolder = this;
            } else {
                removeButton.setVisibility(View.INVISIBLE);
                recipientRow.setContentDescription(null);
            }
        }

        /**
         * Fills the account row. A cross-user account gets an owned-by line made of the
         * Transfer_owned_by string, a space and the item subtitle. In mode 100, the limit message
         * appears only when AccountHelper reports info and the message is not empty. The amount
         * view shows the key of getLabels and announces its value, so the spoken text can differ
         * from the shown text.
         */
        private void bindAccount(final TransferItem item) {

            accountRow.setVisibility(View.VISIBLE);

            final com.banking.bankinglibrary.tab.components.TextView accountNumberTV = (com.banking.bankinglibrary.tab.components.TextView) accountRow.findViewById(R.id.account_number);
            final com.banking.bankinglibrary.tab.components.TextView accountNameTV = (com.banking.bankinglibrary.tab.components.TextView) accountRow.findViewById(R.id.account_name);
            final com.banking.bankinglibrary.tab.components.TextView accountAmountTV = (com.banking.bankinglibrary.tab.components.TextView) accountRow.findViewById(R.id.account_amount);
            final com.banking.bankinglibrary.tab.components.TextView regDMessage = (com.banking.bankinglibrary.tab.components.TextView) accountRow.findViewById(R.id.reg_d_message);
            final com.banking.bankinglibrary.tab.components.TextView ownedByTextView = (com.banking.bankinglibrary.tab.components.TextView) accountRow.findViewById(R.id.owned_by_textview);

            String a11y = item.getLabel();
            accountNameTV.setText(a11y);
            accountNameTV.setContentDescription(a11y);

            String a11yNum = item.getDisplayNumber();
            accountNumberTV.setText(a11yNum);
            accountNumberTV.setContentDescription(a11yNum);

            if ("CROSS_USER_ACCOUNT".equalsIgnoreCase(item.getCategory())) {
                String ownedByLabel = Utils.getResourceString(R.string.Transfer_owned_by);
                String ownedByValue = item.getSubtitle();
                String ownedByContent = ownedByLabel + " " + ownedByValue;
                ownedByTextView.setVisibility(View.VISIBLE);
                ownedByTextView.setText(ownedByContent);
                ownedByTextView.setContentDescription(ownedByContent);
            } else {
                ownedByTextView.setVisibility(View.GONE);
            }

            // Hidden first, so a recycled row never keeps an earlier message.
            regDMessage.setVisibility(View.GONE);
            if (100 == transferType) {
                final Account account = (Account) item.getAccount();
                if (AccountHelper.hasRegDInfo(account)) {
                    String a11yRegD = AccountHelper.getRegDLimitMessage(account);
                    if (!TextUtils.isEmpty(a11yRegD)) {
                        regDMessage.setText(a11yRegD);
                        regDMessage.setVisibility(View.VISIBLE);
                    }
                }
            }

            TransferUtils.KeyValuePair valuePair = item.getLabels(context);
            accountAmountTV.setText(valuePair.key);
            accountAmountTV.setContentDescription(valuePair.value);

            if (modernUi) {
                accountNameTV.setTextColor(brandingTheme.getTextPalette().getPrimary());
                accountNameTV.setTypeface((brandingTheme.getBodyFontFamily().getTypeface(400)));
                // Modern UI folds the number into the name, so "Savings" and "1234" become
                // "Savings (1234)", and hides the separate number view. The name's content
                // description stays the bare label.
                accountNameTV.setText(a11y + " (" + a11yNum + ")");
                accountNumberTV.setVisibility(View.GONE);

                accountAmountTV.setTextColor(brandingTheme.getTextPalette().getSecondary());
                accountAmountTV.setTypeface((brandingTheme.getBodyFontFamily().getTypeface(400)));

                regDMessage.setTextColor(brandingTheme.getTextPalette().getSecondary());
                regDMessage.setTypeface((brandingTheme.getBodyFontFamily().getTypeface(400)));

                // Only a visible owned-by line gets the modern styling.
                if ("CROSS_USER_ACCOUNT".equalsIgnoreCase(item.getCategory())) {
                    ownedByTextView.setTextColor(brandingTheme.getTextPalette().getSecondary());
                    ownedByTextView.setTypeface((brandingTheme.getBodyFontFamily().getTypeface(400)));
                }
            }

        }
    }

    @Override
    public void onBindViewHolder(AccountViewHolder viewHolder, int position) {
        // The item is read by the raw position, headers included, because the headers are real
        // list entries.
        TransferItem item = accounts.get(position);
        //Make sure the last holder is not pointing to the holder to restore
        if (viewHolder.equals(lastHolder)) {
            lastHolder = null;
        }
        // The reset comes before bind, so a recycled holder drops the row variant, remove button
        // and listeners of its previous item.
        viewHolder.resetViews();
        viewHolder.bind(transferType, item, position);
    }

    public void toggleAccount(TransferItem item) {
        // For a recipient, a favorite is highlighted, reported through onAccountSelected and
        // spared while others are cleared, as long as a listener is set. Otherwise, the recipient
        // is unhighlighted and every enabled recipient is cleared. Items that are not recipients
        // only lose their highlight.
        if (1 == item.getType()) {
            if (item.isFavorite() && null != listener) {
                item.setHighlighted(true);
                listener.onAccountSelected(item);
                clearSelectionExcept(item);
            } else {
                item.setHighlighted(false);
                clearSelection();
            }
        } else {
            item.setHighlighted(false);
        }
    }

    /**
     * Initializes the controller.
     * @param accounts the list of accounts to show
     */
    public void initialize(Context ctx, AccountRowListener listener, List<TransferItem> accounts, int type) {
        // The order matters. accounts must be set before addSectionHeaders inserts into it.
        // brandingTheme and modernUi must be set before any holder is created, because
        // onCreateViewHolder and the holders read them.
        context = ctx;

        this.listener = listener;
        this.accounts = accounts;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        transferType = type;

        // Headers go into the list passed in, so the caller sees them too.
        addSectionHeaders();
        brandingTheme = MUIBrandingManager.INSTANCE.getTheme(MUIBrandingManager.PreferredTheme.LIGHT);
        modernUi = Utils.isModernUiFeatureEnabled("Transfers");
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AccountViewHolder viewHolder;

        // View type 94, the header items, gets the header layout and no click listener. Every
        // other type shares the row layout, whose variants bindItem toggles.
        if (94 == viewType) {
            View headerVIew;
            if (modernUi) {
                headerVIew = LayoutInflater.from(context).inflate(R.layout.account_list_header_modern_ui ,parent ,false);
            } else {
                headerVIew = LayoutInflater.from(context).inflate(R.layout.account_list_header,parent,false);
            }
            viewHolder = new HeaderViewHolder(headerVIew);
        } else {
            View rowView;
            if (modernUi) {
                rowView = LayoutInflater.from(context).inflate(R.layout.transfer_accounts_list_row_modern_ui, parent, false);
            } else {
                rowView = LayoutInflater.from(context).inflate(R.layout.transfer_accounts_list_row, parent, false);
            }
            viewHolder = new AccountViewHolder(rowView);
            rowView.setOnClickListener(viewHolder);

            // Long clicks are wired only if accessibility is on when the holder is created; later
            // changes do not affect existing holders.
            if (AccessibilityUtils.isAccessibilityEnabled(Utils.getAppContext())) {
                rowView.setLongClickable(true);
                rowView.setOnLongClickListener(viewHolder);
            }
        }
        return viewHolder;
    }

    /**
     * Collapses the last highlighted recipient row, then notifies the listener.
     */
    public void animateCollapse() {
        // With no bound enabled recipient, the listener hears onCollapseEnd at once. Otherwise,
        // the view is saved for restoreExpandedView and collapsed, and onCollapseEnd follows the
        // animation's end.
        View view = getLastHolderView();

        if (null == view) {
            listener.onCollapseEnd();
        } else {
            setExpandedView(view); //Save view in case of cancel
            CollapseAnimator animator = new CollapseAnimator(view);
            animator.animateHeight();
        }
    }

    /**
     * Restore the expanded view if needed.
     */
    public void restoreExpandedView() {
        //Restoring at cancel.
        if (null != expandedView) {
            // Resets the height to WRAP_CONTENT, undoing the fixed height the animator left, and
            // forgets the view so that a second call does nothing.
            ViewGroup.LayoutParams params = expandedView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            expandedView.setLayoutParams(params);
            expandedView = null;
        }
    }

    public class CollapseAnimator {
        public final long duration = 200L;
        public final View animatedView;
        /**
         * The view's own layout params object. It is edited in place on every frame and reapplied.
         */
        public final ViewGroup.LayoutParams originalParams;

        public CollapseAnimator(final View view) {
            animatedView = view;
            originalParams = view.getLayoutParams();
        }

        /**
         * Shrinks the view's height to one pixel.
         */
        public void animateHeight() {
            // Animates the height from its current pixel value down to 1 over 200 ms, so a 120 px
            // row steps through values from 120 to 1.
            ValueAnimator va = ValueAnimator.ofInt(animatedView.getHeight(), 1).setDuration(duration);

            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // onAnimationEnd also runs when the animation is cancelled, so the listener is
                    // notified either way.
                    listener.onCollapseEnd();
                }
            });

            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    Integer value = (Integer) animator.getAnimatedValue();
                    originalParams.height = value.intValue();
                    // Reapplying the params requests a new layout, which is what makes the changed
                    // height take effect.
                    animatedView.setLayoutParams(originalParams);
                }
            });
            va.start();
        }
    }

    public void clearSelection() {
        // Passing null spares no item, so in mode 101 every enabled item loses its highlight.
        clearSelectionExcept(null);
    }
}
