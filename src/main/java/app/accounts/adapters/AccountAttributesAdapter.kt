/*
 * Shows a list of account attribute models as rows, choosing for each position between a key/value
 * row and an error message row. getItemViewType picks the type from whether the model's localized
 * error text is empty. onCreateViewHolder inflates the view for that type, and onBindViewHolder
 * fills it by checking which holder class it received. The list is kept as given and read by
 * position, so rows show whatever the list holds at bind time.
 */
package app.accounts.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.message.IconMessageModel
import com.banking.R
import com.banking.accounts.models.HorizontalKeyValueModel
import com.banking.accounts.ui.HorizontalKeyValueTextView
import com.banking.bankinglibrary.utils.AmountFormatter
import com.banking.bankinglibrary.utils.Utils
import com.banking.core.models.response.AccountsResponseModel
import com.banking.core.ui.widgets.IconMessageView
import databinding.AccountAttributesBinding
import databinding.AccountErrorBinding

class AccountAttributesAdapter(val accountAttributeModels: List<AccountsResponseModel.AccountFeatureCardModel.AttributeModel>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder; any value
     * other than VIEW_TYPE_ERROR inflates an attribute row.
     */
    companion object {
        private const val VIEW_TYPE_ATTRIBUTE = 1
        private const val VIEW_TYPE_ERROR = 2
    }

    /**
     * Holds a row inflated as a HorizontalKeyValueTextView; the cast in init throws
     * ClassCastException if the inflated view is any other type.
     */
    inner class AttributeViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val attributeView: HorizontalKeyValueTextView

        init {
            this.attributeView = itemView as HorizontalKeyValueTextView
        }

    }

    inner class ErrorViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        val messageView: IconMessageView

        init {
            this.messageView = itemView as IconMessageView
        }
    }

    override fun getItemCount(): Int {
        return accountAttributeModels.size
    }

    /**
     * A null error, or an error whose text for the supported locale is null or empty, gives an
     * attribute row; any other text gives an error row.
     */
    override fun getItemViewType(position: Int): Int {
      return if (accountAttributeModels[position].error?.getStringForLocale(Utils.getSupportedLocale())
              .isNullOrEmpty()) VIEW_TYPE_ATTRIBUTE else VIEW_TYPE_ERROR
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val attr = accountAttributeModels[position]
        // Branches on the holder's class rather than calling getItemViewType again, so the binding
        // follows whichever holder onCreateViewHolder built.
        if (holder is ErrorViewHolder) {
            val model = IconMessageModel(R.drawable.error_icon,
                attr.error?.getStringForLocale(Utils.getSupportedLocale()),
                R.color.error_icon_message_view_background)
            holder.messageView.bindIconMessageNoDivider(model)
       } else if (holder is AttributeViewHolder) {
           // Only currency values go through AmountFormatter; a null value becomes an empty string
           // in both branches.
           val formattedValue = if (attr.isCurrency == true) AmountFormatter.formatCurrency(attr.value ?: "") else attr.value ?: ""
            // Only the row at position 0 gets PARAGRAPHLEVEL4; every later row gets
            // PARAGRAPHLEVEL1.
            val style = if (position == 0) HorizontalKeyValueModel.TextStyle.PARAGRAPHLEVEL4 else HorizontalKeyValueModel.TextStyle.PARAGRAPHLEVEL1
            // The key is the localized label followed directly by regdNotation, with no separator
            // between them.
            val model = HorizontalKeyValueModel(style, attr.label?.getStringForLocale(Utils.getSupportedLocale()) + attr.regdNotation, formattedValue)
            holder.attributeView.bindModel(model)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_ERROR) {
            // Inflated with attachToParent false, because RecyclerView attaches item views itself.
            val account_error_view: IconMessageView = AccountErrorBinding.inflate(LayoutInflater.from(parent.context), parent, false).accountErrorLayout
            return ErrorViewHolder(account_error_view)
        } else {
            val account_attributes: HorizontalKeyValueTextView = AccountAttributesBinding.inflate(LayoutInflater.from(parent.context), parent, false).accountAttributesRowLayout
            return AttributeViewHolder(account_attributes)
        }
    }
}
