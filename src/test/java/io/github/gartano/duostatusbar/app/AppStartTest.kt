package io.github.gartano.duostatusbar.app

import android.content.Context
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.Density
import app.preview.DuoLog
import app.preview.PreviewStartup
import app.store.SettingsStore
import io.github.gartano.duostatusbar.DuoApp
import io.github.gartano.duostatusbar.MainActivity
import io.github.gartano.duostatusbar.R
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.PosixFilePermission

/** Renders the content MainActivity gave to setContent, as the launcher would open it. */
@OptIn(ExperimentalComposeUiApi::class)
internal fun launchMainActivity(): ImageComposeScene {
    val content = Robolectric.buildActivity(MainActivity::class.java).setup().get().composeContent!!
    return ImageComposeScene(1080, 2340, Density(2.625f)) { content() }.also { it.render(0) }
}

/** Every text on screen, merged per node. */
@OptIn(ExperimentalComposeUiApi::class)
internal fun ImageComposeScene.texts(): List<String> = semanticsOwners
    .flatMap { it.getAllSemanticsNodes(mergingEnabled = true) }
    .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    fun launcherActivityOpensOnTheHomePage() {
        val app = RuntimeEnvironment.getApplication()
        val scene = launchMainActivity()
        val texts = scene.texts()
        scene.close()
        assertTrue(texts.toString(), app.getString(R.string.app_name) in texts && app.getString(R.string.home_setup_title) in texts)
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
