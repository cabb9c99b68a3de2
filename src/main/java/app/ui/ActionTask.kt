/*
 * ActionTask packs four untyped arguments and an integer kind into one no-argument function
 * object, so a single class can stand in for several deferred actions. Each secondary constructor
 * places its typed arguments into the second, first, third and fourth slots in the order that
 * invoke() casts them back, and sets its own kind. Kinds 0, 2 and 3 are reachable only through the
 * primary constructor. invoke() dispatches on kind: it copies styled text to the clipboard,
 * forwards to status-bar host and resource helpers, or moves a WorkManager job to the foreground.
 * The private extensions at the end give short aliases for the members these branches read.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.text.Annotation
import android.text.SpannableString
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.work.impl.foreground.SystemForegroundService
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.EncodeHelper
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.TextUnit
import androidx.work.ForegroundInfo
import androidx.work.Logger
import androidx.work.impl.Processor
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.foreground.SystemForegroundDispatcher
import androidx.work.impl.model.generationalId
import androidx.work.impl.utils.newWakeLock
import androidx.work.impl.utils.WorkForegroundUpdater
import io.github.gartano.duostatusbar.hook.DuoCanvasView
import io.github.gartano.duostatusbar.hook.DuoElement
import io.github.gartano.duostatusbar.hook.DuoIconHost
import io.github.gartano.duostatusbar.hook.IosResourceEngine
import io.github.gartano.duostatusbar.hook.ModuleSettings
import io.github.gartano.duostatusbar.hook.ensureInjectedViewId
import io.github.gartano.duostatusbar.hook.rom.RomAdapter
import kotlin.jvm.internal.Ref
import java.util.UUID

// kind selects which of the bundled actions invoke() runs.
class ActionTask(
    @JvmField val second: Any?,
    @JvmField val first: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val kind: Int
) : () -> Any? {
    /**
     * Puts handler in second, rootView in first, pkgName in third and v in fourth, matching the
     * casts in the kind 1 branch; since the fields are Any?, a swapped argument would fail there
     * with a ClassCastException rather than here.
     */
    constructor(handler: DuoIconHost, rootView: ViewGroup, v: View, pkgName: String) : this(
        handler,
        rootView,
        pkgName,
        v,
        kind = 1
    )

    /**
     * Stores v in second and rootView in first, which are the two views that the kind 4 branch
     * hands to ensureInjectedViewId.
     */
    constructor(pkgName: String, v: ViewGroup, rootView: ViewGroup, uri: String) : this(
        v,
        rootView,
        pkgName,
        uri,
        kind = 4
    )

    /**
     * The context goes into first so that invoke() can pass it as the leading argument of
     * runActivation; log.element is read only when invoke() runs, so a value written to the ref
     * after construction is the one used.
     */
    constructor(context: Context, adapter: RomAdapter, hook: ModuleSettings, log: Ref.LongRef) : this(
        adapter,
        context,
        hook,
        log,
        kind = 5
    )

    /**
     * The id must be a UUID whose string form is the WorkSpec id that the else branch looks up,
     * and info supplies both the start intent and the notify extras.
     */
    constructor(controller: WorkForegroundUpdater, id: UUID, info: ForegroundInfo, context: Context) : this(
        controller,
        context,
        id,
        info,
        kind = 6
    )

    /**
     * Any kind outside 0 to 5 falls into the else branch, so kind 6 and any unknown kind both run
     * the foreground move and return null.
     */
    override fun invoke(): Any? = when(kind) {
        0 -> {
            // ranges starts empty so that, when the text has no span styles, the check below sees
            // an empty list and the clipboard receives the plain String.
            var ranges: List<*> = emptyList<Any>()
            val clipboard = second as ClipboardManager
            val context = first as Context
            val label = third as String
            val text = (fourth as MutableState<*>).value as String
            var sequence: CharSequence = text
            val annotated = AnnotatedString(text)
            val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
            // ifEmpty { null } turns an empty style list into null, so spans is either null or
            // non-empty, and ranges is replaced only in the second case.
            val spans = annotated.spanStyles.ifEmpty { null }
            // Each span style is written to a parcel and attached as a Base64 annotation,
            // so the styling travels with the plain text on the clipboard.
            if (!(spans ?: ranges).isEmpty()) {
                // Annotations are set on a SpannableString of the same characters, which replaces
                // sequence once the loop ends.
                val spannable = SpannableString(sequence)
                val encoder = EncodeHelper()
                encoder.b = Parcel.obtain()
                if (spans != null) {
                    ranges = spans
                }
                val size = ranges.size
                for (index in 0 until size) {
                    val range = ranges[index] as AnnotatedString.Range<*>
                    val style = range.item as SpanStyle
                    val start = range.start
                    val end = range.end
                    // Each range starts from a fresh Parcel: the previous one is recycled and a
                    // new one is obtained, so every annotation carries only the fields of its own
                    // span.
                    encoder.b.recycle()
                    encoder.b = Parcel.obtain()
                    val color = style.a
                    val background = style.l
                    val letterSpacing = style.h
                    val fontSize = style.b
                    val unspecifiedColor = Color.Unspecified
                    // Each set field is written as a tag byte from 1 to 12 followed by its value,
                    // and unspecified or null fields are skipped, so the encoded length varies
                    // with how many fields the style sets.
                    if (color.a() != unspecifiedColor) {
                        encoder.c(1)
                        encoder.f(style.a.a())
                    }
                    val unspecifiedUnit = TextUnit.Unspecified
                    if (fontSize != unspecifiedUnit) {
                        encoder.c(2)
                        encoder.e(fontSize)
                    }
                    val fontWeight = style.c
                    if (fontWeight != null) {
                        encoder.c(3)
                        // The weight is written as its raw int, for example 700 stays 700.
                        encoder.b.writeInt(fontWeight.d)
                    }
                    val fontStyle = style.d
                    if (fontStyle != null) {
                        val value = fontStyle.a
                        encoder.c(4)
                        // Only a FontStyle value of exactly 1 is written as byte 1; 0 and every
                        // other value become 0.
                        encoder.c((if (value == 0 || value != 1) 0 else 1).toByte())
                    }
                    val synthesis = style.e
                    if (synthesis != null) {
                        val value = synthesis.a
                        encoder.c(5)
                        // Codes differ from the values: a value of 1 is written as 2, and any
                        // unmatched value collapses into the same code 0 as a value of 0.
                        val code = when (value) {
                            0 -> 0
                            65535 -> 1
                            1 -> 2
                            2 -> 3
                            else -> 0
                        }
                        encoder.c(code.toByte())
                    }
                    val featureSettings = style.g
                    if (featureSettings != null) {
                        encoder.c(6)
                        // The feature settings string goes straight into the parcel with
                        // writeString rather than through an EncodeHelper overload.
                        encoder.b.writeString(featureSettings)
                    }
                    if (letterSpacing != unspecifiedUnit) {
                        encoder.c(7)
                        encoder.e(letterSpacing)
                    }
                    val shift = style.i
                    if (shift != null) {
                        val amount = shift.a
                        encoder.c(8)
                        encoder.d(amount)
                    }
                    val transform = style.j
                    if (transform != null) {
                        // Two floats are written, scaleX then skewX, so their order matters to
                        // whatever reads the parcel.
                        encoder.c(9)
                        encoder.d(transform.a)
                        encoder.d(transform.b)
                    }
                    if (background != unspecifiedColor) {
                        encoder.c(10)
                        encoder.f(background)
                    }
                    val decoration = style.m
                    if (decoration != null) {
                        encoder.c(11)
                        encoder.b.writeInt(decoration.a)
                    }
                    val shadow = style.n
                    if (shadow != null) {
                        // The shadow is written as its colour, then the offset x and y unpacked
                        // from one Long, and then the blur radius. The upper 32 bits hold the
                        // float bits of x and the lower 32 bits those of y, so a packed value
                        // whose upper half is the bits of 2.0f gives x = 2.0f.
                        encoder.c(12)
                        encoder.f(shadow.a)
                        val offset = shadow.b
                        encoder.d(Float.fromBits((offset shr 32).toInt()))
                        encoder.d(Float.fromBits((offset and 0xffffffffL).toInt()))
                        encoder.d(shadow.c)
                    }
                    // The parcel bytes are Base64-encoded because an Annotation value is a String,
                    // and the annotation covers the same start to end range as its style.
                    val encoded = Base64.encodeToString(encoder.b.marshall(), 0)
                    spannable.setSpan(Annotation("androidx.compose.text.SpanStyle", encoded), start, end, 33)
                }
                sequence = spannable
            }
            // newPlainText takes any CharSequence, so the SpannableString with its annotations is
            // placed on the clipboard when spans were encoded. The toast shows the label passed
            // in, while the clip itself uses a fixed label.
            manager.setPrimaryClip(ClipData.newPlainText("plain text", sequence))
            Toast.makeText(context, label, Toast.LENGTH_SHORT).show()
        }
        1 -> {
            val handler = second as DuoIconHost
            val rootView = first as ViewGroup
            val v = fourth as View
            val pkgName = third as String
            // The branch result is whatever attachShadeCluster returns.
            handler.attachShadeCluster(rootView, v, pkgName)
        }
        2 -> {
            val root = second as DuoCanvasView
            val cacheDir = first as ViewGroup
            val rootView = third as ViewGroup
            val handler = fourth as DuoIconHost
            // Kinds 2 and 3 both call the static onHostElement with the handler from fourth; they
            // differ only in whether second holds a DuoCanvasView or a DuoElement.
            DuoIconHost.onHostElement(handler, root)
        }
        3 -> {
            val element = second as DuoElement
            val rootView = first as ViewGroup
            val goAsync = third as Ref.ObjectRef<*>
            val handler = fourth as DuoIconHost
            DuoIconHost.onHostElement(handler, element)
        }
        4 -> {
            val pkgName = third as String
            val v = second as ViewGroup
            val rootView = first as ViewGroup
            val uri = fourth as String
            ensureInjectedViewId(v, rootView)
        }
        5 -> {
            val adapter = second as RomAdapter
            val hook = third as ModuleSettings
            val log = fourth as Ref.LongRef
            val context = first as Context
            // log.element is read here, at run time, not when the task was built.
            IosResourceEngine.runActivation(context, adapter, hook, log.element)
        }
        else -> {
            val controller = second as WorkForegroundUpdater
            val id = third as UUID
            val info = fourth as ForegroundInfo
            val context = first as Context
            val workSpecId = id.toString()
            // The WorkSpec is fetched by the string form of the UUID, and a null result triggers
            // the exception below.
            val workSpec = controller.c.h(workSpecId)
            // A missing WorkSpec, or one whose state isFinished, aborts before any move
            // to the foreground.
            if (workSpec == null || workSpec.state.isFinished) {
                throw IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.")
            }
            val processor = controller.b
            // Holding the processor's lock makes the removal from the enqueued map, the wake-lock
            // check and the insert into the foreground map one step relative to other code that
            // takes the same lock.
            synchronized(processor.k) {
                Logger.get().info(Processor.TAG, "Moving WorkSpec (" + workSpecId + ") to the foreground")
                // If the id is not in the enqueued map, nothing else in this block runs, and only
                // the notify intent below is sent.
                val remove = processor.g.remove(workSpecId) as WorkerWrapper?
                if (remove != null) {
                    // A wake lock is created and acquired only when none is held, so several jobs
                    // moved to the foreground share one lock.
                    if (processor.a == null) {
                        val acquire = newWakeLock(processor.b, "ProcessorForegroundLck")
                        processor.a = acquire
                        acquire.acquire()
                    }
                    processor.f[workSpecId] = remove
                    // The start intent carries the worker's own generational id and the
                    // ForegroundInfo, so the service starts with this job's notification.
                    processor.b.startForegroundService(
                        SystemForegroundDispatcher.createStartForegroundIntent(
                            processor.b,
                            remove.a_3.generationalId(),
                            info
                        )
                    )
                }
            }
            // After the lock is released, the notify intent is sent whether or not a worker was
            // found, using the WorkSpec's id and generation so the service receives the
            // notification details in either case.
            val generationalId = workSpec.generationalId()
            val intent = Intent(context, SystemForegroundService::class.java)
            intent.action = "ACTION_NOTIFY"
            intent.putExtra("KEY_NOTIFICATION_ID", info.a)
            intent.putExtra("KEY_FOREGROUND_SERVICE_TYPE", info.b)
            intent.putExtra("KEY_NOTIFICATION", info.c)
            intent.putExtra("KEY_WORKSPEC_ID", generationalId.a)
            intent.putExtra("KEY_GENERATION", generationalId.b)
            context.startService(intent)
            // Only this branch returns null explicitly; kind 0 yields Unit from show(), and the
            // other kinds yield their helper's result.
            null
        }
    }
}

