package app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.ui.geometry.Offset

// Moves the offset by the drag amount, clamped so the first and last item
// centres stay reachable.
suspend fun SnapOffsetAnimation(
    snapOffsetX: Animatable<Float, AnimationVector1D>,
    anchoredDragState: Offset,
    itemWidthPx: Float,
    itemSpacingPx: Float,
    items: List<Any?>,
) {
    val currentEdgeRatio = (snapOffsetX.value + anchoredDragState.x)
    val halfWidth = (itemWidthPx / 2f)
    // The target is clamped between halfWidth and items.size * itemSpacingPx - halfWidth. For
    // example, width 100, spacing 120 and 3 items give a range of 50..310. coerceIn throws if that
    // upper bound is below halfWidth, as with an empty list.
    val edgeRatioTarget =
        currentEdgeRatio.coerceIn(halfWidth, (items.size.toFloat() * itemSpacingPx - halfWidth))
    // snapTo jumps straight to the target without animating and cancels any animation running on
    // snapOffsetX.
    snapOffsetX.snapTo(edgeRatioTarget)
}
