/*
 * Runs one of many unrelated one-argument bodies, chosen by the integer kind fixed at
 * construction. The bodies include an iterator, a random number, a null test, a semantics write,
 * text-field delete commands, a scroll position, filtering PROCESS_TEXT activities, notifying
 * write observers, extracting a version string, a guide image view and glass backdrop drawing.
 * Each body first casts p1 to the type it needs, so a wrong argument throws ClassCastException.
 * The private helpers at the bottom map these calls onto Compose, Android and backdrop library
 * APIs. The suppressed visibility errors let them reach runtime-internal members such as the
 * snapshot lock and the text break finders.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.core

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.widget.ImageView
import android.graphics.drawable.Animatable
import com.kyant.backdrop.BackdropEffectScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.runtime.snapshots.lock as snapshotLock
import com.kyant.backdrop.effects.colorControls
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import com.kyant.backdrop.effects.blur
import com.kyant.backdrop.effects.lens
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.input.DeleteSurroundingTextCommand
import io.github.gartano.duostatusbar.R
import io.github.gartano.duostatusbar.hook.events.EventArbiter
import io.github.gartano.duostatusbar.hook.events.LiveEventType
import androidx.compose.foundation.gestures.Orientation
import app.preview.DuoLog
import androidx.compose.ui.semantics.SemanticsPropertyKey
import kotlin.random.Random
import androidx.compose.ui.text.TextRange
import app.ui.ComposeActions
import app.ui.DiagnosticDumpChecker
import app.ui.glassBlurRadius
import app.ui.EmulatorCheck
import androidx.compose.foundation.text.findCodePointOrEmojiStartBefore
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.foundation.text.findFollowingBreak
import app.compose.state.ScrollPosition

class SwitchFunction(val kind: Int) : OneArgFunction {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                return (p1 as Iterable<*>).iterator()
            }
            1 -> {
                // nextInt gives 0 until 0x7FFF0000, and adding 65536 moves that range to 65536
                // through Int.MAX_VALUE, so the sum never overflows.
                return Random.random.current().nextInt(0x7FFF0000) + 65536
            }
            2 -> {
                // Returns a Boolean that is true only for a null argument.
                return p1 == null
            }
            3 -> {
                val writer = p1 as SemanticsPropertyReceiver
                writer.write(SemanticsProperties.SelectableGroup, Unit)
                return Unit
            }
            4 -> {
                val value = p1 as Long
                // Returns the same value after the cast, so any non-Long argument fails here.
                return value
            }
            5 -> {
                return (p1 as String).trim().toString()
            }
            6 -> {
                p1 as TextLayoutResult
                return Unit
            }
            7 -> {
                p1 as SoftwareKeyboardController
                return Unit
            }
            8 -> {
                val state = p1 as TextFieldPreparedSelection
                val text = state.annotated.text
                // Only the low 32 bits of the packed selection are kept, which is the selection
                // end. For example, start 3 and end 7 pack to 0x0000000300000007, and the mask
                // leaves 7.
                val end = (state.selection and 0xFFFFFFFFL).toInt()
                // Steps back one code point when no grapheme finder is available or it finds no cluster start.
                val newStart: Int
                // With the cursor at 0 there is nothing before it, so -1 makes the result null.
                if (end > 0) {
                    val finder = CharBreaks.graphemeFinder()
                    if (finder == null) {
                        newStart = Character.offsetByCodePoints(text, end, -1)
                    } else {
                        // end - 1 here and + 1 inside clusterStart cancel out, so the search
                        // starts from the cursor. A negative result falls back to stepping back
                        // one code point.
                        val clusterStart = finder.clusterStart(text, end - 1)
                        newStart = if (clusterStart < 0) Character.offsetByCodePoints(text, end, -1) else clusterStart
                    }
                } else {
                    newStart = -1
                }
                // Deletes end - newStart characters before the cursor and none after. For example,
                // cursor 5 and cluster start 3 give DeleteSurroundingTextCommand(2, 0).
                return if (newStart != -1) DeleteSurroundingTextCommand(end - newStart, 0) else null
            }
            9 -> {
                val state = p1 as TextFieldPreparedSelection
                val text = state.annotated.text
                // As in kind 8, this is the selection end from the low bits, used as the point
                // deletion starts from.
                val start = (state.selection and 0xFFFFFFFFL).toInt()
                val end = CharBreaks.nextBreak(start, text)
                // A -1 break means nothing follows, so there is no command. Otherwise the span up
                // to the break is deleted after the cursor.
                return if (end != -1) DeleteSurroundingTextCommand(0, end - start) else null
            }
            10 -> {
                val state = p1 as TextFieldPreparedSelection
                // Kinds 10-13 share one shape. A null offset means no command, 10 and 12 delete
                // end - stop characters before the cursor, and 11 and 13 delete stop - start
                // characters after it.
                val stop = state.getLineStartByOffset()
                return if (stop != null) {
                    val end = (state.selection and 0xFFFFFFFFL).toInt()
                    // For example, cursor 10 with its line starting at 4 deletes 6 characters
                    // before the cursor.
                    DeleteSurroundingTextCommand(end - stop, 0)
                } else {
                    null
                }
            }
            11 -> {
                val state = p1 as TextFieldPreparedSelection
                val stop = state.getLineEndByOffset()
                return if (stop != null) {
                    val start = (state.selection and 0xFFFFFFFFL).toInt()
                    DeleteSurroundingTextCommand(0, stop - start)
                } else {
                    null
                }
            }
            12 -> {
                val state = p1 as TextFieldPreparedSelection
                val stop = state.getPreviousWordOffset()
                return if (stop != null) {
                    val end = (state.selection and 0xFFFFFFFFL).toInt()
                    DeleteSurroundingTextCommand(end - stop, 0)
                } else {
                    null
                }
            }
            13 -> {
                val state = p1 as TextFieldPreparedSelection
                val stop = state.getNextWordOffset()
                return if (stop != null) {
                    val start = (state.selection and 0xFFFFFFFFL).toInt()
                    DeleteSurroundingTextCommand(0, stop - start)
                } else {
                    null
                }
            }
            14 -> {
                val arr = p1 as List<*>
                // The list must hold the Float main position at index 0 and the Boolean vertical
                // flag at index 1, and true selects Vertical.
                val vertical = arr[1] as Boolean
                val orientation = if (vertical) Orientation.Vertical else Orientation.Horizontal
                val main = arr[0] as Float
                return ScrollPosition(orientation, main)
            }
            // Identity: the argument is returned unchanged.
            15 -> return p1
            16 -> return EventArbiter.alwaysEnabled(p1 as LiveEventType)
            17 -> {
                val context = p1 as Context
                val intent = Intent().setAction("android.intent.action.PROCESS_TEXT").setType("text/plain")
                val results = context.packageManager.queryIntentActivities(intent, 0)
                // Sized to the full result count, since at most every activity is kept.
                val filtered = ArrayList<Any?>(results.size)
                for (i in results.indices) {
                    val info = results[i]
                    val resolveInfo = info as ResolveInfo
                    var include = true
                    // Activities from this app's own package are always kept. Others must be
                    // exported and either declare no permission or have it granted, where 0 is
                    // PERMISSION_GRANTED.
                    if (context.packageName != resolveInfo.activityInfo.packageName) {
                        if (!resolveInfo.activityInfo.exported) {
                            include = false
                        } else {
                            val perm = resolveInfo.activityInfo.permission
                            include = perm == null || context.checkSelfPermission(perm) == 0
                        }
                    }
                    if (include) {
                        filtered.add(info)
                    }
                }
                return filtered
            }
            18 -> {
                // Holds the snapshot lock while each observer runs, in list order, with p1 on the
                // calling thread.
                synchronized(EventBus.lock) {
                    // The list is read reflectively on every call, so a missing field or a value
                    // that is not a List throws before any observer runs.
                    val listeners = EventBus.listeners as List<*>
                    val size = listeners.size
                    for (i in 0 until size) {
                        val listener = listeners[i] as OneArgFunction
                        listener.invoke(p1)
                    }
                }
                return Unit
            }
            19 -> {
                p1 as BusEvent
                return Unit
            }
            20 -> {
                val match = PatternMatcher.find(DiagnosticDumpChecker.VERSION_PATTERN, p1 as String)
                // Yields group 1 of the first match, or null when the pattern does not match.
                return match?.groupValues?.get(1)
            }
            21 -> {
                val context = p1 as Context
                val view = ImageView(context)
                view.adjustViewBounds = true
                view.scaleType = ImageView.ScaleType.FIT_CENTER
                view.contentDescription = context.getString(R.string.settings_root_guide_image)
                // runCatching keeps a failed decode from propagating out of this body.
                val result = runCatching {
                    val source = ImageDecoder.createSource(context.resources, R.drawable.guide_root_superuser)
                    val drawable = ImageDecoder.decodeDrawable(source)
                    if (drawable is AnimatedImageDrawable) {
                        // -1 repeats the animation forever
                        drawable.repeatCount = -1
                        view.setImageDrawable(drawable)
                        drawable.start()
                    } else {
                        view.setImageDrawable(drawable)
                    }
                }
                // Falls back to the plain resource when decoding fails.
                if (result.exceptionOrNull() != null) {
                    view.setImageResource(R.drawable.guide_root_superuser)
                }
                // The posted runnable runs from the view's message queue. It starts the drawable
                // again if it is Animatable and does nothing for a still image.
                view.post(ViewRunnable(8, view))
                return view
            }
            22 -> {
                p1 as Boolean
                return Unit
            }
            23 -> {
                val message = p1 as String
                if (message.contains("refused: systemui age")) {
                    // Keeps the first non-blank line, trimmed, or an empty string when every line
                    // is blank. For example, "\n  refused: systemui age 3\nmore" logs "refused:
                    // systemui age 3".
                    val body = message.lineSequence().firstOrNull { it.isNotBlank() }?.trim().orEmpty()
                    DuoLog.v("shizuku restart refused: $body")
                }
                return Unit
            }
            24 -> {
                p1 as Float
                // The float is only type-checked, and the default actions are returned whatever
                // its value.
                return ComposeActions.create()
            }
            25 -> {
                // Progress below 0.5 shows the whole element; from 0.5 on only the ring (no indicators).
                if ((p1 as Float).toDouble() < 0.5) {
                    return ComposeActions.create()
                }
                return ComposeActions.create().copy(showIndicators = false)
            }
            26 -> {
                p1 as Boolean
                return Unit
            }
            27 -> {
                val drawScope = p1 as BackdropEffectScope
                // The effects apply in call order: color controls, then blur, then lens.
                // Brightness 0.08, contrast 1.08 and saturation 1.2 are stronger on brightness
                // than the else branch's 0.04, 1.0 and 1.5.
                DrawEffects.backdrop(drawScope, 0.08f, 1.08f, 1.2f)
                val dp = DuoThemeTokens.accentOffset * EmulatorCheck.deviceScale
                // The blur radius in pixels is density × glassBlurRadius × deviceScale. For
                // example, density 3 and scale 0.5 give 1.5 × glassBlurRadius.
                val px = drawScope.density * dp
                DrawOffsets.offset(drawScope, px)
                if (EmulatorCheck.isPhysicalDevice) {
                    val factor = drawScope.density
                    // The lens is 5 dp high with amount 7 dp, converted to pixels; at density 3
                    // that is 15 and 21 px.
                    RangeUtils.drawRange(drawScope, 5 * factor, factor * 7, true)
                }
                return Unit
            }
            28 -> {
                val blur = p1 as DrawScope
                val color = Color.withAlpha(Color.base, 0.8200000000000001f)
                // drawRect with only a color fills the whole draw area, here black at 0.82 alpha.
                blur.drawRect(color)
                return Unit
            }
            else -> {
                // Every kind not matched above is treated as a BackdropEffectScope draw with the lighter
                // settings.
                val drawScope = p1 as BackdropEffectScope
                // Differs from kind 27 only in the weaker color controls, the base blur token and
                // having no lens.
                DrawEffects.backdrop(drawScope, 0.04f, 1.0f, 1.5f)
                val dp = DuoThemeTokens.baseOffset * EmulatorCheck.deviceScale
                val px = drawScope.density * dp
                DrawOffsets.offset(drawScope, px)
                return Unit
            }
        }
    }
}

// The library and app names behind this file's merged bodies: 1 is ActivityResultRegistry's request
// code, 3 a semantics block setting a Unit key, 6/7 text fields' default no-op callbacks, 8-13
// TextFieldPreparedSelection's delete commands, 14 TextFieldScrollerPosition's restore, 17
// Compose's PROCESS_TEXT activity query, 18 the snapshot system's global write observer, 27/28/else
// glass backdrop effects and tint (kyant); the others are the app's own.
private typealias OneArgFunction = (Any?) -> Any?

// Kind 19's event type is unidentified; the body only casts.
private typealias BusEvent = Any

// Kind 1: kotlin's default Random (thread-local on the JVM).
private val Random.Default.random: Random get() = this

/**
 * Returns the receiver itself, so kind 1 draws from kotlin's default Random.
 */
