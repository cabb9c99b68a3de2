package io.github.gartano.duostatusbar.examples

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.Density
import app.settings2.DuoPrefs
import app.settings2.Orientation
import app.store.SettingsStore
import io.github.gartano.duostatusbar.MainActivity
import io.github.gartano.duostatusbar.R
import io.github.gartano.duostatusbar.device.DeviceShell
import io.github.gartano.duostatusbar.SystemUiHost
import org.jetbrains.skia.EncodedImageFormat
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
import java.time.Duration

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
    private lateinit var scene: ImageComposeScene

    @Test
    fun backupAndLogs() {
        DeviceShell.reset(root = false) // the stand-in device shell (stubs/bin): no real su runs
        SystemUiHost(app).apply { load("com.android.systemui"); start() }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val metrics = activity.resources.displayMetrics
        scene = ImageComposeScene(1080, 2340, Density(metrics.density, metrics.scaledDensity / metrics.density)) { activity.composeContent!!() }
        try {
            tap(app.getString(R.string.nav_settings))
            println("size before export: ${size()}%")

            tap(app.getString(R.string.settings_backup_export))
            val export = answerPicker("duo-settings.json")
            waitFor("export message") { app.getString(R.string.settings_backup_exported) in screenTexts() }
            println("exported settings: ${export.absolutePath}")

            SettingsStore.saveSettings(app, Orientation.PORTRAIT, DuoPrefs.loadSettings(app, Orientation.PORTRAIT).copy(sizePercent = 170))
            println("size changed to: ${size()}%")

            importFile(export)
            println("size after import: ${size()}% (${message()})")
            write("backup-imported")

            val broken = File(OUT, "broken.json").apply { writeText("{\"schema\": \"duo-settings/1\", \"values\": ") }
            importFile(broken)
            println("broken file ${broken.absolutePath}: \"${message()}\", size still ${size()}%")
            write("backup-broken")

            tap(app.getString(R.string.settings_save_dump), last = true)
            val dump = answerPicker("diagnostics.txt")
            waitFor("dump file") { dump.length() > 0 }
            println("diagnostics dump: ${dump.absolutePath} (${dump.readLines().first()})")

            tap(app.getString(R.string.settings_export_log))
            val log = answerPicker("duo-log.txt")
            waitFor("log file") { log.length() > 0 }
            println("debug log: ${log.absolutePath} (${log.readLines().first()})")
            write("backup-end")
        } finally {
            scene.close()
        }
    }

    private fun size() = DuoPrefs.loadSettings(app, Orientation.PORTRAIT).sizePercent

    private fun message() = screenTexts().first { it.startsWith("Settings") || it.startsWith("This file") || it.startsWith("The backup") }

    /** Picks [file] in the import picker, then confirms the "Import N settings?" dialog. */
    private fun importFile(file: File) {
        tap(app.getString(R.string.settings_backup_import))
        answerPicker(file.name, file)
        waitFor("import dialog") { screenTexts().any { it.startsWith("Import ") && it.endsWith("settings?") } }
        println("dialog: ${screenTexts().first { it.startsWith("Import ") && it.endsWith("settings?") }}")
        tap("Import")
    }

    /** Plays the system file picker: waits for the page's request and answers with a file. */
    private fun answerPicker(fallbackName: String, chosen: File? = null): File {
        var request: Intent? = null
        waitFor("file picker") { request = shadowOf(activity).nextStartedActivityForResult?.intent; request != null }
        val name = request!!.getStringExtra(Intent.EXTRA_TITLE) ?: fallbackName
        val file = chosen ?: File(OUT, name)
        println("picker ${request!!.action?.substringAfterLast('.')}: ${request!!.getStringExtra(Intent.EXTRA_TITLE) ?: request!!.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)?.toList()} -> ${file.name}")
        // The picked document's content, as its documents provider would serve it.
        val uri = Uri.fromFile(file)
        shadowOf(app.contentResolver).registerOutputStreamSupplier(uri) { FileOutputStream(file) }
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { FileInputStream(file) }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
        settle()
        return file
    }

    private var clock = 0L

    /** Runs the main looper (broadcasts, SystemUI) and renders frames, so effects and coroutines go on. */
    private fun settle(frames: Int = 20) = repeat(frames) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        clock += 16_000_000L
        scene.render(clock)
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "no $what; texts on screen: ${screenTexts()}" }
            settle(2)
            Thread.sleep(20)
        }
    }

    private fun write(name: String) {
        val file = File(OUT, "$name.png")
        file.writeBytes(scene.render(clock).encodeToData(EncodedImageFormat.PNG)!!.bytes)
        println("page $name: ${file.absolutePath}")
    }

    private fun tap(text: String, last: Boolean = false) {
        settle()
        val matching = nodes().filter { text in texts(it) }
        val node = (if (last) matching.lastOrNull() else matching.firstOrNull()) ?: error("no node \"$text\"; texts: ${screenTexts()}")
        scene.sendPointerEvent(PointerEventType.Press, node.boundsInRoot.center)
        scene.sendPointerEvent(PointerEventType.Release, node.boundsInRoot.center)
        settle()
    }

    private fun nodes(): List<SemanticsNode> = scene.semanticsOwners.flatMap { it.getAllSemanticsNodes(mergingEnabled = true) }

    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun screenTexts() = nodes().flatMap(::texts)

    companion object {
        val OUT = File("target/backup-host").absoluteFile.apply { mkdirs() }
    }
}
