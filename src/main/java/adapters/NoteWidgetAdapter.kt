/*
 * Binds a list of NoteWidget entries to note_widget_row rows in a RecyclerView, showing each row's
 * title and description only when that text is non-blank. The view holder records each TextView's
 * inflated text alignment once, at creation. Each bind can then centre the texts of a note that
 * has only one of them and later restore a reused row. A note with neither text is hidden, but it
 * still counts in getItemCount and keeps its adapter position.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.model.JSON.navigation.widget.NoteWidget
import com.banking.bankinglibrary.utils.ThemeResolver
import com.banking.bankinglibrary.utils.Utils

class NoteWidgetAdapter(var notes: List<NoteWidget>) :
        RecyclerView.Adapter<NoteWidgetAdapter.NoteViewHolder>() {

    class NoteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView? = itemView.findViewById(R.id.note_widget_row_title)
        val descriptionView: TextView? = itemView.findViewById(R.id.note_widget_row_description)
        /**
         * These are read in the constructor, before any bind has changed textAlignment, so they
         * hold the layout's own alignment and not a value left by an earlier note.
         */
        val titleAlignment: Int? = titleView?.textAlignment
        val descriptionAlignment: Int? = descriptionView?.textAlignment
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoteViewHolder {
        val view =
                LayoutInflater.from(parent.context).inflate(R.layout.note_widget_row, parent, false)
        return NoteViewHolder(view)
    }

    override fun onBindViewHolder(holder: NoteViewHolder, position: Int) {
        val note = notes[position]
        val title = note.label?.string
        val description = note.description?.string

        if (!title.isNullOrBlank()) {
            // The weighted typeface is set only when Utils.isAutoEnrollEnabled() returns true;
            // otherwise the view keeps whatever typeface it already has.
            if (Utils.isAutoEnrollEnabled()) {
                holder.titleView?.apply {
                    typeface = ThemeResolver.getTypefaceForWeight()
                }
            }
            holder.titleView?.apply {
                text = title
                visibility = View.VISIBLE
            }
        } else {
            holder.titleView?.visibility = View.GONE
        }
        if (!description.isNullOrBlank()) {
            if (Utils.isAutoEnrollEnabled()) {
                holder.descriptionView?.apply {
                    typeface = ThemeResolver.getTypefaceForWeight()
                }
            }
            holder.descriptionView?.apply {
                text = description
                visibility = View.VISIBLE
            }
        } else {
            holder.descriptionView?.visibility = View.GONE
        }
        // Center the texts when title or description is missing
        if (title.isNullOrBlank() || description.isNullOrBlank()) {
            holder.titleView?.textAlignment = View.TEXT_ALIGNMENT_CENTER
            holder.descriptionView?.textAlignment = View.TEXT_ALIGNMENT_CENTER
        } else {
            // Restoring is needed because holders are reused. For example, a holder bound first to
            // a title-only note is centred, and when it is bound next to a note with both texts it
            // gets back the recorded alignment.
            holder.titleAlignment?.let { holder.titleView?.textAlignment = it }
            holder.descriptionAlignment?.let { holder.descriptionView?.textAlignment = it }
        }
        if (title.isNullOrBlank() && description.isNullOrBlank()) {
            // GONE on the item view hides the row's content, but the adapter still counts the
            // note, so positions stay aligned with the notes list.
            holder.itemView.visibility = View.GONE
        } else {
            holder.itemView.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int = notes.size
}
