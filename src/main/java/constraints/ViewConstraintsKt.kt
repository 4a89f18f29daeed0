/*
 * Adds a ConstraintSet helper that pins a child view's top, start, end and bottom to the same
 * edges of a parent, both addressed by view id.
 */
package constraints

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet

fun ConstraintSet.connectToParent(childView: View, parentView: View) {
    connect(childView.id, ConstraintSet.TOP, parentView.id, ConstraintSet.TOP)
    connect(childView.id, ConstraintSet.START, parentView.id, ConstraintSet.START)
    connect(childView.id, ConstraintSet.END, parentView.id, ConstraintSet.END)
    connect(childView.id, ConstraintSet.BOTTOM, parentView.id, ConstraintSet.BOTTOM)
}
