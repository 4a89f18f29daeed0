package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PTransferSpeed;

import java.util.List;

import fonts.FontLoader;

/**
 * This adapter displays the list of transfer speed options
 */
public class P2PTransferSpeedAdapter extends ArrayAdapter<P2PTransferSpeed> {
    public final List<P2PTransferSpeed> speeds;
    public final Context context;
    public final LayoutInflater inflater;
    public final Typeface typeface; 

	public P2PTransferSpeedAdapter(Context context, int textViewResourceId,
			List<P2PTransferSpeed> speeds) {
		super(context, textViewResourceId, speeds);
		this.speeds = speeds;
		this.context = context;
		// The typeface is loaded once here and reused for every cell.
		typeface = FontLoader.getTypeface(context, 13); 
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	

	/**
	 * Returns the item at the given position
	 * 
	 * @param position The position of the item to retrieve
	 * @return the The P2PTransferSpeed for the given position
	 */
	@Override
	public P2PTransferSpeed getItem(int position)
	{
		return speeds.get(position);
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
		P2PTransferSpeed item = getItem(position);
	
		//the cell view: if there is no previous cell, inflate a new one
        View cell = convertView;
		if (cell == null) {
			// Inflating with a null parent means layout params from the row's XML root are not
			// applied.
			cell = inflater.inflate(R.layout.p2p_sendmoney_popup_deliverspeed_list_row, null);
		}
		
		//store the item in the cell tag
		cell.setTag(item);

		//identify elements
		TextView speedInfo = (TextView)cell.findViewById(R.id.speedInfo); 
		
		//change the font
		speedInfo.setTypeface(typeface);
		
		//the generic name of transfer speed is e.g overnight, next day, etc
		String transferSpeed = item.getDeliverySpeed().transferSpeed;
		
		//append the fee amount after the transfer speed e.g overnight ($ 30.00)
		String feeAmount = item.getFeeAmount();
		// getFeeAmount must not return null. An empty fee shows the speed name alone, with no
		// parentheses.
		if (!feeAmount.isEmpty())
			transferSpeed += " (" + feeAmount + ")";
		
		//set the text for transfer speed information
		speedInfo.setText(transferSpeed);
		return cell; 
	}

}