// R8 names of the members kind 0 (Compose's clipboard span encoding) and kind 6 (WorkManager's
// move to the foreground) read, mapped to the real members.
private val SpanStyle.a get() = textForegroundStyle
/**
 * Gives the colour held by the foreground style, which kind 0 compares with Color.Unspecified
 * before encoding it.
 */
private fun androidx.compose.ui.text.style.TextForegroundStyle.a() = color
private val SpanStyle.b get() = fontSize
private val SpanStyle.c get() = fontWeight
private val SpanStyle.d get() = fontStyle
private val SpanStyle.e get() = fontSynthesis
private val SpanStyle.g get() = fontFeatureSettings
private val SpanStyle.h get() = letterSpacing
private val SpanStyle.i get() = baselineShift
private val SpanStyle.j get() = textGeometricTransform
private val SpanStyle.l get() = background
private val SpanStyle.m get() = textDecoration
private val SpanStyle.n get() = shadow
/**
 * The integer weight that kind 0 writes with writeInt.
 */
private val androidx.compose.ui.text.font.FontWeight.d get() = weight
private val androidx.compose.ui.text.font.FontStyle.a get() = value
private val androidx.compose.ui.text.font.FontSynthesis.a get() = value
private val androidx.compose.ui.text.style.BaselineShift.a get() = multiplier
private val androidx.compose.ui.text.style.TextGeometricTransform.a get() = scaleX
private val androidx.compose.ui.text.style.TextGeometricTransform.b get() = skewX
private val androidx.compose.ui.text.style.TextDecoration.a get() = mask
private val androidx.compose.ui.graphics.Shadow.a get() = color
/**
 * This is the packed Long that kind 0 splits into the x and y floats.
 */