private fun Random.current(): Random = this

// Kind 3: the semantics key set to Unit; the merged body does not name it, selectableGroup() is
// taken as the likeliest.
private fun SemanticsPropertyReceiver.write(key: SemanticsPropertyKey<Unit>, value: Unit) = set(key, value)

// Kinds 8-13: the prepared selection's text, packed selection (start high, end low) and offsets.
private val TextFieldPreparedSelection.annotated get() = annotatedString

/**
 * Packs start into the high 32 bits and end into the low 32, then applies the mask. Masking end
 * keeps a negative value from sign-extending into the start bits.
 */
private infix fun TextRange.and(mask: Long): Long = ((start.toLong() shl 32) or (end.toLong() and 0xFFFFFFFFL)) and mask

// Android asks a loaded EmojiCompat for the emoji start before the cursor; the served text helpers
// find the code point or emoji start themselves.
private object CharBreaks {
    /**
     * Returns this object, whose clusterStart then serves as the finder.
     */
    fun graphemeFinder(): CharBreaks? = this

    /**
     * Adding 1 undoes the caller's end - 1, and kind 8 treats a negative result as no start found.
     */
    fun clusterStart(text: String, index: Int): Int = text.findCodePointOrEmojiStartBefore(index + 1, -1)

    /**
     * The argument order is swapped relative to the call: the offset comes first and the text
     * second.
     */
    fun nextBreak(start: Int, text: String): Int = text.findFollowingBreak(start)
}

