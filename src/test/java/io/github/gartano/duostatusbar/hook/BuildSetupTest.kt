/*
 * Checks that resources resolve through R under Robolectric with a plain Application, and that
 * stopping a Duo-owned FeatureSet leaves owner NONE.
 */
package io.github.gartano.duostatusbar.hook

import android.app.Application
import org.robolectric.RuntimeEnvironment
import io.github.gartano.duostatusbar.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BuildSetupTest {
    @Test
    fun resourcesResolveThroughR() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("Duo Status Bar", app.getString(R.string.app_name))
        assertEquals(BarOwner.NONE, FeatureSet(BarOwner.DUO, DuoRenderer.CANVAS, emptySet(), emptySet()).stopped().owner)
    }
}
