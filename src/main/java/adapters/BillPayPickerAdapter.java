/*
 * Renders a sectioned, fast-scrollable list of bill-pay picker entries. Each row shows a name, an
 * optional number, a secondary label with optional secondary info, and an e-bill icon. The
 * constructor passes the item list to init, which keeps the list, fetches the layout inflater and
 * records one section name for each entry whose section is non-empty, so a name repeats when
 * several entries share it. The header methods group rows by their section string. The
 * SectionIndexer methods convert between indexes into that recorded name list and row positions.
 * Row and header views are recycled, so each bind resets the parts that vary from row to row.
 */
package adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.branding.theme.ThemeColors;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.utils.Utils;

import billpay.PickerItem;
import headers.HeaderProvider;

import java.util.ArrayList;

public class BillPayPickerAdapter<T extends PickerItem> extends ArrayAdapter<T> implements HeaderProvider, SectionIndexer {

	public Context context;
	/**
	 * Backing list that getItem reads; the same list object is also given to the ArrayAdapter
	 * constructor.
	 */
	public ArrayList<T> items;
	public LayoutInflater inflater;

	/**
	 * Section names in item order, one for each entry with a non-empty section. Only init fills
	 * this list and getSections returns it, so later changes to items do not update it.
	 */
	public final ArrayList<String> sectionNames = new ArrayList<String>();