// Kind 18: the snapshot lock and the global write observers (private in the runtime).
private object EventBus {
    /**
     * The runtime's own snapshot lock, reachable only through the suppressed visibility.
     */
    val lock: Any get() = snapshotLock

    /**
     * The field is static, so get takes null. A missing class or field throws a reflection
     * exception on each access.
     */
    val listeners: Any?
        get() = Class.forName("androidx.compose.runtime.snapshots.SnapshotKt").getDeclaredField("globalWriteObservers")
            .also { it.isAccessible = true }.get(null)
}

// Kind 20: the dump's version line.
private object PatternMatcher {
    /**
     * Returns the first match anywhere in the text, or null.
     */
    fun find(regex: Regex, text: String): MatchResult? = regex.find(text)
}

/**
 * Exposes the checker's versionRegex under the name kind 20 uses.
 */
private val DiagnosticDumpChecker.VERSION_PATTERN: Regex get() = versionRegex

// Kind 21: once the guide's view is attached, its animated image (re)starts; a still one stays.
private class ViewRunnable(val kind: Int, val view: ImageView) : Runnable {
    /**
     * A null or non-Animatable drawable makes the run do nothing.
     */
    override fun run() {
        (view.drawable as? Animatable)?.start()
    }
}

// Kinds 27 and else: the glass effects (color controls, blur, lens on physical devices). The blur
// is the panel blur in dp, scaled down on emulators.
private object DrawEffects {
    /**
     * Passes brightness, contrast and saturation, in that order, to colorControls.
     */
    fun backdrop(scope: BackdropEffectScope, brightness: Float, contrast: Float, saturation: Float) =
        scope.colorControls(brightness, contrast, saturation)
}

private object DrawOffsets {
    /**
     * The value named radius is the blur radius in pixels, already multiplied by density.
     */
    fun offset(scope: BackdropEffectScope, radius: Float) = scope.blur(radius)
}

private object RangeUtils {
    /**
     * Height, amount and the depth flag go to lens unchanged.
     */
    fun drawRange(scope: BackdropEffectScope, height: Float, amount: Float, depthEffect: Boolean) = scope.lens(height, amount, depthEffect)
}

private object DuoThemeTokens {
    /**
     * Both tokens equal glassBlurRadius, so kinds 27 and else blur by the same radius. const
     * requires glassBlurRadius to be a compile-time constant.
     */
    const val accentOffset = glassBlurRadius
    const val baseOffset = glassBlurRadius
}

/**
 * Kinds 27 and else multiply the blur radius by this scale.
 */
private val EmulatorCheck.deviceScale: Float get() = deviceScale

// Kind 28: the glass surface's tint.
private val Color.Companion.base: Color get() = Black

/**
 * copy keeps the red, green and blue values and replaces only alpha, so Black with 0.82 becomes
 * 82% opaque black.
 */
private fun Color.Companion.withAlpha(color: Color, alpha: Float): Color = color.copy(alpha = alpha)
