package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.BillPaymentViewModel;

import java.util.List;

import app.events.IdentifierHolder;

/**
 * This adapter presents the payment history of a payee
 */
public class BillPayHistoryAdapter extends RecyclerView.Adapter<BillPayHistoryAdapter.HistoryViewHolder>
{
  /**
   * The view holder for each payment in the history.
   */
  public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
  {
    /**
     * Create the holder and look up its text views.
     * @param v the base view.
     */
    public HistoryViewHolder(View v)
    {
      super( v );
      dateView = v.findViewById(R.id.payment_date);
      amountView = v.findViewById(R.id.payment_amount);
      statusView = v.findViewById(R.id.payment_status);
      v.setOnClickListener(this);
    }

    /**
     * Set the payment data onto the view.
     * @param item the payment to show.
     */
    public void bind(BillPaymentViewModel item)
    {
      // The payment is kept so onClick uses the payment of the current binding, because holders
      // are recycled.
      payment = item;
      // put the data into our card for viewing.
      String paymentDate = payment.getPaymentDateFull();
      dateView.setText( paymentDate );
      dateView.setContentDescription( paymentDate );
      amountView.setText( payment.getFormattedAmount() );
      // Screen readers get getAmountDisplay, while the screen shows the formatted amount.
      amountView.setContentDescription( payment.getAmountDisplay() );
      statusView.setText( payment.getStatusText() );
      statusView.setContentDescription( payment.getStatusText() );
    }
    
    /*
     * On click of the item, fire a message to show payment details.
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
      // Payment details are requested through the cache instance with the payment ID, not through
      // a listener on this adapter.
      Utils.getCacheInstance().post(new IdentifierHolder(payment.getPaymentId()));
    }
    
    /* the textview used to present the payment date */
    public TextView dateView;
    
    /* the textview used to present the payment amount */
    public TextView amountView;
    
    /* the textview used to present the status text */
    public TextView statusView;
    
    /* the view model object that this holder is our UI for */
    public BillPaymentViewModel payment;
  }
  
  /*
   * Construct the adapter with a set of data to represent.
   * @param context our context
   * @param updates the list items to present
   */
  public BillPayHistoryAdapter(Context context, List<BillPaymentViewModel> updates)
  {
    // The list is kept by reference, so changes made by the caller show up after the adapter is
    // notified.
    payments = updates;
    this.context = context;
  }
  
  /* Get the number of items bound to the adapter */
  @Override
  public int getItemCount()
  {
    return payments.size();
  }
  
  /*
   * Get the payment at the position in the list, or the last one if the position is past the end.
   *  @param position the item to get
   *  
   *  @return the data element at the index position.
   */
  public final BillPaymentViewModel getPayment( int position )
  {
    // A position at or past the end falls back to the last payment: with size 3, position 5 reads
    // index 2. An empty list still throws, because it reads index -1.
    return position < payments.size() ? payments.get( position ) : payments.get( payments.size() - 1 );
  }

  /*
   * replace the contents of a view with a different element
   * 
   * @see RecyclerView.Adapter#onBindViewHolder(RecyclerView.ViewHolder, int)
   */
  @Override
  public void onBindViewHolder(HistoryViewHolder payeeViewHolder, int position)
  {
    BillPaymentViewModel item = getPayment( position );

    payeeViewHolder.bind(item);
  }

  /*
   * Create a new view and ViewHolder.
   * 
   * @see RecyclerView.Adapter#onCreateViewHolder(ViewGroup, int)
   */
  @Override
  public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
  {
    // Rows are inflated with the constructor's context, not the parent's. Passing false lets
    // RecyclerView attach the row itself.
    return new HistoryViewHolder(LayoutInflater.from( context ).inflate( R.layout.bill_pay_payee_history_item,
                                                                  viewGroup, false ) );
  }
  
  /* The display items for the adapter */
  public final List<BillPaymentViewModel> payments;
  
  /* our context */
  public final Context context;
}
