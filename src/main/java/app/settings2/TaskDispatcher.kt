package app.settings2

import android.content.Context
import android.database.Cursor
import android.view.ActionMode
import android.view.View

import androidx.work.impl.WorkDatabase

import io.github.gartano.duostatusbar.hook.DuoIconHost
import io.github.gartano.duostatusbar.hook.DuoStateMonitor
import io.github.gartano.duostatusbar.hook.events.LiveEvent
import io.github.gartano.duostatusbar.hook.events.LiveEventType

import java.util.ArrayList
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean

import app.insets.f_2
import k5.f0_2

/**
 * One Runnable whose kind decides what first, second and third are cast to in run. Mismatched
 * arguments fail with ClassCastException only when it runs.
 */
class TaskDispatcher(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : Runnable {

    /**
     * This constructor always uses kind 6.
     */
    constructor(cancelled: AtomicBoolean, completer: g3.i, block: () -> Any?) : this(cancelled, completer, block, 6)

    override fun run() {
        when (kind) {
            0 -> {
                 val shell = this.first as IShellService
                 val command = this.second as String
                 val callback = this.third as (String) -> Unit
                 // Catching here makes sure the callback is posted even when the command throws.
                 val out = try { shell.exec(command) } catch (t: Throwable) { t }

                 // A failed command is reported as an empty result.
                 val safeOut = if (out is Throwable) "" else out as String
                 main.post { callback(safeOut) }
            }
            1 -> {
                 val toolbar = this.first as i0.g_2
                 val callback = this.second as i0.d_2
                 val session = this.third as i0.e_2
                 val mode: ActionMode? = toolbar.a.startActionMode(i0.p_2(callback), 1)
                 toolbar.h == mode
                 // If no action mode starts, the session is closed right away.
                 if (mode == null) {
                     session.close()
                 }
            }
            2 -> {
                val config = this.first as f_2
                val loader = this.second as k5.r_2
                val executor = this.third as ThreadPoolExecutor

                try {
                    val context = config.e as Context
                    val fontConfig = a.a_2.y(context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val metadataLoader = fontConfig.a as i4.r_2
                    // The executor is set while holding the lock on metadataLoader.g.
                    synchronized(metadataLoader.g) {
                        metadataLoader.i = executor
                    }
                    val loaderCallback = i4.l_2(loader, executor)
                    fontConfig.a.d(loaderCallback)
                } catch (t: Throwable) {
                    loader.A(t)
                    executor.shutdown()
                }
            }
            3 -> DuoIconHost.applyIconViews(this.first as View, this.second as View, this.third as DuoIconHost)
            4 -> DuoStateMonitor.deliverLiveEvent(this.first as DuoStateMonitor, this.second as LiveEvent, this.third as LiveEventType)
            5 -> {
                val cancelled = this.first as AtomicBoolean
                val completer = this.second as g3.i
                val block = this.third as () -> Any?
                if (!cancelled.get()) {
                    try {
                        completer.a(block())
                    } catch (th: Throwable) {
                        completer.b(th)
                    }
                }
            }
            6 -> {
                val cancelled = this.first as AtomicBoolean
                val completer = this.second as g3.i
                val block = this.third as () -> Any?
                if (!cancelled.get()) {
                    try {
                        completer.a(block())
                    } catch (th: Throwable) {
                        completer.b(th)
                    }
                }
            }
            7 -> {
                val processor = this.first as k5.d_2
                val future = this.second as g3.l_2
                val wrapper = this.third as f0_2
                // An interrupted or failed run is rescheduled.
                var reschedule = true
                try {
                    reschedule = future.e.get() as Boolean
                } catch (ignored: InterruptedException) {
                } catch (ignored: ExecutionException) {
                }
                synchronized(processor.k) {
                    val generationId = s5.s_2.i(wrapper.a_3)
                    val workSpecId = generationId.a
                    // The entry is removed only if the registered object is this exact wrapper, so
                    // another wrapper under the same id is left in place.
                    if (processor.c(workSpecId) === wrapper) {
                        processor.b(workSpecId)
                    }
                    j5.t_2.d().a(k5.d_2.l, k5.d_2::class.java.simpleName + " " + workSpecId + " executed; reschedule = " + reschedule)
                    val listeners = processor.j
                    // Listeners are notified while the processor.k lock is still held.
                    for (index in 0 until listeners.size) {
                        (listeners[index] as k5.b_2).b(generationId, reschedule)
                    }
                }
            }
            8 -> {
                val runnable = this.first as s5.e_2
                val token = this.second as k5.i
                val extras = this.third as j5.i
                (runnable.d as k5.d_2).g(token, extras)
            }
            else -> {
                val workDatabase = this.first as WorkDatabase
                val name = this.second as String
                val callback = this.third as k5.p_2
                val workSpecDao = workDatabase.u()
                val query = v4.m_2.b(1,
                    "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM workname WHERE name=?)")
                // The name is bound to the single placeholder at index 1.
                query.c(1, name)
                val db = workSpecDao.a
                db.b()
                val cursor: Cursor = db.m(query)
                val ids = try {
                    val list = ArrayList<String>(cursor.count)
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0))
                    }
                    list
                } finally {
                    cursor.close()
                    query.f()
                }
                for (id in ids) {
                    s7.a_2.e(callback, id)
                }
            }
        }
    }
}
