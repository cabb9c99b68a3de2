package io.github.gartano.duostatusbar.examples

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.unit.Density
import app.settings2.DuoPrefs
import app.settings2.Orientation
import app.store.SettingsStore
import io.github.gartano.duostatusbar.MainActivity
import io.github.gartano.duostatusbar.R
import io.github.gartano.duostatusbar.device.DeviceShell
import io.github.gartano.duostatusbar.SystemUiHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * The app host example for backup and logs (jobs A5, A6): the launcher opens the app, the module
 * runs in the stand-in SystemUI, and the user works the Settings page: export the settings to a
 * file, change a setting, import the file back, import a broken file, save a diagnostics dump and
 * a debug log. The system file picker is played here: each picker the page opens is answered with
 * a file under target/backup-host, named as the page suggested. Run it with
 * `mvn -B test -Dtest=BackupHostExample`.
 */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BackupHostExample {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: ComponentActivity
    private lateinit var page: AppScene

    @Test
    fun backupAndLogs() {
        DeviceShell.reset(root = false) // the stand-in device shell (stubs/bin): no real su runs
        SystemUiHost(app).apply { load("com.android.systemui"); start() }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val metrics = activity.resources.displayMetrics
        page = AppScene(ImageComposeScene(1080, 2340, Density(metrics.density, metrics.scaledDensity / metrics.density)) { activity.composeContent!!() }, 20)
        try {
            tap(app.getString(R.string.nav_settings))
            println("size before export: ${size()}%")

            tap(app.getString(R.string.settings_backup_export))
            val export = answerPicker("duo-settings.json")
            page.waitFor("export message") { app.getString(R.string.settings_backup_exported) in page.texts() }
            println("exported settings: ${export.absolutePath}")

            SettingsStore.saveSettings(app, Orientation.PORTRAIT, DuoPrefs.loadSettings(app, Orientation.PORTRAIT).copy(sizePercent = 170))
            println("size changed to: ${size()}%")

            importFile(export)
            println("size after import: ${size()}% (${message()})")
            page.write(OUT, "backup-imported")

            val broken = File(OUT, "broken.json").apply { writeText("{\"schema\": \"duo-settings/1\", \"values\": ") }
            importFile(broken)
            println("broken file ${broken.absolutePath}: \"${message()}\", size still ${size()}%")
            page.write(OUT, "backup-broken")

            tap(app.getString(R.string.settings_save_dump), last = true)
            val dump = answerPicker("diagnostics.txt")
            page.waitFor("dump file") { dump.length() > 0 }
            println("diagnostics dump: ${dump.absolutePath} (${dump.readLines().first()})")

            tap(app.getString(R.string.settings_export_log))
            val log = answerPicker("duo-log.txt")
            page.waitFor("log file") { log.length() > 0 }
            println("debug log: ${log.absolutePath} (${log.readLines().first()})")
            page.write(OUT, "backup-end")
        } finally {
            page.scene.close()
        }
    }

    private fun size() = DuoPrefs.loadSettings(app, Orientation.PORTRAIT).sizePercent

    private fun message() = page.texts().first { it.startsWith("Settings") || it.startsWith("This file") || it.startsWith("The backup") }

    /** Picks [file] in the import picker, then confirms the "Import N settings?" dialog. */
    private fun importFile(file: File) {
        tap(app.getString(R.string.settings_backup_import))
        answerPicker(file.name, file)
        page.waitFor("import dialog") { page.texts().any { it.startsWith("Import ") && it.endsWith("settings?") } }
        println("dialog: ${page.texts().first { it.startsWith("Import ") && it.endsWith("settings?") }}")
        tap("Import")
    }

    /** Plays the system file picker: waits for the page's request and answers with a file. */
    private fun answerPicker(fallbackName: String, chosen: File? = null): File {
        var request: Intent? = null
        page.waitFor("file picker") { request = shadowOf(activity).nextStartedActivityForResult?.intent; request != null }
        val name = request!!.getStringExtra(Intent.EXTRA_TITLE) ?: fallbackName
        val file = chosen ?: File(OUT, name)
        println("picker ${request!!.action?.substringAfterLast('.')}: ${request!!.getStringExtra(Intent.EXTRA_TITLE) ?: request!!.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)?.toList()} -> ${file.name}")
        // The picked document's content, as its documents provider would serve it.
        val uri = Uri.fromFile(file)
        shadowOf(app.contentResolver).registerOutputStreamSupplier(uri) { FileOutputStream(file) }
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { FileInputStream(file) }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
        page.settle()
        return file
    }

    private fun tap(text: String, last: Boolean = false) {
        page.settle()
        page.press(page.node(last) { it == text }.boundsInRoot.center)
    }

    companion object {
        val OUT = File("target/backup-host").absoluteFile.apply { mkdirs() }
    }
}
