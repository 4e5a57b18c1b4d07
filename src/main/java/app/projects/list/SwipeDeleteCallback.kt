/*
 * Lets project rows be swiped left to delete them. getMovementFlags allows only left swipes, and
 * only for ProjectViewHolder rows. While a row slides, onChildDraw paints a colored strip and the
 * text label into the space it uncovers and lifts the row above its siblings. onSwiped hands the
 * adapter position and direction to the listener. Rows cannot be moved, and the text is centered
 * vertically using a glyph offset measured once at construction.
 */
package app.projects.list

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.recyclerview.R
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.swipe.OnSwipeListener

class SwipeDeleteCallback(
    @ColorInt
    color: Int,
    @ColorInt
    textColor: Int,
    textSize: Float,
    val textMargin: Int,
    val onSwipeListener: OnSwipeListener
) : ItemTouchHelper.Callback() {
    val background = ColorDrawable().apply { setColor(color) }
    val textPaint = Paint().apply {
        style = Paint.Style.FILL
        setColor(textColor)
        this.textSize = textSize
    }
    /**
     * Vertical center of a "W" glyph's bounds relative to its baseline; this is negative because
     * the bounds' top lies above the baseline, so subtracting it lowers the text until it is
     * centered. With bounds from -20 to 0 and a row at top 100 with height 60, y = 130 + 10 = 140,
     * so the glyph spans 120 to 140.
     */
    val textBaseline: Float
    /**
     * Label drawn over the background; it starts empty, so no text shows until a caller assigns
     * it.
     */
    var text = ""

    init {
        val rect = Rect()
        textPaint.getTextBounds("W", 0, 1, rect)
        textBaseline = rect.exactCenterY()
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Project rows may only be swiped to the left; the flag is set for the idle and the swipe state
        val swipeFlags = when (viewHolder) {
            is ProjectViewHolder -> ItemTouchHelper.LEFT
            else                 -> 0
        }
        // The drag bits in the third byte stay zero, so rows are never dragged; LEFT is 4, so a
        // project row gets 4 or 1024 = 1028.
        return swipeFlags or (swipeFlags shl 8)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // A left swipe gives a negative dX, so right + dX is the left edge of the uncovered strip;
        // with right 1080 and dX -300 the background spans 780 to 1080.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            background.setBounds(
                viewHolder.itemView.right + dX.toInt(),
                viewHolder.itemView.top,
                viewHolder.itemView.right,
                viewHolder.itemView.bottom
            )
            background.draw(c)

            // The text starts textMargin past the strip's left edge, so it slides in along with
            // the row.
            c.drawText(
                text,
                viewHolder.itemView.right + dX + textMargin,
                viewHolder.itemView.top + viewHolder.itemView.height / 2f - textBaseline,
                textPaint
            )
        }

        val view = viewHolder.itemView
        // The tag is set on first use, so the elevation is raised only once per gesture; the
        // stored original lets the default clearView restore it.
        if (isCurrentlyActive && view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
            val originalElevation = ViewCompat.getElevation(view)

            // Finds the highest elevation among the other children so the swiped row sits 1 above
            // all of them.
            var maxElevation = 0f
            for (i in 0 until recyclerView.childCount) {
                val child = recyclerView.getChildAt(i)
                if (child === view) continue
                val elevation = ViewCompat.getElevation(child)
                if (elevation > maxElevation) maxElevation = elevation
            }

            ViewCompat.setElevation(view, maxElevation + 1f)
            view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation)
        }

        // Moves the row itself; the background drawn above fills the space it leaves behind.
        view.translationX = dX
        view.translationY = dY
    }

    /** Rows are not moved, only swiped. */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    /**
     * Passes adapterPosition unchanged, which can be NO_POSITION (-1) if the row has already left
     * the adapter.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        onSwipeListener.onSwiped(viewHolder.adapterPosition, direction)
    }
}
