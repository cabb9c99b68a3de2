/*
 * Tests the update check, the APK download check, the periodic update schedule and the About
 * card's install button against a local NetServer. The server serves files from a temporary folder
 * by host and path, and it records each request as "GET /host/path -> status", so the tests can
 * check both the order of requests and the fallbacks. UpdateChecker.fetchLatest must skip draft
 * and prerelease entries when the relay host is down. UpdateDownloadWorker must fail and leave no
 * APK when the hash differs. Toggling check_updates has to enqueue the UpdateWorker unique work
 * and later cancel it.
 */
package io.github.gartano.duostatusbar.app

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.device.DeviceHelper
import app.settings2.NetBase
import app.settings2.UpdateChecker
import app.ui.AboutCardContent
import io.github.gartano.duostatusbar.R
import io.github.gartano.duostatusbar.settings.UpdateDownloadWorker
import io.github.gartano.duostatusbar.settings.UpdateWorker
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import netserver.NetServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Job A9: update check fallback, APK download check and the periodic check's schedule, against the stand-in servers. */
@OptIn(ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
class UpdateJobTest {
    /**
     * A fresh root per test keeps files served in one test out of the others.
     */
    @get:Rule val files = TemporaryFolder()
    private lateinit var server: NetServer
    private val app by lazy { RuntimeEnvironment.getApplication() }

    @Before fun startServer() {
        server = NetServer(files.root).start()
        // Set before any request, so UpdateChecker and the workers send to this server.
        System.setProperty(NetBase.PROPERTY, server.base)
    }

    @After fun stopServer() {
        server.stop()
        System.clearProperty(NetBase.PROPERTY)
    }

    /**
     * Writes text at the given path under the server root, creating parent folders, e.g.
     * "relay.example/files/duo.apk" is what the download URL in apkWhoseSha256DiffersIsRefused
     * fetches.
     */
    private fun serve(path: String, text: String) = File(files.root, path).apply { parentFile.mkdirs(); writeText(text) }

    @Test
    fun relayDownFallsBackToTheReleasesApi() {
        // Marking the host down makes the server answer 503, as the expected request log shows.
        server.down += "relay.example"
        val digest = "ab".repeat(32)
        // The draft v9.0.0 and the prerelease are both passed over. v2.2.0 wins, and its .apk
        // asset is picked over notes.txt, with the upper-case "sha256:" digest expected back as
        // bare lower-case hex and the version without its "v".
        serve("api.github.com/repos/example-dev/duoStatusBar/releases", """[
            {"draft": true, "tag_name": "v9.0.0"},
            {"name": "Duo Status Bar v2.2.0-beta.1", "prerelease": true, "assets": []},
            {"tag_name": "v2.2.0", "assets": [{"name": "notes.txt"},
              {"name": "duo.apk", "browser_download_url": "https://github.com/x/duo.apk", "digest": "sha256:${digest.uppercase()}"}]}]""")
        val info = UpdateChecker.fetchLatest()!!
        assertEquals(listOf("2.2.0", "https://github.com/x/duo.apk", digest), listOf(info.version, info.apkUrl, info.sha256))
        // Exactly two requests, in this order: the relay first, then the releases API once the
        // relay returned 503.
        assertEquals(listOf("GET /relay.example/releases -> 503", "GET /api.github.com/repos/example-dev/duoStatusBar/releases -> 200"), server.requests)
    }

    @Test
    fun apkWhoseSha256DiffersIsRefused() {
        serve("relay.example/files/duo.apk", "not the release's bytes")
        // The expected digest differs from the hash of the served text, so the check must fail.
        val id = UpdateDownloadWorker.download(app, "2.2.0", "https://relay.example/files/duo.apk", "00".repeat(32))
        // Waits at most 20 s for the work to reach a finished state, then reads its output.
        val info = runBlocking { withTimeout(20_000) { WorkManager.getInstance(app).getWorkInfoByIdFlow(id).first { it?.state?.isFinished == true } } }!!
        assertEquals(WorkInfo.State.FAILED, info.state)
        assertTrue(info.outputData.getString(UpdateDownloadWorker.KEY_ERROR)!!.startsWith("SHA-256 mismatch"))
        // A failed check must leave no APK in the cache and start no installer activity.
        assertFalse(File(app.cacheDir, "updates/duoStatusBar-2.2.0.apk").exists())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun checkUpdatesToggleSchedulesTheCheckAndCancelsIt() {
        val work = WorkManager.getInstance(app)
        // Writes check_updates, applies the schedule and returns the state of the single unique
        // work named UpdateWorker.NAME.
        fun toggle(on: Boolean): WorkInfo.State = runBlocking {
            app.getSharedPreferences("duo_settings", 0).edit().putBoolean("check_updates", on).apply()
            DeviceHelper.applyUpdateSchedule(app)
            work.getWorkInfosForUniqueWorkFlow(UpdateWorker.NAME).first().single().state
        }
        assertFalse(toggle(true).isFinished)
        // Waits until the scheduled work has actually requested the relay's releases, which shows
        // the check runs and is not only enqueued.
        runBlocking { withTimeout(20_000) { while (server.requests.none { it.startsWith("GET /relay.example/releases") }) kotlinx.coroutines.delay(20) } }
        assertEquals(WorkInfo.State.CANCELLED, toggle(false))
    }

    @Test
    fun aboutCardOffersTheInstallOnlyWhenItIsAllowed() {
        val label = app.getString(R.string.settings_update_download)
        val enabled = listOf(true, false).map { allowed ->
            val scene = ImageComposeScene(1080, 2340) {
                CompositionLocalProvider(LocalContext provides app) {
                    // Only the flag for whether install is allowed varies between the two renders;
                    // every other argument is the same.
                    Column { AboutCardContent(true, 1L, true, true, {}, false, {}, allowed, {}, "", null, app, {}) }
                }
            }.also { it.render(0) }
            val button = scene.semanticsOwners.flatMap { it.getAllSemanticsNodes(mergingEnabled = true) }
                .first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } }
            scene.close()
            // The button counts as enabled when its config carries no Disabled property.
            SemanticsProperties.Disabled !in button.config
        }
        assertEquals(listOf(true, false), enabled)
    }
}
