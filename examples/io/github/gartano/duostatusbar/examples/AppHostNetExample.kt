/*
 * Runs the app's report and update features against a local NetServer under Robolectric and prints
 * what each step produced. The server serves files from target/net-server, and the NetBase system
 * property gives the app its base address. report() renders MainActivity's Compose content
 * headless through AppScene and taps the report page; updates() writes release files with serve()
 * and calls UpdateChecker, DeviceHelper and PackageCheck directly. Both share one lazily built
 * activity and the one server, which report() and updates() stop and start again to reach the
 * offline paths. Last, the test lists the files the server stored and its request log.
 */
package io.github.gartano.duostatusbar.examples

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Density
import androidx.work.WorkManager
import app.device.DeviceHelper
import app.settings2.NetBase
import app.settings2.UpdateChecker
import app.settings2.UpdateInfo
import app.ui.PackageCheck
import io.github.gartano.duostatusbar.settings.UpdateDownloadWorker
import io.github.gartano.duostatusbar.settings.UpdateWorker
import io.github.gartano.duostatusbar.MainActivity
import io.github.gartano.duostatusbar.R
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.Executor
import java.util.zip.ZipFile
import kotlin.random.Random
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import netserver.NetServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The app host example for the network jobs (report A7, updates A9): starts the stand-in relay
 * server (stubs/netserver) on 127.0.0.1, points the app at it with the duostatusbar.net.base
 * setting, opens MainActivity as the launcher would and works the report page: an empty report,
 * a ticket (copy, share, new report), logs shared with the server up (twice: sent, then rate
 * limited) and down (share sheet). Then each update case. Prints what happened and the files the
 * server stored. Run it with `mvn -B test -Dtest=AppHostNetExample`.
 */
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppHostNetExample {

    /**
     * The server's file tree: serve() places responses at host/path under it, and stored reports
     * are counted under relay.example/tickets.
     */
    private val root = File("target/net-server")
    /**
     * Assigned in reportAndUpdates before report() and updates() run; both rely on it being
     * started when they begin.
     */
    private lateinit var server: NetServer
    /**
     * Built on first use in report() and shared by updates(); setup() takes the activity through
     * create, start and resume, so composeContent is set before it is read.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    @Test
    fun reportAndUpdates() {
        // Removes the previous run's files, so the report count and the final listing show only
        // this run.
        root.deleteRecursively()
        server = NetServer(root).start()
        // The app reads the server's address from this system property; it is cleared in the
        // finally block so later tests in the same JVM do not inherit it.
        System.setProperty(NetBase.PROPERTY, server.base)
        println("stand-in relay server: ${server.base} (files in ${root.absolutePath})")
        try {
            report()
            updates()
        } finally {
            server.stop()
            System.clearProperty(NetBase.PROPERTY)
        }
        println("\nserver's stored files:")
        // Sorting by path keeps the listing in the same order on every run.
        root.walkTopDown().filter { it.isFile }.sorted().forEach { file ->
            println("  ${file.relativeTo(root)} (${file.length()} bytes)")
            // The index file is printed whole, while files whose names start with T- show only
            // their first 7 lines.
            if (file.name == "index.txt") file.readLines().forEach { println("    $it") }
            if (file.name.startsWith("T-")) file.readLines().take(7).forEach { println("    | $it") }
        }
        println("server's request log:")
        server.requests.forEach { println("  $it") }
    }

    private fun report() {
        // What the hook leaves behind once SystemUI has loaded it: its load stamp, status and dump.
        Settings.Global.putLong(activity.contentResolver, "duo_statusbar_last_load", System.currentTimeMillis())
        activity.getSharedPreferences("duo_settings", 0).edit().putString("last_status", "element attached: canvas")
            .putStringSet("status_history", setOf("1 hook installed", "2 element attached: canvas"))
            .putString("last_dump", "version: 2.1.1\nrenderer: canvas").apply()
        // The scene's coroutines run on the main looper, as rememberCoroutineScope's do on a device.
        val main = Handler(Looper.getMainLooper())
        val content = activity.composeContent!!
        // Each coroutine block the scene dispatches is posted to the main looper's handler.
        val scene = AppScene(ImageComposeScene(1080, 2340, Density(2.625f), Executor { main.post(it) }.asCoroutineDispatcher()) { content() }, 30)
        try {
            scene.settle()
            scene.tap(activity.getString(R.string.nav_report))

            println("\n== report: empty details")
            val send = scene.node { it == activity.getString(R.string.report_send) }
            println("send button enabled: ${!send.config.contains(SemanticsProperties.Disabled)}")
            scene.tap(activity.getString(R.string.report_send))
            // The folder does not exist until a report is stored, so a null listing counts as
            // zero.
            println("tickets stored after tapping it: ${File(root, "relay.example/tickets").list()?.size ?: 0}")

            println("\n== report: a ticket")
            scene.tap("Device support")
            // Index 0 and 1 are the first and second nodes with a SetText action, in the order
            // nodes() returns them.
            type(scene, 0, "The ring disappears after unlocking on a OnePlus 12 (OxygenOS 15).")
            type(scene, 1, "tester_bob")
            scene.write(AppHostExample.OUT, "app-report-filled")
            scene.tap(activity.getString(R.string.report_send))
            scene.waitFor("the page", 20) { activity.getString(R.string.report_ticket_created) in scene.texts() }
            scene.write(AppHostExample.OUT, "app-report-ticket")
            println("ticket page: ${scene.texts().take(6)}")
            scene.tap(activity.getString(R.string.report_ticket_copy))
            println("toast: ${ShadowToast.getTextOfLatestToast()}")
            scene.tap(activity.getString(R.string.report_ticket_share))
            // nextStartedActivity removes the intent it returns, so each started activity is read
            // only once.
            val shared = shadowOf(activity).nextStartedActivity
            @Suppress("DEPRECATION") val sharedText = shared.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getStringExtra(Intent.EXTRA_TEXT)
            println("share ticket: ${shared.action} with text ${sharedText?.replace("\n", " | ")}")
            scene.tap(activity.getString(R.string.report_new))
            println("after new report: form shown = ${activity.getString(R.string.report_title) in scene.texts()}")

            println("\n== share logs, server up")
            type(scene, 0, "Logs after the ring disappeared")
            shareLogs(scene)
            // Sent straight after the first upload, so the server meets two requests in quick
            // succession.
            println("\n== share logs again at once, server up")
            shareLogs(scene)
            println("\n== share logs, server down")
            // With the server stopped the upload cannot connect; the started activity is then read
            // as a chooser.
            server.stop()
            shareLogs(scene)
            val chooser = shadowOf(activity).nextStartedActivity
            // The chooser carries the real SEND intent in EXTRA_INTENT, and that intent carries
            // the file URI in EXTRA_STREAM.
            @Suppress("DEPRECATION") val share = chooser?.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
            @Suppress("DEPRECATION") val uri = share?.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            println("share sheet: ${chooser?.action} \"${chooser?.getStringExtra(Intent.EXTRA_TITLE)}\": ${share?.action} ${share?.type} $uri")
            if (uri != null) {
                // The first column of the query's first row is taken as the file name, which is
                // then looked up under cacheDir/reports.
                val name = activity.contentResolver.query(uri, null, null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
                val zip = File(activity.cacheDir, "reports/$name")
                println("the URI's file: $zip with ${ZipFile(zip).use { z -> z.entries().toList().map { "${it.name} (${it.size} bytes)" } }}")
            }
            // Started again so updates() begins with the server reachable.
            server.start()
        } finally {
            scene.scene.close()
        }
    }

    private fun updates() {
        // A fixed seed gives the same 300,000 bytes on every run, so the printed SHA-256 stays the
        // same.
        val apk = Random(7).nextBytes(300_000)
        // Each byte becomes two lowercase hex digits, giving the 64-character digest the release
        // entries carry.
        val sha = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }
        serve("relay.example/files/duoStatusBar-2.2.0.apk", apk)
        serve("github.com/example-dev/duoStatusBar/releases/download/v2.2.1/duoStatusBar-2.2.1.apk", apk)
        // This rewrites the relay's releases file with [version]; only the 2.2.0 APK is served
        // under relay.example/files.
        fun relayNames(version: String) = serve("relay.example/releases", """{"latest": {"version": "$version",
            "pageUrl": "https://github.com/example-dev/duoStatusBar/releases/tag/v$version",
            "apkUrl": "https://relay.example/files/duoStatusBar-$version.apk", "sha256": "$sha", "prerelease": false}}""".toByteArray())
        // A draft entry comes first; the second entry's asset digest uses the "sha256:" prefix
        // form.
        serve("api.github.com/repos/example-dev/duoStatusBar/releases", """[
            {"name": "Duo Status Bar v2.3.0-beta.1", "draft": true, "assets": []},
            {"name": "Duo Status Bar v2.2.1", "tag_name": "v2.2.1", "html_url": "https://github.com/example-dev/duoStatusBar/releases/tag/v2.2.1",
             "prerelease": false, "assets": [{"name": "duoStatusBar-2.2.1.apk", "digest": "sha256:$sha",
             "browser_download_url": "https://github.com/example-dev/duoStatusBar/releases/download/v2.2.1/duoStatusBar-2.2.1.apk"}]}]""".toByteArray())
        relayNames("2.2.0")
        println("\nreleases served: relay 2.2.0, releases API 2.2.1 (a draft 2.3.0-beta.1 beside it), APK of ${apk.size} bytes, SHA-256 $sha")

        println("\n== check now: the relay has a newer release")
        checkNow()

        println("\n== periodic check: toggle on, then off")
        val prefs = activity.getSharedPreferences("duo_settings", 0)
        val work = WorkManager.getInstance(activity)
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
        prefs.edit().putBoolean("check_updates", true).apply()
        // applyUpdateSchedule is called after each write of check_updates, and the work states
        // printed next show the result.
        DeviceHelper.applyUpdateSchedule(activity)
        // The flow's first emission gives the states of the unique work as they are now.
        println("toggle on: work ${runBlocking { work.getWorkInfosForUniqueWorkFlow(UpdateWorker.NAME).first() }.map { it.state }}")
        // Polls in real time for up to 20 s and fails with "timed out" if no notification appears.
        waitUntil { notifications.allNotifications.isNotEmpty() }
        notifications.allNotifications.forEach { println("the work ran the check; notification: ${it.extras.getString(Notification.EXTRA_TITLE)} / ${it.extras.getString(Notification.EXTRA_TEXT)}") }
        prefs.edit().putBoolean("check_updates", false).apply()
        DeviceHelper.applyUpdateSchedule(activity)
        println("toggle off: work ${runBlocking { work.getWorkInfosForUniqueWorkFlow(UpdateWorker.NAME).first() }.map { it.state }}")

        println("\n== download and install the update")
        // The relay still names 2.2.0 here, so the result is not null.
        val info = UpdateChecker.fetchLatest()!!
        download(info)
        // The installer intent is read from the application's shadow rather than the activity's.
        val install = shadowOf(activity.application).nextStartedActivity
        println("installer intent: ${install?.action} ${install?.type} ${install?.data}")

        println("\n== download whose SHA-256 is not the release's")
        // The copy keeps every field except sha256.
        download(info.copy(sha256 = "0".repeat(64)))
        println("installer intent: ${shadowOf(activity.application).nextStartedActivity}")

        println("\n== check now: the relay names this version")
        // The relay now names 2.1.1, the version checkNow compares against, so isNewer is false
        // and the up-to-date message is printed.
        relayNames("2.1.1")
        checkNow()

        println("\n== check now: the relay is down")
        // Only the relay host is marked down; the down set is cleared afterwards so later checks
        // reach it again.
        server.down += "relay.example"
        checkNow()
        server.down.clear()

        println("\n== check now: relay and releases API down")
        // With the whole server stopped, a null result prints settings_update_failed.
        server.stop()
        checkNow()
        server.start()
    }

    /** What the about card's "check updates" runs (SettingsActionHandler's checkUpdate): the check, then the message. */
    private fun checkNow() {
        // The result picks the message: null gives the failure text, a version such as 2.2.0
        // against 2.1.1 gives the available text, and anything else gives the up-to-date text.
        val info = UpdateChecker.fetchLatest()
        println("fetched: $info")
        println("message: " + when {
            info == null -> activity.getString(R.string.settings_update_failed)
            UpdateChecker.isNewer(info.version, "2.1.1") -> activity.getString(R.string.settings_update_available, info.version)
            else -> activity.getString(R.string.settings_update_uptodate, "2.1.1")
        })
    }

    /** The about card's install button (PackageCheck mode 1) with [info], then the download's status as the card shows it. */
    private fun download(info: UpdateInfo) {
        // Marks where this download's requests begin, so only they are printed.
        val before = server.requests.size
        PackageCheck(mutableStateOf<Any?>(info), activity).invoke()
        // Keeps statuses in the order first seen and drops repeated text across emissions.
        val statuses = LinkedHashSet<String>()
        val work = WorkManager.getInstance(activity).getWorkInfosForUniqueWorkFlow(UpdateDownloadWorker.NAME)
        runBlocking {
            withTimeout(20_000) {
                // Emissions with zero or several work infos are skipped; collection stops at the
                // first finished state, and withTimeout throws if that takes over 20,000 ms.
                work.mapNotNull { it.singleOrNull() }.onEach { statuses += UpdateDownloadWorker.statusText(activity, it) }.first { it.state.isFinished }
            }
        }
        statuses.forEach { println("about card status: $it") }
        server.requests.drop(before).forEach { println("server: $it") }
        // The file name is built from info.version, so the mismatched-hash run checks the same
        // path as the first download.
        val apk = File(activity.cacheDir, "updates/duoStatusBar-${info.version}.apk")
        println("saved APK: ${if (apk.exists()) "$apk (${apk.length()} bytes)" else "none"}")
    }

    /**
     * Creates missing parent folders, then writes the bytes, replacing any earlier file at that
     * path.
     */
    private fun serve(path: String, bytes: ByteArray) = File(root, path).apply { parentFile.mkdirs(); writeBytes(bytes) }

    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    private fun shareLogs(scene: AppScene) {
        // Counting before the tap keeps toasts from earlier steps from counting as this tap's
        // result.
        val before = ShadowToast.shownToastCount()
        scene.tap(activity.getString(R.string.report_share_logs))
        // peekNextStartedActivity leaves the intent in place, so the caller can still take it with
        // nextStartedActivity.
        scene.waitFor("the page", 20) { ShadowToast.shownToastCount() > before || shadowOf(activity).peekNextStartedActivity() != null }
        if (ShadowToast.shownToastCount() > before) println("toast: ${ShadowToast.getTextOfLatestToast()}")
    }

    /** Types into the [index]th text field on screen, as the keyboard would. */
    private fun type(scene: AppScene, index: Int, text: String) {
        // Indexing the filtered list throws if fewer text fields than [index] + 1 are on screen.
        val field = scene.nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }[index]
        // SetText replaces the field's whole text rather than appending to it.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        scene.settle()
    }
}
