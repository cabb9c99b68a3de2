/*
 * Watches two fixed screenshot folders under the storage root, one FileObserver each, and calls
 * the callback with "file:" plus the folder path (not the file name) when an image file is
 * created, finishes writing or is moved in. A single timestamp shared by every observer drops
 * events within 1500 ms of the last accepted one.
 */
package io.github.gartano.duostatusbar.hook

import android.os.FileObserver
import app.preview.DuoLog
import java.io.File

/** Watches the screenshot directories and reports new image files, at most once per 1.5 s. */
class ScreenshotWatcher(private val onScreenshot: (String) -> Unit, private val storage: String = "/storage/emulated/0") {

    private val observers = ArrayList<FileObserver>()
    private var lastEventAt = 0L

    fun start() {
        // Clearing first means a second start does not leave the earlier observers running.
        stop()
        val dirs = listOf(
            "$storage/Pictures/Screenshots",
            "$storage/DCIM/Screenshots"
        )
        for (path in dirs) {
            val dir = File(path)
            if (!dir.isDirectory) { DuoLog.logInfo("screenshot watcher skip missing dir=$path"); continue }
            try {
                val obs = object : FileObserver(
                    dir.absolutePath,
                    FileObserver.CREATE or FileObserver.CLOSE_WRITE or FileObserver.MOVED_TO
                ) {
                    override fun onEvent(event: Int, fileName: String?) {
                        // Because && binds tighter than ||, the four extension checks
                        // (case-insensitive) group together: null names and non-image names are
                        // dropped.
                        if (fileName == null || !fileName.endsWith(".png", true)
                            && !fileName.endsWith(".jpg", true) && !fileName.endsWith(".jpeg", true)
                            && !fileName.endsWith(".webp", true)) return
                        val now = System.currentTimeMillis()
                        // CREATE and CLOSE_WRITE for one file 200 ms apart give one callback; so
                        // would two folders firing together.
                        if (now - lastEventAt < 1500L) return
                        lastEventAt = now
                        DuoLog.logInfo("screenshot file -> $path")
                        onScreenshot("file:$path")
                    }
                }
                obs.startWatching()
                observers.add(obs)
                DuoLog.logInfo("screenshot watcher -> $path")
            } catch (t: Throwable) {
                DuoLog.logVerbose("screenshot watcher failed dir=$path: ${t.javaClass.simpleName}: ${t.message}")
            }
        }
        if (observers.isEmpty()) DuoLog.writeLine("screenshot watcher: no readable screenshot directory")
    }

    fun stop() {
        for (o in observers) runCatching { o.stopWatching() }
        observers.clear()
    }
}
