/*
 * Runs one of several unrelated tasks on run(), chosen by kind, with the three untyped fields
 * carrying that task's inputs. Kind 0 runs a shell command and posts its output to the main
 * thread. Kind 1 starts a floating text toolbar, 2 loads emoji metadata on a given executor, and 3
 * and 4 forward to the status bar hooks. Kinds 5 and 6 complete a future from a block, 7 and 8
 * finish or start work in a Processor, and any other kind cancels unfinished work under a unique
 * name.
 */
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

import androidx.emoji2.text.EmojiCompatInitializer
import androidx.work.impl.WorkerWrapper
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.internal.AndroidTextContextMenuToolbarProvider
import androidx.compose.foundation.text.contextmenu.internal.FloatingTextActionModeCallback
import androidx.compose.foundation.text.contextmenu.internal.TextActionModeCallback
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.emoji2.text.MetadataRepo
import androidx.room.RoomSQLiteQuery
import androidx.work.Logger
import androidx.work.WorkerParameters
import androidx.work.impl.ExecutionListener
import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.generationalId
import androidx.work.impl.utils.CancelWorkRunnable
import androidx.work.impl.utils.StartWorkRunnable

/**
 * The meaning of first, second and third depends on kind; nothing is checked at construction, so a
 * wrong type fails with ClassCastException only inside run().
 */
