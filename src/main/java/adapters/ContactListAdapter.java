/*
 * Adapts a list of P2P contact entries for display, keeping it sorted and grouped by contact
 * category, with a header per category and a fast-scroll section index. Every add re-sorts the
 * list with the shared comparator. notifyDataSetChanged then rebuilds sectionTitles, which the
 * SectionIndexer methods read. getView picks a layout per category, loads and scales a photo for
 * recent contacts, and forwards edit-button taps to the registered listener.
 */
package adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.branding.theme.ThemeColors;
import app.model.ContactSelectionListener;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactCategoryEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

import headers.HeaderProvider;

import fonts.FontLoader;

import helpers.ContactComparator;
import helpers.ContactEntryMapper;

/**
 * Adapter for the list of contacts. This will show contact name, number/email
 * and contact image rendering based on the level i.e. if the contact is
 * locally/popmoney/recently used.
 * 
 */
public class ContactListAdapter extends ArrayAdapter<P2PContactEntry> implements HeaderProvider, SectionIndexer {

	public Context context;
	/**
	 * Target size handed to scaleBitmap for recent-contact photos, measured from the small profile
	 * icon drawable in initResources.
	 */
	public float profileIconSize;
	public LayoutInflater inflater;

	/**
	 * Right padding in pixels applied in landscape to ordinary and recent rows, converted from dp
	 * in initResources.
	 */
	public int cellPaddingEnd;
	public int recentPaddingEnd;

	/**
	 * Shared by every instance and applied after each add, so the row order always follows this
	 * comparator; header ids and section lookups read categories off that order.
	 */
	public static Comparator<P2PContactEntry> contactComparator = new ContactComparator();

	@Override
	@SuppressLint("NewApi")
	public void addAll(Collection<? extends P2PContactEntry> collection) {
		// Ignore empty input; keep the list sorted after adding
		if (collection != null && collection.size() > 0) {
			// Sorting after the super call orders the whole list, not only the new items.
			super.addAll(collection);
			sort(contactComparator);
		}
	}

	public ContactListAdapter(Context context, int resource) {
		super(context, resource);
		initResources(context);
	}

	/**
	 * Header rows all use one layout, so a recycled convertView can be reused as is; only its text
	 * and background change.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		P2PContactEntry entry = getItem(position);
		View rowView = convertView;
		if (rowView == null) {
			rowView = inflater.inflate(R.layout.p2pcontact_list_header, null);
		}
		TextView contactCategory = (TextView) rowView.findViewById(R.id.contact_info_header);
		final String categoryTitle = getCategoryTitle(entry.getCategory());

		contactCategory.setText(categoryTitle);
		contactCategory.setBackgroundColor(ThemeColors.getHeaderBackgroundColor());
		return rowView;
	}

	/**
	 * Consecutive rows with the same category get the same id, which is how one header is shared
	 * by a run of rows.
	 */
	@Override
	public long getHeaderId(int position) {
		P2PContactEntry contactyEntry = getItem(position);
		return contactyEntry.getCategory().ordinal();
	}

	/**
	 * A null item is dropped silently. Otherwise the whole list is re-sorted on every single add.
	 */
	@Override
	public void add(P2PContactEntry item) {
		if (item != null) {
			super.add(item);
			sort(contactComparator);
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void addAll(P2PContactEntry... items) {
		if (items != null && items.length > 0) {
			super.addAll(items);
			sort(contactComparator);
		}
	}

	/**
	 * Gets the name of the category (contact level) to show for a category
	 * 
	 * @param category
	 *            the contact level
	 * @return the category title
	 */
	public final String getCategoryTitle(P2PContactCategoryEnum category) {
		String categoryTitle = null;
		// Switching on a null category throws NullPointerException. Any value other than the three
		// handled ones returns null.
		switch (category) {
		case LOCAL_CONTACT:
			categoryTitle = Utils.getResourceString(R.string.p2p_phone_contacts);
			break;
		case POPMONEY_CONTACT:
			categoryTitle = Utils.getResourceString(R.string.p2p_popmoney_contacts);
			break;
		case RECENT_CONTACT:
			categoryTitle = Utils.getResourceString(R.string.p2p_recent_contacts);
			break;
		}
		return categoryTitle;
	}

	/**
	 * Method to inflate the resources instances needed by this class
	 * 
	 * @param classContext
	 *            the context for the class.
	 * 
	 */
	public final void initResources(Context classContext) {
		context = classContext;
		// Runs from the constructor, so inflater and the sizes below are set before any view is
		// built.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final Drawable profileIcon = context.getResources().getDrawable(R.drawable.p2p_profile_icon_small);
		final float iconSize = ContactEntryMapper.getIconSize(profileIcon);
		this.profileIconSize = iconSize;
		final Resources localHelper = context.getResources();
		// applyDimension multiplies dp by the display density and the cast truncates, e.g. at
		// density 1.5, 15dp gives 22.5 and becomes 22 px, and 5dp gives 7 px.
		this.cellPaddingEnd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, localHelper
				.getDisplayMetrics());
		this.recentPaddingEnd = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, localHelper
				.getDisplayMetrics());
	}

