package io.github.gartano.duostatusbar.hook

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import app.preview.DuoLog

// Tracks whether the status bar icons are dark or light and hands out the
// matching foreground colour, falling back to the night mode before the
// first reading.
internal object BarTint {

	@Volatile private var normalized: Int = 0
	@Volatile private var captured: Boolean = false
	@Volatile private var pending: Int = 0
	@Volatile private var pendingCount: Int = 0

	private val logOnce = LogOnce()

	// luma with the ITU-R BT.601 weights
	private fun isDark(argb: Int): Boolean {
		val r = argb shr 16 and 0xFF
		val g = argb shr 8 and 0xFF
		val b = argb and 0xFF
		// Example: pure red 0xFFFF0000 gives 255 * 299 / 1000 = 76, below 128, so it counts as
		// dark.
		val lum = (r * 299 + g * 587 + b * 114) / 1000
		return lum < 128
	}

	// the last Int argument with a non-zero alpha wins
	fun pickTint(arguments: Array<Any?>): Int {
		// Stays 0 when no argument qualifies, and update ignores 0.
		var tint = 0
		for (a in arguments) {
			if (a is Int && a ushr 24 != 0) tint = a
		}
		return tint
	}

	fun update(argb: Int): Boolean {
		if (argb == 0) return false
		val norm = if (isDark(argb)) BLACK else WHITE
		// A reading equal to the current colour clears any half-counted change, so the matching
		// readings of a new colour must come back to back.
		if (captured && norm == normalized) {
			pending = 0
			pendingCount = 0
			return false
		}
		// once captured, a new colour must be seen STABLE_READINGS times in a row
		if (norm == pending) pendingCount++ else {
			pending = norm
			pendingCount = 1
		}
		// The first reading is applied at once; after that a single stray colour cannot flip the
		// tint.
		if (!captured || pendingCount >= STABLE_READINGS) {
			val changed = !captured || norm != normalized
			normalized = norm
			captured = true
			pending = 0
			pendingCount = 0
			if (changed) {
				logOnce.once("bar") {
					DuoLog.logInfo("status bar icons are ${if (norm == BLACK) "dark" else "light"} - matching them")
				}
			}
			return changed
		}
		return false
	}

	fun reset() {
		captured = false
		normalized = 0
		pending = 0
		pendingCount = 0
	}

	fun fgColor(context: Context): Int {
		if (captured) return normalized
		return try {
			val mode = context.resources.configuration.uiMode
			// A dark theme means light icons, so night mode picks white.
			if (mode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES)
				WHITE
			else BLACK
		} catch (t: Throwable) {
			DuoLog.logInfo("bar colour fallback: ${t.javaClass.simpleName}: ${t.message}")
			WHITE
		}
	}

	const val BLACK = Color.BLACK
	const val WHITE = Color.WHITE
	// consecutive readings of a new colour needed before switching to it
	private const val STABLE_READINGS = 2
}
