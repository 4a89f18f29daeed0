/*
 * Lists remote deposit check transactions with section headers through HeaderProvider. Items with
 * SUBMITTED status share one pending header, others are grouped by the calendar day of their
 * transaction date, and items with neither share an empty header; getHeaderId and getHeaderView
 * test the same three cases in the same order so ids and labels line up. getView shows each
 * check's amount, status text and color, a date for pending checks, an image view only when the
 * check has an image, and a warning when the current amount differs from the submitted one. Row
 * views are cached in CheckRowHolder tags built by createHolder.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.RDC.RemoteDepositStatus;
import com.banking.bankinglibrary.model.datacontainer.RDC.RemoteDepositTransaction;
import com.banking.bankinglibrary.model.datacontainer.common.Money;
import com.banking.bankinglibrary.utils.AccessibilityUtils;
import com.banking.bankinglibrary.utils.DateTimeUtils;
import com.banking.bankinglibrary.utils.RemoteDepositUtils;
import com.banking.bankinglibrary.utils.Utils;

import java.util.Date;
import java.util.List;

import headers.HeaderProvider;
import fonts.FontLoader;

import org.joda.time.LocalDate;

import app.branding.theme.ThemeColors;

public class RemoteDepositHistoryAdapter extends ArrayAdapter<RemoteDepositTransaction> implements HeaderProvider {
    public final Context context;
    /**
     * Created once from the context and used for both header and row inflation.
     */
    public LayoutInflater inflater;

    public RemoteDepositHistoryAdapter(Context context, int resource, List<RemoteDepositTransaction> objects) {
        super(context, resource, objects);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        RemoteDepositTransaction currentItem = getItem(position);

        View header = convertView;
        if (header == null) {
            header = inflater.inflate(R.layout.account_list_header, parent, false);
        }

        TextView headerTextView = (TextView) header.findViewById(R.id.account_info_header);

        // Status is tested before date, so a pending deposit that also has a date still shows the
        // pending label.
        if (currentItem.getStatus() == RemoteDepositStatus.SUBMITTED) {
            headerTextView.setText(R.string.Pending);
            headerTextView.setContentDescription(context.getString(R.string.Pending));
        } else if (currentItem.getTransactionDate() != null) {
            // Display the transaction date instead
            final String pattern = DateTimeUtils.getLocalizedDatePattern(context, "EEE, MMM d");
            final String headerTextString = DateTimeUtils.formatUsDate(currentItem.getTransactionDate(), pattern);
            headerTextView.setText(headerTextString);
            headerTextView.setContentDescription(headerTextString);
        } else {
            headerTextView.setText("");
            headerTextView.setContentDescription("");
        }
        // The background is set on every call, so recycled headers take the current theme color.
        headerTextView.setBackgroundColor(ThemeColors.getHeaderBackgroundColor());

        return header;
    }

    @Override
    public long getHeaderId(int position) {
        // Pending items return the enum ordinal, dated items the millisecond time of their day's
        // start, and undated items Long.MAX_VALUE. LocalDate drops the time of day, so deposits at
        // 09:15 and 17:40 on the same day get one id and one header.
        RemoteDepositTransaction item = getItem(position);

        if (item.getStatus() == RemoteDepositStatus.SUBMITTED) {
            // Make all the pending items the same
            return RemoteDepositStatus.SUBMITTED.ordinal();
        } else if (item.getTransactionDate() != null) {
            // Return the date time in millis
            return LocalDate.fromDateFields(item.getTransactionDate()).toDate().getTime();
        } else {
            return Long.MAX_VALUE;
        }
    }

    /**
     * Replaces items in the list adapter.
     */
    public void replaceItems(List<RemoteDepositTransaction> items) {
        // ArrayAdapter copies the entries into its own backing list, so the passed list is not
        // kept.
        clear();
        addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RemoteDepositTransaction currentItem = getItem(position);

        // holder
        CheckRowHolder thisHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.rdc_check_history_item_cell, parent, false);
            thisHolder = createHolder(convertView);
            convertView.setTag(thisHolder);
        } else {
            thisHolder = (CheckRowHolder) convertView.getTag();
        }

        // Both amounts are turned into formatted strings first; the later comparison works on
        // those strings, ignoring case.
        String currentAmoountText = null;
        String submittedAmountText = null;

        // set amount label
        Money submittedAMount = currentItem.getSubmittedAmount();
        // A missing submitted amount leaves submittedAmountText null, so any present current
        // amount counts as different.
        if (submittedAMount != null) {
            submittedAmountText = Utils.formatCurrency(currentItem.getSubmittedAmount().getAmount());
        }
        if (currentItem.getCurrentAmount() != null) {
            currentAmoountText = Utils.formatCurrency(currentItem.getCurrentAmount().getAmount());
        }

        // set the warning flag
        // If the current amount differs from the submitted amount, show a warning and display the current amount
        if (currentAmoountText != null && !currentAmoountText.equalsIgnoreCase(submittedAmountText)) {
            // show the warning icon
            CheckRowHolder.getWarningView(thisHolder).setVisibility(View.VISIBLE);
            // When the two differ the current amount replaces the submitted one for display, e.g.
            // submitted 100 and current 90 shows 90 with the warning icon.
            submittedAmountText = currentAmoountText;
        } else {
            // hide the warning icon
            CheckRowHolder.getWarningView(thisHolder).setVisibility(View.GONE);
        }
        CheckRowHolder.getAmountText(thisHolder).setText(submittedAmountText);
        // The description joins the amount label string with an accessibility form of the
        // displayed amount.
        CheckRowHolder.getAmountText(thisHolder).setContentDescription(
                Utils.getResourceString(R.string.amount_accessibility)
                        + AccessibilityUtils.formatDisplayAmount(submittedAmountText));

        // Set Status
        CheckRowHolder.getStatusText(thisHolder).setText(RemoteDepositUtils.statusText(currentItem.getStatus()));
        // Both the status text and its color are looked up from the same status.
        CheckRowHolder.getStatusText(thisHolder).setTextColor(RemoteDepositUtils.statusColor(context, currentItem.getStatus()));

        // Show date text only for submitted deposits

        if (currentItem.getStatus() == RemoteDepositStatus.SUBMITTED) {
            // Display the submitted date for date text.
            Date date = currentItem.getTransactionDate();
            String dateText = "";
            if (date != null) {
                // The date makes a round trip through a yyyy-MM-dd string to reach the short date
                // form; a null date leaves the text empty.
                dateText = DateTimeUtils.convertIsoToShortUsDate(DateTimeUtils.formatUsDate(date, "yyyy-MM-dd"));
            }
            CheckRowHolder.getDateText(thisHolder).setText(dateText);
            CheckRowHolder.getDateText(thisHolder).setVisibility(View.VISIBLE);
        } else {
            CheckRowHolder.getDateText(thisHolder).setVisibility(View.GONE);
        }

        // Hide the image view when no image is available
        if (!currentItem.isHasImage()) {
            // Visibility is set in both branches because a recycled row may carry the other state.
            CheckRowHolder.getImageView(thisHolder).setVisibility(View.GONE);
        } else {
            CheckRowHolder.getImageView(thisHolder).setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Runs once per inflated row: looks up the five child views and sets the font on the three
     * text views, leaving the two image views as inflated.
     */
    public final CheckRowHolder createHolder(View currentRow) {
        CheckRowHolder newHolder = new CheckRowHolder();

        // set the cell fields (to be housed with the row tag)
        CheckRowHolder.setAmountText(newHolder, (TextView) currentRow.findViewById(R.id.check_amount));

        CheckRowHolder.setDateText(newHolder, (TextView) currentRow.findViewById(R.id.check_date));


        CheckRowHolder.setStatusText(newHolder, (TextView) currentRow.findViewById(R.id.check_status));


        CheckRowHolder.setImageView(newHolder, (ImageView) currentRow.findViewById(R.id.check_image));
        CheckRowHolder.setWarningView(newHolder, (ImageView) currentRow.findViewById(R.id.check_warning));

        // now set type faces..
        Typeface entryTypeFace = FontLoader.getTypeface(context, 13);

        // update font for each of the views

        CheckRowHolder.getAmountText(newHolder).setTypeface(entryTypeFace);
        CheckRowHolder.getDateText(newHolder).setTypeface(entryTypeFace);
        CheckRowHolder.getStatusText(newHolder).setTypeface(entryTypeFace);

        return newHolder;
    }

    /**
     * Holder for the views of a check row.
     */
    public static final class CheckRowHolder {
        /**
         * @return the amountText
         */
        public static TextView getAmountText(CheckRowHolder holder) {
            return holder.amountText;
        }

        /**
         * @param amountText the amountText to set
         */
        public static void setAmountText(CheckRowHolder holder, TextView amountText) {
            holder.amountText = amountText;
        }

        /**
         * @return the imageView
         */
        public static ImageView getImageView(CheckRowHolder holder) {
            return holder.imageView;
        }

        /**
         * @param imageView the imageView to set
         */
        public static void setImageView(CheckRowHolder holder, ImageView imageView) {
            holder.imageView = imageView;
        }

        /**
         * @return the dateText
         */
        public static TextView getDateText(CheckRowHolder holder) {
            return holder.dateText;
        }

        /**
         * @param dateText the dateText to set
         */
        public static void setDateText(CheckRowHolder holder, TextView dateText) {
            holder.dateText = dateText;
        }

        /**
         * @return the statusText
         */
        public static TextView getStatusText(CheckRowHolder holder) {
            return holder.statusText;
        }

        /**
         * @param statusText the statusText to set
         */
        public static void setStatusText(CheckRowHolder holder, TextView statusText) {
            holder.statusText = statusText;
        }

        /**
         * @return the warningView
         */
        public static ImageView getWarningView(CheckRowHolder holder) {
            return holder.warningView;
        }

        /**
         * @param warningView the warningView to set
         */
        public static void setWarningView(CheckRowHolder holder, ImageView warningView) {
            holder.warningView = warningView;
        }

        public TextView amountText;
        public TextView dateText;
        public TextView statusText;
        public ImageView imageView;
        public ImageView warningView;
    }

}
