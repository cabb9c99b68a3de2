/*
 * Runs one of 30 small actions, picked by kind, on a single untyped argument, so one Producer
 * class can stand in for many lambdas. Each branch casts arg to the type its kind expects, then
 * either returns a value derived from it or acts on it and returns Unit through NoValue.instance;
 * kind 20 returns true instead. The class keeps no state beyond kind and arg, so every call works
 * only through arg, the helper objects and platform services.
 */
package app.bringintoview

import android.app.ActivityOptions
import android.app.PendingIntent
import android.app.RemoteAction
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.l0_2
import androidx.lifecycle.v0_2
import base.NoValue
import channels.EventChannel
import channels.FailedResult
import compat.ActivityOptionsHelper
import content.ContentNode
import content.ContentSession
import coroutines.Launcher
import coroutines.ResumableTask
import coroutines.TaskScope
import defaults.Fallback
import drawing.DrawNode
import effects.EffectConfig
import effects.EffectLocals
import effects.EffectNode
import effects.EffectSnapshot
import focus.FocusHandle
import functions.Producer
import geometry.Bounds
import indicator.IndicatorDefaults
import indicator.Transition
import java.util.concurrent.CancellationException
import jobs.JobSchedulerAccess
import jobs.JobSupport
import layoutnode.NodeOps
import material.DrawerModel
import nodes.LayoutHandle
import observer.ChangeObserver
import observer.ObservedScope
import persistence.Lookups
import runtime.FrameScheduler
import runtime.IntCell
import runtime.SchedulerState
import saveable.SaveableHolder
import scheduling.PendingStart
import scheduling.Schedulers
import scheduling.WorkController
import screens.ScreenTask
import scroll.PendingEvent
import scroll.ScrollLogic
import app.compose.state.ScrollPosition
import support.Support
import textfield.FieldScroller
import textfield.FieldState
import textinput.InputHost
import textinput.InputTarget
import textnode.TextLayoutNode
import toggle.ToggleNode
import tracking.TrackedNode
import ui.NodeBase
import units.Distance
import windows.WindowController
import workutil.Starter

