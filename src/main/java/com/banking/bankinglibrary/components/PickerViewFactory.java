package com.banking.bankinglibrary.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.branding.theme.ThemeColors;

import com.banking.bankinglibrary.R;

import java.util.ArrayList;

import billpay.PickerItem;
import adapters.BillPayPickerAdapter;

/**
 * Builds bottom sheet content views, always inflating them from the context given at construction.
 */
public class PickerViewFactory {
	
	 public Context context;
	 /**
	  * Read when a picker view is built, so setting it afterwards does not reach views that were
	  * already built.
	  */
	 public AdapterView.OnItemClickListener itemClickListener = null;
	 
	 /**
		Creates a new PickerViewFactory.
		@param context The current context
	  */
	 public PickerViewFactory(Context context) {
		    this.context = context;
		  }
	 
	 /**
		Build picker view
		@param title	Picker title
		@param layoutId	Picker layout id
		@param items ArrayList of items to be shown in picker
		@returns Bottomsheet view
	  */
	  public View buildPickerView(String title, int layoutId, ArrayList<PickerItem> items){
		  View bottomSheetView;
		  LayoutInflater inflater = LayoutInflater.from(context);
		  // Inflated without a parent, so layout parameters on the layout's root element are not
		  // applied here.
		  bottomSheetView = inflater.inflate(layoutId, null);
		  // The layout must contain views with the list and title ids; the existing-payee title is
		  // optional.
		  ListView itemsLV = (ListView) bottomSheetView.findViewById(R.id.list);
		  TextView titleTV = (TextView) bottomSheetView.findViewById(R.id.title);
		  TextView existingPayeeText = (TextView) bottomSheetView.findViewById(R.id.existing_payee_title);
		  // Shown only when there is at least one item, and never hidden here, so with no items
		  // the layout's own visibility stays.
		  if(existingPayeeText!=null && items.size()>0) {
			  existingPayeeText.setVisibility(View.VISIBLE);
		  }
		  if (!TextUtils.isEmpty(title)) {
		      titleTV.setText(title);
		      titleTV.setContentDescription(title);
		    titleTV.setBackgroundColor(ThemeColors.getTitleBackgroundColor());
		      titleTV.setVisibility(View.VISIBLE);
		    } else {
		      titleTV.setVisibility(View.GONE);
		    }
		  itemsLV.setAdapter(new BillPayPickerAdapter(context, R.id.bill_pay_picker_cell_primary_label,items));
		  itemsLV.setOnItemClickListener(this.itemClickListener);
		    return bottomSheetView;
	  }
	  
	  /**
		Build bottom sheet view
		@param title Bottomsheet title
		@param adapter Adapter with bottom sheet item details
		@return Bottomsheet view
	  */
	  public View buildBottomSheetView(String title, RecyclerView.Adapter<?> adapter) {
		    View bottomSheetView;
		    LayoutInflater inflater = LayoutInflater.from(context);
		    bottomSheetView = inflater.inflate(R.layout.bottom_sheet_with_title, null);
		    //handle title
		    TextView titleTV = (TextView) bottomSheetView.findViewById(R.id.bottom_sheet_title);
		    // Hidden first so a null or empty title leaves no blank header.
		    titleTV.setVisibility(View.GONE);
		    if (!TextUtils.isEmpty(title)) {
		      titleTV.setBackgroundColor(ThemeColors.getTitleBackgroundColor());
		      titleTV.setText(title);
		      titleTV.setContentDescription(title);
		      titleTV.setVisibility(View.VISIBLE);
		    }
		    //handle content
		    RecyclerView recycler =
		        (RecyclerView) bottomSheetView.findViewById(R.id.bottom_sheet_content);

		    LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		    // Tells the RecyclerView that changes to the adapter's content do not change its own
		    // size.
		    recycler.setHasFixedSize(true);
		    recycler.setLayoutManager(layoutManager);
		    recycler.setAdapter(adapter);
		    return bottomSheetView;
	  }
	  
	  /**
		Set item click listener
		@param itemClickListener Bottomsheet item click listener
	  */
	  public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		    this.itemClickListener = itemClickListener;
	  }
}
