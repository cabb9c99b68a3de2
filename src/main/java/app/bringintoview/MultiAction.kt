/*
 * Runs one of many unrelated small actions, picked by kind, on up to three untyped arguments that
 * each branch casts to the types it expects, so one Producer class can stand in for many lambdas.
 * The secondary constructor fixes kind 11 and drops its marker argument. Several branches reach
 * private members of Compose and WorkManager classes through the reflective extension helpers
 * further down, and kinds 3 to 9 forward to hook helpers at the end of the file. Branches return
 * Unit, a computed value or null. A caller that passes arguments of the wrong types for the kind
 * gets a ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_SUPER_INTERFACE", "OPT_IN_USAGE_ERROR")
package app.bringintoview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.work.impl.WorkDatabase
import androidx.compose.runtime.changelist.ChangeList
import androidx.compose.runtime.changelist.OperationErrorContext
import kotlin.coroutines.resume
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import io.github.gartano.duostatusbar.hook.DuoElement
import io.github.gartano.duostatusbar.hook.DuoHook
import io.github.gartano.duostatusbar.hook.DuoIconHost
import io.github.gartano.duostatusbar.hook.OnePlusShadeHooks
import java.util.UUID
import kotlin.jvm.internal.Ref
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.work.WorkInfo
import app.preview.DuoLog
import androidx.room.EntityInsertionAdapter
import androidx.work.impl.model.WorkProgress
import androidx.compose.runtime.tooling.buildTrace
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.SlotReader
import androidx.compose.runtime.SlotWriter
import androidx.compose.runtime.Anchor
import app.ui.reportCategories
import androidx.compose.foundation.gestures.ContentInViewNode.Request
import androidx.compose.foundation.gestures.ContentInViewNode
import androidx.compose.foundation.gestures.UpdatableAnimationState
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.runtime.tooling.ComposeStackTraceFrame
import androidx.compose.ui.unit.IntSize
import androidx.compose.runtime.collection.MutableVector
import androidx.work.Data
import androidx.work.Logger
import androidx.work.impl.utils.WorkProgressUpdater
import androidx.compose.runtime.changelist.ComposerChangeListWriter
import androidx.room.beginTransaction
import androidx.room.endTransaction
import androidx.room.setTransactionSuccessful
import androidx.work.error
import androidx.work.impl.workProgressDao
import androidx.work.warning
import io.github.gartano.duostatusbar.hook.ensureInjectedViewId

/**
 * first, second and third are read only through casts inside invoke, so what each one holds
 * depends entirely on kind.
 */
class MultiAction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Producer {

    /**
     * Pins kind to 11 and ignores marker; composer, changes and scope fill first, second and third
     * in that order.
     */
    constructor(composer: ComposerImpl?, changes: ChangeList?, scope: SlotReader?, marker: ScopeMarker?) :
        this(composer as Any?, changes, scope, 11)

