/*
 * Shows deposit items as a horizontal, snapping strip of front-image thumbnails inside a
 * RecyclerView row, kept in step with a DepositViewModel. The holder observes two LiveData values
 * on the fragment's view lifecycle: the item list, stored in items and pushed to the inner adapter
 * by a full refresh or a DiffUtil pass, and the selected index, which drives
 * ScrubberAdapter.select. Tapping a thumbnail only writes the index back to the view model, so the
 * highlight changes through that observer. Until the first list arrives, the adapter shows one
 * placeholder thumbnail.
 */
package com.alvetec.rdcframework.views

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.deposit.viewmodel.DepositViewModel
import com.alvetec.rdcframework.R
import com.alvetec.rdcframework.model.DepositItem
import com.alvetec.rdcframework.model.DepositModel
import rdc.camera.back.DepositFragmentInterface
import listeners.ItemClickListener
import androidx.recyclerview.widget.DiffUtil
import com.alvetec.rdcframework.model.DepositItemDiffCallback

class DepositScrubberHolder(context: Context, depositFragmentInterface: DepositFragmentInterface, private val viewModel: DepositViewModel, view: View) : RecyclerView.ViewHolder(view) {

    private val settings = RdcSchema.getInstance()
    private val thumbnailScale = settings.getScale(context)

    /**
     * Null means no list has arrived yet; the adapter then reports one placeholder item.
     */
    private var items: List<DepositItem>? = null

    private val scrubber: RecyclerView = view.findViewById(R.id.horizontalScrubber)
    private val adapter = ScrubberAdapter(context)

    /**
     * Index the adapter last highlighted, compared in select to decide whether to jump or
     * smooth-scroll.
     */
    private var selectedPosition: Int = 0

    init {
        // Set up the horizontal thumbnail scrubber.
        scrubber.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        scrubber.setHasFixedSize(true)
        // Stable ids depend on getItemId, which falls back to 0 while items is null.
        adapter.setHasStableIds(true)
        val helper = LinearSnapHelper()
        helper.attachToRecyclerView(scrubber)
        scrubber.adapter = adapter
        // The non-null assertion requires the view model to hold a selected index before this
        // holder is built.
        selectedPosition = viewModel.getSelectedIndex().value!!
        scrubber.scrollToPosition(selectedPosition)

        viewModel.getSelectedIndex().observe(depositFragmentInterface.getViewLifecycleOwner(), Observer { position ->
            adapter.select(position)
        })

        viewModel.depositItems?.observe(depositFragmentInterface.getViewLifecycleOwner(), Observer { newItems ->
            if (newItems == null) return@Observer
            // The first list has nothing to diff against, so the whole adapter is refreshed.
            if (items == null) {
                items = newItems
                adapter.notifyDataSetChanged()
            } else {
                // The diff runs against the old list before items is replaced, so the dispatched
                // updates rebind rows from the new list.
                val diffUtil = DiffUtil.calculateDiff(DepositItemDiffCallback(items!!, newItems))
                items = newItems
                diffUtil.dispatchUpdatesTo(adapter)
            }
            // Reapplies the highlight after the list changes, since status, amount or dimming may
            // differ.
            adapter.select(viewModel.getSelectedIndex().value!!)
        })
    }

    inner class ScrubberAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val model = DepositModel.getInstance()

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindHolder(holder as ScrubberViewHolder, position)
        }

        fun select(position: Int) {
            // A new index jumps straight there and redraws the previous thumbnail, for example
            // dropping it back to half alpha; the same index only smooth-scrolls to recentre it.
            if (position != selectedPosition) {
                scrubber.scrollToPosition(position)

                if (selectedPosition >= 0) {
                    val selectedHolder = scrubber.findViewHolderForAdapterPosition(selectedPosition) as ScrubberViewHolder?
                    selectedHolder?.let { updateState(it, selectedPosition) }
                }
            } else {
                scrubber.smoothScrollToPosition(position)
            }

            // Only holders currently laid out are found; off-screen thumbnails pick up their state
            // in bindHolder.
            val holder = scrubber.findViewHolderForAdapterPosition(position) as ScrubberViewHolder?
            holder?.let {
                updateState(it, position)
            }
            selectedPosition = position
        }

        fun bindHolder(holder: ScrubberViewHolder, position: Int) {
            // Placeholder: neutral border, hidden amount, and hidden from accessibility services.
            if (items == null) {
                holder.frontImage.setBorderColor(settings.getSubtitleColor(context))
                holder.subtitle.visibility = View.INVISIBLE
                holder.frontImage.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                return
            }
            val item = items!![position]
            holder.frontImage.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            // The description counts from one, so position 0 is read as image 1.
            holder.frontImage.contentDescription = context.getString(R.string.rdc_image_thumb_accessible, position + 1)

            if (item.amount > 0) {
                holder.subtitle.text = settings.getCurrencyFormatter().format(item.amount)
                holder.subtitle.visibility = View.VISIBLE
            } else {
                holder.subtitle.visibility = View.INVISIBLE
            }

            // Requested size scales the 108 base by the schema scale, e.g. 108 × 2.0 loads 216.
            model.loadImage(item, DepositItem.RDCImageType.FRONTCOLOR, (108 * thumbnailScale).toInt(), object : DepositItem.ImageLoadCallback {
                override fun onImageLoaded(bitmap: Bitmap) {
                    holder.frontImage.setImageBitmap(bitmap)
                }
            })

            updateState(holder, position)
        }

        // Border color follows the item's status; once an account is set, thumbnails other than the selected one are dimmed.
        fun updateState(holder: ScrubberViewHolder, position: Int) {
            val item = items!![position]
            val color: Int
            if (item.hasStatus()) {
                if (item.hasErrors()) {
                    color = settings.getErrorColor(context)
                } else if (item.isPending || item.amount <= 0 || !item.isComplete) {
                    color = settings.getSubtitleColor(context)
                } else {
                    color = settings.warningColor(context)
                }
                holder.frontImage.setBorderColor(color)
            } else {
                holder.frontImage.setBorderColor(settings.getSubtitleColor(context))
            }
            // With no deposit account loaded, every thumbnail stays fully opaque; once one is,
            // only the thumbnail at the view model's selected index keeps alpha 1 and the rest
            // drop to 0.5.
            holder.frontImage.alpha = if (viewModel.loadDepositAccount()?.value == null) 1f else if (viewModel.getSelectedIndex().value == position) 1f else 0.5f
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.rdc_list_scrubber_item, parent, false)
            return ScrubberViewHolder(view, object : ItemClickListener {
                override fun onItemClick(caller: View, position: Int) {
                    viewModel.setSelectedIndex(position)
                }
            })
        }

        override fun getItemCount(): Int {
            // One item while items is null, so the placeholder thumbnail is drawn.
            return if (items != null) items!!.size else 1
        }

        override fun getItemId(position: Int): Long {
            if (items != null) {
                // Missing ids map to 0, which can make several rows share an id.
                return items!![position]?.itemId ?: 0
            } else {
                return 0
            }
        }
    }

    class ScrubberViewHolder(view: View, private val listener: ItemClickListener?) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val frontImage: BorderedImageView = view.findViewById(R.id.frontImage)
        val subtitle: AppCompatTextView = view.findViewById(R.id.textSubtitle)

        init {
            frontImage.setOnClickListener(this)
            ViewUtils.applyTypeface(subtitle, RdcSchema.getInstance().getTypeface())
        }

        override fun onClick(v: View) {
            // bindingAdapterPosition is read at click time, so it follows rows that moved after
            // binding.
            listener?.onItemClick(v, bindingAdapterPosition)
        }
    }

}
