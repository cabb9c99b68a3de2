/*
 * Reads an attempt counter from global settings, and combines three conditions into one on/off
 * decision.
 */
package io.github.gartano.duostatusbar.hook

import android.content.Context
import android.provider.Settings
import app.preview.DuoLog

internal class IosGuard(
    private val context: Context,
) {
    /**
     * A missing setting yields 0, and any read failure is logged and also returns 0.
     */
    fun attempts(): Int =
        try {
            Settings.Global.getInt(context.contentResolver, KEY_ATTEMPTS, 0)
        } catch (error: Throwable) {
            DuoLog.w("iOS guard read $KEY_ATTEMPTS: ${error.javaClass.simpleName}: ${error.message}")
            0
        }

    companion object {
        const val KEY_ATTEMPTS = "duo_statusbar_ios_rive_attempts"

        /**
         * True only when the flag is on, no slotView is given and the module is present.
         */
        fun active(
            modulePresent: Boolean,
            slotView: Int?,
            flagOn: Boolean = true,
        ): Boolean = flagOn && slotView == null && modulePresent
    }
}
