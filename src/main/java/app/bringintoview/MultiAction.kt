package app.bringintoview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import base.NoValue
import base.Outcome
import changes.ChangeList
import changes.SourceLookup
import checks.Failures
import functions.Handler
import functions.Producer
import geometry.Bounds
import io.github.gartano.duostatusbar.hook.DuoElement
import io.github.gartano.duostatusbar.hook.DuoHook
import io.github.gartano.duostatusbar.hook.DuoIconHost
import io.github.gartano.duostatusbar.hook.OnePlusShadeHooks
import java.util.UUID
import kotlin.jvm.internal.w_2
import layoutnode.PositionSource
import layoutnode.SizeSource
import listutil.ListFunctions
import listutil.NoItems
import logging.AppLog
import persistence.InsertAdapter
import persistence.WorkProgress
import routines.Routines
import runtime.ComposerCore
import runtime.MutableCell
import runtime.ReadableCell
import runtime.ScopeMarker
import runtime.ScopeRecord
import runtime.SlotCursor
import runtime.SlotMark
import screens.ReportScreen
import scroll.BringRequest
import scroll.ContentScroller
import scroll.DeltaHolder
import scroll.ScrollSpec
import singletons.SingleLists
import sourceinfo.SourceEntry
import strings.StringParts
import support.Support
import units.PackedSize
import vectors.GrowableArray
import workbase.Payload
import workbase.WorkLog
import workutil.ProgressUpdater

class MultiAction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Producer {

    /**
     * Builds kind 11 from composer, changes and scope.
     */
    constructor(composer: ComposerCore?, changes: ChangeList?, scope: ScopeRecord?, marker: ScopeMarker?) :
        this(composer, changes, scope, 11)

