package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.location.Location;
import com.banking.bankinglibrary.utils.LocationHelper;

import java.util.List;

/**
* The adapter used for displaying the search result list view 
*/
public class LocationAdapter extends ArrayAdapter<Location> {
    public List<Location> locations;
    public LayoutInflater inflater;
    
    public LocationAdapter(Context context, int textViewResourceId, List<Location> locations) {
        super(context, textViewResourceId, locations);
        this.locations = locations;
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * Returns the item at the given position
     * 
     * @param position Position of the item to retrieve
     * @return the location for the given position
     */
	@Override
	public Location getItem(int position)
	{
		return locations.get(position);
	}
	
    /**
     * The data necessary to display each row on the result list
     */
    public class LocationViewHolder {
        public TextView distanceView;
        public TextView typeView;
        public TextView addressView;
    }   
    
    /**
     * Returns the cell for the list
     * 
     * @param position The position of the cell in the list
     * @param cell The current view of the cell
     * @param parent The parent view of the cell
     */
    @Override
    public View getView(int position, View cell, ViewGroup parent) {
        //hold the element references
    	LocationViewHolder cellHolder;
    	
        //if there is no previous view, inflate a new one
        if (cell == null) {
        	cellHolder = new LocationViewHolder();

            //the cell is the layout for each row
            cell = inflater.inflate(R.layout.locationlist_cell_layout, parent, false);
            
            //retrieve the elements to bind to the holder
            cellHolder.distanceView = (TextView) cell.findViewById(R.id.Txt_distance);
            cellHolder.typeView = (TextView) cell.findViewById(R.id.Txt_type);
            cellHolder.addressView = (TextView) cell.findViewById(R.id.Txt_address);
            
            cell.setTag(cellHolder);
        }
        else
        {
        	// Every recycled cell must have been created by this method. Any other tag fails the
        	// cast.
        	cellHolder = (LocationViewHolder) cell.getTag();
        }
 
        //update the element characteristics
        Location location = getItem(position);
        // For a null location, a recycled cell keeps the texts of its previous row.
        if (location != null) {
            // Distance and unit are joined with a space, so 1.2 and "mi" give "1.2 mi".
            cellHolder.distanceView.setText(String.format("%s %s", location.getDistance(), location.getDistanceUnit()));
            //map the location type into a specific string according to the ATM type code
			cellHolder.typeView.setText(LocationHelper.getLocationTypeLabel(location));
            // getLocationName must not be null. Surrounding whitespace is trimmed before display.
            cellHolder.addressView.setText(location.getLocationName().trim());
        }
        
        //use the position as the view id
        cell.setId(position);
        return (cell);
    }
}
