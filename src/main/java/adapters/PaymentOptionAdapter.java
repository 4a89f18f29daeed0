package adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.tab.components.TextView;

import java.util.List;

import billpay.PaymentOption;

/* The adapter that supports providing payment option selections in the Bill Pay flow */
public class PaymentOptionAdapter extends RecyclerView.Adapter<PaymentOptionAdapter.OptionViewHolder>
{
  public interface OptionClickListener
  {
    /**
     * Propagate click event to the view controller
     * @param selected the option selected.
     */
    public void onOptionClick(PaymentOption selected);
  }
  /* The view holder for the each item in the adapter */
  public class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
  {
    
    /**
     * Create the holder and look up its views.
     * @param v the base view.
     */
    public OptionViewHolder(View v)
    {
      super( v );
      // set this as the listener for clicks on this view holder's view, which is a complete item view,
      // not a sub-element.
      v.setOnClickListener(this);
      feeView = v.findViewById(R.id.bill_pay_payment_option_fee);
      deliveryDateView = v.findViewById(R.id.bill_pay_payment_delivery_date);
      deliveryLabelView = v.findViewById(R.id.bill_pay_payment_delivery_label);
      methodView = v.findViewById(R.id.bill_pay_payment_option_method);
      iconView = v.findViewById(R.id.payment_option_icon);
    }
    
    /**
     * Set the option data onto the view.
     * @param option the option to show.
     */
    public void bind(PaymentOption option)
    {
      // put the data into our card for viewing.
      setTextOrHide(methodView, option.getDeliveryMethodName());
      // Each text view is shown or hidden on its own, so a missing fee hides only the fee view.
      setTextOrHide(feeView, option.getFeeText());
      setTextOrHide(deliveryLabelView, option.getDeliveryMethodLabel());
      setTextOrHide(deliveryDateView, option.getExpectedDeliveryDate());
      // Every bind sets the icon's visibility, so a recycled row never keeps the icon state of an
      // earlier option.
      setIconVisible(iconView, option.isAvailable());
    }
    
    /*
     * is param text non-null, non-empty? we use it to be set or hide. if we have text, make
     * the view visible and add the information to it. if it is missing, hide the view from
     * the UI, so it won't take up space and be confusing to the user.
     * 
     * @param view the view to consider for hiding or displaying
     * @param label the string of the value for the view
     */
    public final void setTextOrHide(TextView view, String label)
    {
      // set the default visibility to gone, then make visible if we have text, so we don't need
      // to duplicate things in both branches.
      view.setVisibility(View.GONE);
      // TextUtils.isEmpty treats null and "" alike, so both leave the view hidden.
      if (!TextUtils.isEmpty(label)) {
        view.setText(label);
        view.setContentDescription(label);
        // A recycled row hidden by an earlier empty value becomes visible again here.
        view.setVisibility(View.VISIBLE);
      }
    }

    /**
     * Shows the icon, or hides it with GONE so a missing icon takes up no layout space.
     */
    public final void setIconVisible(ImageView view, boolean isVisible)
    {
      if (isVisible)
      {
        view.setVisibility(View.VISIBLE);
      }
      else
      {
        view.setVisibility(View.GONE);
      }
    }
    
    /*
     * On click of the item, notify the listener of the selected option.
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
      if (listener != null)
      {
        // The adapter position shown at click time picks the option from the list as it is now,
        // not as it was at bind time.
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && position < options.size())
        {
          listener.onOptionClick(options.get(position));
        }
      }
    }
    
    /* the textview used to present the option fee */
    public TextView feeView;
    
    /* the textview used to present the delivery date */
    public TextView deliveryDateView;
    
    /* the label for the upcoming delivery date textview */
    public TextView deliveryLabelView;
    
    /* the text view used to present the method text */
    public TextView methodView;

    /* the image view used to present the option icon */
    public ImageView iconView;
  }
  
  /*
   * Create the adapter with the list of payment options to present and the listener.
   * 
   * @param options the list of payment options to display
   * @param listener the object to be notified when user clicks item
   */
  public PaymentOptionAdapter(List<PaymentOption> options, OptionClickListener listener)
  {
    // The list is kept by reference; binding and clicks both read it live.
    this.options = options;
    this.listener = listener;
  }
  
  /* The items bound to the adapter */
  public List<PaymentOption> options;

  /*
   * get the number of Items bound to the adapter
   * 
   * @see RecyclerView.Adapter#getItemCount()
   */
  @Override
  public int getItemCount()
  {
    return options.size();
  }

  /*
   * replace the contents of a view (invoked by the layout manager)
   * 
   * @see RecyclerView.Adapter#onBindViewHolder(RecyclerView.ViewHolder, int)
   */
  @Override
  public void onBindViewHolder(OptionViewHolder optionViewHolder, int position)
  {
    if (optionViewHolder != null) {
      // A position outside the list throws IndexOutOfBoundsException.
      optionViewHolder.bind(options.get(position));
    }
  }

  /*
   * Create a new view (invoked by the layout manager)
   * 
   * @see RecyclerView.Adapter#onCreateViewHolder(ViewGroup, int)
   */
  @Override
  public OptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
  {
    return new OptionViewHolder( LayoutInflater.from( viewGroup.getContext() ).inflate( R.layout.bill_pay_payment_option_row,
                                                                         viewGroup, false ) );
  }

  /* The listener to call with click notifications */
  public OptionClickListener listener;
}
