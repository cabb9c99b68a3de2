package app.preview

import android.widget.Magnifier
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
                val holder = payload as StateHolder
                coroutineScope(
                    SetupStateCoroutine(holder, null)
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
                return worker.b()
            }

            // kind=5: invoke block
            5 -> {
                val block = payload as suspend () -> Unit
                block()
            }

            // kind=6: collect the session's events
            6 -> {
                val session = payload as Session
                val event = Ref.ObjectRef<Any?>()
                session.ring.events.collect(SessionCollector(event, 5, session))
            }

            // kind=7: collect the state's events with three shared refs
            7 -> {
                val scope_holder = payload as SessionState
                val a = Ref.ObjectRef<Any?>()
                val b = Ref.ObjectRef<Any?>()
                val c = Ref.ObjectRef<Any?>()
                scope_holder.ring.events.collect(
                    RevealTaskCollector(a, b, c, scope_holder, 2)
                )
            }

            // kind=8: handle the item
            8 -> {
                val depth = payload as Item
                handleItem(depth, null)
            }

            // kind=9: after every draw signal, wait a frame and update the magnifier
            9 -> {
                val item = payload as MagnifierHost
                // This loop has no exit, so it ends only by cancellation or an exception.
                while (true) {
                    item.pending?.receive()
                    if (item.window != null) {
                        // Waiting one frame lets the update run after the frame that follows the
                        // signal.
                        withFrameMillis { }
                        // The window is read again after the frame, because it may have been
                        // cleared while this was suspended.
                        item.window?.let { wrapper -> (wrapper.magnifier as Magnifier).update() }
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
                val layout = payload as Owner
                val theme = layout.channel
                val block = AnchorTask(theme, null, 23)
                return coroutineScope(block)
            }

            // kind=12+ (else): run the node's pointer input handler on the node
            else -> {
                // Any kind outside 0 to 11, including negative kinds, is treated as a Node.
                val block = payload as Node
                val suspend_block: PointerInputEventHandler = block.handler
                with(suspend_block) { block.invoke() }
            }
        }
        // Kind 9 never reaches this line.
        return Unit
    }
}
