/*
 * Turns each horizontal drag delta into a bounded float held in dragXRadius, then reports its
 * truncated Int value through onSetDragURadius.
 */
package app.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Density

internal class DragValueHandler(private val dragURadius: Float, private val imageScale: Float, private val isImageSelectable: Boolean, private val density: Density, private val onSetDragURadius: (Int) -> Unit, private val dragXRadius: MutableFloatState) : (PointerInputChange, Float) -> Unit {
    override fun invoke(change: PointerInputChange, dragAmount: Float) {
        val px = dragURadius / (if (imageScale < 1f) 1f else imageScale)
        val max = if (isImageSelectable) dragURadius else 0f
        // Pixels become dp by dividing by density, then are scaled by px. For example, with
        // dragURadius 40 and imageScale 2, px is 20, so a 30 px drag at density 3 adds 200,
        // clamped to 40, or to 0 when not selectable.
        dragXRadius.floatValue = (dragXRadius.floatValue + dragAmount / density.density * px).coerceIn(-dragURadius, max)
        onSetDragURadius(dragXRadius.floatValue.toInt())
    }
}
