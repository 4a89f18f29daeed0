package adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import accounts.details.SubscriptionPresenter;
import app.branding.theme.ThemeColors;
import app.model.SubscriptionActions;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionLink;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.materialswitch.MaterialSwitch;
import headers.HeaderProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Rows are grouped by account identifier. Sections are the distinct identifiers in order of first
 * appearance. Methods b and c supply a header view and a header id for each row.
 */
public class SubscriptionLinkAdapter extends ArrayAdapter<SubscriptionLink> implements
        SectionIndexer, HeaderProvider {

    /**
     * Held by reference: the update methods change link objects in place and never reorder the
     * list.
     */
    public final List<SubscriptionLink> links;
    /**
     * Switch listeners are cached so a link keeps the same listener object across cell rebinds.
     * They are matched by SubscriptionLink.equals.
     */
    public final List<SubscriptionSwitchListener> switchListeners;
    public final Context context;
    public final LayoutInflater inflater;
    public final SubscriptionActions actions;
    public final List<String> accountIdentifiers;
    public final Map<String, Integer> accountPositions;
    public final androidx.collection.ArrayMap<String, String> accountNames;
    /**
     * This is read for each inflation. Changing it later affects only newly inflated cells;
     * recycled cells keep the layout they were built with.
     */
    public boolean modernUi = Utils.isAutoEnrollEnabled();

    /**
     * Adapter constructor
     *
     * @param context the context
     * @param actions the actions
     * @param resourceId the resource of the layout for the list row
     * @param links the subscription links
     * @param accountNames the account name mapping for given account numbers
     */
    public SubscriptionLinkAdapter(Context context, SubscriptionActions actions,
                                   int resourceId, List<SubscriptionLink> links, androidx.collection.ArrayMap<String, String> accountNames) {
        super(context, resourceId, links);
        this.actions = actions;
        this.links = links;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        accountIdentifiers = new ArrayList<String>();
        accountPositions = new HashMap<String, Integer>();
        switchListeners = new ArrayList<SubscriptionSwitchListener>(); 
        this.accountNames = accountNames;

        // i counts distinct accounts, not list positions. For example, links for accounts A, A, B,
        // A, C give sections [A, B, C] and positions A→0, B→1, C→2. Identifiers are compared
        // exactly here.
        int i = 0;
        for (SubscriptionLink subscriptionLink : links) {
            if(! accountIdentifiers.contains(subscriptionLink.getAccountIdentifier())) {
                accountIdentifiers.add(subscriptionLink.getAccountIdentifier());
                accountPositions.put(subscriptionLink.getAccountIdentifier(), i);
                i++;
            }
        }
    }

    /**
     * Creates a view holding the header for a group of accounts
     * 
     * @param cell the cell to reuse, if any
     * @param position the position of the current cell in the list
     * @return the View for the current list row
     */
    @Override
    public View getHeaderView(int position, View cell, ViewGroup parent) {
        // The header shows the account name of the link at this row position.
        SubscriptionLink currentLink = getItem(position);

        if (cell == null) {
            if (modernUi) {
                cell = inflater.inflate(R.layout.push_notification_list_header_modern_ui, parent, false);
            } else {
                cell = inflater.inflate(R.layout.push_notification_list_header, parent, false);
            }
        }

        TextView accountTextView = (TextView) cell.findViewById(R.id.account_name_header);

        // accountName stays "" when there is no link. It is null when accountNames has no entry,
        // and setText(null) then shows empty text.
        String accountName = "";
        if (currentLink != null) {
            // Get the account identifier
            String accountIdentifier = currentLink.getAccountIdentifier();

            // Check to see if we have it in our list of names.
            accountName = accountNames.get(accountIdentifier);
        }

        // The regular typeface is only applied when a name was found. Otherwise a recycled header
        // keeps whatever typeface it had.
        if (modernUi && accountName != null) {
            accountTextView.setTypeface(ThemeResolver.instance.getRegularTypeface());
        }
        
        accountTextView.setText(accountName);
        accountTextView.setContentDescription(accountName);

        if (!modernUi) {
            accountTextView.setBackgroundColor(ThemeColors.getHeaderBackgroundColor());
        }

    return cell;
    }

    /**
     * Retrieves the header ID for the given position in the list
     * 
     * @param position the position of the current cell in the list
     * @return the header id based off the accountPositions hash
     */
    @Override
    public long getHeaderId(int position) {
        // Rows of the same account get the same header id: the account's section index. A null
        // link or an unknown identifier gives 0, which is the same id as the first account.
        SubscriptionLink currentLink = getItem(position);
        Integer result = 0;

        if (currentLink != null) {
            String accountIdentifier = currentLink.getAccountIdentifier();
            result = accountPositions.get(accountIdentifier);

            if (result == null)
                result = 0;
        }

        return result.longValue();
    }

    /**
     * Returns the item at the given position
     * 
     * @param position The position of the item to retrieve
     * @return the The SubscriptionLink for the given position
     */
    @Override
    public SubscriptionLink getItem(int position) {
        return links.get(position);
    }
    
    public List<SubscriptionLink> getLinks() {
  		return links;
  	}
    
    /**
     * Gets the position for a given section
     * 
     * @param section The section of the list to retrieve
     * @return position The position corresponding to the passed in section
     */
    @Override
    public int getPositionForSection(int section) {
        // Clamps section into [0, size - 1]. With no sections it becomes -1, but that value is
        // only used inside the loop, so an empty link list still returns 0.
        section = section >= accountIdentifiers.size() ? accountIdentifiers.size() - 1 : Math.max(section, 0);
        int position = 0;

        // Find the first link belonging to the section's account
        for (int i = 0 ;  i < links.size() ; i++) {
            SubscriptionLink link = links.get(i);
            // Identifiers are matched ignoring case here. If nothing matches, position stays 0.
            if (accountIdentifiers.get(section).equalsIgnoreCase(link.getAccountIdentifier())) {
                position = i;
                break;
            }
        }

        return position;
    }

    /**
     * Gets the section for a given position
     * 
     * @param position The position of the list to retrieve
     * @return the section index of the item at the position
     */
    @Override
    public int getSectionForPosition(int position) {
        // Clamps position into the list's range. The list must not be empty, because clamping
        // would then give -1. indexOf returns -1 for an identifier that is not among the sections.
        SubscriptionLink link = getItem((position >= links.size() ? links.size() - 1 : Math.max(position, 0)));
        return link != null ? accountIdentifiers.indexOf(link.getAccountIdentifier()) : 0;
    }

    /**
     * Returns the account identifiers used as sections
     * 
     * @return The list of accounts
     */
    @Override
    public Object[] getSections() {
        // Sections are the raw account identifiers, not the display names from accountNames.
        return accountIdentifiers.toArray(new String[0]);
    }

    /**
     * Returns the cell for the list
     * 
     * @param position The position of the cell in the list
     * @param cell The current view of the cell
     * @param viewGroup The parent view of the cell
     */
    @Override
    public View getView(int position, View cell, ViewGroup viewGroup) {
        // if there is no previous view, inflate a new one
        if (cell == null) {
            if (modernUi) {
                cell = inflater.inflate(R.layout.push_notification_list_cell_modern_ui, viewGroup, false);
            } else {
                cell = inflater.inflate(R.layout.push_notification_list_cell, viewGroup, false);
            }
        }

        MaterialSwitch channelSwitch = (MaterialSwitch) cell.findViewById(R.id.channel_switch);
        // The track is tinted on every bind, so recycled cells are covered as well.
        Utils.tintSwitchTrack(channelSwitch, ThemeResolver.instance.getErrorColor());

        SubscriptionLink link = getItem(position);
        if (link != null) {
            // Only editable conditions get a clickable condition target. Read-only ones show the
            // condition inside the label instead.
            if (!link.getSubscriptionCondition().isEditable()) {
                bindReadOnlyLink(cell, link);
            } else {
                bindEditableLink(cell, link);
            }
        }
        
        return cell;
    }

    /**
     * Fetches the existing listener
     *
     * @param subscriptionLink the link to find a listener for
     * @return existing or new listener
     */
    public final SubscriptionSwitchListener getOrCreateSwitchListener(SubscriptionLink subscriptionLink) {

        SubscriptionSwitchListener found = null; 
        // Stops at the first listener whose link equals this one. A listener whose link has been
        // collected never matches, so a new listener is added alongside it.
        for (Iterator<SubscriptionSwitchListener> iterator = switchListeners.iterator(); iterator.hasNext() && (found == null); ) {
        	SubscriptionSwitchListener switchListener = iterator.next();
        	if (switchListener.matchesLink(subscriptionLink))
        		found = switchListener;
        }
        if (found == null) {
        	found = new SubscriptionSwitchListener(this, subscriptionLink);
        	switchListeners.add(found);
        }

        return found;

    }

    /**
     * Adjusts the cell to be interactive-able depending on the publish/subscription status
     *
     * @param cell the view to be modified according to subscription status
     * @param item the subscription link
     */
    public final void bindEditableLink(View cell, SubscriptionLink item) {


        boolean isPushOn = item.isPushOn();
        boolean conditionInstalled = !item.getSubscriptionCondition().hasNoCondition();
        String eventLabel = SubscriptionPresenter.getEventLabel(item.getEventType(), context);

        // Bind the subscription event type textView
        TextView eventTypeTextView = (TextView) cell.findViewById(R.id.event_type_text);
        setStyledText(eventTypeTextView, SubscriptionPresenter.getEventName(item.getEventType(), context));
        
        SubscriptionSwitchListener switchListener = getOrCreateSwitchListener(item);

        // Bind switchButton
        MaterialSwitch switchButton = (MaterialSwitch) cell.findViewById(R.id.channel_switch);
        // The old listener is detached before setChecked. Otherwise restoring the state of a
        // recycled cell would fire onCheckedChanged for whichever link the cell showed before.
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(isPushOn);
        switchButton.setOnCheckedChangeListener(switchListener);


        // Bind condition value textView
        TextView conditionTargetTextView = (TextView) cell.findViewById(R.id.condition_target);
        // Clears any click listener left from a previous link. It is set again only when the
        // condition is shown.
        conditionTargetTextView.setOnClickListener(null);

        // Get the associated account number
        String accountIdentifier = item.getAccountIdentifier();
        
        // Get the account mask to display to users
        String accountName = accountNames.get(accountIdentifier);
 
        // accountName is null when the account has no entry in accountNames.
        switchButton.setContentDescription(accountName);

        ViewGroup conditionLayout = (ViewGroup) cell.findViewById(R.id.condition_layout);
        // Display the subscription condition information
        if (isPushOn && conditionInstalled) {
            // The switch was just set to isPushOn, which is true in this branch, so this picks the
            // switch_on string.
            int accessibilityStringId = switchButton.isChecked() ? R.string.notifications_accessibility_edit_switch_on :
                    R.string.notifications_accessibility_edit_switch_off;

            // Bind condition label textView
            TextView conditionLabelTextView = (TextView) cell.findViewById(R.id.condition_label);

            if (!TextUtils.isEmpty(eventLabel)) {
                conditionLabelTextView.setVisibility(View.VISIBLE);
                setStyledText(conditionLabelTextView, eventLabel);
            } else {
                // The label's text is read into the content descriptions below, so it must be
                // cleared rather than only hidden.
                conditionLabelTextView.setText("");
                conditionLabelTextView.setVisibility(View.GONE);
            }
            
            conditionTargetTextView.setTextColor(ThemeResolver.instance.getPrimaryTextColor());
            conditionTargetTextView.setText(item.getSubscriptionCondition().getEditorValue());
            conditionTargetTextView.setOnClickListener(switchListener);
            conditionTargetTextView.setVisibility(View.VISIBLE);
            conditionTargetTextView.setEnabled(true);
            conditionLayout.setVisibility(View.VISIBLE);

            // These descriptions are built from the texts set above, so they must come after those
            // setText calls.
            cell.setContentDescription(Utils.getFormattedString(accessibilityStringId, accountName,
                    eventTypeTextView.getText(), conditionLabelTextView.getText(),
                    conditionTargetTextView.getText()));
            conditionTargetTextView.setContentDescription(Utils.getFormattedString(R.string.notifications_accessibility_edit, accountName,
                    eventTypeTextView.getText(), conditionLabelTextView.getText(),
                    conditionTargetTextView.getText()));

        } else {

            // In this branch push is off, or push is on with no condition installed. The switch
            // state decides between the two strings.
            int accessibilityStringId = switchButton.isChecked() ? R.string.notifications_accessibility_switch_on :
                    R.string.notifications_accessibility_switch_off;

            // Disables, hides and clears the target so a recycled cell shows nothing from its
            // previous link.
            conditionTargetTextView.setEnabled(false);
            conditionTargetTextView.setVisibility(View.GONE);
            conditionTargetTextView.setText("");
            conditionLayout.setVisibility(View.GONE);

            cell.setContentDescription(Utils.getFormattedString(accessibilityStringId, accountName, eventTypeTextView.getText()));
        }
    }

    /**
     * Binds the switch the same way as bindEditableLink, but the condition target is never shown
     * or clickable. The condition value appears inside the label instead.
     */
    public final void bindReadOnlyLink(View cell, SubscriptionLink item) {

        boolean isPushOn = item.isPushOn();
        boolean conditionInstalled = !item.getSubscriptionCondition().hasNoCondition();

        String eventLabel = SubscriptionPresenter.getEventLabel(item.getEventType(), context);

        // Bind the subscription event type textView
        TextView eventTypeTextView = (TextView) cell.findViewById(R.id.event_type_text);
        setStyledText(eventTypeTextView, SubscriptionPresenter.getEventName(item.getEventType(), context));

        SubscriptionSwitchListener switchListener = getOrCreateSwitchListener(item);


        // Bind switchButton and event type
        MaterialSwitch switchButton = (MaterialSwitch) cell.findViewById(R.id.channel_switch);
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(isPushOn);
        switchButton.setOnCheckedChangeListener(switchListener);

        // Bind condition value textView
        TextView conditionTargetTextView = (TextView) cell.findViewById(R.id.condition_target);
        // In read-only cells the target is always hidden and unclickable.
        conditionTargetTextView.setOnClickListener(null);
        conditionTargetTextView.setText("");
        conditionTargetTextView.setVisibility(View.GONE);

        // Get the associated account number
        String accountIdentifier = item.getAccountIdentifier();
        
        // Get the account mask to display to users
        String accountName = accountNames.get(accountIdentifier);
 
        switchButton.setContentDescription(accountName);

        ViewGroup conditionLayout = (ViewGroup) cell.findViewById(R.id.condition_layout);
        // Display the subscription condition information
        if (isPushOn && conditionInstalled) {
            int accessibilityStringId = switchButton.isChecked() ? R.string.notifications_accessibility_visible_switch_on :
                    R.string.notifications_accessibility_visible_switch_off;

            // Bind condition label textView
            TextView conditionLabelTextView = (TextView) cell.findViewById(R.id.condition_label);

            if (!TextUtils.isEmpty(eventLabel)) {
                conditionLabelTextView.setVisibility(View.VISIBLE);
                // Joins event label and editor value with a space, so "Label" and "Value" give
                // "Label Value".
                conditionLabelTextView.setText(eventLabel + " " + item.getSubscriptionCondition().getEditorValue());
            }else {
                conditionLabelTextView.setText(item.getSubscriptionCondition().getEditorValue());
                conditionLabelTextView.setVisibility(View.VISIBLE);
            }
            cell.setContentDescription(Utils.getFormattedString(accessibilityStringId, accountName, eventTypeTextView.getText(), conditionLabelTextView.getText()));
            conditionLayout.setVisibility(View.VISIBLE);

        } else {

            int accessibilityStringId = switchButton.isChecked() ? R.string.notifications_accessibility_switch_on :
                    R.string.notifications_accessibility_switch_off;

            // Only the layout is hidden; the label keeps any text it had from a previous bind.
            conditionLayout.setVisibility(View.GONE);
            cell.setContentDescription(Utils.getFormattedString(accessibilityStringId, accountName, eventTypeTextView.getText()));
        }
    }

    /**
     * Notify list that data changed
     */
    public final void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * Notifies the presenter that a link was selected
     *
     * @param subscriptionLink the link selected
     */
    public final void notifyLinkClicked(SubscriptionLink subscriptionLink) {
        if (actions != null) {
            actions.onSelect(subscriptionLink);
        }
    }

    /**
     * Unlike notifyLinkClicked, this does not check actions for null. actions must be non-null
     * whenever a switch can be toggled.
     */
    public final void notifyLinkChecked(SubscriptionLink subscriptionLink) {
        actions.onCancel(subscriptionLink);
    }

    /**
     * Updates the active subscription to this list based on the parameter passed in
     *    - Maintains the current subscription order by replacing the existing link
     *
     * @param activeSubscriptionLink the link to switch with the other link
     */
    public void updateLink(SubscriptionLink activeSubscriptionLink) {

        boolean found = false;

        // Only the first link matching on account and type is reset, and the change happens in
        // place. The list order and the link objects stay the same, and the list is refreshed only
        // when a match was found.
        for (Iterator<SubscriptionLink> iterator = links.iterator(); iterator.hasNext() && !found; ) {
            SubscriptionLink link = iterator.next();
            if (link.isMatchingAccountAndType(activeSubscriptionLink)) {
                link.reset(activeSubscriptionLink);
                found = true;
            }
        }

        if (found) {
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the subscription id of the link that has the given subscription id
     *
     * @param subscriptionId the subscription id
     */
    public void clearSubscriptionId(String subscriptionId) {

        boolean found = false;

        for (Iterator<SubscriptionLink> iterator = links.iterator(); iterator.hasNext() && !found; ) {
            SubscriptionLink link = iterator.next();
            // Links without a subscription id are skipped, and a null subscriptionId never
            // matches. Only the first match is cleared.
            if (null != link.getSubscriptionId() && link.getSubscriptionId().equals(subscriptionId)) {
                link.clearSubscriptionID();
                found = true;
            }
        }

        if (found) {
            notifyDataSetChanged();
        }
    }

    /**
     * Updates existing subscription list links based on the parameter passed in
     *    - Maintains the current subscription order by updating the existing links
     *
     * @param subscriptionLink link containing latest values
     */
    public void updateLinkBySubscriptionId(SubscriptionLink subscriptionLink) {
        boolean found = false;
        for (Iterator<SubscriptionLink> iterator = links.iterator(); iterator.hasNext() && !found; ) {
            SubscriptionLink link = iterator.next();
            String linkSubscriptionId = link.getSubscriptionId();

            // Links without a subscription id are skipped. Only the first link with an equal id is
            // reset in place.
            if (null != linkSubscriptionId && linkSubscriptionId.equals(subscriptionLink.getSubscriptionId())) {
                link.reset(subscriptionLink);
                found = true;
            }
        }

        if (found) {
            notifyDataSetChanged();
        }
    }

    /**
     * view must be a TextView. In the modern UI the value is capitalized and the regular typeface
     * is applied.
     */
    public final void setStyledText(View view, String value) {
        if (modernUi) {
            TextView textView = (TextView) view;
            textView.setText(Utils.capitalize(value));
            textView.setTypeface(ThemeResolver.instance.getRegularTypeface());
        } else {
            ((TextView) view).setText(value);
        }
    }

    /**
     * Listener for push publish notification switch changes
     */
    public static class SubscriptionSwitchListener implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

        /**
         * Weak references keep a cached listener from holding its link or the adapter in memory.
         * Once either one is collected, both handlers do nothing.
         */
        public WeakReference<SubscriptionLink> linkRef;
        public WeakReference<SubscriptionLinkAdapter> adapterRef;

        /**
         * Constructor for switch listener
         *
         * @param adapter parent adapter for this cell
         * @param link subscription link for this listener
         */
        public SubscriptionSwitchListener(SubscriptionLinkAdapter adapter, SubscriptionLink link) {
            adapterRef = new WeakReference<SubscriptionLinkAdapter>(adapter);
            linkRef = new WeakReference<SubscriptionLink>(link);
        }
        
        /**
         * Verifies that this listener corresponds to the link provided
         * 
         * @param link the link to compare with this listener's link
         * @return true if found
         */
        public boolean matchesLink(SubscriptionLink link) {
        	SubscriptionLink myLink = linkRef.get();
        	
        	// Compares with equals, not identity, so an equal link object reuses this listener.
        	return (myLink != null) && myLink.equals(link);
        }

        /**
         * Called when the checked state of a compound button has changed.
         *
         * @param buttonView The compound button view whose state has changed.
         * @param isChecked  The new checked state of buttonView.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            SubscriptionLink link = linkRef.get();
            SubscriptionLinkAdapter adapter = adapterRef.get();

            if (adapter != null && link != null) {
                // Reacts only to a real state change, which also ignores setChecked calls that
                // repeat the stored state. The link is updated before actions sees it. The refresh
                // afterwards rebinds the cell, so the condition views show or hide.
                if (link.isPushOn() != isChecked) {
                    link.setPushOn(isChecked);
                    adapter.notifyLinkChecked(link);
                    adapter.notifyDataChanged();
                }
            }
        }

        /**
         * Called when cell is clicked
         *
         * @param buttonView The textView clicked
         */
        @Override
        public void onClick(View buttonView) {
            SubscriptionLink link = linkRef.get();
            SubscriptionLinkAdapter adapter = adapterRef.get();

            // Clicks are forwarded only while both the link and the adapter are still reachable.
            if (link != null && adapter != null) {
                adapter.notifyLinkClicked(link);
            }
        }
    }
}
