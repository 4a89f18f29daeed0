/*
 * Binds a list of account cards to RecyclerView rows and sends card, action link and favorite icon
 * taps to the three callbacks given to the constructor. Each bind sets the card and action link
 * listeners again for the model at that position, so a recycled view reports the card it shows
 * now.
 */
package app.accounts.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.accounts.ui.ActionUtilityModel
import app.accounts.ui.IconTitleIconModel
import com.banking.accounts.models.AccountCardModel
import com.banking.accounts.ui.AccountCard
import databinding.AccountCardBinding

class AccountCardAdapter(
        val accountCardModels: List<AccountCardModel>,
        val onAccountCardSelected: (AccountCardModel) -> Unit,
        val onActionLinkSelected: (ActionUtilityModel) -> Unit,
        val onFavoriteIconSelected : (IconTitleIconModel) -> Unit)
    : RecyclerView.Adapter<AccountCardAdapter.CardViewHolder>() {

    inner class CardViewHolder(itemView: AccountCard):RecyclerView.ViewHolder(itemView) {
        val cardView: AccountCard = itemView
    }

    override fun getItemCount(): Int = accountCardModels.size

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val currentCard = accountCardModels[position]
        holder.cardView.bind(currentCard, position)
        // The lambda captures currentCard, so the tap reports the model bound here rather than
        // looking the position up later.
        holder.cardView.setOnClickListener {onAccountCardSelected(currentCard)}
        holder.cardView.setActionLinkOnClickListener(currentCard, onActionLinkSelected)
        // The favorite icon listener is set only for cards with grouping enabled; no favorite
        // listener is set here for other cards.
        if (currentCard.isGroupingEnabled) {
            holder.cardView.setFavoriteIconOnClickListener(currentCard, onFavoriteIconSelected)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val cardView: AccountCard = AccountCardBinding.inflate(LayoutInflater.from(parent.context), parent, false).accountCardLayout
        return CardViewHolder(cardView)
    }
}
