/*
 * Backs a pager of zoomable check images, one page per entry in bitmaps, where entries may be
 * null.
 */
package adapters

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.components.checkimageview.ImageViewTouch

class ImagePagerAdapter(val bitmaps: List<Bitmap?>) :
    RecyclerView.Adapter<ImagePagerAdapter.ZoomImageViewHolder>() {

    override fun getItemCount(): Int {
        return bitmaps.size
    }

    override fun onBindViewHolder(holder: ZoomImageViewHolder, position: Int) {
        // A null entry clears the image so a reused holder never shows the previous page's bitmap.
        // apply returns the non-null bitmap, so the elvis branch runs only for null.
        bitmaps.get(position)?.apply {
            holder.imageView.setImageBitmap(this)
        } ?: holder.imageView.setImageBitmap(null)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZoomImageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.ensenta_modern_ui_item_zoom_check_images, parent, false)
        return ZoomImageViewHolder(view)
    }

    class ZoomImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageViewTouch =
            itemView.findViewById(R.id.zoomImageDetails)
    }
}