    override fun invoke(): Any? {
        val a1 = NoValue.instance
        return when (kind) {
            0 -> {
                val node = first as ResponderNode
                var result: Bounds? = null
                val bounds = ResponderNode.localBounds(node, second as PositionSource, third as SizeSource)
                // Without local bounds the result stays null.
                if (bounds != null) {
                    val scroller = node.scroller
                    // A zero viewport means the parents have not been placed yet.
                    if (PackedSize.same(scroller.viewportSize, 0L)) {
                        Failures.illegalState("Expected BringIntoViewRequester to not be used before parents are placed.")
                    }
                    // flipping both sign bits negates the packed offset
                    result = bounds.translate(scroller.offsetToBring(bounds, scroller.viewportSize) xor -0x7fffffff80000000L)
                }
                result
            }
            1 -> {
                val callback = first as Handler
                val fieldLabel = second as String
                val isEditing = third as MutableCell
                // Cleared before the callback runs, so the callback sees editing already finished.
                isEditing.setValue(false)
                callback.invoke(fieldLabel)
                a1
            }
            2 -> {
                val ctx = first as Context
                val fallback: ReadableCell = second as MutableCell
                val status: ReadableCell = third as MutableCell
                val fallbackText = fallback.getValue() as String
                val statusText = status.getValue() as String
                val entries = ReportScreen.entries
                val fallbackLine = "fallback: " + fallbackText
                val statusLine = "status: " + statusText
                val manufacturer = Build.MANUFACTURER
                val model = Build.MODEL
                val release = Build.VERSION.RELEASE
                val sdk = Build.VERSION.SDK_INT
                // The report body is URI-encoded as a whole, carrying both texts plus
                // manufacturer, model, release and SDK.
                val url = StringParts.concat(
                    "https://code.example/statusbar/issues/new?body=",
                    Uri.encode(
                        "Duo Status Bar fallback report\n\n" + fallbackLine + "\n" + statusLine + "\n" +
                            StringParts.builderOf("device: ", manufacturer, " ", model, ", Android ").append(release)
                                .append(" (SDK ").append(sdk).append(")").toString() +
                            "\nAttach the log from the About section."
                    )
                )
                // A failed activity launch is captured as a failure value instead of being thrown.
                val launchResult: Any = try {
                    ctx.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                    a1
                } catch (e: Throwable) {
                    Support.failureOf(e)
                }
                val error = Outcome.exceptionOf(launchResult)
                if (error != null) {
                    val log = AppLog.instance
                    StringParts.prefixed("github open: ", error.message)
                }
                a1
            }
            3 -> DuoHook.handleLayoutChange(first as DuoHook, second as View.OnLayoutChangeListener, third as View)
            4 -> DuoIconHost.relocateChild(first as String, second as ViewGroup, third as ViewGroup)
            5 -> {
                val host = first as DuoIconHost
                DuoIconHost.syncViews(second as View, third as View, host)
            }
            6 -> DuoIconHost.handleBreathingLayoutChange(first as ViewGroup, second as View, third as ViewGroup)
            7 -> DuoIconHost.trackView(first as DuoIconHost, second as View, third as w_2)
            8 -> DuoIconHost.trackElement(first as DuoIconHost, second as DuoElement, third as w_2)
            9 -> OnePlusShadeHooks.logFailure(first as String, second as String, third as Throwable)
            10 -> {
                val updater = first as ProgressUpdater
                val id = second as UUID
                val data = third as Payload
                val idText = id.toString()
                val log = WorkLog.get()
                val tag = ProgressUpdater.tag
                log.debug(tag, "Updating progress for " + id + " (" + data + ")")
                val database = updater.database
                database.c()
                try {
                    val spec = database.u().findById(idText)
                    // A missing spec means the worker already finished, so the call fails with
                    // IllegalStateException.
                    if (spec == null) {
                        throw IllegalStateException("Calls to setProgressAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.")
                    }
                    // state 2 is the running state
                    if (spec.state == 2) {
                        val progress = WorkProgress(idText, data)
                        val progressDao = database.t()
                        val progressDatabase: WorkDatabase = progressDao.database as WorkDatabase_Impl
                        progressDatabase.b()
                        progressDatabase.c()
                        try {
                            (progressDao.insertAdapter as InsertAdapter).insert(progress)
                            progressDatabase.p()
                        } finally {
                            progressDatabase.k()
                        }
                    } else {
                        WorkLog.get().warning(
                            tag,
                            "Ignoring setProgressAsync(...). WorkSpec (" + idText + ") is not in a RUNNING state."
                        )
                    }
                    database.p()
                } catch (e: Throwable) {
                    WorkLog.get().error(tag, "Error updating Worker progress", e)
                    throw e
                } finally {
                    database.k()
                }
                null
            }
            11 -> {
                val composer = first as ComposerCore
                val changes = second as ChangeList
                val scope = third as ScopeRecord
                // Each saved field is restored in a finally, innermost first, so the composer and
                // writer return to their prior state even when the body throws.
                val writer = composer.changeWriter
                val savedChanges = writer.changeList
                try {
                    writer.changeList = changes
                    val savedScope = composer.scope
                    val savedInts = composer.pendingInts
                    val savedMap = composer.pendingMap
                    // The pending fields are cleared for the body and restored afterwards.
                    composer.pendingInts = null
                    composer.pendingMap = null
                    try {
                        composer.scope = scope
                        val savedEnabled = writer.enabled
                        try {
                            writer.enabled = false
                            throw NullPointerException()
                        } finally {
                            writer.enabled = savedEnabled
                        }
                    } finally {
                        composer.scope = savedScope
                        composer.pendingInts = savedInts
                        composer.pendingMap = savedMap
                    }
                } finally {
                    writer.changeList = savedChanges
                }
            }
            12 -> {
                val scroller = first as ContentScroller
                val holder = second as DeltaHolder
                val spec = third as ScrollSpec
                val queue = scroller.requests
                // Requests are taken from the end of the queue; each one whose bounds are null or
                // fully visible is removed and resumed, and the loop stops at the first one still
                // out of view.
                while (true) {
                    val items = queue.items as GrowableArray<*>
                    var size = items.size
                    if (size == 0) {
                        break
                    }
                    if (size == 0) {
                        throw NoSuchElementException("MutableVector is empty.")
                    }
                    size--
                    val rect = (items.content[size] as BringRequest).bounds.invoke() as Bounds?
                    if (if (rect == null) false else !scroller.fullyVisible(rect, scroller.viewportSize)) {
                        break
                    }
                    val pending = queue.items as GrowableArray<*>
                    (pending.removeAt(pending.size - 1) as BringRequest).continuation.resume(a1)
                }
                // Focus tracking ends once the focused bounds are fully in view.
                if (scroller.trackFocused) {
                    val focused = scroller.focusedBounds()
                    if (focused != null && scroller.fullyVisible(focused, scroller.viewportSize)) {
                        scroller.trackFocused = false
                    }
                }
                // Computed after the queue is trimmed, so already satisfied requests no longer
                // affect the delta.
                holder.value = ContentScroller.nextDelta(scroller, spec)
                a1
            }
            else -> {
                val anchor = first as SlotMark?
                val cursor = second as SlotCursor
                val lookup = third as SourceLookup
                // Moves the cursor from its parent index to the anchor before collecting.
                if (anchor != null) {
                    cursor.advanceBy(cursor.indexOf(anchor) - cursor.parentIndex)
                }
                val entries = Routines.collectEntries(cursor, null, cursor.parentIndex, null)
                val last = ListFunctions.lastOrNull(entries) as SourceEntry?
                val key: Int? = last?.key
                // The first match is replaced by an entry with only the key; the rest are kept in
                // order. Example: [a, b, c] becomes [SourceEntry(null, key), b, c].
                var found: List<*> = lookup.entriesFor(key)
                if (key != null && !found.isEmpty()) {
                    ListFunctions.first(found)
                    val tailCount = found.size - 1
                    val tail: List<*>
                    // The tail is empty for one match, a single list for two, and a copy
                    // otherwise; RandomAccess lists copy by index, others through a listIterator
                    // from index 1.
                    if (tailCount <= 0) {
                        tail = NoItems.instance
                    } else if (tailCount == 1) {
                        tail = SingleLists.of(ListFunctions.last(found))
                    } else {
                        val copy = ArrayList<Any?>(tailCount)
                        if (found is RandomAccess) {
                            for (i in 1 until found.size) {
                                copy.add(found[i])
                            }
                        } else {
                            val iterator = found.listIterator(1)
                            while (iterator.hasNext()) {
                                copy.add(iterator.next())
                            }
                        }
                        tail = copy
                    }
                    found = ListFunctions.plus(SingleLists.of(SourceEntry(null, key)), tail)
                }
                // Collected entries come first, followed by the looked-up ones.
                ListFunctions.plus(entries, found)
            }
        }
    }
}
