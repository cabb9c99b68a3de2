package io.github.gartano.duostatusbar.hook

import android.graphics.drawable.Drawable

/** Sorts resolved entries by id and builds the immutable snapshot the engine publishes. */
internal fun buildSnapshot(
    entries: List<ResolvedEntry>,
    baselineDpi: Int,
    removeTextEffect: Int = -1,
): IosResourceEngine.Snapshot {
    // Sorting keeps ids and entries index-aligned in ascending id order.
    val resolved = entries.sortedBy { it.id }
    // A non-positive baseline dpi is replaced by 160.
    return IosResourceEngine.Snapshot(
        ids = resolved.map { it.id }.toIntArray(),
        entries = resolved.toTypedArray(),
        baseDensity = if (baselineDpi <= 0) 160 else baselineDpi,
        defaultTint = removeTextEffect,
    )
}

/** True when a constant state is available to restore the drawable from. */
internal fun hiddenCanRestore(constantState: Drawable.ConstantState?): Boolean = constantState != null
