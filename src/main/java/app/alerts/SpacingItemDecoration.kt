/*
 * Adds the same horizontal spacing to the left and right of every RecyclerView item, reading it
 * once from a dimension resource; top and bottom offsets are not set.
 */
package app.alerts

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(context: Context, @DimenRes spacingRes: Int) :
    RecyclerView.ItemDecoration() {
    /**
     * getDimension returns pixels as a float, and toInt truncates it, so 8.75 becomes 8.
     */
    private val spacing: Int = context.resources.getDimension(spacingRes).toInt()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Each item gets the spacing on both sides, so horizontally adjacent items end up twice
        // the spacing apart.
        outRect.left = spacing
        outRect.right = spacing
    }
}
