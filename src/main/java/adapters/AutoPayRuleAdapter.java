package adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.bankinglibrary.viewmodel.BillPayPaymentRuleViewModel;

import java.util.List;

import app.model.ScrollListener;

/* This adapter supports the presentation of the configured auto pay rules on the view */
public class AutoPayRuleAdapter extends ArrayAdapter<PaymentRule>
{
  public AutoPayRuleAdapter( Context context, List<PaymentRule> rules, ScrollListener listener)
  {
    // A resource of 0 is passed because getView inflates bill_pay_auto_pay_row itself, so the
    // superclass never inflates a row.
    super(context, 0, rules);
    inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    this.listener = listener;
  }
  
  /*
   * get the view for creating our rule list items
   * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
   */
  @Override
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    RuleViewHolder viewHolder;
    // create the view holder if needed, otherwise reuse the one we already have.
    if (convertView == null) {
      viewHolder = new RuleViewHolder();
      convertView = inflater.inflate( R.layout.bill_pay_auto_pay_row, parent, false );
      viewHolder.titleView = (TextView)convertView.findViewById( R.id.auto_pay_rule_title );
      viewHolder.summaryView = (TextView)convertView.findViewById( R.id.auto_pay_rule_summary_text );
      viewHolder.endConfigView = (TextView)convertView.findViewById(R.id.auto_pay_end_configuration_text);
      viewHolder.turnOffView = (TextView)convertView.findViewById( R.id.auto_pay_turn_off );
      // The tag holds the holder, so recycled rows skip the findViewById lookups.
      convertView.setTag( viewHolder );
    }
    // reuse the instance we have cached
    else {
      // This cast assumes every convertView was created by this method.
      viewHolder = (RuleViewHolder)convertView.getTag();
    }
    // load our list child for the view.
    PaymentRule paymentRule = getItem(position);
    // For a null rule, the row keeps the texts and click listener from its earlier binding.
    if (paymentRule != null) {
      BillPayPaymentRuleViewModel paymentRuleVM = new BillPayPaymentRuleViewModel(paymentRule);
      // The title depends on the row position as well as the rule.
      String rulePremis = paymentRuleVM.getItemTitle(position);
      viewHolder.titleView.setText( rulePremis );
      viewHolder.titleView.setContentDescription( rulePremis );
      String ruleDescription = paymentRuleVM.getDateSummary();
      viewHolder.summaryView.setText( ruleDescription );
      viewHolder.summaryView.setContentDescription( ruleDescription );
      // The view is hidden before the check, so a recycled row does not keep an earlier rule's end
      // text.
      viewHolder.endConfigView.setVisibility( View.GONE);
      String limitText = paymentRuleVM.getThresholdText();
      if (!TextUtils.isEmpty(limitText)) {
        viewHolder.endConfigView.setVisibility(View.VISIBLE);
        viewHolder.endConfigView.setText(limitText);
        viewHolder.endConfigView.setContentDescription(limitText);
      }
      // set up our view to listen for clicks in order to deactivate a rule.
      viewHolder.turnOffView.setOnClickListener( new View.OnClickListener() {
        
        @Override
        public void onClick(View v)
        {
          // Turning off a rule is reported as onScrolled with the row position. A new listener is
          // set on every bind, so a recycled row reports its current position.
          listener.onScrolled( position );
        }
      } );
    }
    return convertView;
  }
  
  /* The listener to be notified when a rule is turned off */
  public ScrollListener listener;
  
  /* The layout inflater used to create the rule rows */
  public LayoutInflater inflater;
  
  /* Our view holder */
  public static class RuleViewHolder
  {
    public TextView titleView;
    
    public TextView summaryView;
    
    public TextView endConfigView;
    
    public TextView turnOffView;
  }
}
