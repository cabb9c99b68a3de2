package io.github.gartano.duostatusbar.hook

/**
 * Everything one Duo element shows, as [DuoMapping.visual] builds it from the bar's state. Both
 * renderers draw from it: the canvas view directly, the Rive view through [DuoBinding]'s
 * view-model properties. Equal visuals draw the same, so callers push only on change.
 */
data class DuoVisual(
    /** Battery level, 0..100. */
    val level: Int,
    val charging: Boolean,
    val saver: Boolean,
    val showPercent: Boolean,
    /** Wi-Fi dots, 0..3. */
    val wifiDots: Int,
    /** Cell dots, 0..4. */
    val cellDots: Int,
    val airplane: Boolean,
    val dnd: Boolean,
    /** Wi-Fi is the active network (else the cell network label shows). */
    val wifi: Boolean,
    val netLabel: String,
    /** The cell dots beside the ring. */
    val showNetDots: Boolean,
    /** Extra icons (DND as dots) in place of the cell dots. */
    val showExtraIcons: Boolean,
    /** Wi-Fi shown as dots rather than as a glyph. */
    val wifiAsDots: Boolean,
    /** What the ring's middle shows: "auto" (the [middleMode] glyph), "percent" or "clock". */
    val middleStyle: String,
    val clockText: String,
    /** One of SignalMapping's MIDDLE_ constants. */
    val middleMode: Int,
    val percentText: String,
    val showRing: Boolean = true,
    val showIndicators: Boolean = true,
    /** Live event shown (its LiveEventType.riveId), 0 for none. */
    val eventId: Int = 0,
    val eventVisible: Boolean = false,
    /** The download wash over the ring ([DownloadWash.IDLE] for none). */
    val wash: DownloadWash = DownloadWash.IDLE,
)
