package io.github.gartano.duostatusbar.hook

import android.content.Intent

/**
 * Download wash state read from the download broadcast ([DownloadWash] draws it). The wash
 * shows only while this state is [State.active].
 */
object DownloadProgress {

    /** Broadcast action carrying the download state. */
    const val ACTION = "io.github.gartano.duostatusbar.action.DOWNLOAD"

    /** Broadcast action asking for the current state. */
    const val ACTION_QUERY = "io.github.gartano.duostatusbar.action.DOWNLOAD_QUERY"

    // Intent extra keys of the ACTION broadcast.
    const val EXTRA_ACTIVE = "active"
    const val EXTRA_PROGRESS = "progress"
    const val EXTRA_CLOCKWISE = "clockwise"
    const val EXTRA_COLOR = "color"
    const val EXTRA_OPACITY = "opacity"
    const val EXTRA_GRADIENT_COLORS = "gradientColors"
    const val EXTRA_GRADIENT_ANGLE = "gradientAngle"
    const val EXTRA_GRADIENT_ENABLED = "gradientEnabled"
    const val EXTRA_SHOW_LABEL = "showLabel"

    /** Bounds on a gradient palette; fewer than [MIN_GRADIENT_COLORS] stops is a solid color. */
    const val MIN_GRADIENT_COLORS = 2
    /**
     * This matches the renderer's five stops, and riveColors and rivePositions pad to this length.
     */
    const val MAX_GRADIENT_COLORS = 5

    /** The most recent download state. Defaults to inactive (no wash). */
    @Volatile
    var current: State = State()

    /** Whether the download wash or the regular view is shown while a download is active. */
    class DisplaySelection {
        private var active = false
        private var showDownload = true

        // While idle this reads false, whatever showDownload holds.
        val showingDownload: Boolean get() = active && showDownload

        /** The state to draw: an active download is hidden while the user switched it away. */
        fun apply(state: State): State =
            if (state.active && !showDownload) state.copy(active = false) else state

        /** Flips the shown view; only possible while a download is active. */
        fun toggle(): Boolean {
            // Toggling while idle reports false and leaves showDownload untouched.
            if (!active) return false
            showDownload = !showDownload
            return true
        }

        /** Any change of the active flag shows the download again. */
        fun update(active: Boolean) {
            // Repeated updates with the same flag keep the user's choice, and only a start or an
            // end resets it to the download view.
            if (active != this.active) showDownload = true
            this.active = active
        }
    }

    /**
     * The defaults describe the idle state: no wash, 0 percent, and an opaque solid colour.
     */
    data class State(
        val active: Boolean = false,
        val progress: Int = 0,
        val clockwise: Boolean = true,
        val color: Int = 0xFF0A84FF.toInt(),
        val opacity: Float = 1f,
        val gradient: DownloadGradient? = null,
        val showLabel: Boolean = false,
    ) {
        /** The percent readout to draw, or null when there is nothing to show. */
        fun displayedPercent(): Int? = progress.takeIf { active && showLabel }

        /** The wash layer's parameters for this state. */
        fun toWash(clockwiseWifi: Boolean, combineBoth: Boolean) = DownloadWash.of(
            progress, clockwise, clockwiseWifi, combineBoth, active, color, opacity, gradient,
        )
    }

    /**
     * The gradient a state carries, or null when none should render. Enabled but carrying
     * fewer than [MIN_GRADIENT_COLORS] colours falls back to solid, and palettes longer than
     * [MAX_GRADIENT_COLORS] are clipped to the renderer's stops.
     */
    private fun gradientFrom(intent: Intent): DownloadGradient? {
        // A disabled or absent flag means a solid colour, whatever colours the intent carries.
        if (!intent.getBooleanExtra(EXTRA_GRADIENT_ENABLED, false)) return null
        // A missing colour array becomes empty and falls through to the size check below.
        val usable = when (val raw = intent.getIntArrayExtra(EXTRA_GRADIENT_COLORS)) {
            null -> emptyList()
            else -> raw.take(MAX_GRADIENT_COLORS)
        }
        // This is checked after clipping, so one or zero colours never reach the require in
        // DownloadGradient.
        if (usable.size < MIN_GRADIENT_COLORS) return null
        // Any angle passes here, negative or past 359, because DownloadGradient wraps it.
        return DownloadGradient(usable, intent.getIntExtra(EXTRA_GRADIENT_ANGLE, 0))
    }

    /** Reads a broadcast intent into a state, clamping percent to 0-100 and opacity to 0-1. */
    fun from(intent: Intent): State = State(
        active = intent.getBooleanExtra(EXTRA_ACTIVE, false),
        progress = intent.getIntExtra(EXTRA_PROGRESS, 0).coerceIn(0, 100),
        clockwise = intent.getBooleanExtra(EXTRA_CLOCKWISE, true),
        color = intent.getIntExtra(EXTRA_COLOR, 0xFF0A84FF.toInt()),
        opacity = intent.getFloatExtra(EXTRA_OPACITY, 1f).coerceIn(0f, 1f),
        gradient = gradientFrom(intent),
        showLabel = intent.getBooleanExtra(EXTRA_SHOW_LABEL, false),
    )

    /** Diagnostic snapshot of a state, for logging. */
    fun trace(state: State): String =
        "active=${state.active} progress=${state.progress} clockwise=${state.clockwise} " +
                "color=0x${Integer.toHexString(state.color)} opacity=${state.opacity} " +
                "gradient=${state.gradient?.colors?.size ?: 0}@${state.gradient?.normalizedAngle ?: 0} " +
                "showLabel=${state.showLabel}"
}
