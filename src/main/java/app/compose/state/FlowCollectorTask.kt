/*
 * Implements one FlowCollector whose emit runs one of three bodies chosen by kind, and the four
 * untyped constructor slots hold different objects in each case. Kind 0 takes a Boolean and starts
 * a text input session for a focused LegacyTextFieldState, or ends the session otherwise. Kind 1
 * gives latest-value behavior: each value cancels and joins the Job held in a shared ObjectRef,
 * then launches a new child that runs the flow's transform on that value. Any other kind counts
 * press, hover and focus interactions in three shared IntRefs and copies whether each count is
 * positive onto an indication node's flags, redrawing only when a flag changes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.compose.state

import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.OffsetMapping
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.ChannelFlowTransformLatest
import kotlin.coroutines.Continuation

import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.internal.ChildCancelledException
import androidx.compose.foundation.interaction.FocusInteraction.Focus
import androidx.compose.foundation.interaction.FocusInteraction.Unfocus
import androidx.compose.foundation.interaction.HoverInteraction.Enter
import androidx.compose.foundation.interaction.HoverInteraction.Exit
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction.Cancel
import androidx.compose.foundation.interaction.PressInteraction.Release
import androidx.compose.foundation.interaction.PressInteraction.Press
import kotlin.jvm.internal.Ref
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.TextInputService

/**
 * Each branch of emit casts the slots to the types it needs, so a slot of the wrong type for the
 * chosen kind fails with ClassCastException at the first emit, not at construction.
 */