	/**
	 * Listener notified when a contact's edit button is tapped
	 */
	public ContactSelectionListener listener;

	/**
	 * Filled in notifyDataSetChanged in the order categories first appear. The titles are rebuilt
	 * from the current entries on every call.
	 */
	public ArrayList<String> sectionTitles = new ArrayList<String>();

	/**
	 * Clamps an out-of-range section, e.g. 5 with two titles becomes 1, then returns the first row
	 * whose category title matches it ignoring case, or 0 if no row matches.
	 */
	@Override
	public int getPositionForSection(int section) {

		int returnSection = 0;
		if (section >= sectionTitles.size()) {
			returnSection = sectionTitles.size() - 1;
		} else if (section < 0) {
			returnSection = 0;
		} else {
			returnSection = section;
		}

		final int categorySize = getCount();
		int position = 0;

		for (int i = 0; i < categorySize; i++) {
			P2PContactEntry contactyEntry = getItem(i);

			if (sectionTitles.get(returnSection).equalsIgnoreCase(getCategoryTitle(contactyEntry.getCategory()))) {
				position = i;
				break;
			}
		}
		return position;

	}

	/**
	 * Clamps the position into the list, then returns that row's index in sectionTitles, or -1
	 * from indexOf if the title is not there.
	 */
	@Override
	public int getSectionForPosition(int position) {
		int returnPosition = 0;
		if (position >= getCount()) {
			returnPosition = getCount() - 1;
		} else if (position < 0) {
			returnPosition = 0;
		} else {
			returnPosition = position;
		}
		P2PContactEntry contactyEntry = getItem(returnPosition);
		return sectionTitles.indexOf(getCategoryTitle(contactyEntry.getCategory()));
	}

	@Override
	public Object[] getSections() {
		return sectionTitles.toArray(new String[sectionTitles.size()]);
	}

	/**
	 * Inflates a fresh layout on every call, choosing the recent or ordinary cell by category. A
	 * null entry returns convertView untouched.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final P2PContactEntry entry = getItem(position);
		View rowView = convertView;
		if (entry != null) {
			if (P2PContactCategoryEnum.RECENT_CONTACT == entry.getCategory()) {
				rowView = inflater.inflate(R.layout.p2precent_list_cell, null);
				if (Utils.isLandscape()) {
					rowView.setPadding(rowView.getPaddingLeft(), rowView.getPaddingTop(), this.recentPaddingEnd,
							rowView.getPaddingBottom());
				}
				// The photo is set only when a URI string exists and the scaled bitmap is
				// non-null; otherwise the layout's own image stays.
				final Uri picUri = entry.getImageUri() == null ? null : Uri.parse(entry.getImageUri());
				if (picUri != null) {
					Bitmap sourceBitmap = ContactEntryMapper.loadContactImage(this.context, picUri);
					sourceBitmap = ContactEntryMapper.scaleBitmap(sourceBitmap, this.profileIconSize, true);
					if (sourceBitmap != null) {
						ImageView contactImage = (ImageView) rowView.findViewById(R.id.contact_contactimage);
						contactImage.setImageBitmap(sourceBitmap);
					}
				}
			} else {
				rowView = inflater.inflate(R.layout.p2pcontact_list_cell, null);
				if (Utils.isLandscape()) {
					rowView.setPadding(rowView.getPaddingLeft(), rowView.getPaddingTop(), this.cellPaddingEnd,
							rowView.getPaddingBottom());
				}
			}
			// The typeface is loaded again for each row and applied to all three text views.
			final Typeface typeface = FontLoader.loadTypeface(context, 13);
			final TextView fName = (TextView) rowView.findViewById(R.id.contact_firstname);
			final TextView lName = (TextView) rowView.findViewById(R.id.contact_lastname);
			final TextView subData = (TextView) rowView.findViewById(R.id.contact_info);
			fName.setText(entry.getFirstName());
			fName.setTypeface(typeface);
			lName.setText(entry.getLastName());
			lName.setTypeface(typeface);
			subData.setText(entry.getContactTokenInfo());
			subData.setTypeface(typeface);

			ImageView editBtn = (ImageView) rowView.findViewById(R.id.edit_arrow_btn);

			editBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// listener is read when the tap happens, not at bind time, so a later
					// setListener also affects rows already on screen.
					if (listener != null) {
						listener.onContactSelected(entry);
					}
				}
			});

		}
		return rowView;
	}

	/**
	 * Sets the {@link ContactSelectionListener} notified when a contact's
	 * edit button is tapped
	 * 
	 * @param listener
	 *            the listener. Can be null.
	 */
	public void setListener(ContactSelectionListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// Titles are rebuilt from the current rows in their sorted order, e.g. categories Recent,
		// Recent, Phone give the list [Recent, Phone]. Repeats are skipped.
		super.notifyDataSetChanged();

		sectionTitles.clear();
		final int categorySize = getCount();
		for (int i = 0; i < categorySize; i++) {

			P2PContactEntry contactyEntry = getItem(i);
			final String categoryTitle = getCategoryTitle(contactyEntry.getCategory());

			if (!sectionTitles.contains(categoryTitle)) {
				sectionTitles.add(categoryTitle);
			}

		}

	}

}
