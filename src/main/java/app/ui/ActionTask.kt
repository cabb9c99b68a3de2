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
import io.github.gartano.duostatusbar.hook.DuoCanvasView
import io.github.gartano.duostatusbar.hook.DuoElement
import io.github.gartano.duostatusbar.hook.DuoIconHost
import io.github.gartano.duostatusbar.hook.IosResourceEngine
import io.github.gartano.duostatusbar.hook.ModuleSettings
import io.github.gartano.duostatusbar.hook.rom.RomAdapter
import kotlin.jvm.internal.v_2
import kotlin.jvm.internal.w_2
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
     * Arguments are stored out of order: handler goes in second and rootView in first. Branch 1 of
     * invoke() reads them back from those same slots.
     */
    constructor(handler: DuoIconHost, rootView: ViewGroup, v: View, pkgName: String) : this(
        handler,
        rootView,
        pkgName,
        v,
        kind = 1
    )

    /**
     * pkgName goes in third and uri in fourth. Branch 4 depends on this exact placement.
     */
    constructor(pkgName: String, v: ViewGroup, rootView: ViewGroup, uri: String) : this(
        v,
        rootView,
        pkgName,
        uri,
        kind = 4
    )

    constructor(context: Context, adapter: RomAdapter, hook: ModuleSettings, log: v_2) : this(
        adapter,
        context,
        hook,
        log,
        kind = 5
    )

    /**
     * Any kind outside 0 to 5 reaches the else branch. This constructor's kind 6 is routed there.
     */
    constructor(controller: t5.m_2, id: UUID, info: j5.k_2, context: Context) : this(
        controller,
        context,
        id,
        info,
        kind = 6
    )

    /**
     * Kinds 0, 2 and 3 have no secondary constructor, so they are built through the primary one.
     * Branch 0 ends with Toast.show(), branches 1 to 5 return their call's result, and the else
     * branch returns null.
     */
    override fun invoke(): Any? = when(kind) {
        0 -> {
            // Fallback list used when the annotated text carries no span list (f is null).
            var ranges: List<*> = h7.s_2.d
            val clipboard = second as f2.n1_2
            val context = first as Context
            val label = third as String
            val text = (fourth as u0.w0_2<*>).value as String
            var sequence: CharSequence = text
            val annotated = p2.g_2(text)
            val manager = (clipboard as f2.k_2).a
            val spans = annotated.f
            // Each span style is written to a parcel and attached as a Base64 annotation,
            // so the styling travels with the plain text on the clipboard.
            if (!(spans ?: ranges).isEmpty()) {
                val spannable = SpannableString(sequence)
                val encoder = f2.w1_2(0)
                // Obtained up front so the first recycle() inside the loop has a parcel to
                // release.
                encoder.b = Parcel.obtain()
                if (spans != null) {
                    ranges = spans
                }
                val size = ranges.size
                for (index in 0 until size) {
                    val range = ranges[index] as p2.e_2<*>
                    val style = range.a as p2.g0_2
                    val start = range.b
                    val end = range.c
                    // Each span starts on a fresh parcel, so bytes from an earlier span never
                    // appear in this span's encoding.
                    encoder.b.recycle()
                    encoder.b = Parcel.obtain()
                    val color = style.a
                    val background = style.l
                    val letterSpacing = style.h
                    val fontSize = style.b
                    val unspecifiedColor = n1.r_2.g
                    // Each field is written as a tag byte (1 to 12) followed by its payload. A
                    // field is written only when it differs from its unspecified value or is
                    // non-null. Absent fields take no bytes.
                    if (!n1.r_2.c(color.a(), unspecifiedColor)) {
                        encoder.c(1)
                        encoder.f(style.a.a())
                    }
                    val unspecifiedUnit = b3.o_2.c
                    if (!b3.o_2.a(fontSize, unspecifiedUnit)) {
                        encoder.c(2)
                        encoder.e(fontSize)
                    }
                    val fontWeight = style.c
                    if (fontWeight != null) {
                        encoder.c(3)
                        encoder.b.writeInt(fontWeight.d)
                    }
                    val fontStyle = style.d
                    if (fontStyle != null) {
                        val value = fontStyle.a
                        encoder.c(4)
                        // Only 1 is written as 1. Every other value collapses to 0.
                        encoder.c((if (value == 0 || value != 1) 0 else 1).toByte())
                    }
                    val synthesis = style.e
                    if (synthesis != null) {
                        val value = synthesis.a
                        encoder.c(5)
                        // Maps 65535 to 1, 1 to 2 and 2 to 3. A value of 0 or any unknown value is
                        // written as 0.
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
                        encoder.b.writeString(featureSettings)
                    }
                    if (!b3.o_2.a(letterSpacing, unspecifiedUnit)) {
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
                        encoder.c(9)
                        encoder.d(transform.a)
                        encoder.d(transform.b)
                    }
                    if (!n1.r_2.c(background, unspecifiedColor)) {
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
                        encoder.c(12)
                        encoder.f(shadow.a)
                        val offset = shadow.b
                        // The offset packs two floats in one Long: high 32 bits first, low 32 bits
                        // second. For example, 0x3F80000040000000 yields 1.0f then 2.0f.
                        encoder.d(Float.fromBits((offset shr 32).toInt()))
                        encoder.d(Float.fromBits((offset and 0xffffffffL).toInt()))
                        encoder.d(shadow.c)
                    }
                    // marshall() captures the parcel bytes at this point. Later recycling does not
                    // alter the encoded string.
                    val encoded = Base64.encodeToString(encoder.b.marshall(), 0)
                    spannable.setSpan(Annotation("androidx.compose.text.SpanStyle", encoded), start, end, 33)
                }
                sequence = spannable
            }
            // With no spans, sequence is still the plain String, so only unstyled text is copied.
            manager.setPrimaryClip(ClipData.newPlainText("plain text", sequence))
            Toast.makeText(context, label, Toast.LENGTH_SHORT).show()
        }
        1 -> {
            val handler = second as DuoIconHost
            val rootView = first as ViewGroup
            val v = fourth as View
            val pkgName = third as String
            DuoIconHost.E(handler, rootView, v, pkgName)
        }
        2 -> {
            val root = second as DuoCanvasView
            val cacheDir = first as ViewGroup
            val rootView = third as ViewGroup
            val handler = fourth as DuoIconHost
            DuoIconHost.T(root, cacheDir, rootView, handler)
        }
        3 -> {
            val element = second as DuoElement
            val rootView = first as ViewGroup
            val goAsync = third as w_2
            val handler = fourth as DuoIconHost
            DuoIconHost.Z(element, rootView, goAsync, handler)
        }
        4 -> {
            val pkgName = third as String
            val v = second as ViewGroup
            val rootView = first as ViewGroup
            val uri = fourth as String
            DuoIconHost.M(pkgName, v, rootView, uri)
        }
        5 -> {
            val adapter = second as RomAdapter
            val hook = third as ModuleSettings
            val log = fourth as v_2
            val context = first as Context
            IosResourceEngine.a(context, adapter, hook, log)
        }
        else -> {
            val controller = second as t5.m_2
            val id = third as UUID
            val info = fourth as j5.k_2
            val context = first as Context
            val workSpecId = id.toString()
            val workSpec = controller.c.h(workSpecId)
            // A missing WorkSpec, or one for which a7.a_2.a reports true, aborts before any move
            // to the foreground.
            if (workSpec == null || a7.a_2.a(workSpec.b)) {
                throw IllegalStateException("Calls to setForegroundAsync() must complete before a ListenableWorker signals completion of work by returning an instance of Result.")
            }
            val processor = controller.b
            // The remove from g and the put into f happen under processor.k, so the entry is never
            // missing from both maps or present in both.
            synchronized(processor.k) {
                j5.t_2.d().e(k5.d_2.l, "Moving WorkSpec (" + workSpecId + ") to the foreground")
                val remove = processor.g.remove(workSpecId) as k5.f0_2?
                if (remove != null) {
                    // The lock object is created and acquired only while field a is null, so
                    // repeated moves acquire it once.
                    if (processor.a == null) {
                        val acquire = t5.j_2.a(processor.b, "ProcessorForegroundLck")
                        processor.a = acquire
                        acquire.acquire()
                    }
                    processor.f[workSpecId] = remove
                    processor.b.startForegroundService(
                        r5.a_2.a(
                            processor.b,
                            s5.s_2.i(remove.a_3),
                            info
                        )
                    )
                }
            }
            // This runs even when no entry was removed above, so the notification update is always
            // sent.
            val generationalId = s5.s_2.i(workSpec)
            val intent = Intent(context, SystemForegroundService::class.java)
            intent.action = "ACTION_NOTIFY"
            intent.putExtra("KEY_NOTIFICATION_ID", info.a)
            intent.putExtra("KEY_FOREGROUND_SERVICE_TYPE", info.b)
            intent.putExtra("KEY_NOTIFICATION", info.c)
            intent.putExtra("KEY_WORKSPEC_ID", generationalId.a)
            intent.putExtra("KEY_GENERATION", generationalId.b)
            context.startService(intent)
            null
        }
    }
}
