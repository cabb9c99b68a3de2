package io.github.gartano.duostatusbar.app

import android.content.Context
import app.preview.DuoLog
import app.preview.PreviewStartup
import app.store.SettingsStore
import io.github.gartano.duostatusbar.DuoApp
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.PosixFilePermission

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun applicationStartInstallsPreviewAndLogsDeviceAndStore() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is DuoApp)
        assertSame(app, PreviewStartup.instance.application)
        val log = DuoLog.dumpBuffer()
        assertTrue(log, log.contains("device: ") && log.contains("SDK 35"))
        assertTrue(log, log.contains("settings store ready"))
    }

    @Test
    fun publishMakesSavedSettingsReadableForSystemUi() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.applicationInfo.dataDir, "shared_prefs/duo_settings.xml")
        app.getSharedPreferences("duo_settings", Context.MODE_PRIVATE).edit().putBoolean("enabled", true).apply()
        assertTrue(SettingsStore.publish(app))
        assertTrue(PosixFilePermission.OTHERS_READ in Files.getPosixFilePermissions(file.toPath()))
    }
}