class FlowCollectorTask(
    val ownerRef: Any?,
    val payload: Any?,
    val collector: Any?,
    val flowCollector: Any?,
    val kind: Int,
) : ValueCollector {
    /**
     * Only kind 1 suspends: join waits for the old child, and launch with UNDISPATCHED runs the
     * new block on the caller's thread until its first suspension.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val committed = value as Boolean
                val controller = collector as TextFieldSelectionManager
                val state = ownerRef as LegacyTextFieldState
                // A true value starts a session only while the state has focus; a false value, or
                // true without focus, ends the session.
                if (committed && state.hasFocus()) {
                    // The current value and offset mapping are read from the selection manager at
                    // emit time, so the session starts from the text as it is now.
                    InputSessions.startSession(
                        payload as TextInputService,
                        state,
                        controller.currentValue(),
                        flowCollector as ImeOptions,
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
                // The ObjectRef is shared across emissions and holds the last launched Job, or
                // null before the first emission.
                val job = previousJob.element as Job?
                if (job != null) {
                    // join waits until the cancelled transform has finished, so the old transform
                    // is done before the new one starts.
                    job.cancel(ChildCancelledException())
                    job.join()
                }
                // The new Job is stored here so that the next emission finds it and cancels it.
                previousJob.element =
                    (payload as CoroutineScope).launch(
                        start = CoroutineStart.UNDISPATCHED,
                        block = TransformBlock(collector as LatestTransformFlow, flowCollector as ValueCollector, value, null),
                    )
            }
            else -> {
                val event = value as Interaction
                val statusSnapshotInFlight = collector as Ref.IntRef
                val recentsInFlight = payload as Ref.IntRef
                // These refs persist across calls, so each event adjusts a running count rather
                // than setting a state.
                val smInFlight = ownerRef as Ref.IntRef
                // These are counters, not flags, so overlapping interactions nest. Two PressStarts
                // and one Release leave the node pressed. Release and cancel both close a
                // press. Other interactions leave the counts unchanged.
                when (event) {
                    is Press -> smInFlight.element++
                    is Release -> smInFlight.element--
                    is Cancel -> smInFlight.element--
                    is Enter -> recentsInFlight.element++
                    is Exit -> recentsInFlight.element--
                    is Focus -> statusSnapshotInFlight.element++
                    is Unfocus -> statusSnapshotInFlight.element--
                    else -> {}
                }
                // Example: Enter moves the hover count from 0 to 1, so hovered becomes true; a
                // later Exit brings it back to 0 and hovered becomes false. An unmatched Exit that
                // drives a count below zero also reads as false.
                val isSmLoading = smInFlight.element > 0
                val isRecentsLoading = recentsInFlight.element > 0
                val isStatusSnapshotLoading = statusSnapshotInFlight.element > 0
                val sync = flowCollector as IndicationNode
                var changed = false
                // Each flag is written only when it differs, and changed records whether any flag
                // was written.
                if (sync.pressed != isSmLoading) { sync.pressed = isSmLoading; changed = true }
                if (sync.hovered != isRecentsLoading) { sync.hovered = isRecentsLoading; changed = true }
                if (sync.focused != isStatusSnapshotLoading) { sync.focused = isStatusSnapshotLoading; changed = true }
                // Interactions that leave all three flags as they were, such as an Enter while
                // already hovered, request no redraw.
                if (changed) Nodes.invalidateDraw(sync)
            }
        }
    }
}

// The library names behind this file's merged bodies (coroutines' transformLatest, the legacy text
// field's input session, the debug indication), and the private members those bodies reach, which
// no public API offers: they are reached by reflection.
private typealias ValueCollector = FlowCollector<Any?>
private typealias LatestTransformFlow = ChannelFlowTransformLatest<Any?, Any?>

// DefaultDebugIndication's private node; its isPressed/isHovered/isFocused flags.
private typealias IndicationNode = Modifier.Node

/**
 * The field is looked up by name on every call. getDeclaredField only finds fields declared on the
 * node's exact runtime class, so a node of another class throws NoSuchFieldException.
 */
private fun IndicationNode.flag(name: String) =
    javaClass.getDeclaredField(name).also { it.isAccessible = true }

private var IndicationNode.pressed: Boolean
    get() = flag("isPressed").getBoolean(this)
    set(value) = flag("isPressed").setBoolean(this, value)

private var IndicationNode.hovered: Boolean
    get() = flag("isHovered").getBoolean(this)
    set(value) = flag("isHovered").setBoolean(this, value)

private var IndicationNode.focused: Boolean
    get() = flag("isFocused").getBoolean(this)
    set(value) = flag("isFocused").setBoolean(this, value)

private object Nodes {
    // The node must also be a DrawModifierNode, or this cast throws.
    fun invalidateDraw(node: IndicationNode) = (node as DrawModifierNode).invalidateDraw()
}

private fun LegacyTextFieldState.hasFocus(): Boolean = hasFocus

private fun TextFieldSelectionManager.currentValue(): TextFieldValue = value

// CoreTextField's private startInputSession/endInputSession.
private object InputSessions {
    /**
     * Loaded when InputSessions is first used; Class.forName throws if the class cannot be found.
     */
    private val owner = Class.forName("androidx.compose.foundation.text.CoreTextFieldKt")

    /**
     * The method is looked up by its exact parameter types on every call. It is invoked with a
     * null receiver, which Java reflection accepts only for static methods.
     */
    fun startSession(service: TextInputService, state: LegacyTextFieldState, value: TextFieldValue, options: ImeOptions, offsetMapping: OffsetMapping) {
        owner.getDeclaredMethod("startInputSession", TextInputService::class.java, LegacyTextFieldState::class.java,
            TextFieldValue::class.java, ImeOptions::class.java, OffsetMapping::class.java)
            .also { it.isAccessible = true }.invoke(null, service, state, value, options, offsetMapping)
    }

    fun endSession(state: LegacyTextFieldState) {
        owner.getDeclaredMethod("endInputSession", LegacyTextFieldState::class.java)
            .also { it.isAccessible = true }.invoke(null, state)
    }
}

// transformLatest's launched block: runs the flow's private transform on the collector and value.
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
private fun TransformBlock(
    flow: LatestTransformFlow,
    collector: ValueCollector,
    value: Any?,
    completion: Continuation<*>?,
): suspend CoroutineScope.() -> Unit {
    // The transform is read from the flow when TransformBlock is called, before the coroutine
    // starts. The returned block only applies it to the captured collector and value.
    val transform = ChannelFlowTransformLatest::class.java.getDeclaredField("transform")
        .also { it.isAccessible = true }.get(flow) as suspend ValueCollector.(Any?) -> Unit
    return { collector.transform(value) }
}
