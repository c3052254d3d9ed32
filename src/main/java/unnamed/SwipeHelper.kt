/*
 * Lets list rows be swiped left, never dragged, and draws buttons in the space the row uncovers.
 * onChildDraw caps the row's travel at the buttons' total width and asks instantiateUnderlayButton
 * for a position's buttons once, caching them in buttonsBuffer. onSwiped records the swiped row as
 * open. A touch listener on the RecyclerView then hands the next touch to that row's buttons, each
 * of which remembers where it was last drawn, and closes the row by notifying the adapter.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.LinkedList
import kotlin.math.abs
import kotlin.math.max

/**
 * Swiping a row to the left uncovers the buttons that instantiateUnderlayButton gives for it; the
 * row stays open until the next touch, and a touch on a button runs its listener.
 */
abstract class SwipeHelper(private val recyclerView: RecyclerView) :
    ItemTouchHelper.SimpleCallback(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.LEFT) {

    /**
     * -1 while no row is open; otherwise the adapter position whose buttons wait for a touch.
     */
    private var swipedPosition = -1
    /**
     * Buttons per adapter position, built while drawing and dropped when that row closes.
     */
    private val buttonsBuffer: MutableMap<Int, List<UnderlayButton>> = mutableMapOf()
    /**
     * Positions still to close; the contains check in the touch listener keeps a position from
     * being queued twice.
     */
    private val recoverQueue = LinkedList<Int>()

    /**
     * While a row is open, any touch, even one outside the buttons, is consumed and closes the
     * row; with no row open it returns false so the list handles it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private val touchListener = View.OnTouchListener { _, event ->
        if (swipedPosition < 0) return@OnTouchListener false
        // Each button compares the event with the rectangle it was last drawn in, so only a touch
        // inside it runs its listener.
        buttonsBuffer[swipedPosition]?.forEach { it.handle(event) }
        if (!recoverQueue.contains(swipedPosition)) recoverQueue.add(swipedPosition)
        swipedPosition = -1
        recoverSwipedItem()
        true
    }

    init {
        // Replaces any touch listener already set on the RecyclerView.
        recyclerView.setOnTouchListener(touchListener)
    }

    /**
     * Closes the open rows; their buttons are built again on the next swipe, so they follow the
     * current data.
     */
    private fun recoverSwipedItem() {
        while (recoverQueue.isNotEmpty()) {
            val position = recoverQueue.poll() ?: return
            buttonsBuffer.remove(position)
            // Negative positions such as NO_POSITION are skipped; notifying the adapter is the
            // only step here that redraws the row.
            if (position >= 0) recyclerView.adapter?.notifyItemChanged(position)
        }
    }

    /**
     * Lays buttons out leftward from the row's right edge, each taking a share of abs(dX) in
     * proportion to its width. Buttons 100 and 300 wide with dX -200 get 50 and 150, the first
     * listed sitting rightmost.
     */
    private fun drawButtons(canvas: Canvas, buttons: List<UnderlayButton>, itemView: View, dX: Float) {
        var right = itemView.right.toFloat()
        val total = buttons.intrinsicWidth()
        buttons.forEach { button ->
            val width = button.intrinsicWidth / total * abs(dX)
            val left = right - width
            button.draw(canvas, RectF(left, itemView.top.toFloat(), right, itemView.bottom.toFloat()))
            right = left
        }
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        val position = viewHolder.adapterPosition
        var maxDX = dX
        // Only a leftward swipe of a row with a valid position draws buttons; other cases pass dX
        // on unchanged.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0 && position >= 0) {
            val buttons = buttonsBuffer.getOrPut(position) { instantiateUnderlayButton(position) }
            // A row without buttons does not move.
            if (buttons.isEmpty()) return
            // dX is negative, so max with minus the total width stops the row once all buttons
            // show: total 400 and dX -600 give -400.
            maxDX = max(-buttons.intrinsicWidth(), dX)
            drawButtons(c, buttons, viewHolder.itemView, maxDX)
        }
        super.onChildDraw(c, recyclerView, viewHolder, maxDX, dY, actionState, isCurrentlyActive)
    }

    /**
     * Refuses every move; the constructor also gives no drag directions.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        // A different row left open is queued to close; the swiped row becomes the open one until
        // the next touch.
        if (swipedPosition != position && swipedPosition >= 0) recoverQueue.add(swipedPosition)
        swipedPosition = position
        recoverSwipedItem()
    }

    /**
     * Asked once per position until that row closes; an empty list keeps the row from moving.
     */
    abstract fun instantiateUnderlayButton(position: Int): List<UnderlayButton>

    interface UnderlayButtonClickListener {
        fun onClick()
    }

    /**
     * A button drawn under a row. color, when given, is the button's colour; otherwise the
     * backgroundColor resource is used. The title is drawn in white at textSize sp.
     */
    class UnderlayButton(
        private val context: Context,
        private val title: String,
        textSize: Float,
        @ColorRes private val backgroundColor: Int,
        private val color: Int?,
        private val clickListener: UnderlayButtonClickListener
    ) {
        private var clickableRegion: RectF? = null
        /**
         * sp to pixels: textSize 14 with scaledDensity 2.0 gives 28px.
         */
        private val textSizeInPixel: Float = textSize * context.resources.displayMetrics.scaledDensity
        private val horizontalPadding = 50.0f
        /**
         * Measured bold title width plus 50px each side; fixed at construction and used both to
         * share and to cap the swipe width.
         */
        val intrinsicWidth: Float

        init {
            val paint = Paint()
            paint.textSize = textSizeInPixel
            paint.typeface = Typeface.DEFAULT_BOLD
            val titleBounds = Rect()
            paint.getTextBounds(title, 0, title.length, titleBounds)
            intrinsicWidth = titleBounds.width() + 2 * horizontalPadding
        }

        fun draw(canvas: Canvas, rect: RectF) {
            val paint = Paint()
            // A non-null color wins; the backgroundColor resource is resolved only otherwise.
            paint.color = color ?: ContextCompat.getColor(context, backgroundColor)
            canvas.drawRect(rect, paint)

            paint.color = Color.WHITE
            paint.textSize = textSizeInPixel
            paint.typeface = Typeface.DEFAULT_BOLD
            paint.textAlign = Paint.Align.LEFT
            val titleBounds = Rect()
            paint.getTextBounds(title, 0, title.length, titleBounds)
            // Half the rect height plus half the text height places the bottom of the text bounds
            // at the centre line; subtracting bounds.bottom, the part below the baseline, turns
            // that into the baseline.
            val y = rect.height() / 2 + titleBounds.height() / 2 - titleBounds.bottom
            canvas.drawText(title, rect.left + horizontalPadding, rect.top + y, paint)

            // handle tests later touches against this last drawn rectangle.
            clickableRegion = rect
        }

        fun handle(event: MotionEvent) {
            clickableRegion?.let {
                // Before the first draw there is no region, so touches are ignored.
                if (it.contains(event.x, event.y)) clickListener.onClick()
            }
        }
    }
}

private fun List<SwipeHelper.UnderlayButton>.intrinsicWidth(): Float {
    // An empty list gives 0, since reduce throws on an empty list.
    if (isEmpty()) return 0.0f
    return map { it.intrinsicWidth }.reduce { acc, width -> acc + width }
}
