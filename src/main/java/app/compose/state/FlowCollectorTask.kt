package app.compose.state

import coroutines.Job
import coroutines.LaunchMode
import coroutines.TaskScope
import coroutines.launch
import flow.ValueCollector
import flowinternal.ChildCancelledException
import flowinternal.LatestTransformFlow
import flowinternal.TransformBlock
import indication.IndicationNode
import interaction.FocusGained
import interaction.FocusLost
import interaction.HoverEnter
import interaction.HoverExit
import interaction.Interaction
import interaction.PressCancel
import interaction.PressRelease
import interaction.PressStart
import kotlin.jvm.internal.Ref
import node.Nodes
import selection.SelectionController
import textinput.InputOptions
import textinput.InputService

class FlowCollectorTask(
    val ownerRef: Any?,
    val payload: Any?,
    val collector: Any?,
    val flowCollector: Any?,
    val kind: Int,
) : ValueCollector {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val committed = value as Boolean
                val controller = collector as SelectionController
                val state = ownerRef as FieldState
                // A session opens only for a true value while the field has focus; any other
                // emission ends it.
                if (committed && state.hasFocus()) {
                    InputSessions.startSession(
                        payload as InputService,
                        state,
                        controller.currentValue(),
                        flowCollector as InputOptions,
                        controller.offsetMapping,
                    )
                } else {
                    InputSessions.endSession(state)
                }
            }
            1 -> {
                // Cancel and await the previous child before launching the next one.
                @Suppress("UNCHECKED_CAST")
                val previousJob = ownerRef as Ref.ObjectRef<Any?>
                val job = previousJob.element as Job?
                if (job != null) {
                    // Joining before the next launch makes the cancelled block finish first, so at
                    // most one child runs at a time.
                    job.cancel(ChildCancelledException("Child of the scoped flow was cancelled"))
                    job.join()
                }
                // The stored job is replaced on every value, so the next emission cancels this
                // one.
                previousJob.element =
                    (payload as TaskScope).launch(
                        start = LaunchMode.UNDISPATCHED,
                        block = TransformBlock(collector as LatestTransformFlow, flowCollector as ValueCollector, value, null),
                    )
            }
            else -> {
                val event = value as Interaction
                val statusSnapshotInFlight = collector as Ref.IntRef
                val recentsInFlight = payload as Ref.IntRef
                val smInFlight = ownerRef as Ref.IntRef
                // These are counters, not flags, so overlapping interactions nest. Two PressStarts
                // and one PressRelease leave the node pressed. Release and cancel both close a
                // press. Other interactions leave the counts unchanged.
                when (event) {
                    is PressStart -> smInFlight.element++
                    is PressRelease -> smInFlight.element--
                    is PressCancel -> smInFlight.element--
                    is HoverEnter -> recentsInFlight.element++
                    is HoverExit -> recentsInFlight.element--
                    is FocusGained -> statusSnapshotInFlight.element++
                    is FocusLost -> statusSnapshotInFlight.element--
                    else -> {}
                }
                val isSmLoading = smInFlight.element > 0
                val isRecentsLoading = recentsInFlight.element > 0
                val isStatusSnapshotLoading = statusSnapshotInFlight.element > 0
                val sync = flowCollector as IndicationNode
                // Draw is invalidated only when at least one of the three flags actually flipped,
                // so repeated events that keep a flag unchanged cause no redraw.
                var changed = false
                if (sync.pressed != isSmLoading) { sync.pressed = isSmLoading; changed = true }
                if (sync.hovered != isRecentsLoading) { sync.hovered = isRecentsLoading; changed = true }
                if (sync.focused != isStatusSnapshotLoading) { sync.focused = isStatusSnapshotLoading; changed = true }
                if (changed) Nodes.invalidateDraw(sync)
            }
        }
    }
}
