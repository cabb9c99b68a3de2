/*
 * Writes a ScrollSavedState with scroll position 42 into a Parcel and reads it back through
 * CREATOR to check that the position survives.
 */
package io.github.gartano.duostatusbar.lib

import android.app.Application
import android.os.Parcel
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import widget.ScrollSavedState

/** A scroll view's saved state gives back the scroll position it was saved with. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SavedScrollPositionTest {
    @Test
    fun scrollPositionSurvivesTheParcel() {
        // EMPTY_STATE serves as the superstate, so only the scroll position is carried.
        val saved = ScrollSavedState(View.BaseSavedState.EMPTY_STATE).apply { scrollPosition = 42 }
        val parcel = Parcel.obtain()
        saved.writeToParcel(parcel, 0)
        // Rewinds so reading starts where writing began.
        parcel.setDataPosition(0)
        assertEquals(42, ScrollSavedState.CREATOR.createFromParcel(parcel).scrollPosition)
        // Returns the parcel to the pool once read.
        parcel.recycle()
    }
}
