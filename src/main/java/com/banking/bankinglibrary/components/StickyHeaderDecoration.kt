/*
 * Draws the header of the section that contains the topmost visible item over the top of a
 * RecyclerView. When the next header reaches it, the drawn header is pushed up. HeaderPredicate
 * tells which adapter positions are headers. getHeaderView walks back from the top item to its
 * header, binds a view holder for it, and caches the position and holder in currentHeader until an
 * adapter onChanged or a layout change clears the cache. onDrawOver records headerBottom on every
 * frame, and the touch listener uses it to take touches that land on the drawn header.
 */
package com.banking.bankinglibrary.components

import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.banking.bankinglibrary.utils.PlatformUtils

class StickyHeaderDecoration(recyclerView: RecyclerView, listener: HeaderPredicate) : RecyclerView.ItemDecoration() {
    /**
     * Bottom edge, in RecyclerView coordinates, of the header drawn in the last frame. It is 0
     * when no header was drawn.
     */
    private var headerBottom: Int = 0
    private val headerPredicate: HeaderPredicate = listener
    /**
     * Adapter position of the cached header, paired with the holder bound to that position.
     */
    private var currentHeader: Pair<Int, RecyclerView.ViewHolder>? = null

    private fun setCurrentHeader(header: Pair<Int, RecyclerView.ViewHolder>?) {
        currentHeader = header
    }

    init {
        // Only the adapter present at construction is observed, and only its full onChanged clears
        // the cache.
        recyclerView.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                setCurrentHeader(null)
            }
        })

        recyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                setCurrentHeader(null)
            }
        })

        recyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) {}

            // Returning true for touches at or above headerBottom intercepts them. Because
            // onTouchEvent is empty, those touches never reach the items underneath.
            override fun onInterceptTouchEvent(recyclerView: RecyclerView, motionEvent: MotionEvent) = motionEvent.y <= headerBottom

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        // Reset before every early return so that a frame with no header stops intercepting
        // touches.
        headerBottom = 0

        val layoutManager = parent.layoutManager ?: return

        // For other layout managers, the adapter position of the first child view is used. It is
        // -1 when there are no children.
        val topChildPosition = when (layoutManager) {
            is LinearLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            else -> parent.getChildAt(0)
                ?.let { child -> parent.getChildAdapterPosition(child) }
                ?: -1
        }

        if (topChildPosition == RecyclerView.NO_POSITION) return

        val headerView = getHeaderView(topChildPosition, parent) ?: return

        layoutHeader(parent, headerView)

        // The child whose span contains the header's bottom edge. If no child is there, nothing is
        // drawn.
        val nextChild = findChildAtContactPoint(parent, headerView.bottom) ?: return
        val touchingNewHeader = headerPredicate.isHeaderPosition(parent.getChildAdapterPosition(nextChild))
        // For example, with a 48px header and the next header's top at 30, the header is drawn
        // shifted by 30 - 48 = -18 and headerBottom becomes 30.
        headerBottom = if (touchingNewHeader) nextChild.top else headerView.bottom

        if (touchingNewHeader) drawPushedHeader(canvas, headerView, nextChild)
        else drawHeader(canvas, headerView)
    }

    /**
     * The 2dp slack below each child lets the next child match slightly before its bottom reaches
     * the contact point.
     */
    private fun findChildAtContactPoint(parent: RecyclerView, contactPoint: Int): View? = (0 until parent.childCount)
        .asSequence()
        .map(parent::getChildAt)
        .firstOrNull { child ->
            child.bottom + PlatformUtils.dpToPx(parent.context, 2) > contactPoint && child.top <= contactPoint
        }

    /**
     * For example, with top item 7 and headers at 0 and 5, the result is 5. With no header at or
     * before the item, the result is NO_POSITION and no header is drawn.
     */
    private fun findHeaderPositionAtOrBefore(itemPosition: Int) = (itemPosition downTo 0)
        .find { position -> headerPredicate.isHeaderPosition(position) }
        ?: RecyclerView.NO_POSITION

    private fun getHeaderView(itemPosition: Int, parent: RecyclerView): View? {
        @Suppress("UNCHECKED_CAST")
        val adapter = parent.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return null

        val headerPosition = findHeaderPositionAtOrBefore(itemPosition)
        if (headerPosition == RecyclerView.NO_POSITION) return null

        val headerType = adapter.getItemViewType(headerPosition)

        // Reuse the cached header view holder when it still matches the header position and type
        val (currentPosition, currentViewHolder) = currentHeader ?: false to null
        // When there is no cached header, the false default makes the is Int check fail, so a new
        // holder is created.
        if (currentPosition is Int && currentPosition == headerPosition) {
            currentViewHolder?.apply {
                if (itemViewType == headerType) return itemView
            }
        }

        // This holder is created outside the RecyclerView's pool and never added as a child, so it
        // is measured, laid out and drawn by hand.
        val viewHolder = adapter.createViewHolder(parent, headerType)
        adapter.onBindViewHolder(viewHolder, headerPosition)
        layoutHeader(parent, viewHolder.itemView)

        currentHeader = headerPosition to viewHolder
        return viewHolder.itemView
    }

    /**
     * Width is the parent's width minus horizontal padding, following the header's layoutParams,
     * and height is left unbounded. The header is placed at 0,0, so the parent's padding does not
     * shift where it is drawn.
     */
    private fun layoutHeader(parent: ViewGroup, header: View) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)

        val childWidthSpec = ViewGroup.getChildMeasureSpec(
            widthSpec,
            parent.paddingLeft + parent.paddingRight,
            header.layoutParams.width,
        )
        val childHeightSpec = ViewGroup.getChildMeasureSpec(
            heightSpec,
            parent.paddingTop + parent.paddingBottom,
            header.layoutParams.height,
        )

        header.measure(childWidthSpec, childHeightSpec)
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
    }

    private fun drawPushedHeader(canvas: Canvas, currentHeader: View, nextHeader: View) {
        canvas.save()
        // Moves the header up by however much the next header has overlapped it, so the next
        // header appears to push it off the top.
        canvas.translate(0F, (nextHeader.top - currentHeader.height).toFloat())
        currentHeader.draw(canvas)
        canvas.restore()
    }

    private fun drawHeader(canvas: Canvas, header: View) {
        canvas.save()
        canvas.translate(0F, 0F)
        header.draw(canvas)
        canvas.restore()
    }

    interface HeaderPredicate {
        fun isHeaderPosition(itemPosition: Int) : Boolean
    }
}
