package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.utils.Utils;

import java.util.List;

/*
 * This class adapts text data for presentation by a RecyclerView widget
 */
public class TextArrayAdapter extends RecyclerView.Adapter<TextArrayAdapter.TextViewHolder>
{
  /* We use a listener interface so that any listener does not have to be a Fragment */
  public interface ItemClickListener<T>
  {
    void onItemClick(T selectedItem);
  }

  /*The view holder for the each item in the adapter */
  public class TextViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener
  {

    /**
     * Create the holder and find the text view that presents the item.
     * @param v the base view.
     */
    public TextViewHolder(View v)
    {
      super( v );
      v.setOnClickListener(this);
      textView = v.findViewById(textViewId);
      // if we don't have a text view ID different from our passed resource, let's
      // verify that the layout resource is, in fact, a TextView. Get the verified
      // instance in either case.
      try {
        // An ID of 0 means the inflated root must itself be a TextView.
        if (textViewId == 0) {
          textView = (TextView) v;
        }
        else {
          // This lookup replaces the lookup above, so the view checked here is the one used from
          // now on.
          textView = (TextView)v.findViewById(textViewId);
          if (textView == null) {
            // An ID that is missing from the layout fails when the holder is created, not later
            // when it is bound.
            throw new RuntimeException("Failed to find view with ID " + textViewId + " in item layout");
          }
        }
      }
      catch (ClassCastException classCastException) {
        Utils.logMessage("TextArrayRecyclerViewAdapter", "You must supply a resource ID for a TextView");
        // Both a root that is not a TextView and an ID that points to another view type end here.
        throw new IllegalStateException("TextArrayRecyclerViewAdapter requires the resource ID to be a TextView", classCastException);
      }
    }

    /**
     * Bind the data to the view
     * @param obtained the data from the data source
     */
    public void bind(T obtained)
    {
      // The item is stored so a click reports the item of the current binding.
      item = obtained;
      // A null item throws NullPointerException. Its toString() is both the text and the content
      // description.
      textView.setText(item.toString());
      textView.setContentDescription(item.toString());
    }

    /*
     * Listen to click events and notify the listener
     */
    @Override
    public void onClick(View view)
    {
      // With a null listener, clicks do nothing.
      if (listener != null)
        listener.onItemClick(item);
    }

    /* The textview used to present the item */
    public TextView textView;

    /* The item bound to the holder */
    public T item;
  }
  
  /*
   * Create the adapter with the list of items to present
   * and the listener. if we need to use a layout that is not
   * simply a TextView, then the ID of that view should be supplied.
   * @param items the list of items
   * @param layoutToUse the layout resource for each item
   * @param layoutId optional id of view in pass-in layout ID that is a TextView.
   * @param listener the object to be notified when user clicks item
   */
  public TextArrayAdapter(List<?> items, int layoutToUse, int layoutId, ItemClickListener listener)
  {
    // The list is kept by reference; getItemCount and binding read it live.
    this.items = items;
    layoutLabel = layoutToUse;
    this.listener = listener;
    this.textViewId = layoutId;
  }
  
  /* The listener to be notified on selection */
  public ItemClickListener listener;
  
  /* The items bound to the adapter */
  public List<?> items;
  
  /* The layout resource for each item */
  public int layoutLabel;
  
  /* optional text view ID; if 0, the item layout itself must be a TextView. */
  public int textViewId;
  
  /*
   * get the number of Items bound to the adapter
   * 
   * @see RecyclerView.Adapter#getItemCount()
   */
  @Override
  public int getItemCount()
  {
    return items.size();
  }

  /*
   * Replace the contents of a view (invoked by the layout manager)
   * 
   * @see RecyclerView.Adapter#onBindViewHolder(RecyclerView.ViewHolder, int)
   */
  @Override
  public void onBindViewHolder(TextViewHolder textViewHolder, int position)
  {
    Object item = (Object)items.get( position );
    textViewHolder.bind( item );
  }

  /*
   * Create a new view for each item (invoked by the Layout Manager)
   * 
   * @see RecyclerView.Adapter#onCreateViewHolder(ViewGroup, int)
   */
  @Override
  public TextViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
  {
    // The parent is passed so the row's layout params resolve; passing false leaves attaching to
    // RecyclerView.
    return new TextViewHolder( LayoutInflater.from( viewGroup.getContext() ).inflate( layoutLabel, viewGroup, false ) );
  }
}
