/*
 * Shows a mixed message list in a RecyclerView: section headers, message-of-the-day cards,
 * new-feature rows, alert rows and an empty-state row. The constructor runs groupSections, which
 * swaps the given list for a new one with a header before each section's first message.
 * getItemViewType picks a code from each message's class or type. onCreateViewHolder inflates the
 * matching binding into an adapter field that the holder constructor then reads, and
 * onBindViewHolder fills the holder from the message. Clicks on message rows go to the listener
 * with the row's layout position.
 */
package adapters;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.common.BaseMessage;
import com.banking.bankinglibrary.model.datacontainer.common.LinkedActivityNotification;
import com.banking.bankinglibrary.model.datacontainer.common.MessageOfTheDayMessage;
import com.banking.bankinglibrary.model.datacontainer.common.NewFeatureMessage;
import com.banking.bankinglibrary.model.datacontainer.common.NotificationMessage;
import com.banking.bankinglibrary.model.datacontainer.common.NotificationsHeadersMessages;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.binding.HeaderBinding;
import app.binding.MessageOfTheDayBinding;
import app.binding.NoMessagesRowBinding;
import app.binding.NotificationRowBinding;

public class MessageAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These codes are returned by getItemViewType and switched on in onCreateViewHolder. DEFAULT
     * (-1) covers any message no other check matches and goes to the switch's default branch.
     */
    private static final int HEADER = 0;
    private static final int MOTD = 1;
    private static final int NEW_FEATURE = 2;
    private static final int ALERT = 3;
    private static final int EMPTY = 4;
    private static final int DEFAULT = -1;

    public final OnItemClickListener listener;
    /**
     * After construction this holds the grouped list with headers included, not the list passed
     * in. Item count, binding and click positions all index into it.
     */
    public List<BaseMessage> messages;

    /**
     * Each field holds the binding last inflated by onCreateViewHolder, and the holder
     * constructors read these fields, so a holder must be built right after its binding. The
     * new-feature, alert and default layouts share messageBinding.
     */
    public HeaderBinding headerBinding;
    public MessageOfTheDayBinding motdBinding;
    public NotificationRowBinding messageBinding;
    public NoMessagesRowBinding emptyBinding;

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    /**
     * The caller's list is used only until groupSections assigns a new list to messages, so later
     * changes to it do not reach the adapter.
     */
    public MessageAdapter(List<BaseMessage> messages, OnItemClickListener listener) {
        this.messages = messages;
        this.listener = listener;
        messages.size();
        Arrays.toString(messages.toArray()).replace(", ", "\n");
        groupSections();
    }

    @Override
    public int getItemCount() {
        messages.size();
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        final BaseMessage message = messages.get(position);

        // Checks run in this order, so a header's class decides before anything else. EMPTY is
        // tested by message type rather than class and is reached only by messages of none of the
        // four classes.
        if (message instanceof NotificationsHeadersMessages) {
            return HEADER;
        } else if (message instanceof MessageOfTheDayMessage) {
            return MOTD;
        } else if (message instanceof NewFeatureMessage) {
            return NEW_FEATURE;
        } else if (message instanceof NotificationMessage || messages.get(position) instanceof LinkedActivityNotification) {
            return ALERT;
        } else if (message.getMessageType() == AppConstants.MessageTypeEnum.NO_MESSAGES_NOTIFICATION) { // empty layout
            return EMPTY;
        }
        return DEFAULT;
    }

    /**
     * Records each distinct non-null section in order of first appearance, with the index where it
     * first appears. It then merges one header per section into a new list just before that index.
     * A section that comes back after another section gets no second header, and messages with a
     * null section get none.
     */
    public final void groupSections() {
        List<String> sections = new ArrayList<>();
        List<Integer> sectionPositions = new ArrayList<>();

        for (int i = 0; i < messages.size(); i++) {
            String text = messages.get(i).getSection();
            if (text != null && !sections.contains(text)) {
                sections.add(text);
                sectionPositions.add(Integer.valueOf(i));
            }
        }

        List<NotificationsHeadersMessages> headers = new ArrayList<>();
        for(int j = 0; j < sections.size(); j++) {
            NotificationsHeadersMessages message = new NotificationsHeadersMessages(sections.get(j));
            headers.add(message);
        }

        messages.size();
        sectionPositions.size();
        sections.size();
        Arrays.toString(messages.toArray()).replace(", ", "\n");

        List<BaseMessage> addedMessages = new ArrayList<>();

        int j = 0;
        int i = 0;

        // Two-pointer merge: i walks sections and j walks messages. At each step the loop adds the
        // next header when j equals that section's first position, and otherwise the message at j.
        // With sections X at 0 and Y at 2 and messages A, B, C, the result is header X, A, B,
        // header Y, C. The positions ascend and each is below the message count, so every header
        // is added before j runs out.
        while (i < sections.size() || j < messages.size()) {
            if (i < sections.size() && j == sectionPositions.get(i)) {
                // add section header
                addedMessages.add(headers.get(i));
                i++;
            } else {
                addedMessages.add(messages.get(j));
                j++;
            }
        }

        addedMessages.size();
        Arrays.toString(addedMessages.toArray()).replace(", ", "\n");
        messages = addedMessages;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The section check below uses only the section, while title and details serve the other
        // row kinds; the empty row uses only details.
        BaseMessage message = messages.get(position);

        String title = message.getNotificationCategory();
        String details = message.getNotificationText();

        if (holder instanceof HeaderViewHolder) {
            final String sectionText = message.getSection();
            final HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            final TextView text = viewHolder.sectionText;
            final View divider = viewHolder.headerView;

            // When the section is null or empty, the text is hidden and the divider keeps whatever
            // visibility it had.
            if (!TextUtils.isEmpty(message.getSection())) {
                // The divider is hidden directly below a message-of-the-day card. Otherwise it is
                // set back to VISIBLE, because a recycled holder may still be INVISIBLE from an
                // earlier bind.
                if (isAfterMotd(position))  {
                    divider.setVisibility(View.INVISIBLE);
                } else {
                    if (divider.getVisibility() == View.INVISIBLE)
                        divider.setVisibility(View.VISIBLE);
                }
                text.setVisibility(View.VISIBLE);
                text.setText(message.getSection());
            } else {
                text.setVisibility(View.GONE);
            }
        } else if (holder instanceof MotdViewHolder) {
            MotdViewHolder viewHolder = (MotdViewHolder) holder;
            viewHolder.title.setText(title);
            viewHolder.details.setText(details);

            // Only when Utils.isAutoEnrollForRetail() is true do these views get the theme's
            // regular typeface; otherwise the layout's typeface stays.
            if (Utils.isAutoEnrollForRetail()) {
                final ThemeResolver resolver = ThemeResolver.INSTANCE;
                viewHolder.title.setTypeface(resolver.getRegularTypeface());
                viewHolder.details.setTypeface(resolver.getRegularTypeface());
            }
        } else if (holder instanceof NewFeatureViewHolder) {
            final NewFeatureViewHolder viewHolder = (NewFeatureViewHolder) holder;
            final ImageView icon = viewHolder.unreadIcon;

            // The badge uses INVISIBLE rather than GONE, so read and unread rows keep the same
            // layout.
            if (message.isUnreadState())
                icon.setVisibility(View.VISIBLE);
            else
                icon.setVisibility(View.INVISIBLE);

            viewHolder.titleText.setText(title);
            viewHolder.detailsText.setText(details);

            if (Utils.isAutoEnrollForRetail()) {
                final ThemeResolver resolver = ThemeResolver.INSTANCE;
                viewHolder.titleText.setTypeface(resolver.getRegularTypeface());
                viewHolder.titleText.setTextColor(resolver.getPrimaryButtonColor());
                viewHolder.detailsText.setTypeface(resolver.getRegularTypeface());
                viewHolder.detailsText.setTextColor(resolver.getPrimaryButtonTextColor());
            }
        } else if (holder instanceof AlertViewHolder) {
            final AlertViewHolder viewHolder = (AlertViewHolder) holder;
            final ImageView icon = viewHolder.unreadIcon;

            if (message.isUnreadState())
                icon.setVisibility(View.VISIBLE);
            else
                icon.setVisibility(View.INVISIBLE);

            viewHolder.titleText.setText(title);
            viewHolder.detailsText.setText(details);

            if (Utils.isAutoEnrollForRetail()) {
                final ThemeResolver resolver = ThemeResolver.INSTANCE;
                viewHolder.titleText.setTypeface(resolver.getRegularTypeface());
                viewHolder.titleText.setTextColor(resolver.getPrimaryButtonColor());
                viewHolder.detailsText.setTypeface(resolver.getRegularTypeface());
                viewHolder.detailsText.setTextColor(resolver.getPrimaryButtonTextColor());

                // Only alert rows tint their badge, and they use the theme's error color.
                viewHolder.unreadIcon.setImageTintList(ColorStateList.valueOf(resolver.getErrorColor()));
            }
        } else if (holder instanceof EmptyViewHolder) {
            final EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
            viewHolder.emptyText.setText(details);
            // The empty row's separator is hidden when the row follows a message-of-the-day card.
            if (isAfterMotd(position))
                viewHolder.emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;

        // Each case assigns the binding field before constructing the holder, because the holder's
        // constructor reads that field.
        switch(viewType) {
            case HEADER:
                // create a new view
                headerBinding = HeaderBinding.inflate(inflater, parent, false);

                viewHolder = new HeaderViewHolder(headerBinding.getRoot());
                break;
            case MOTD:
                // create a new view
                motdBinding = MessageOfTheDayBinding.inflate(inflater, parent, false);

                viewHolder = new MotdViewHolder(motdBinding.getRoot());
                break;
            case NEW_FEATURE:
                // create a new view
                messageBinding = NotificationRowBinding.inflate(inflater, parent, false);

                viewHolder = new NewFeatureViewHolder(messageBinding.getRoot());
                break;
            case ALERT:
                // create a new view
                messageBinding = NotificationRowBinding.inflate(inflater, parent, false);

                viewHolder = new AlertViewHolder(messageBinding.getRoot());
                break;
            case EMPTY:
                // create a new view
                emptyBinding = NoMessagesRowBinding.inflate(inflater, parent, false);

                viewHolder = new EmptyViewHolder(emptyBinding.getRoot());
                break;
            default:
                // create a new view
                messageBinding = NotificationRowBinding.inflate(inflater, parent, false);

                viewHolder = new DefaultViewHolder(messageBinding.getRoot());
        }
        return viewHolder;
    }

    public List<BaseMessage> getMessages() {
        return messages;
    }

    /**
     * Returns true when the item just before position is a message of the day; position 0 has no
     * predecessor and returns false. The lines below read the message type at both positions and
     * the section at position, so those must be non-null.
     */
    public final boolean isAfterMotd(int position) {
        if (position < 1) return false;

        messages.get(position).getMessageType().toString();
        messages.get(position - 1).getMessageType().toString();
        messages.get(position).getSection().toString();
        return messages.get(position - 1).getMessageType().equals(AppConstants.MessageTypeEnum.MESSAGE_OF_THE_DAY);
    }

    /**
     * Holder for messages that match no specific view type. It uses the notification row layout
     * and reports clicks to the listener.
     */
    public class DefaultViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView titleText;
        public TextView detailsText;

        public DefaultViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            // Reads the adapter's messageBinding, which onCreateViewHolder has just inflated for
            // this view.
            titleText = messageBinding.notificationCategoryTitle;
            detailsText = messageBinding.notificationDescription;
        }

        @Override
        public void onClick(View v) {
            int position = getLayoutPosition(); // gets item position
            new StringBuilder().append("DefaultView: ").append(titleText.getText().toString()).append(" Clicked!!");
            // The layout position indexes the grouped list, headers counted, so the listener must
            // resolve it through getMessages() rather than the constructor's list.
            listener.onItemClick(this.itemView, getLayoutPosition());
        }
    }

    public class MotdViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public ImageView infoIcon;
        public View cardContainer;
        public CardView cardView;
        public TextView title;
        public TextView details;

        public MotdViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            infoIcon = view.findViewById(R.id.message_of_the_day_info_icon);

            final ThemeResolver resolver = ThemeResolver.INSTANCE;
            // Theme colors are applied once when the holder is created, not on each bind.
            infoIcon.setImageTintList(ColorStateList.valueOf(resolver.getPrimaryTextColor()));

            cardContainer = view.findViewById(R.id.motd_card_view);
            // cardContainer and cardView are found by the same id, so both refer to the card.
            cardView = view.findViewById(R.id.motd_card_view);
            cardView.setCardBackgroundColor(resolver.getSecondaryTextColor());
            // With auto-enroll enabled the card takes the theme's corner radius, and its elevation
            // is set to the zero-elevation dimension when the theme has shadows turned off.
            if (Utils.isAutoEnrollEnabled()) {
                cardView.setRadius(resolver.getCornerRadius());
                if (!resolver.isShadowEnabled())
                    cardView.setCardElevation(cardView.getContext().getResources().getDimension(R.dimen.zero_elevation));
            }

            // The title comes from motdBinding and the details are found on the view; both belong
            // to the layout just inflated.
            this.title = motdBinding.messageOfTheDayTitle;
            this.details = view.findViewById(R.id.message_of_the_day_details);
            title.setTextColor(resolver.getTertiaryTextColor());
            details.setTextColor(resolver.getTertiaryTextColor());
        }

        @Override
        public void onClick(View v) {
            int position = getLayoutPosition(); // gets item position
            listener.onItemClick(this.itemView, getLayoutPosition());
            new StringBuilder().append("MessageOfTheDay: ").append(title.getText().toString()).append(" Clicked!!");
        }
    }

    /**
     * This holder sets no click listener, so taps on the empty row reach nothing.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public View emptyView;
        public TextView emptyText;

        /**
         * Reads emptyBinding, which must have been inflated just before this constructor runs.
         */
        public EmptyViewHolder(View view) {
            super(view);
            this.emptyView = emptyBinding.separator;
            this.emptyText = emptyBinding.textView;
        }
    }

    public class NewFeatureViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public ImageView unreadIcon;
        public TextView titleText;
        public TextView detailsText;

        public NewFeatureViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            unreadIcon = messageBinding.notificationBadge;
            titleText = messageBinding.notificationCategoryTitle;
            detailsText = messageBinding.notificationDescription;
        }

        @Override
        public void onClick(View v) {
            int position = getLayoutPosition(); // gets item position
            new StringBuilder().append("NewFeature: ").append(titleText.getText().toString()).append(" Clicked!!");
            listener.onItemClick(this.itemView, getLayoutPosition());
        }
    }

    public class AlertViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView titleText;
        public TextView detailsText;
        public ImageView unreadIcon;

        public AlertViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            titleText = messageBinding.notificationCategoryTitle;
            detailsText = messageBinding.notificationDescription;
            unreadIcon = messageBinding.notificationBadge;
        }

        @Override
        public void onClick(View v) {
            int position = getLayoutPosition(); // gets item position
            new StringBuilder().append("AlertView: ").append(titleText.getText().toString()).append(" Clicked!!");
            listener.onItemClick(this.itemView, getLayoutPosition());
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public View headerView;
        public TextView sectionText;

        public HeaderViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            headerView = headerBinding.root;
            sectionText = headerBinding.sectionText;
        }

        /**
         * Header clicks are received but never passed to the listener, so headers are not reported
         * as items.
         */
        @Override
        public void onClick(View v) {
            int position = getLayoutPosition(); // gets item position
            new StringBuilder().append("HeaderMessageView: ").append(sectionText.getText().toString()).append(" Clicked!!");
        }
    }
}
