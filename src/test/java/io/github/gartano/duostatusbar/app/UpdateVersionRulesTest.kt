package io.github.gartano.duostatusbar.app

import app.settings2.UpdateChecker.isNewer
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job A9: versions compare as Semver (numeric core, then stable above prerelease, then the prerelease tags). */
class UpdateVersionRulesTest {

    @Test
    fun versionsCompareAsSemver() {
        val newer = listOf(
            "2.2.0" to "2.1.1", "2.10.0" to "2.9.9", "v2.2" to "2.1.9",
            "2.1.1" to "2.1.1-beta.2", "2.1.1-beta.10" to "2.1.1-beta.2", "2.1.1-beta" to "2.1.1-2", "2.1.1-rc.1.1" to "2.1.1-rc.1",
        )
        val notNewer = listOf("2.1.0" to "2.1.1", "2.1.1" to "2.1.1", "2.1.1-rc.1" to "2.1.1", "2.1.1-alpha" to "2.1.1-beta", "none" to "2.1.1")
        assertEquals(newer.map { true } + notNewer.map { false }, (newer + notNewer).map { (a, b) -> isNewer(a, b) })
    }
}
