/*
 * Exercises ticket sending, the refused empty report and log sharing against a local NetServer
 * rooted in a temporary folder. Before each test the server is started and NetBase.PROPERTY is set
 * to its base address; after each test both are undone, so no test inherits another's address. One
 * test sends a ticket through ReportSender and reads back the files the server wrote. One renders
 * ReportContent in an ImageComposeScene and taps the send button with no details. One stops the
 * server first, so that LogSharer's upload fails and the activity's share chooser has to be
 * inspected.
 */
package io.github.gartano.duostatusbar.app

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.settings2.DuoPrefs
import app.settings2.LoadState
import app.settings2.ModuleHealth
import app.settings2.NetBase
import app.ui.LogSharer
import app.ui.ReportContent
import app.ui.ReportSender
import io.github.gartano.duostatusbar.MainActivity
import io.github.gartano.duostatusbar.R
import kotlinx.coroutines.runBlocking
import netserver.NetServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.zip.ZipInputStream

/** Job A7: report tickets and log sharing against the stand-in relay. */
@OptIn(ExperimentalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReportJobTest {
    /**
     * A fresh root per test means the ticket numbering and tickets/index.txt start empty, which is
     * why the first ticket is expected to be T-0001.
     */
    @get:Rule val files = TemporaryFolder()
    private lateinit var server: NetServer
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }

    @Before fun startRelay() {
        server = NetServer(files.root).start()
        // Must happen before any request is made, or the code under test would not be sending to
        // this server.
        System.setProperty(NetBase.PROPERTY, server.base)
    }

    @After fun stopRelay() {
        server.stop()
        // Cleared so a later test does not reach the address of a server that is already stopped.
        System.clearProperty(NetBase.PROPERTY)
    }

    @Test
    fun ticketRoundTripGivesTheRelaysIdAndStoresTheHeaderAndLog() {
        // The user name is passed with spaces on both sides, and the subject checked below reads
        // "@bob", so the name ends up trimmed in the stored header.
        val id = runBlocking { ReportSender.send(activity, "Bug", "Ring vanishes after unlock", " bob ") }
        assertEquals("T-0001", id)
        val index = File(files.root, "relay.example/tickets/index.txt").readText()
        // Passing the whole index as the assertion message prints the file when the subject line
        // is missing.
        assertTrue(index, "subject=Ticket #PENDING · [Bug] @bob · Ring vanishes after unlock" in index)
        assertTrue(File(files.root, "relay.example/tickets/T-0001.txt").readText().contains("report: Ring vanishes after unlock"))
    }

    @Test
    fun emptyDetailsAreRefused() {
        // The scene gets the activity as LocalContext, so string lookups inside ReportContent
        // resolve against the app's resources.
        val scene = ImageComposeScene(1080, 2340) {
            CompositionLocalProvider(LocalContext provides activity) { ReportContent(Modifier) }
        }
        scene.render(0)
        // Finds the send button by its visible label in the merged semantics tree, so the lookup
        // follows the text resource rather than a test tag.
        val send = scene.semanticsOwners.flatMap { it.getAllSemanticsNodes(mergingEnabled = true) }
            .first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == activity.getString(R.string.report_send) } }
        scene.sendPointerEvent(PointerEventType.Press, send.boundsInRoot.center)
        scene.sendPointerEvent(PointerEventType.Release, send.boundsInRoot.center)
        // Advances the scene clock by 100 ms (100_000_000 ns) so that anything the tap schedules
        // gets a frame to run before the checks.
        scene.render(100_000_000L)
        scene.close()
        // Both must hold: the button carries the Disabled property, and the server logged no
        // request at all.
        assertTrue(send.config.contains(SemanticsProperties.Disabled))
        assertEquals(emptyList<String>(), server.requests)
    }

    @Test
    fun failedUploadOpensTheShareSheetWithTheZipsContentUri() {
        // Stopping the server makes the upload fail, which is the path that has to end in the
        // share chooser.
        server.stop()
        runBlocking {
            // LogSharer is built from state holders and then invoked with the runBlocking scope as
            // its argument, so the failed upload and the fallback finish before the chooser is
            // read.
            LogSharer(activity, mutableStateOf(true), mutableStateOf("note"), mutableStateOf(ModuleHealth(LoadState.RUNNING, 1L, 0L)),
                mutableStateOf(""), mutableStateOf(DuoPrefs.loadCurrentSettings(activity)), mutableStateOf("dump"),
                mutableStateOf(listOf("1 started")), mutableStateOf(0L), null)(this)
        }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION") val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Only the scheme and authority are compared, because the path of the content URI names a
        // generated zip file.
        assertEquals("content://io.github.gartano.duostatusbar.fileprovider", "${uri.scheme}://${uri.authority}")
        // Without the read grant, the app chosen from the sheet could not open the content URI.
        assertTrue(share.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The provider resolves the URI to the zip it names (opening the stream needs java.io opened to Robolectric).
        val name = activity.contentResolver.query(uri, null, null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
        // Reads entry names in order until nextEntry returns null, so the list below also checks
        // the order of the entries.
        val names = ZipInputStream(File(activity.cacheDir, "reports/$name").inputStream()).use { zip -> generateSequence { zip.nextEntry?.name }.toList() }
        assertEquals(listOf("report.txt", "device.txt", "module-log.txt", "adapter-diagnostics.txt"), names)
    }
}
