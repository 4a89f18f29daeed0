package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PAccountDataContainer;
import com.banking.bankinglibrary.utils.Utils;

import java.util.List;

import fonts.FontLoader;

/**
* The adapter used for displaying the list of source accounts
*/
public class P2PAccountAdapter extends ArrayAdapter<P2PAccountDataContainer>{
    /**
     * The caller's list is kept by reference, so getItem always reads its current contents.
     */
    public final List<P2PAccountDataContainer> accounts;
    public final Context context;
    public final LayoutInflater inflater;
    public final Typeface typeface; 

    //view elements 
    public TextView accountNumberView;
    /**
     * These fields only point into the cell most recently passed to bindViews. Every getView call
     * overwrites them, so they are valid only within that call.
     */
    public TextView accountTypeView;
    public TextView amountView; 
    
	public P2PAccountAdapter(Context context, int textViewResourceId,
			List<P2PAccountDataContainer> accounts) {
		super(context, textViewResourceId, accounts);
		this.accounts = accounts;
		this.context = context;
		// The typeface is loaded once here and reused for every cell.
		typeface = FontLoader.getTypeface(context, 13); 
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Returns the item at the given position
	 * 
	 * @param position Position of the item to retrieve
	 * @return The P2PAccountDataContainer for the given position 
	 */
	@Override
	public P2PAccountDataContainer getItem(int position)
	{
		return accounts.get(position);
	}
	
	/**
	 * Binds the layout elements of the list cell
	 * 
	 * @param cell The cell to bind the elements to
	 */
	public final void bindViews(View cell)
	{
		accountNumberView = (TextView)cell.findViewById(R.id.p2p_acc_num); 
		accountTypeView = (TextView)cell.findViewById(R.id.p2p_acc_type); 
		amountView = (TextView)cell.findViewById(R.id.p2p_acc_amount); 
	}
	
    /**
     * Returns the cell for the list
     * 
     * @param position The position of the cell in the list
     * @param convertView The current view of the cell
     * @param parent The parent view of the cell
     */
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //the item at this position
		P2PAccountDataContainer item = getItem(position);
	
		//the cell view: if there is no previous cell, inflate a new one
        View cell = convertView;
		if (cell == null) {
			// Inflating with a null parent means layout params from the row's XML root are not
			// applied.
			cell = inflater.inflate(R.layout.p2p_sendmoney_popup_from_list_row, null);
		}
		
		//store the item in the cell tag
		cell.setTag(item);
		
		//retrieve the element references
		bindViews(cell);
         		
		// retrieve account number format according to source account
		String accountNumber = item.getDisplayAccountNumber();
		String primaryMemberNumber = item.getDisplayPrimaryMemberNumber();
		// A null or empty account number shows the member number alone, which may itself be null.
		// When both are present they are joined, so "1234" and "5678" give "1234:5678". With no
		// member number the account number shows alone.
		if (accountNumber == null || accountNumber.equals(""))
			accountNumber = primaryMemberNumber;
		else if (primaryMemberNumber != null && !primaryMemberNumber.equals(""))
			accountNumber = primaryMemberNumber + ":" + accountNumber; 
        
		//update the element characteristics
		accountNumberView.setText(accountNumber);
		accountTypeView.setText(item.getNickname());
		
		//set the value amount text for each source account item
		amountView.setText(Utils.formatCurrency(item.getAvailableBalance().getAmount().toString()));
		
		//change the font
		accountNumberView.setTypeface(typeface);
		// The typeface is set on every bind, so recycled cells get it too.
		accountTypeView.setTypeface(typeface);
		amountView.setTypeface(typeface);
		
		return cell; 
	}
}
