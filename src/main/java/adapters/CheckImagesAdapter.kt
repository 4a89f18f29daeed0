/*
 * Lists check image bitmaps in a RecyclerView, one inflated row per bitmap, in list order. Taps
 * are forwarded to an optional listener, together with the tapped ImageView and the position
 * captured when the row was bound.
 */
package adapters

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.R
import java.util.ArrayList

class CheckImagesAdapter(val context: Context, private val bitmaps: ArrayList<Bitmap>) :
    RecyclerView.Adapter<CheckImagesAdapter.ImageViewHolder>() {

    /**
     * Null until setOnItemClickListener is called, so taps before that are ignored.
     */
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(image: ImageView, position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.ensenta_modern_ui_details_check_images)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        // Inflates with the constructor's context rather than the parent's.
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(
            R.layout.ensenta_modern_ui_check_images_list_item,
            parent,
            false
        )
        return ImageViewHolder(itemView)
    }

    override fun getItemCount(): Int = bitmaps.size

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.imageView.setImageBitmap(bitmaps.get(position))
        // Set again on each bind so that the recycled view reports its current position.
        holder.imageView.setOnClickListener {
            listener?.onItemClick(holder.imageView, position)
        }
    }


}