	public BillPayPickerAdapter(Context context, int textViewResourceId, ArrayList<T> items2) {
		super(context, textViewResourceId, items2);
		// init must run here, before any view is requested, because it sets the inflater that
		// getView and getHeaderView use.
		init(context, items2);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		T item = getItem(position);
		// The header background colour is applied only when the view is first inflated; a recycled
		// header keeps the colour it already has.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_header_layout, null);
			TextView headerTitle = (TextView) convertView.findViewById(R.id.header_text);
			headerTitle.setBackgroundColor(ThemeColors.getHeaderBackgroundColor());
		}
		TextView headerTitle = (TextView) convertView.findViewById(R.id.header_text);
		// The title is set on every call because a recycled header may have shown a different
		// section.
		headerTitle.setText(item.getSection());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Rows whose section strings are equal get the same id and so share one header; for
		// example, two entries in section "B" both return "B".hashCode().
		String letter = this.getItem(position).getSection();
		return letter.hashCode();
	}

	@Override
	public T getItem(int position) {
		// Reads from the list stored by init.
		return items.get(position);
	}

	public final void init(final Context context, final ArrayList<T> payees) {
		this.items = payees;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for(final T payee : payees) {
			final String section = payee.getSection();
			// Entries with a null or empty section are skipped, so sectionNames can hold fewer
			// names than items holds entries.
			if(!TextUtils.isEmpty(section)) {
				sectionNames.add(section);
			}
		}

	}

	@Override
	public int getPositionForSection(int section) {
		final int sectionSize = sectionNames.size();
		int sindex;
		// Clamps the requested index into the range of recorded names: with 3 names, a request for
		// 7 uses index 2 and a request for -1 uses index 0.
		if (section >= sectionSize) {
			sindex = sectionNames.size() - 1;
		} else if (section < 0) {
			sindex = 0;
		} else {
			sindex = section;
		}
		final String letter = sectionNames.get(sindex);
		int position = 0;
		// Returns the first row whose section equals that name; if no row matches, position stays
		// 0.
		for (int i = 0; i < items.size(); i++) {
			if (letter.equals(items.get(i).getSection())) {
				position = i;
				break;
			}
		}

		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		int indexPosition;
		// The position is clamped against the number of section names, not the item count: with 4
		// names, position 10 reads item 3.
		if (position >= sectionNames.size()) {
			indexPosition = sectionNames.size() - 1;
		} else if (position < 0) {
			indexPosition = 0;
		} else {
			indexPosition = position;
		}
		String letter = getItem(indexPosition).getSection();
		// indexOf returns the first recorded match, or -1 when the item's section was never
		// recorded, for example an empty section.
		int index = sectionNames.indexOf(letter);
		return index;
	}

	@Override
	public Object[] getSections() {
		return sectionNames.toArray(new String[sectionNames.size()]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		/* create a new view of my layout and inflate it in the row */
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bill_pay_picker_item_cell, null);
			BillPayViewHolder holder = new BillPayViewHolder();
			BillPayViewHolder.setPrimaryInfo(holder, (TextView) convertView.findViewById(R.id.bill_pay_picker_cell_primary_info));
			BillPayViewHolder.setPrimaryLabel(holder, (TextView) convertView.findViewById(R.id.bill_pay_picker_cell_primary_label));
			BillPayViewHolder.setSecondaryInfo(holder, (TextView) convertView.findViewById(R.id.bill_pay_picker_cell_secondary_info));
			BillPayViewHolder.setSecondaryConjunction(holder, (TextView) convertView.findViewById(R.id.bill_pay_picker_cell_secondary_conjunction));
			BillPayViewHolder.setSecondaryLabel(holder, (TextView) convertView.findViewById(R.id.bill_pay_picker_cell_secondary_label));
			BillPayViewHolder.setIcon(holder, (ImageView) convertView.findViewById(R.id.image_icon));
			convertView.setTag(holder);
		}

		final BillPayViewHolder holder = (BillPayViewHolder) convertView.getTag();

		final T item = getItem(position);

		// On each bind the number view starts hidden and is shown again only when this entry has a
		// number, so a recycled row never shows the previous entry's value.
		BillPayViewHolder.getPrimaryInfo(holder).setVisibility(View.GONE);

		final String primaryLabelText = item.getNumber();
		// A number made only of whitespace counts as absent; for example, "  " trims to empty and
		// the view stays hidden.
		if(primaryLabelText != null && !TextUtils.isEmpty(primaryLabelText.trim())){
			BillPayViewHolder.getPrimaryInfo(holder).setVisibility(View.VISIBLE);
			BillPayViewHolder.getPrimaryInfo(holder).setText(primaryLabelText);
			BillPayViewHolder.getPrimaryInfo(holder).setContentDescription(primaryLabelText);
		}
		BillPayViewHolder.getPrimaryLabel(holder).setText(item.getName());
		BillPayViewHolder.getPrimaryLabel(holder).setContentDescription(item.getName());

		// The icon must be hidden explicitly for entries without an e-bill, because a recycled row
		// may still show one.
		if(item.hasEBill()){
			bindIcon(BillPayViewHolder.getIcon(holder), R.drawable.ebill, Utils.getResourceString(R.string.bill_pay_payee_options_e_bill));
		}else {
			BillPayViewHolder.getIcon(holder).setVisibility(View.GONE);
		}

		BillPayViewHolder.getSecondaryLabel(holder).setText(item.getSecondaryLabel());
		BillPayViewHolder.getSecondaryLabel(holder).setContentDescription(item.getSecondaryLabel());

		// The secondary info and its conjunction start hidden and are shown together only when the
		// entry reports secondary info.
		BillPayViewHolder.getSecondaryInfo(holder).setVisibility(View.GONE);
		BillPayViewHolder.getSecondaryConjunction(holder).setVisibility(View.GONE);
		if (item.hasSecondaryInfo()) {
			BillPayViewHolder.getSecondaryInfo(holder).setVisibility(View.VISIBLE);
			BillPayViewHolder.getSecondaryConjunction(holder).setVisibility(View.VISIBLE);
			BillPayViewHolder.getSecondaryInfo(holder).setText(item.getSecondaryInfo());
			BillPayViewHolder.getSecondaryInfo(holder).setContentDescription(item.getSecondaryInfo());

		}

		return convertView;
	}

	/**
	 * Shows the icon, sets its drawable, tints it with the theme's error colour and gives it the
	 * spoken description passed in.
	 */
	public final void bindIcon(final ImageView imageView, final int imageId, final String accessibility) {
		imageView.setVisibility(View.VISIBLE);
		imageView.setImageResource(imageId);
		imageView.setColorFilter(ThemeResolver.instance.getErrorColor());
		imageView.setContentDescription(accessibility);
	}

	/**
	 * Holds the six row views that getView looks up once at inflation and stores as the row's tag,
	 * so rebinding skips the lookups. The static getters and setters only read and write the
	 * fields.
	 */
	public static class BillPayViewHolder {
		public TextView primaryInfo;
		public TextView primaryLabel;
		public TextView secondaryInfo;
		public TextView secondaryConjunction;
		public TextView secondaryLabel;
		public ImageView icon;

		public static ImageView getIcon(BillPayViewHolder holder) {
			return holder.icon;
		}

		public static TextView getPrimaryInfo(BillPayViewHolder holder) {
			return holder.primaryInfo;
		}

		public static TextView getPrimaryLabel(BillPayViewHolder holder) {
			return holder.primaryLabel;
		}

		public static TextView getSecondaryConjunction(BillPayViewHolder holder) {
			return holder.secondaryConjunction;
		}

		public static TextView getSecondaryInfo(BillPayViewHolder holder) {
			return holder.secondaryInfo;
		}

		public static TextView getSecondaryLabel(BillPayViewHolder holder) {
			return holder.secondaryLabel;
		}

		public static void setIcon(BillPayViewHolder holder,
								   ImageView imageView) {
			holder.icon = imageView;
		}

		public static void setPrimaryInfo(BillPayViewHolder holder,
										  TextView primaryInfo) {
			holder.primaryInfo = primaryInfo;
		}

		public static void setPrimaryLabel(BillPayViewHolder holder,
										   TextView primaryLabel) {
			holder.primaryLabel = primaryLabel;
		}

		public static void setSecondaryConjunction(BillPayViewHolder holder,
												   TextView secondaryConjunction) {
			holder.secondaryConjunction = secondaryConjunction;
		}

		public static void setSecondaryInfo(BillPayViewHolder holder,
											TextView secondaryInfo) {
			holder.secondaryInfo = secondaryInfo;
		}

		public static void setSecondaryLabel(BillPayViewHolder holder,
											 TextView secondaryLabel) {
			holder.secondaryLabel = secondaryLabel;
		}
	}

}
