package de.zenvevan.presentation.components.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Half the space around each cell narrower than the grid: neighbours sit one space apart. */
class EqualSpaceItemDecoration(private val spacePx: Int, private val columns: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val half = if ((view.layoutParams as GridLayoutManager.LayoutParams).spanSize < columns) spacePx / 2 else 0
        outRect.set(half, half, half, half)
    }
}
