/*
 * Calls the preview's update lambda classes RiveUpdateAction, RiveVisualSync and ChainedFunction
 * directly against a RiveAnimationView and a ViewModelInstance bound through DuoBinder, without
 * composing the preview. The file-level suppression lets the test use members that Kotlin would
 * otherwise report as invisible. The first test checks view scaling and the pushed level. The
 * second checks that an event visual is hidden on the main looper after its duration. The third
 * passes these classes the snapshot and animation-frame arguments the Compose runtime gives them.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.github.gartano.duostatusbar.app

import android.os.Handler
import android.os.Looper
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.TargetBasedAnimation
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.tween
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import app.preview.ChainedFunction
import app.preview.RiveUpdateAction
import app.preview.RiveVisualSync
import app.rive.runtime.kotlin.RiveAnimationView
import app.rive.runtime.kotlin.core.ViewModelInstance
import io.github.gartano.duostatusbar.hook.DuoBinder
import io.github.gartano.duostatusbar.hook.DuoBinding
import io.github.gartano.duostatusbar.hook.DuoMapping
import io.github.gartano.duostatusbar.hook.DuoVisual
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The preview's merged update lambdas: progress scaling, event hide, and their library frames. */
@RunWith(RobolectricTestRunner::class)
class PreviewLambdasTest {
    /**
     * The view has no animation loaded; only its scale and the bound view model are checked.
     */
    private val view = RiveAnimationView(RuntimeEnvironment.getApplication())
    private val vm = ViewModelInstance("Duo")
    /**
     * Posts to the main looper, which the tests advance through the Robolectric shadow.
     */
    private val handler = Handler(Looper.getMainLooper())

    @Test
    fun progressScalesTheViewFromItsStartScaleAndPushesTheMappedVisual() {
        val progress = mutableFloatStateOf(0.5f)
        val binding = mutableStateOf<DuoBinding?>(DuoBinder.bind(vm, null))
        // Maps progress to a level, so 0.5 becomes level 50.
        val toVisual: (Any?) -> Any? = { DuoMapping.visual(level = ((it as Float) * 100).toInt()) }
        // A start scale of 0.8 and progress of 0.5 give 0.9, halfway from 0.8 to 1.0, which the
        // assertion expects.
        RiveUpdateAction(toVisual, binding, mutableStateOf<DuoVisual?>(null), handler, Runnable {}, 0.8f, progress).invoke(view)
        assertEquals(0.9f, view.scaleX, 1e-4f)
        assertEquals(50f, vm.values["level"])
    }

    @Test
    fun anEventVisualSchedulesItsHideAfterTheEventDuration() {
        var hidden = false
        // eventVisible is forced on so that the sync schedules a hide.
        val visual = DuoMapping.visual(level = 60).copy(eventVisible = true)
        // The 500L is the event duration, and the last Runnable is the hide.
        val sync = RiveVisualSync(
            mutableStateOf(DuoBinder.bind(vm, null)), mutableStateOf(null), visual, mutableStateOf(0f),
            handler, Runnable {}, 500L, Runnable { hidden = true },
        )
        sync(view)
        // At 400 ms, before the 500 ms duration ends, the event is still shown; after 200 ms more,
        // 600 ms in total, the hide has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertTrue(!hidden && vm.values["eventVisible"] == true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(hidden)
    }

    @Test
    fun libraryKindsReachTheRuntimesPrivateSnapshotAndFrameCode() {
        val snapshot = Snapshot.takeSnapshot()
        // ChainedFunction is given the snapshot's invalid set and must return the snapshot its
        // lambda produces.
        assertSame(snapshot, ChainedFunction({ snapshot }, 1).invoke(snapshot.invalid))
        snapshot.dispose()
        @Suppress("UNCHECKED_CAST")
        val animation = TargetBasedAnimation(tween(100), Float.VectorConverter, 0f, 1f) as androidx.compose.animation.core.Animation<Any?, AnimationVector>
        @Suppress("UNCHECKED_CAST")
        val state = AnimationState(0f) as AnimationState<Any?, AnimationVector>
        // An ObjectRef of the kind the frame code writes its AnimationScope into.
        val scope = kotlin.jvm.internal.Ref.ObjectRef<Any?>()
        var frames = 0
        // One frame at time 0 must create the scope and call the per-frame callback exactly once.
        RiveUpdateAction(scope, 0f, animation, Float.VectorConverter.convertToVector(0f), state, 1f, { frames++ }).invoke(0L)
        assertTrue(scope.element is AnimationScope<*, *> && frames == 1)
    }
}
