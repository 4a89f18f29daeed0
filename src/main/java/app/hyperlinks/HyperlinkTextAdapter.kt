/*
 * Feeds a RecyclerView one row per string in a fixed list, and hands every row's holder the same
 * ActionHandler so link taps from any row reach one listener.
 */
package app.hyperlinks

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemHyperlinkBinding
import links.ActionHandler

class HyperlinkTextAdapter(
    val texts: List<String>,
    val hyperlinkListener: ActionHandler
) : RecyclerView.Adapter<HyperlinkViewHolder>() {


    override fun getItemCount(): Int = texts.size

    override fun onBindViewHolder(holder: HyperlinkViewHolder, position: Int) {
        // Position indexes texts directly, which stays valid because the list size also drives
        // getItemCount.
        holder.bindText(texts[position], hyperlinkListener)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HyperlinkViewHolder {
        return HyperlinkViewHolder(
            ItemHyperlinkBinding.inflate(LayoutInflater.from(parent.context))
        )
    }
}
