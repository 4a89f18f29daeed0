/*
 * Sets one string as the row's root text, then has TextLinkHelper apply links to that new text,
 * reporting taps to the given handler.
 */
package app.hyperlinks

import androidx.recyclerview.widget.RecyclerView
import databinding.ItemHyperlinkBinding
import links.ActionHandler
import links.TextLinkHelper

class HyperlinkViewHolder(val binding: ItemHyperlinkBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bindText(text: String, hyperlinkListener: ActionHandler) {
        binding.root.text = text
        TextLinkHelper.applyLinks(binding.root, hyperlinkListener)
    }
}
