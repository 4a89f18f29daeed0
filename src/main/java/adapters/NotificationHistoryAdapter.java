/*
 * Shows a message history list in which each message's section label drives both the sticky header
 * views and fast-scroll section indexing. init records the distinct section labels in first-seen
 * order when the adapter is built. Later changes to the message list therefore do not update the
 * sections. getView picks one of three row layouts by message type and tags each inflated row with
 * its layout id, so a recycled view is reused only for the same layout. Notification rows show a
 * category and text, with a typeface that marks read or unread state. The message-of-the-day card
 * is filled from the login message helper.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.branding.theme.ThemeColors;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.common.BaseMessage;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.LoginMessageHelper;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import headers.HeaderProvider;

import fonts.FontLoader;

/**
 * Array adapter to set messages info to their respective views in message history/notification history screens.
 */
public class NotificationHistoryAdapter extends ArrayAdapter<BaseMessage> implements
        HeaderProvider, SectionIndexer {
    //region Class variables
    public List<BaseMessage> messages;
    public LayoutInflater inflater;
    /**
     * Distinct section labels in order of first appearance. Their indexes are the section numbers
     * used by getPositionForSection and getSectionForPosition.
     */
    public final ArrayList<String> sections = new ArrayList<>();
    /**
     * The unread and read typefaces are applied only to the category text of notification cells.
     */
    public Typeface unreadTypeface;
    public Typeface readTypeface;
    //endregion

    //region Constructors
    public NotificationHistoryAdapter(Context context, int resource, List<BaseMessage> messages) {
        super(context, resource, messages);
        init(context, messages);
    }
    //endregion

    //region HeaderProvider methods
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        BaseMessage messageInfo = getItem(position);

        // For a null message the given view is returned as is.
        if (messageInfo != null) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.notification_history_list_header, parent, false);
            }

            TextView headerView = (TextView) convertView.findViewById(R.id.notification_history_info_header);
            View threePixelHeaderTop = convertView.findViewById(R.id.notification_history_header_top);

            // A message with an empty section hides both the header text and the top strip, so it
            // shows no visible header.
            if (!TextUtils.isEmpty(messageInfo.getSection())) {
                threePixelHeaderTop.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.VISIBLE);
                headerView.setText(messageInfo.getSection());
                headerView.setContentDescription(messageInfo.getSection());
                headerView.setBackgroundColor(ThemeColors.getSectionBackgroundColor());
            } else {
                threePixelHeaderTop.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    @Override
    public long getHeaderId(int i) {
        BaseMessage messageInfo = getItem(i);

        if (messageInfo != null) {
            // Messages with equal section strings get the same id, which groups them under one
            // header.
            return messageInfo.getSection().hashCode();
        } else {
            return 0;
        }
    }
    //endregion

    @Override
    public BaseMessage getItem(int position) {
        return messages.get(position);
    }

    /**
     * Initialize the helper objects, typefaces and the section list
     *
     * @param context  Context
     * @param messages messages to be shown in the list
     */
    public final void init(Context context, List<BaseMessage> messages) {
        this.messages = messages;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        unreadTypeface = FontLoader.loadFont(context, 11);
        readTypeface = FontLoader.loadFont(context, 9);
        for (BaseMessage message : this.messages) {
            String key = message.getSection();
            // contains compares with equals, so repeats collapse: messages in sections A, B, A
            // give the list [A, B].
            if (!sections.contains(key)) {
                sections.add(key);
            }
        }
    }

    //region SectionIndexer methods
    @Override
    public int getPositionForSection(int i) {
        // The index is clamped into range, so with 3 sections a request for section 5 is treated
        // as section 2 and -1 as section 0.
        if (i >= sections.size()) {
            i = sections.size() - 1;
        } else if (i < 0) {
            i = 0;
        }

        // Position 0 is returned when no message matches. The search compares without regard to
        // case, while sections were collected with a case-sensitive comparison.
        int title = 0;
        //find the first occurrence of this section in the list of messages
        for(int idx = 0; idx < messages.size(); idx++) {
            BaseMessage mfa = messages.get(idx);
            if (sections.get(i).equalsIgnoreCase(mfa.getSection())) {
                title = idx;
                break;
            }
        }

        return title;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The position is clamped to the last message or to 0 before the lookup.
        if (position >= messages.size()) {
            position = messages.size() - 1;
        } else {
            position = Math.max(position, 0);
        }

        BaseMessage transactionInfo = getItem(position);
        // indexOf compares case-sensitively and returns -1 for a section that is not in the list.
        return transactionInfo != null ? sections.indexOf(transactionInfo.getSection()) : 0;
    }

    @Override
    public Object[] getSections() {
        // Returns the labels as a new array in section order.
        return sections.toArray(new String[0]);
    }
    //endregion

    //region View handling methods
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseMessage message = getItem(position);

        if (message != null) {
            int layoutResId = getLayoutForType(message.getMessageType());

            // A recycled view whose tag holds another layout id is discarded and a new one is
            // inflated.
            if (convertView == null || !matchesTag(layoutResId, convertView.getTag())) {
                convertView = inflater.inflate(layoutResId, parent, false);
                convertView.setTag(layoutResId);
            }

            // The no-messages layout matches neither check, so it is shown exactly as inflated.
            if (convertView.getTag().equals(R.layout.notification_history_list_cell))
                bindNotificationCell(convertView, message);
            if (convertView.getTag().equals(R.layout.message_of_the_day_notification_card_layout))
                bindMotdCard(convertView);
        }

        return convertView;
    }

    public static boolean matchesTag(int resouceId, Object tag) {
        // Untagged views never match, which forces a fresh inflate.
        return tag != null ? tag.equals(resouceId) : false;
    }

    public static int getLayoutForType(AppConstants.MessageTypeEnum type) {
        // Any type other than the two special ones, including null, uses the notification cell
        // layout.
        if (AppConstants.MessageTypeEnum.NO_MESSAGES_NOTIFICATION == type)
            return R.layout.notification_history_none_cell;
        if (AppConstants.MessageTypeEnum.MESSAGE_OF_THE_DAY == type)
            return R.layout.message_of_the_day_notification_card_layout;
        else
            return R.layout.notification_history_list_cell;
    }

    /**
     * Binds the message of the day card, hiding it when there is no login message.
     *
     * @param convertView getView's convertView
     */
    public final void bindMotdCard(View convertView) {
        CardView cardView = (CardView) convertView.findViewById(R.id.motd_card_image);
        ImageView icon = (ImageView) convertView.findViewById(R.id.motd_card_icon_imageview);
        ImageView badgeView = (ImageView) convertView.findViewById(R.id.motd_card_badge_imageview);
        TextView textView = (TextView) convertView.findViewById(R.id.motd_card_text);

        cardView.setCardBackgroundColor(ThemeColors.getCardBackgroundColor());
        icon.setImageResource(R.drawable.epoxy_motd_horn_icon);

        // With no login message the whole card row is hidden. The badge uses INVISIBLE rather than
        // GONE, so its space is kept when there is no new message.
        if (LoginMessageHelper.hasLoginMessage()) {
            convertView.setVisibility(View.VISIBLE);
            textView.setText(Utils.fromHtml(LoginMessageHelper.getLoginMessageForLocale()));
            if (LoginMessageHelper.hasNewMessageOfTheDay()) {
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.INVISIBLE);
            }
        } else {
            convertView.setVisibility(View.GONE);
        }
    }


    public final void bindNotificationCell(View convertView, BaseMessage info) {
        TextView text = (TextView) convertView.findViewById(R.id.notification_text);
        TextView category = (TextView) convertView.findViewById(R.id.notification_category);

        category.setText(info.getNotificationCategory());

        // Only the category text changes typeface to show the unread state. The notification text
        // keeps its layout font.
        if (info.isUnreadState()) {
            category.setTypeface(unreadTypeface);
        } else {
            category.setTypeface(readTypeface);
        }

        text.setText(info.getNotificationText());
    }
    //endregion
}
