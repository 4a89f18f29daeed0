package layout

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.card.MaterialCardView

/** Shape and constraint helpers of the card views. */
object LayoutUtils {

    /** Gives each corner of the card its own radius, in pixels. */
    @JvmStatic
    fun setCornerRadii(card: MaterialCardView, topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float) {
        card.shapeAppearanceModel = card.shapeAppearanceModel.toBuilder()
            .setTopLeftCornerSize(topLeft)
            .setTopRightCornerSize(topRight)
            .setBottomLeftCornerSize(bottomLeft)
            .setBottomRightCornerSize(bottomRight)
            .build()
    }

    /** A vertical list laid out inside the scrolling page (the page scrolls, not the list). */
    @JvmStatic
    fun configureRecyclerView(recyclerView: RecyclerView, context: Context) {
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.isNestedScrollingEnabled = false
    }

    /** Pins the view's four edges to its parent's in the set and applies the set to the parent. */
    @JvmStatic
    fun connectToParent(set: ConstraintSet, view: View, parent: ConstraintLayout) {
        set.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        set.connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        set.connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        set.applyTo(parent)
    }
}