    override fun invoke(): Any? {
        // Unit, returned by every branch that has no result of its own.
        val a1 = NoValue.instance
        return when (kind) {
            0 -> {
                val node = first as ResponderNode
                var result: Rect? = null
                // localBounds gives null when there are no bounds to reveal, and the branch then
                // returns null without touching the scroller.
                val bounds = node.localBounds(second as LayoutCoordinates, third as SizeSource)
                if (bounds != null) {
                    val scroller = node.scroller
                    // IntSize packs the width into the upper 32 bits and the height into the lower
                    // 32, so a packed value of 0L means a 0 by 0 viewport; the branch throws
                    // instead of computing an offset against it.
                    if (IntSize.same(scroller.viewportSize, 0L)) {
                        Failures.illegalState("Expected BringIntoViewRequester to not be used before parents are placed.")
                    }
                    // flipping both sign bits negates the packed offset
                    result = bounds.translate(scroller.offsetToBring(bounds, scroller.viewportSize) xor -0x7fffffff80000000L)
                }
                // The bounds are moved by the negated relocation offset. For example, an offset of
                // (0, 40) moves the rect by (0, -40).
                result
            }
            1 -> {
                val callback = first as Handler
                val fieldLabel = second as String
                val isEditing = third as MutableCell
                // The editing flag is cleared before the callback runs, so the callback already
                // sees editing switched off.
                isEditing.setValue(false)
                callback.invoke(fieldLabel)
                a1
            }
            2 -> {
                val ctx = first as Context
                val fallback: ReadableCell = second as MutableCell
                val status: ReadableCell = third as MutableCell
                // Both cells must hold strings; a null or any other value fails the cast here.
                val fallbackText = fallback.getValue() as String
                val statusText = status.getValue() as String
                val entries = ReportScreen.entries
                val fallbackLine = "fallback: " + fallbackText
                val statusLine = "status: " + statusText
                val manufacturer = Build.MANUFACTURER
                val model = Build.MODEL
                val release = Build.VERSION.RELEASE
                val sdk = Build.VERSION.SDK_INT
                // The whole body, including newlines, goes through Uri.encode so it stays a single
                // query value; the device line is built from Build's manufacturer, model, release
                // and SDK level.
                val url = StringParts.concat(
                    "https://code.example/statusbar/issues/new?body=",
                    Uri.encode(
                        "Duo Status Bar fallback report\n\n" + fallbackLine + "\n" + statusLine + "\n" +
                            StringParts.builderOf("device: ", manufacturer, " ", model, ", Android ").append(release)
                                .append(" (SDK ").append(sdk).append(")").toString() +
                            "\nAttach the log from the About section."
                    )
                )
                // A failed launch, for example when no activity handles the view intent, becomes a
                // Result failure value instead of propagating, so the branch still returns Unit.
                val launchResult: Any = try {
                    ctx.startActivity(Intent("android.intent.action.VIEW", Uri.parse(url)))
                    a1
                } catch (e: Throwable) {
                    Support.failureOf(e)
                }
                // exceptionOf gives null for Unit, so only a captured launch failure is logged,
                // behind a short prefix.
                val error = Outcome.exceptionOf(launchResult)
                if (error != null) {
                    val log = DuoLog.instance
                    log.write(StringParts.prefixed("github open: ", error.message))
                }
                a1
            }
            // Kinds 3 to 9 forward to the helpers at the end of the file, each with its own
            // argument order.
            3 -> DuoHook.handleLayoutChange(first as DuoHook, second as View.OnLayoutChangeListener, third as View)
            4 -> DuoIconHost.relocateChild(first as String, second as ViewGroup, third as ViewGroup)
            5 -> {
                val host = first as DuoIconHost
                DuoIconHost.syncViews(second as View, third as View, host)
            }
            6 -> DuoIconHost.handleBreathingLayoutChange(first as ViewGroup, second as View, third as ViewGroup)
            7 -> DuoIconHost.trackView(first as DuoIconHost, second as View, third as Ref.ObjectRef<*>)
            8 -> DuoIconHost.trackElement(first as DuoIconHost, second as DuoElement, third as Ref.ObjectRef<*>)
            9 -> OnePlusShadeHooks.logFailure(first as String, second as String, third as Throwable)
            10 -> {
                val updater = first as WorkProgressUpdater
                val id = second as UUID
                val data = third as Data
                val idText = id.toString()
                val log = Logger.get()
                val tag = WorkProgressUpdater.tag
                log.debug(tag, "Updating progress for " + id + " (" + data + ")")
                val database = updater.database
                // The outer transaction covers the spec lookup and the progress write. If anything
                // throws, the catch logs and rethrows, and endTransaction in finally runs without
                // setTransactionSuccessful, so Room rolls the transaction back.
                database.c()
                try {
                    val spec = database.u().getWorkSpec(idText)
                    if (spec == null) {
                        // A missing spec throws inside the transaction. The message tells callers
                        // that progress has to be set before the worker returns its result.
                        throw IllegalStateException("Calls to setProgressAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.")
                    }
                    // only a running work takes progress
                    if (spec.state == WorkInfo.State.RUNNING) {
                        val progress = WorkProgress(idText, data)
                        val progressDao = database.t()
                        val progressDatabase: WorkDatabase = progressDao.database as WorkDatabase
                        // The insert gets its own begin and end pair on the DAO's database, marked
                        // successful only once insert returns; b first asserts that this is not a
                        // suspending transaction.
                        progressDatabase.b()
                        progressDatabase.c()
                        try {
                            (progressDao.__insertionAdapterOfWorkProgress as EntityInsertionAdapter).insert(progress)
                            progressDatabase.p()
                        } finally {
                            progressDatabase.k()
                        }
                    } else {
                        // Work that is not running is logged as a warning rather than failing, and
                        // the outer transaction still commits with nothing written.
                        Logger.get().warning(
                            tag,
                            "Ignoring setProgressAsync(...). WorkSpec (" + idText + ") is not in a RUNNING state."
                        )
                    }
                    database.p()
                } catch (e: Throwable) {
                    Logger.get().error(tag, "Error updating Worker progress", e)
                    throw e
                } finally {
                    database.k()
                }
                // Returns null, not Unit, once the progress has been stored or skipped.
                null
            }
            11 -> {
                val composer = first as ComposerImpl
                val changes = second as ChangeList
                val scope = third as SlotReader
                // Each swapped value is saved before it is replaced and is restored by its own
                // finally, innermost first. The writer flag comes back first, then the reader and
                // both pending fields, and the change list last, whatever the inner block does.
                val writer = composer.changeWriter
                val savedChanges = writer.changeList
                try {
                    writer.changeList = changes
                    val savedScope = composer.scope
                    val savedInts = composer.pendingInts
                    val savedMap = composer.pendingMap
                    // The two pending fields stay null for as long as the reader is swapped, and
                    // they are put back together with it.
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
                val scroller = first as ContentInViewNode
                val holder = second as UpdatableAnimationState
                val spec = third as BringIntoViewSpec
                // Requests are settled from the end of the vector backwards. Each request whose
                // bounds are null or already fully visible is resumed with Unit and removed. The
                // loop stops at the first request that is still partly hidden, or when the vector
                // is empty.
                val queue = scroller.requests
                while (true) {
                    val items = queue.items as MutableVector<*>
                    var size = items.size
                    if (size == 0) {
                        break
                    }
                    if (size == 0) {
                        throw NoSuchElementException("MutableVector is empty.")
                    }
                    size--
                    val rect = (items.content[size] as Request).bounds.invoke() as Rect?
                    if (if (rect == null) false else !scroller.fullyVisible(rect, scroller.viewportSize)) {
                        break
                    }
                    val pending = queue.items as MutableVector<*>
                    (pending.removeAt(pending.size - 1) as Request).continuation.resume(a1)
                }
                // Focus tracking is turned off once the focused child's bounds fit fully in the
                // viewport; null focused bounds leave it on.
                if (scroller.trackFocused) {
                    val focused = scroller.focusedBounds()
                    if (focused != null && scroller.fullyVisible(focused, scroller.viewportSize)) {
                        scroller.trackFocused = false
                    }
                }
                // The scroll delta computed from spec becomes the animation state's new target,
                // and the branch returns Unit.
                holder.value = scroller.nextDelta(spec)
                a1
            }
            else -> {
                val anchor = first as Anchor?
                val cursor = second as SlotWriter
                val lookup = third as OperationErrorContext
                // With an anchor, the writer moves forward by the distance from its current group
                // to the anchor's index. For example, current group 4 and anchor index 9 advance
                // it by 5. Without an anchor the writer stays where it is.
                if (anchor != null) {
                    cursor.advanceBy(cursor.indexOf(anchor) - cursor.currentGroup)
                }
                // Frames are collected from the writer's current group, and the groupOffset of the
                // last frame becomes the key for the lookup.
                val entries = Routines.collectEntries(cursor, null, cursor.currentGroup, null)
                val last = ListFunctions.lastOrNull(entries) as ComposeStackTraceFrame?
                val key: Int? = last?.key
                // The first match is replaced by an entry with only the key; the rest are kept in
                // order. Example: [a, b, c] becomes [ComposeStackTraceFrame(null, key), b, c].
                var found: List<*> = lookup.buildStackTrace(key)
                // This runs only with a non-null key and a nonempty lookup result. The head frame
                // is rebuilt as a copy whose groupOffset is set to the key, with its other fields
                // kept, and the remaining frames follow unchanged.
                if (key != null && !found.isEmpty()) {
                    ListFunctions.first(found)
                    val tailCount = found.size - 1
                    val tail: List<*>
                    // The tail is built according to its size: an empty list for one frame in
                    // total, a one-item list for two, and otherwise an ArrayList copied from index
                    // 1. For example, [a, b, c] gives a copy [b, c], read by index when the list
                    // supports random access and by iterator otherwise.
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
                    found = ListFunctions.plus(SingleLists.of((ListFunctions.first(found) as ComposeStackTraceFrame).copy(groupOffset = key)), tail)
                }
                // The collected frames come first and the lookup frames after them, so entries [x]
                // and found [h, b] give [x, h, b].
                ListFunctions.plus(entries, found)
            }
        }
    }
}

// The library and app names behind this file's merged bodies: kind 0 is BringIntoViewResponderNode's
// parent-rect lambda with ContentInViewNode.calculateRectForParent inlined, 1 a dropdown item's
// click, 2 the fallback report link, 3-9 hook glue, 10 WorkProgressUpdater's update, 11
// ComposerImpl's change-list/reader swap (body lost), 12 ContentInViewNode's frame step, else the
// changelist's attachComposeStackTrace lambda. Outlined stdlib calls map to the stdlib.
private typealias Producer = () -> Any?
private typealias Handler = (Any?) -> Any?
private typealias MutableCell = MutableState<Any?>
private typealias ReadableCell = State<Any?>
private typealias SizeSource = () -> Rect?
private typealias ResponderNode = BringIntoViewResponderNode

private typealias ScopeMarker = Any

private object NoValue {
    val instance: Unit get() = Unit
}

private object NoItems {
    val instance: List<Nothing> get() = emptyList()
}

private val DuoLog.instance: DuoLog get() = this

private fun MutableCell.setValue(value: Any?) {
    this.value = value
}

private fun ReadableCell.getValue(): Any? = value

private object Support {
    /**
     * Wraps the exception in a Result failure value, which Outcome.exceptionOf can unwrap later.
     */
    fun failureOf(exception: Throwable): Any = createFailure(exception)
}

private object Outcome {
    /**
     * Gives the exception only for a Result failure; Unit or any other value gives null.
     */
    fun exceptionOf(result: Any?): Throwable? = (result as? Result.Failure)?.exception
}

private object Failures {
    fun illegalState(message: String): Nothing = throw IllegalStateException(message)
}

private object StringParts {
    fun concat(a: String, b: String): String = a + b
    fun builderOf(a: String, b: String, c: String, d: String, e: String): StringBuilder =
        StringBuilder().append(a).append(b).append(c).append(d).append(e)
    /**
     * A null text is appended as the word null after the prefix.
     */
    fun prefixed(prefix: String, text: String?): String = prefix + text
}

private object ListFunctions {
    fun lastOrNull(list: List<*>): Any? = list.lastOrNull()
    fun first(list: List<*>): Any? = list.first()
    fun last(list: List<*>): Any? = list.last()
    fun plus(a: List<*>, b: List<*>): List<Any?> = a + b
}

private object SingleLists {
    fun of(item: Any?): List<Any?> = listOf(item)
}

// The report categories of the report screen.
private object ReportScreen {
    val entries: List<String> get() = reportCategories
}

// Kind 0: BringIntoViewResponderNode's private localRect, and ContentInViewNode's private
// relocationOffset (with a zero viewport offset) and viewport size.
private fun ResponderNode.localBounds(coordinates: LayoutCoordinates, provider: SizeSource): Rect? =
    ResponderNode::class.java.getDeclaredMethod("bringIntoView\$localRect", ResponderNode::class.java, LayoutCoordinates::class.java, Function0::class.java)
        .also { it.isAccessible = true }.invoke(null, this, coordinates, provider) as Rect?

private val ResponderNode.scroller: ContentInViewNode get() = responder as ContentInViewNode

/**
 * Compares the packed Long directly, so 0L matches only a size whose width and height are both 0.
 */
private fun IntSize.Companion.same(size: IntSize, packed: Long): Boolean = size.packedValue == packed

/**
 * Calls the scroller's private relocation-offset method for bounds within size, with the viewport
 * offset fixed at 0L, and returns the packed Offset as a raw Long.
 */
private fun ContentInViewNode.offsetToBring(bounds: Rect, size: IntSize): Long =
    ContentInViewNode::class.java.getDeclaredMethod("relocationOffset-fbGrOKE", Rect::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
        .also { it.isAccessible = true }.invoke(this, bounds, size.packedValue, 0L) as Long

/**
 * Offset's Long constructor unpacks the two floats from the packed value.
 */
private fun Rect.translate(packed: Long): Rect = translate(Offset(packed))

// Kind 12: ContentInViewNode's private queue, focus tracking, visibility check and scroll delta.
private fun Any.declared(name: String) = javaClass.getDeclaredField(name).also { it.isAccessible = true }

/**
 * declared looks a field up only on the object's runtime class, not its superclasses, so a missing
 * or renamed field throws NoSuchFieldException at this call.
 */
private val ContentInViewNode.requests: Any get() = declared("bringIntoViewRequests").get(this)

/**
 * Works on any object that has a field named requests; here that is the queue object read above.
 */
private val Any.items: Any get() = declared("requests").get(this)

private val Request.bounds: () -> Rect? get() = currentBounds

/**
 * Reads and writes the private focus-tracking boolean directly, with no other side effect.
 */
private var ContentInViewNode.trackFocused: Boolean
    get() = declared("trackingFocusedChild").getBoolean(this)
    set(value) = declared("trackingFocusedChild").setBoolean(this, value)

/**
 * Asks the private visibility method whether bounds lie fully inside size, again with the viewport
 * offset fixed at 0L.
 */
private fun ContentInViewNode.fullyVisible(bounds: Rect, size: IntSize): Boolean =
    ContentInViewNode::class.java.getDeclaredMethod("isMaxVisible--EQwtKw", Rect::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
        .also { it.isAccessible = true }.invoke(this, bounds, size.packedValue, 0L) as Boolean

private fun ContentInViewNode.focusedBounds(): Rect? =
    ContentInViewNode::class.java.getDeclaredMethod("getFocusedChildBounds").also { it.isAccessible = true }.invoke(this) as Rect?

private fun ContentInViewNode.nextDelta(spec: BringIntoViewSpec): Float =
    ContentInViewNode::class.java.getDeclaredMethod("calculateScrollDelta-I_oMVgE", BringIntoViewSpec::class.java, Long::class.javaPrimitiveType)
        .also { it.isAccessible = true }.invoke(this, spec, viewportSize.packedValue) as Float

// Kind 11: ComposerImpl's private change-list writer, reader, node-count overrides and provider
// updates, and the writer's implicit-root-start flag.
private val ComposerImpl.changeWriter: ComposerChangeListWriter get() = declared("changeListWriter").get(this) as ComposerChangeListWriter

/**
 * enabled is an alias for the writer's implicitRootStart flag, in both directions.
 */
private var ComposerChangeListWriter.enabled: Boolean
    get() = implicitRootStart
    set(value) {
        implicitRootStart = value
    }

/**
 * scope reads and replaces the composer's private reader field.
 */
private var ComposerImpl.scope: SlotReader
    get() = declared("reader").get(this) as SlotReader
    set(value) = declared("reader").set(this, value)

private var ComposerImpl.pendingInts: Any?
    get() = declared("nodeCountOverrides").get(this)
    set(value) = declared("nodeCountOverrides").set(this, value)

private var ComposerImpl.pendingMap: Any?
    get() = declared("providerUpdates").get(this)
    set(value) = declared("providerUpdates").set(this, value)

// Else: the stack trace of the changelist's current operation.
private object Routines {
    // Builds the frames starting at group, with no extra data and no offset.
    fun collectEntries(writer: SlotWriter, data: Any?, group: Int, offset: Int?): List<ComposeStackTraceFrame> = writer.buildTrace(data, group, offset)
}

private fun SlotWriter.indexOf(anchor: Anchor): Int = anchorIndex(anchor)

private val ComposeStackTraceFrame.key: Int? get() = groupOffset

// Kind 10: WorkProgressUpdater's database and tag; the work database's transaction and DAOs.
private val WorkProgressUpdater.database: WorkDatabase get() = workDatabase

/**
 * The updater's log tag, shared by the debug, warning and error lines in kind 10.
 */
private val WorkProgressUpdater.Companion.tag: String get() = TAG

/**
 * These one-letter helpers map onto the database API: b asserts that no suspending transaction is
 * open, c begins a transaction, p marks it successful and k ends it. u and t return the spec and
 * progress DAOs.
 */
private fun WorkDatabase.b() = assertNotSuspendingTransaction()
private fun WorkDatabase.c() = beginTransaction()
private fun WorkDatabase.p() = setTransactionSuccessful()
private fun WorkDatabase.k() = endTransaction()
private fun WorkDatabase.u() = workSpecDao()
private fun WorkDatabase.t() = workProgressDao()

/**
 * The progress DAO's own database handle, which kind 10 uses for the inner transaction around the
 * insert.
 */
private val androidx.work.impl.model.WorkProgressDao.database get() = __db

// Kinds 3-9: the hook glue, joined to the hook's members that do the same.
// The bar's layout change: the listener gets the bar's current bounds, as a layout pass would give.
private fun DuoHook.Companion.handleLayoutChange(hook: DuoHook, listener: View.OnLayoutChangeListener, view: View) =
    listener.onLayoutChange(view, view.left, view.top, view.right, view.bottom, view.left, view.top, view.right, view.bottom)

// A relocated child keeps the injected view id in its new parent.
private fun DuoIconHost.Companion.relocateChild(tag: String, child: ViewGroup, parent: ViewGroup) = ensureInjectedViewId(child, parent)

// The element views get the visual last rendered.
private fun DuoIconHost.Companion.syncViews(view: View, other: View, host: DuoIconHost) = host.duo?.let { onHostElement(host, it) } ?: Unit

/**
 * Logs a layout message built from the view; nothing is moved or resized.
 */
private fun DuoIconHost.Companion.handleBreathingLayoutChange(parent: ViewGroup, view: View, group: ViewGroup) =
    DuoLog.logInfo(viewLayoutMessage(view))

/**
 * Like syncViews, this depends on host.duo: null gives Unit, otherwise the element is handed to
 * the host.
 */
private fun DuoIconHost.Companion.trackView(host: DuoIconHost, view: View, ref: Ref.ObjectRef<*>) = host.duo?.let { onHostElement(host, it) } ?: Unit

/**
 * Hands the element to the host whatever host.duo currently holds.
 */
private fun DuoIconHost.Companion.trackElement(host: DuoIconHost, element: DuoElement, ref: Ref.ObjectRef<*>) = onHostElement(host, element)

/**
 * The log line joins source and member with one space; for example, source Shade and member attach
 * give "Shade attach".
 */
private fun OnePlusShadeHooks.Companion.logFailure(source: String, member: String, t: Throwable): Unit = DuoLog.logFailure("$source $member", t)
