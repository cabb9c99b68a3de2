@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.preview

import android.widget.Magnifier
import androidx.compose.foundation.MagnifierNode
import androidx.compose.foundation.gestures.MouseWheelScrollingLogic
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.text.input.internal.CursorAnimationState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.SuspendingPointerInputModifierNodeImpl
import app.compose.state.FlowCollectorTask
import app.ui.SetupStateCoroutine
import java.lang.reflect.InvocationTargetException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameMillis
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.work.CoroutineWorker
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.isActive

/**
 * Runs one of several suspend tasks, picked by the `kind` discriminator.
 *
 * `taskState` carries the int argument of kinds 0 and 2; `payload` carries the object the task works on.
 */
class SuspendTask(
    var taskState: Int,
    val kind: Int,
    val payload: Any?
) {
    /**
     * Each kind expects its own payload type, and a mismatched payload throws ClassCastException
     * at the cast. Generic element types are not checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun run(scope: CoroutineScope): Any? {
        when (kind) {
            // kind=0: add the index to the set held by the state
            0 -> {
                val mutState = payload as MutableState<Set<Int>>
                val idx = taskState
                val currentSet = mutState.value
                // The set is copied so the state receives a new instance and the old set is left
                // unmodified. A duplicate index leaves the contents equal to the old set.
                mutState.value = LinkedHashSet(currentSet).apply { add(idx) }
            }

            // kind=1: run the holder's setup in a child scope
            1 -> {
                val holder = payload as CursorAnimationState
                coroutineScope(
                    SetupStateCoroutine(holder, null) as suspend CoroutineScope.() -> Any?
                )
            }

            // kind=2: write the int value into the float state
            2 -> {
                val target = payload as MutableFloatState
                val targetValue = taskState
                // Ints above 2^24 lose precision here, for example 16777217 becomes 16777216f.
                val targetFloat = targetValue.toFloat()
                target.floatValue = targetFloat
            }

            // kind=3: collect the flow, ignoring its values
            3 -> {
                val sessionFlow = payload as Flow<*>
                sessionFlow.collect()
            }

            // kind=4: run the worker's suspend work and return its result
            4 -> {
                val worker = payload as CoroutineWorker
                // Only kinds 4 and 11 return a value of their own. The other kinds fall through to
                // Unit.
                return worker.doWork()
            }

            // kind=5: invoke block
            5 -> {
                val block = payload as suspend () -> Unit
                block()
            }

            // kind=6: collect the session's events
            6 -> {
                val session = payload as Session
                val event = Ref.IntRef()
                session.ring.interactions.collect(SessionCollector(event, 5, session))
            }

            // kind=7: collect the state's events with three shared refs
            7 -> {
                val scope_holder = payload as SessionState
                val a = Ref.IntRef()
                val b = Ref.IntRef()
                val c = Ref.IntRef()
                scope_holder.ring.interactions.collect(
                    FlowCollectorTask(a, b, c, scope_holder, 2)
                )
            }

            // kind=8: handle the item
            8 -> {
                val depth = payload as Item
                handleItem(depth, null)
            }

            // kind=9: after every draw signal, wait a frame and update the magnifier
            9 -> {
                val item = payload as MagnifierNode
                // This loop has no exit, so it ends only by cancellation or an exception.
                while (true) {
                    item.drawSignalChannel?.receive()
                    if (item.magnifier != null) {
                        // Waiting one frame lets the update run after the frame that follows the
                        // signal.
                        withFrameMillis { }
                        // The window is read again after the frame, because it may have been
                        // cleared while this was suspended.
                        item.magnifier?.let { wrapper -> (wrapper.magnifier as Magnifier).update() }
                    }
                }
            }

            // kind=10: wait for frames while the scope is active
            10 -> {
                // The check runs once per frame, so the loop stops within one frame after the
                // scope is cancelled.
                while (scope.isActive) {
                    withFrameNanos { }
                }
            }

            // kind=11: run the channel task in a child scope and return its result
            11 -> {
                val layout = payload as MouseWheelScrollingLogic
                val theme = layout.channel
                val block = AnchorTask(theme, null, 23)
                return coroutineScope(block)
            }

            // kind=12+ (else): run the node's pointer input handler on the node
            else -> {
                // Any kind outside 0 to 11, including negative kinds, is treated as a SuspendingPointerInputModifierNodeImpl.
                val block = payload as SuspendingPointerInputModifierNodeImpl
                val suspend_block: PointerInputEventHandler = block.pointerInputEventHandler
                with(suspend_block) { block.invoke() }
            }
        }
        // Kind 9 never reaches this line.
        return Unit
    }
}

// The library names behind this file's merged bodies, and the private members those bodies reach,
// which no public API offers: they are reached by reflection.

// Kinds 6 and 7: material3 Switch's private ThumbNode and foundation's private
// DefaultDebugIndicationInstance; `ring` is the node's interaction source.
private typealias Session = Modifier.Node
private typealias SessionState = Modifier.Node

private val Modifier.Node.ring: InteractionSource
    get() = javaClass.getDeclaredField("interactionSource").also { it.isAccessible = true }.get(this) as InteractionSource

// Kind 6: ThumbNode.onAttach's private collector ThumbNode$onAttach$1$1(pressCount, node); 5 is its
// merged-class kind, which the real class does not need.
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
private fun SessionCollector(pressCount: Ref.IntRef, kind: Int, node: Session): FlowCollector<Interaction> =
    Class.forName("androidx.compose.material3.ThumbNode\$onAttach\$1\$1")
        .getDeclaredConstructor(Ref.IntRef::class.java, node.javaClass)
        .also { it.isAccessible = true }.newInstance(pressCount, node) as FlowCollector<Interaction>

// Kind 8 is foundation's Modifier.hoverable: HoverableNode.onPointerEvent launches
// `emitEnter()` (its private suspend function; the node is the lambda's one capture, and the `null`
// stands for the caller's continuation). Picked from the served classes' one-capture lambdas that
// call one private suspend function with no other argument: its class name sorts between kinds 7
// (DefaultDebugIndication) and 9 (MagnifierNode), as the other merged kinds do; the exit lambda
// (emitExit) has the same shape.
private typealias Item = Modifier.Node

@Suppress("UNUSED_PARAMETER")
private suspend fun handleItem(node: Item, completion: Nothing?): Any? =
    suspendCoroutineUninterceptedOrReturn { continuation ->
        try {
            node.javaClass.getDeclaredMethod("emitEnter", Continuation::class.java)
                .also { it.isAccessible = true }.invoke(node, continuation)
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }

// Kind 11: MouseWheelScrollingLogic's private delta channel, and its private busyReceive$2 lambda
// (receive the next delta while a frame loop keeps frames coming; the loop is kind 10).
private val MouseWheelScrollingLogic.channel: Channel<*>
    get() = MouseWheelScrollingLogic::class.java.getDeclaredField("channel").also { it.isAccessible = true }.get(this) as Channel<*>

@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
private fun AnchorTask(channel: Channel<*>, completion: Continuation<*>?, kind: Int): suspend CoroutineScope.() -> Any? =
    Class.forName("androidx.compose.foundation.gestures.MouseWheelScrollingLogic\$busyReceive\$2")
        .getDeclaredConstructor(Channel::class.java, Continuation::class.java)
        .also { it.isAccessible = true }.newInstance(channel, completion) as suspend CoroutineScope.() -> Any?