private val androidx.compose.ui.graphics.Shadow.b get() = offset.packedValue
private val androidx.compose.ui.graphics.Shadow.c get() = blurRadius
/**
 * Declared as var so that kind 0 can swap in a fresh Parcel for each span.
 */
private var EncodeHelper.b: Parcel
    get() = parcel
    set(value) { parcel = value }
/**
 * Overloads are picked by argument type, so c writes a tag or code byte, d a Float, e a TextUnit
 * and f a Color.
 */
private fun EncodeHelper.c(byte: Byte) = encode(byte)
private fun EncodeHelper.d(float: Float) = encode(float)
private fun EncodeHelper.e(unit: TextUnit) = encode(unit)
private fun EncodeHelper.f(color: Color) = encode(color)
/**
 * The processor whose maps and wake lock kind 6 changes.
 */
private val WorkForegroundUpdater.b get() = processor
private val WorkForegroundUpdater.c get() = workSpecDao
private fun androidx.work.impl.model.WorkSpecDao.h(id: String) = getWorkSpec(id)
/**
 * Declared as var because kind 6 stores the newly acquired wake lock here.
 */
private var Processor.a
    get() = foregroundLock
    set(value) { foregroundLock = value }
private val Processor.b get() = appContext
private val Processor.f get() = foregroundWorkMap
private val Processor.g get() = enqueuedWorkMap
/**
 * The monitor that kind 6 synchronizes on.
 */
private val Processor.k get() = lock
private val WorkerWrapper.a_3 get() = workSpec
private val ForegroundInfo.a get() = notificationId
private val ForegroundInfo.b get() = foregroundServiceType
private val ForegroundInfo.c get() = notification
private val androidx.work.impl.model.WorkGenerationalId.a get() = workSpecId
/**
 * Sent as the KEY_GENERATION extra together with the id from the line above.
 */
private val androidx.work.impl.model.WorkGenerationalId.b get() = generation
