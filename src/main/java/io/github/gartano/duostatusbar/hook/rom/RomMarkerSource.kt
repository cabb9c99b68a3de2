/*
 * Reads SystemUI's application class and APK path from the package manager into RomMarkers,
 * returning UNKNOWN when the lookup throws.
 */
package io.github.gartano.duostatusbar.hook.rom

import android.content.Context

object RomMarkerSource {

    fun read(context: Context): RomMarkers {
        return try {
            val applicationInfo = context.packageManager.getApplicationInfo(
                "com.android.systemui",
                0,
            )
            // Null fields become empty; if both are blank, of() marks the result unread.
            RomMarkers.of(
                systemUiApplicationClass = applicationInfo.className.orEmpty(),
                systemUiSourceDir = applicationInfo.sourceDir.orEmpty(),
            )
        } catch (_: Throwable) {
            RomMarkers.UNKNOWN
        }
    }
}