class TaskDispatcher(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : Runnable {

    /**
     * Builds the future-completing task with kind 6, placing cancelled, completer and block in the
     * field order that kind reads them.
     */
    constructor(cancelled: AtomicBoolean, completer: CallbackToFutureAdapter.Completer<Any?>, block: () -> Any?) : this(cancelled, completer, block, 6)

    override fun run() {
        when (kind) {
            0 -> {
                 val shell = this.first as IShellService
                 val command = this.second as String
                 val callback = this.third as (String) -> Unit
                 // Any Throwable from exec is caught and kept as the value, so a failing command
                 // never throws out of run() and the callback still fires.
                 val out = try { shell.exec(command) } catch (t: Throwable) { t }

                 // A failed command is reported as an empty result.
                 val safeOut = if (out is Throwable) "" else out as String
                 // The callback runs on the main thread through the handler, not on the thread
                 // that ran the command.
                 main.post { callback(safeOut) }
            }
            1 -> {
                 val toolbar = this.first as AndroidTextContextMenuToolbarProvider
                 val callback = this.second as TextActionModeCallback
                 val session = this.third as TextContextMenuSession
                 // The second argument 1 is ActionMode.TYPE_FLOATING; startActionMode returns null
                 // when no mode starts.
                 val mode: ActionMode? = toolbar.view.startActionMode(FloatingTextActionModeCallback(callback), 1)
                 toolbar.actionMode = mode
                 // The null mode is still stored on the provider, and the session is closed so it
                 // does not stay open without a toolbar.
                 if (mode == null) {
                     session.close()
                 }
            }
            2 -> {
                val config = this.first as EmojiCompatInitializer.BackgroundDefaultLoader
                val loader = this.second as EmojiCompat.MetadataRepoLoaderCallback
                val executor = this.third as ThreadPoolExecutor

                try {
                    val context = config.mContext as Context
                    // create returns null when no font provider is found, and that is turned into
                    // an exception so the catch below reports it through onFailed.
                    val fontConfig = DefaultEmojiCompatConfig.create(context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val metadataLoader = fontConfig.metadataRepoLoader as FontRequestEmojiCompatConfig.FontRequestMetadataLoader
                    // The executor is set while holding the lock on metadataLoader.mLock.
                    synchronized(metadataLoader.mLock) {
                        metadataLoader.mExecutor = executor
                    }
                    // Wraps the caller's callback so the executor is shut down once loading ends,
                    // on success or failure, even if the caller's handler throws.
                    val loaderCallback = object : EmojiCompat.MetadataRepoLoaderCallback() {
                        override fun onLoaded(metadataRepo: MetadataRepo) {
                            try {
                                loader.onLoaded(metadataRepo)
                            } finally {
                                executor.shutdown()
                            }
                        }

                        override fun onFailed(throwable: Throwable?) {
                            try {
                                loader.onFailed(throwable)
                            } finally {
                                executor.shutdown()
                            }
                        }
                    }
                    fontConfig.metadataRepoLoader.load(loaderCallback)
                } catch (t: Throwable) {
                    // Any failure before or during the load call reaches the caller and the
                    // executor is shut down, as the wrapped callback would do.
                    loader.onFailed(t)
                    executor.shutdown()
                }
            }
            // The host comes from third, while first and second are the two views, passed in that
            // order.
            3 -> (this.third as DuoIconHost).attachShadeHeader(this.first as View, this.second as View)
            4 -> DuoStateMonitor.onLiveEvent(this.first as DuoStateMonitor, this.third as LiveEventType)
            5 -> {
                val cancelled = this.first as AtomicBoolean
                val completer = this.second as CallbackToFutureAdapter.Completer<Any?>
                val block = this.third as () -> Any?
                if (!cancelled.get()) {
                    try {
                        completer.set(block())
                    } catch (th: Throwable) {
                        completer.setException(th)
                    }
                }
            }
            6 -> {
                val cancelled = this.first as AtomicBoolean
                val completer = this.second as CallbackToFutureAdapter.Completer<Any?>
                val block = this.third as () -> Any?
                if (!cancelled.get()) {
                    try {
                        completer.set(block())
                    } catch (th: Throwable) {
                        completer.setException(th)
                    }
                }
            }
            7 -> {
                val processor = this.first as Processor
                val future = this.second as CallbackToFutureAdapter.SafeFuture<*>
                val wrapper = this.third as WorkerWrapper
                // An interrupted or failed run is rescheduled.
                var reschedule = true
                try {
                    // get() blocks until the worker's future completes; its Boolean decides
                    // reschedule, and an interrupt or execution failure leaves it true.
                    reschedule = future.delegate.get() as Boolean
                } catch (ignored: InterruptedException) {
                } catch (ignored: ExecutionException) {
                }
                synchronized(processor.lock) {
                    val generationId = wrapper.workSpec.generationalId()
                    val workSpecId = generationId.workSpecId
                    // Cleanup happens only if the wrapper registered for this id is this very
                    // instance, so a newer wrapper for the same id is not removed.
                    if (processor.getWorkerWrapperUnsafe(workSpecId) === wrapper) {
                        processor.cleanUpWorkerUnsafe(workSpecId)
                    }
                    Logger.get().debug(Processor.TAG, Processor::class.java.simpleName + " " + workSpecId + " executed; reschedule = " + reschedule)
                    val listeners = processor.outerListeners
                    // Listeners are notified while processor.lock is still held.
                    for (index in 0 until listeners.size) {
                        (listeners[index] as ExecutionListener).onExecuted(generationId, reschedule)
                    }
                }
            }
            8 -> {
                val runnable = this.first as StartWorkRunnable
                val token = this.second as StartStopToken
                val extras = this.third as WorkerParameters.RuntimeExtras
                runnable.processor.startWork(token, extras)
            }
            else -> {
                // Any kind outside 0 to 8 lands here: it finds work specs tied to the unique name
                // in second whose state is not 2, 3 or 5, then cancels each through the
                // WorkManagerImpl in third.
                val workDatabase = this.first as WorkDatabase
                val name = this.second as String
                val callback = this.third as WorkManagerImpl
                val workSpecDao = workDatabase.workSpecDao()
                val query = acquireQuery(1,
                    "SELECT id FROM workspec WHERE state NOT IN (2, 3, 5) AND id IN (SELECT work_spec_id FROM workname WHERE name=?)")
                query.bindString(1, name)
                val db = workSpecDao.__db!!
                // Fails before the blocking query if called inside a suspending transaction.
                db.assertNotSuspendingTransaction()
                val cursor: Cursor = db.query(query)
                val ids = try {
                    // An empty result gives an empty list and therefore no cancellations.
                    val list = ArrayList<String>(cursor.count)
                    while (cursor.moveToNext()) {
                        list.add(cursor.getString(0))
                    }
                    list
                } finally {
                    cursor.close()
                    query.release()
                }
                // Cancellation starts only after the cursor is closed, one call per id, in the
                // order the query returned them.
                for (id in ids) {
                    CancelWorkRunnable.cancel(callback, id)
                }
            }
        }
    }
}

// The main-thread handler of kind 0, and the query of the last kind.
private val main get() = MainThread.handler
/**
 * Reorders the arguments for RoomSQLiteQuery.acquire, which takes the SQL first and the
 * bind-argument count second.
 */
private fun acquireQuery(argumentCount: Int, sql: String) = RoomSQLiteQuery.acquire(sql, argumentCount)
