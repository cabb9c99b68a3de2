package io.github.gartano.duostatusbar.hook

import android.graphics.drawable.Drawable

/** A resolved drawable entry for a resource slot. */
internal data class ResolvedEntry(
    val id: Int,
    val slot: IosResourceSlot,
    val widthDp: Float,
    val heightDp: Float,
    val packageName: String,
    /** User transform for the entry; defaults to IDENTITY. */
    val transform: IosUserTransform = IosUserTransform.IDENTITY,
    /** Stock drawable state and size; null and 0 when not captured. */
    val stockState: Drawable.ConstantState? = null,
    val stockWidthPx: Int = 0,
    val stockHeightPx: Int = 0
)
