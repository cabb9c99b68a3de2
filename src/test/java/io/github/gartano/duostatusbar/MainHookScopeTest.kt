package io.github.gartano.duostatusbar

import android.app.Application
import app.preview.DuoLog
import com.android.systemui.SystemUIApplication
import de.robv.android.xposed.XposedBridge
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** H1: only SystemUI is hooked, with the device facts logged; any other package is left alone. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainHookScopeTest {
    @Test
    fun onlySystemUiIsHooked() {
        val host = SystemUiHost()
        host.load("com.android.chrome")
        assertTrue(XposedBridge.hookedMethods().isEmpty())
        host.load("com.android.systemui")
        assertTrue(SystemUIApplication::class.java.getDeclaredMethod("onCreate") in XposedBridge.hookedMethods())
        assertTrue(DuoLog.dumpBuffer().contains("device: selinux="))
    }
}
