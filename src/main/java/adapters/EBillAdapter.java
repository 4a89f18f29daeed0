/*
 * Lists unpaid e-bills in a RecyclerView and reports a tapped bill to a listener.
 * onCreateViewHolder inflates a row, and the holder looks up its views once. onBindViewHolder
 * passes the bill at that position to bind, which formats the text through a BillPayEBillViewModel
 * and remembers the bill. The holder's click handler therefore reports whichever bill the row
 * shows at that moment.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;
import com.banking.bankinglibrary.tab.components.TextView;
import com.banking.bankinglibrary.utils.ThemeResolver;
import com.banking.bankinglibrary.viewmodel.BillPayEBillViewModel;

import java.util.List;

public class EBillAdapter extends RecyclerView.Adapter<EBillAdapter.EBillViewHolder> {

    public interface EBillClickListener {
        void onEBillClick(EBill ebill);
    }
    
    public List<EBill> ebills;
    public EBillClickListener listener;

    public EBillAdapter(List<EBill> ebills, EBillClickListener listener) {
        this.ebills = ebills;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list given to the constructor, with no null check
        // here.
        return ebills.size();
    }

    @Override
    public void onBindViewHolder(EBillViewHolder holder, int position) {
        EBill ebill = ebills.get(position);
        holder.bind(ebill);
    }

    @Override
    public EBillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.unpaid_ebill_row_layout, parent, false);
        return new EBillViewHolder(view);
    }

    /**
     * An inner, non-static class, so each holder can reach the adapter's listener field when
     * clicked.
     */
    public class EBillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public EBill ebill;
        public TextView payeeName;
        public TextView accountNumber;
        public TextView amountView;
        public TextView dueDateView;
        

        public ImageView icon;
        public EBillViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, and this holder's onClick handles it.
            itemView.setOnClickListener(this);
            payeeName = (TextView) itemView.findViewById(R.id.bill_pay_payee_name);
            accountNumber = (TextView) itemView.findViewById(R.id.bill_pay_payee_account_number);
            amountView = (TextView) itemView.findViewById(R.id.bill_due_amount);
            dueDateView = (TextView) itemView.findViewById(R.id.bill_due_date_value);
            icon = (ImageView) itemView.findViewById(R.id.ebill_icon);
            
        }

        public void bind(EBill ebill) {
            
            // A fresh view model is built on every bind, so a recycled holder always formats the
            // bill it now shows.
            BillPayEBillViewModel viewModel = new BillPayEBillViewModel(ebill);
            // Kept so that onClick reports the bill bound at the time of the tap, not the one
            // shown when the holder was created.
            this.ebill = ebill;
            
            // set text
            String payeeNameText = viewModel.getPayeeName();
            payeeName.setText(payeeNameText);
            // Each field's text is also set as its content description, so a screen reader
            // announces the same formatted value that is shown.
            payeeName.setContentDescription(payeeNameText);
            String payeeNumberText = viewModel.getPayeeAccountNumber();
            accountNumber.setText(payeeNumberText);
            accountNumber.setContentDescription(payeeNumberText);
            String dueAmountText = viewModel.getDueAmountText();
            amountView.setText(dueAmountText);
            amountView.setContentDescription(dueAmountText);
            String dueDateText = viewModel.getDueDateText();
            dueDateView.setText(dueDateText);
            dueDateView.setContentDescription(dueDateText);
            
            //icon color
            icon.setColorFilter(ThemeResolver.instance.getErrorColor());
            
        }

        @Override
        public void onClick(View v) {
            // With no listener, taps are ignored.
            if (listener != null) {
                listener.onEBillClick(ebill);
            }
            
        }
        
        
    }
}
