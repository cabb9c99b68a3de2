package io.github.gartano.duostatusbar.hook

import android.view.View

/** A collected stock status-bar icon: its stable key, label and kind, and the view itself. */
internal data class StockIcon(
    val key: String,
    val label: String,
    val kind: StockIconKind,
    val view: View,
)
