package listeners

import android.view.View

// A click on a list row, with the row's position
interface ItemClickListener {
    fun onItemClick(v: View, position: Int)
}
