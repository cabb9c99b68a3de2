/*
 * Runs the settings backup and the diagnostics dump against the Robolectric application and its
 * "duo_settings" SharedPreferences. Export writes into a buffer registered for a picker URI, and
 * that buffer's text is fed back into SettingsStore.importSettings, so both orientations must
 * survive a full round trip and a SETTINGS_CHANGED broadcast must follow. Broken JSON, a foreign
 * schema, a wrongly typed value and a value that only fails on loading each return a message, and
 * prefs.all must equal its earlier snapshot. The diagnostics tests run fetchDiagnostics on
 * Dispatchers.IO while the test thread pumps the main looper or cancels the caller.
 */
package io.github.gartano.duostatusbar.app

import android.app.Application
import android.net.Uri
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import app.settings2.DuoPrefs
import app.settings2.Orientation
import app.store.SettingsStore
import app.ui.fetchDiagnostics
import io.github.gartano.duostatusbar.SystemUiHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.time.Duration

/** A5 settings backup (export, checked import, roll-back) and A6 diagnostics dump, as the Settings page runs them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsBackupJobTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same preferences file the code under test writes. Tests compare its whole map, so any
     * changed, added or removed key fails them.
     */
    private val prefs = app.getSharedPreferences("duo_settings", 0)

    /**
     * Every import targets portrait and names the file "backup.json"; the returned string is the
     * user-facing message the tests compare word for word.
     */
    private fun import(json: String) = SettingsStore.importSettings(app, Orientation.PORTRAIT, json, "backup.json")

    /**
     * Wraps members in an accepted envelope, e.g. backup("\"size_percent\":90") gives
     * {"schema":"duo-settings/1","version":1,"values":{"size_percent":90}}.
     */
    private fun backup(values: String) = """{"schema":"duo-settings/1","version":1,"values":{$values}}"""

    @Test
    fun exportedFileImportsBackBothOrientations() {
        val portrait = DuoPrefs.loadSettings(app, Orientation.PORTRAIT).copy(enabled = true, sizePercent = 150)
        DuoPrefs.saveSettings(app, portrait, Orientation.PORTRAIT)
        // Landscape differs from portrait in iosMode and offsetX, so an import that swapped or
        // merged the two orientations would fail the equality checks below.
        DuoPrefs.saveSettings(app, portrait.copy(iosMode = true, offsetX = -40), Orientation.LANDSCAPE)
        // Read back after saving, so the expected value already holds whatever loadSettings fills
        // in or normalises.
        val landscape = DuoPrefs.loadSettings(app, Orientation.LANDSCAPE)
        val uri = Uri.parse("content://picker/duo-settings.json")
        // The shadow content resolver writes anything opened for this URI into the buffer, which
        // then holds the exported JSON.
        val file = ByteArrayOutputStream().also { out -> shadowOf(app.contentResolver).registerOutputStream(uri, out) }
        assertEquals("Settings exported.", runBlocking { SettingsStore.exportSettings(app, uri) })

        // Portrait is changed after the export, so the import has something to restore.
        SettingsStore.saveSettings(app, Orientation.PORTRAIT, portrait.copy(sizePercent = 80, enabled = false))
        assertEquals("Settings imported.", import(file.toString("UTF-8")))
        assertEquals(portrait, DuoPrefs.loadSettings(app, Orientation.PORTRAIT))
        assertEquals(landscape, DuoPrefs.loadSettings(app, Orientation.LANDSCAPE))
        assertEquals("io.github.gartano.duostatusbar.SETTINGS_CHANGED", shadowOf(app).broadcastIntents.last().action)
    }

    @Test
    fun brokenWronglyTypedAndUnknownBackupsAreRefusedUnchanged() {
        DuoPrefs.saveSettings(app, DuoPrefs.loadSettings(app, Orientation.PORTRAIT).copy(sizePercent = 120), Orientation.PORTRAIT)
        val before = prefs.all
        val invalid = "This file is not a Duo settings backup; nothing was changed."
        // Truncated JSON is refused as BAD_JSON; the reason code is appended to the message in
        // parentheses.
        assertEquals("$invalid (BAD_JSON)", import("{\"schema\": \"duo-settings/1\", \"values\": "))
        assertEquals("$invalid (UNSUPPORTED_SCHEMA)", import("""{"schema":"other/2","version":1,"values":{"size_percent":90}}"""))
        // The reason names the key that failed, here size_percent given as the string "big"
        // instead of a number.
        assertEquals(
            "The backup could not be used; your settings were kept. (backup_type_mismatch:size_percent)",
            import(backup("\"enabled\":true,\"size_percent\":\"big\"")),
        )
        assertEquals(before, prefs.all)
    }

    @Test
    fun failedLoadRollsBackEveryValueType() {
        // Covers every SharedPreferences value type (boolean, int, long, string, float and string
        // set), so a roll-back that restored only some types would change prefs.all.
        prefs.edit().putBoolean("enabled", true).putInt("size_percent", 130).putLong("revision", 7L).putString("dnd_mode", "dots")
            .putFloat("scale", 1.5f).putStringSet("status_history", setOf("1 a", "2 b")).commit()
        val before = prefs.all
        // reveal_ms is not stored yet, so only loading the layouts finds it is no Int.
        assertTrue(import(backup("\"size_percent\":90,\"reveal_ms\":\"slow\"")).endsWith("(backup_restore_failed)"))
        assertEquals(before, prefs.all)
    }

    @Test
    fun diagnosticsRequestReadsTheFreshDumpNotTheOldOne() {
        SystemUiHost(app).apply { load("com.android.systemui"); start() }
        // The stored dump and its time of 1 are seeded as old values. The test passes only if the
        // text returned is a new dump, not "old dump".
        prefs.edit().putString("last_dump", "old dump").putLong("last_dump_time", 1L).commit()
        // Runs on the IO dispatcher so the test thread stays free to pump the main looper.
        val fetch = GlobalScope.async(Dispatchers.IO) { fetchDiagnostics(app, mutableStateOf("old dump")) }
        val deadline = System.currentTimeMillis() + 10_000
        // Pumps the main looper in 50 ms steps for at most 10 s. Under Robolectric, work posted to
        // the main thread runs only when the looper is idled.
        while (!fetch.isCompleted && System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val dump = runBlocking { fetch.await() }
        assertTrue(dump, dump.startsWith("Duo diagnostics") && dump.contains("features: "))
    }

    @Test
    fun leavingWhileTheDumpIsAwaitedStopsTheCaller() {
        // Only the dump time is seeded, and no SystemUiHost is started in this test.
        prefs.edit().putLong("last_dump_time", 1L).commit()
        var carriedOn = false
        val caller = GlobalScope.launch(Dispatchers.IO) { fetchDiagnostics(app, mutableStateOf("old dump")); carriedOn = true }
        // The 300 ms pause gives the coroutine time to reach the point where it waits for the
        // dump.
        Thread.sleep(300)
        caller.cancel()
        // The dump time is bumped after the cancel. A caller that ignored cancellation and saw the
        // new time would set carriedOn.
        prefs.edit().putLong("last_dump_time", 2L).commit()
        // join waits for the cancelled coroutine to finish, so carriedOn is final when it is read.
        runBlocking { caller.join() }
        assertFalse(carriedOn)
    }
}