class SwitchAction(val kind: Int, val arg: Any?) : Producer {
    override fun invoke(): Any? {
        when (kind) {
            0 -> return arg as Bounds
            1 -> return arg as ViewParent
            2 -> return l0_2.g(arg as v0_2)
            3 -> {
                val toggle = arg as ToggleNode
                // Passes the negation of the toggle's current value to onValueChange; the node's
                // own value is left for the callback to change.
                toggle.onValueChange.invoke(!toggle.value)
                return NoValue.instance
            }
            4 -> {
                val cell = arg as IntCell
                // Adds one to the stored int, so 3 becomes 4.
                cell.setInt(cell.getInt() + 1)
                return NoValue.instance
            }
            5 -> {
                val position = arg as ScrollPosition
                // Wraps the position in a new field scroller that starts at 0.
                return FieldScroller(position, 0.0f)
            }
            6 -> return (arg as FieldState).current()
            7 -> {
                val holder = arg as SaveableHolder
                val saver = holder.saver
                val value = holder.value
                if (value == null) {
                    // A null value is rejected before the saver is called; the saver receives the
                    // holder and the non-null value.
                    throw IllegalArgumentException("Value should be initialized")
                }
                return saver.save(holder, value)
            }
            8 -> {
                val observer = arg as ChangeObserver
                // One pass dispatches every invalidated element to its scope's callback and clears
                // the sets. The whole block repeats for as long as drainChanges returns true.
                do {
                    synchronized(observer.lock) {
                        // If sending is already set, this pass skips dispatch. The finally resets
                        // the flag even when a callback throws.
                        if (!observer.sending) {
                            observer.sending = true
                            try {
                                val scopes = observer.scopes
                                val content = scopes.content
                                val size = scopes.size
                                for (index in 0 until size) {
                                    val scope = content[index] as ObservedScope
                                    val set = scope.invalidated
                                    val onChanged = scope.onChanged
                                    val elements = set.elements
                                    val metadata = set.metadata
                                    // The metadata holds one Long per group of eight slots;
                                    // lastIndex is the index of the last group that gets scanned.
                                    val lastIndex = metadata.size - 2
                                    if (lastIndex >= 0) {
                                        var i = 0
                                        while (true) {
                                            var slot = metadata[i]
                                            // only groups that hold at least one element
                                            if ((slot.inv() shl 7 and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                                // The count is 8 for every group before lastIndex
                                                // and 7 at lastIndex. For i below lastIndex, i minus
                                                // lastIndex is negative, its inverse is non-negative
                                                // and the shift gives 0; at i equal to lastIndex the
                                                // inverse is -1 and the shift gives 1.
                                                val count = 8 - ((i - lastIndex).inv() ushr 31)
                                                for (j in 0 until count) {
                                                    // A low byte below 128 marks a full slot, whose
                                                    // element sits at group index times 8 plus j;
                                                    // shifting right by 8 moves on to the next slot's
                                                    // byte.
                                                    if ((slot and 0xffL) < 128L) {
                                                        onChanged.invoke(elements[(i shl 3) + j])
                                                    }
                                                    slot = slot shr 8
                                                }
                                                // A short group can only be the last one, so the
                                                // scan ends there.
                                                if (count != 8) {
                                                    break
                                                }
                                            }
                                            if (i == lastIndex) {
                                                break
                                            }
                                            i++
                                        }
                                    }
                                    // Each scope's set is emptied after its elements are
                                    // dispatched, so the same change is not delivered twice.
                                    set.clear()
                                }
                            } finally {
                                observer.sending = false
                            }
                        }
                    }
                } while (observer.drainChanges())
                return NoValue.instance
            }
            9 -> {
                Launcher.launch(arg as TaskScope, null, null, ScreenTask(2, null, 0), 3)
                return NoValue.instance
            }
            10 -> return arg as FocusHandle
            11 -> return arg as LayoutHandle
            12 -> return (arg as ContentNode).resolve()
            13 -> {
                (arg as ContentSession).close()
                return NoValue.instance
            }
            14 -> {
                val actionIntent = (arg as RemoteAction).actionIntent
                // From API 34, the intent is sent with a prepared options bundle, and a cancelled
                // intent is only logged. Below 34, a CanceledException propagates to the caller.
                if (Build.VERSION.SDK_INT >= 34) {
                    try {
                        actionIntent.send(ActivityOptionsHelper.prepare(ActivityOptions.makeBasic()).toBundle())
                    } catch (e: PendingIntent.CanceledException) {
                        Log.e("TextClassification", "error sending pendingIntent: " + actionIntent + " error: " + e)
                    }
                } else {
                    actionIntent.send()
                }
                return NoValue.instance
            }
            15 -> {
                val node: NodeBase = arg as TrackedNode
                // A detached node gets the fallback value without any lookup.
                return if (node.attached) Lookups.find(node) else Fallback.empty
            }
            16 -> {
                Starter.start(arg as PendingStart)
                return NoValue.instance
            }
            17 -> {
                val controller = arg as WorkController
                val database = controller.database
                val sdk = Build.VERSION.SDK_INT
                val context = controller.context
                val tag = JobSupport.tag
                // From API 34, all jobs in the scheduler returned by JobSchedulerAccess are
                // cancelled first. The pending jobs of the system job scheduler are then cancelled
                // one by one by id.
                if (sdk >= 34) {
                    JobSchedulerAccess.schedulerFor(context).cancelAll()
                }
                val scheduler = context.getSystemService("jobscheduler") as JobScheduler?
                val jobs = JobSupport.pendingJobs(context, scheduler)
                if (jobs != null && !jobs.isEmpty()) {
                    for (job in jobs) {
                        JobSupport.cancelJob(scheduler, (job as JobInfo).id)
                    }
                }
                val specDao = database.u()
                val daoDatabase = specDao.database
                daoDatabase.b()
                // The compiled statement is acquired before the transaction and released in the
                // outer finally, even if executing it throws. It runs inside a begin and end pair
                // that is marked successful only after execute returns.
                val statement = specDao.statement
                val compiled = statement.acquire()
                try {
                    daoDatabase.c()
                    try {
                        compiled.execute()
                        daoDatabase.p()
                    } finally {
                        daoDatabase.k()
                    }
                } finally {
                    statement.release(compiled)
                }
                // Work is scheduled again only after the jobs have been cancelled and the
                // statement has run.
                Schedulers.schedule(controller.configuration, database, controller.schedulers)
                return NoValue.instance
            }
            18 -> {
                // Resolves the input method service through the context of the host's view.
                val systemService = ((arg as InputHost).view as View).context.getSystemService("input_method")
                return systemService as InputMethodManager
            }
            19 -> {
                val target = arg as InputTarget
                // Opens a plain input connection on the target's view, with fullEditor set to
                // false.
                return BaseInputConnection(target.view, false)
            }
            20 -> {
                val node = arg as TextLayoutNode
                // Clears the cached value, then invalidates measurement, layer and draw in that
                // order before returning true.
                node.cached = null
                NodeOps.invalidateMeasurement(node)
                NodeOps.invalidateLayer(node)
                NodeOps.invalidateDraw(node)
                return true
            }
            21 -> {
                NodeOps.invalidateDraw(arg as DrawNode)
                return NoValue.instance
            }
            22 -> {
                val transition = arg as Transition
                // Interpolates between the indicator's start and end by the transition fraction; a
                // fraction of 0.25 gives a point a quarter of the way from start to end.
                val value = Support.lerp(IndicatorDefaults.start, IndicatorDefaults.end, transition.fraction())
                return Distance(value)
            }
            23 -> {
                (arg as DrawerModel).visibility.getValue() as Boolean
                return NoValue.instance
            }
            24 -> {
                val node = arg as EffectNode
                // The node takes the current config from the effect local. A null config also
                // clears the snapshot; otherwise the snapshot copies tint, alpha and bounded.
                val config = NodeOps.currentValue(node, EffectLocals.current) as EffectConfig?
                node.config = config
                var snapshot: EffectSnapshot? = null
                if (config != null) {
                    snapshot = EffectSnapshot(config.tint, config.alpha, config.bounded)
                }
                node.snapshot = snapshot
                return NoValue.instance
            }
            25 -> {
                (arg as Producer).invoke()
                return NoValue.instance
            }
            26 -> {
                val scheduler = arg as FrameScheduler
                // The next awaiter is taken while holding the lock. A state at or below
                // ShuttingDown throws a CancellationException whose cause is the scheduler's close
                // cause.
                val awaiter = synchronized(scheduler.lock) {
                    val next = scheduler.nextAwaiter()
                    if ((scheduler.state.getValue() as SchedulerState).compareTo(SchedulerState.ShuttingDown) <= 0) {
                        val cause = scheduler.closeCause
                        val error: Throwable = CancellationException("Recomposer shutdown; frame clock awaiter will never resume")
                        error.initCause(cause)
                        throw error
                    }
                    next
                }
                // The awaiter is resumed after the lock has been released; with no awaiter,
                // nothing is resumed.
                if (awaiter != null) {
                    (awaiter as ResumableTask).resume(NoValue.instance)
                }
                return NoValue.instance
            }
            27 -> {
                val value = (arg as EventChannel).poll()
                // A failed poll result becomes null; any other value is cast to PendingEvent.
                return (if (value !is FailedResult) value else null) as PendingEvent?
            }
            28 -> return (arg as ScrollLogic).current
            else -> {
                (arg as WindowController).refresh()
                return NoValue.instance
            }
        }
    }
}
