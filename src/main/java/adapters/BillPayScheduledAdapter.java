package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.BillPaymentViewModel;

import java.util.List;

import app.branding.theme.ThemeColors;

/* This class supports the presentation of the scheduled payments, which are grouped under date headers */
public class BillPayScheduledAdapter extends ArrayAdapter<BillPaymentViewModel> implements headers.HeaderProvider
{
  public BillPayScheduledAdapter( Context context, List<BillPaymentViewModel> payments )
  {
    super( context, 0, payments);
    // The context is stored, but this class does not read it.
    this.context = context;
    inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
  }
  
  /*
   * set the typeface style on all the data in the view. We use this to toggle
   * the style due to the payment status.
   * 
   * @param holder the view to set the style on
   * @param style the Typeface style to apply.
   */
  public final void setTypefaceStyle(final ScheduledViewHolder holder, final int style)
  {
    // A null base typeface with a style gives the default family in that style. Only these three
    // views change.
    holder.nickNameView.setTypeface( null, style );
    holder.accountView.setTypeface( null, style );
    holder.amountView.setTypeface( null, style );
  }
  
  /*
   * get the child view at the position to return in the list.
   * 
   * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ScheduledViewHolder holder;
    // returnView always ends up equal to convertView.
    View returnView = null;
    if (convertView == null) {
      holder = new ScheduledViewHolder();
      convertView = inflater.inflate( R.layout.bill_pay_scheduled_payment_row, parent, false );
      holder.nickNameView = (TextView)convertView.findViewById( R.id.bill_pay_payee_nick_name );
      holder.accountView = (TextView)convertView.findViewById( R.id.bill_pay_payee_account_number );
      holder.amountView = (TextView)convertView.findViewById( R.id.bill_pay_scheduled_payment_amount );
      convertView.setTag( holder );
    }
    else {
      holder = (ScheduledViewHolder)convertView.getTag();
    }
    returnView = convertView;
    // A null payment throws NullPointerException when isPending is called below.
    BillPaymentViewModel payment = getItem(position);
    // pending payment? italic. Not pending, normal.
    if (payment.isPending()) {
      setTypefaceStyle(holder, Typeface.ITALIC);
    }
    else {
      setTypefaceStyle(holder, Typeface.NORMAL);
    }
    String payeeNickName = payment.getPayeeName();
    holder.nickNameView.setText( payeeNickName );
    holder.nickNameView.setContentDescription( payeeNickName );
    // The same formatted string is used for the text and the content description.
    holder.accountView.setText( Utils.getFormattedString( R.string.string_with_leading_space,
                                                         payment.getMaskedAccountNumber() ) );
    holder.accountView.setContentDescription( Utils.getFormattedString( R.string.string_with_leading_space,
                                                                       payment.getMaskedAccountNumber() ) );
    holder.amountView.setText( payment.getFormattedAmount() );
    holder.amountView.setContentDescription( payment.getAmountDisplay() );
    return returnView;
  }
  
  /* our view holder member, so we don't have to look up all the data controls with findViewById */
  public static class ScheduledViewHolder
  {
    public TextView nickNameView;
    
    public TextView accountView;
    
    public TextView amountView;
  }

  /*
   * Find the header View for the item at the argument position.
   * 
   * @see headers.HeaderProvider#getHeaderView(int, android.view.View, android.view.ViewGroup)
   */
  @Override
  public View getHeaderView(int position, View convertView, ViewGroup parent)
  {
    BillPaymentViewModel item = getItem(position);
    
    // A header view that is passed in is reused, and only its text and background are reset.
    if (convertView == null) {
      convertView = inflater.inflate( R.layout.bill_pay_list_items_header,
                                      parent, false );
    }
    // get the date display we need to put into the data text view.
    TextView textView = (TextView)convertView.findViewById(R.id.bill_pay_items_header_text);
    textView.setText(item.getDateDisplayText());
    textView.setContentDescription(item.getDateDisplayText());
    // The background colour is set on every bind, so each header takes the current header
    // background colour.
    textView.setBackgroundColor( ThemeColors.getHeaderBackgroundColor() );
    return convertView;
  }

  /* 
   * get the id of the element that serves as a header 
   * 
   * @see headers.HeaderProvider#getHeaderId(int)
   */
  @Override
  public long getHeaderId(int position)
  {
    BillPaymentViewModel item = getItem(position);
    // The ID is taken from the payment view model's getIdHash, so payments with equal hashes
    // report the same ID.
    return item.getIdHash();
  }
  
  /* our layout inflater used to create the row and header views */
  public LayoutInflater inflater;

  /* our context */
  public Context context;
}
