package io.github.gartano.duostatusbar.hook

import android.content.Context
import android.provider.Settings
import app.preview.DuoLog

/**
 * The stage override in Settings.Global [KEY_STAGE] (the app shows it and clears it with
 * `settings delete global duo_statusbar_stage`): 0 keeps the bar off, 1 forces the canvas
 * renderer, 2 the Rive renderer.
 */
class DuoGuard(private val context: Context) {

    /** The stage, or -1 when unset, out of range or unreadable. */
    fun stage(): Int =
        try {
            Settings.Global.getInt(context.contentResolver, KEY_STAGE, -1).takeIf { it in 0..2 } ?: -1
        } catch (error: Throwable) {
            DuoLog.w("Duo guard read $KEY_STAGE: ${error.javaClass.simpleName}: ${error.message}")
            -1
        }

    companion object {
        const val KEY_STAGE = "duo_statusbar_stage"

        /** The owner override [featureSetFor] takes: the stage when one is set. */
        fun ownerOverride(stage: Int): Int? = stage.takeIf { it in 0..2 }
    }
}
