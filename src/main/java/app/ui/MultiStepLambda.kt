/*
 * Bundles four unrelated three-argument actions in one class, chosen by variant, with target and
 * extra holding the values each one needs. Variant 0 shows a menu entry's label in a row. Variant
 * 1 lays out the glass navigation bar with its selection and press state. Variant 2 handles the
 * start of a drag for a DragGestureNode, and any other variant applies a resolved typeface span to
 * a text range. The private helpers at the end map the short member names used in invoke onto real
 * Compose members, and they reach private DragGestureNode fields and methods through Java
 * reflection.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui

import android.graphics.Typeface
import android.text.Spannable
import android.text.style.TypefaceSpan
import androidx.compose.foundation.gestures.DragEvent
import androidx.compose.foundation.gestures.DragGestureNode
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.input.pointer.util.addPointerInputChange
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.platform.AndroidParagraphIntrinsics
import androidx.compose.ui.text.platform.ResolveTypefaceLambda
import androidx.compose.ui.text.platform.TypefaceDirtyTrackerLinkedList
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.kyant.backdrop.Backdrop
import io.github.gartano.duostatusbar.NavigationBar
import kotlinx.coroutines.channels.Channel
import app.preview.StateSetLambda

/**
 * The types of target, extra and the three invoke arguments depend on variant. Passing values of
 * the wrong types makes the casts throw ClassCastException.
 */
class MultiStepLambda(
    @JvmField val target: Any?,
    @JvmField val variant: Int,
    @JvmField val extra: Any?,
) : (Any?, Any?, Any?) -> Any? {
    /**
     * Variants 0 and 2 return early, while variant 1 and the typeface variant reach the shared
     * return at the end.
     */
    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        when (variant) {
            0 -> {
                val menuProps = target as List<*>
                val default = extra as String
                val scope = first as RowScope
                val composer = second as Composer
                val changed = third as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Entries must be Pairs, and the first one whose first equals the default
                    // supplies the label. With one entry a to Alpha, default a shows Alpha and
                    // default b shows b. A matching entry whose second is null also shows the
                    // default, and a second that is not a String makes the cast throw.
                    val match = menuProps.firstOrNull { (it as Pair<*, *>).first == default } as Pair<*, *>?
                    val label = match?.e as String? ?: default
                    composer.emit { Text(label) }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val requested = target as MutableState<Any?>
                val flag = extra as MutableState<Any?>
                val backdrop = first as Backdrop
                val composer = second as Composer
                val changed = third as Int
                // The bar spans the width above the navigation bars, has bottom padding from
                // SettingsDimens.barPadding and is 80 dp tall.
                var modifier = heightOf(
                    paddingOf(
                        Modifier.fillMaxWidth(1.0f).navigationBarsPadding(),
                        SettingsDimens.barPadding, 7
                    ),
                    80f
                )
                // While the flag is true, the bar is scaled by 1.015 about its centre, so a 400 px
                // wide bar draws about 406 px wide.
                val scale = if (flag.value as Boolean) 1.015f else 1.0f
                if (scale != 1.0f || scale != 1.0f) {
                    modifier = modifier.graphicsLayer(scaleX = scale, scaleY = scale)
                }
                val pressed = flag.value as Boolean
                val page = requested.value as NavPage
                val empty = Composer.Empty
                // onSelect is rebuilt only when the requested state object itself changes. onPress
                // is remembered once with no key and keeps the first flag state it was built with.
                val requestedChanged = composer.changed(requested)
                var onSelect = composer.rememberedValue()
                if (requestedChanged || onSelect == empty) {
                    onSelect = StateSetLambda(requested, 12)
                    composer.updateRememberedValue(onSelect)
                }
                val selectHandler = onSelect as (NavPage) -> Unit
                var onPress = composer.rememberedValue()
                if (onPress == empty) {
                    onPress = StateSetLambda(flag, 13)
                    composer.updateRememberedValue(onPress)
                }
                navigationBar(
                    modifier, backdrop, pressed, page, selectHandler, onPress as (Boolean) -> Unit, composer,
                    ((changed shl 3) and 0x70) or 0x30000
                )
            }
            2 -> {
                val body = target as DragGestureNode
                val state = extra as VelocityTracker
                val down = first as PointerInputChange
                val current = second as PointerInputChange
                val slop = third as Offset
                // The node's offset is reset to 0 on every drag start, whether or not the drag is
                // accepted.
                body.A = 0L
                // Only changes whose pointer type passes canDrag start a drag; for the others
                // nothing more happens.
                if (body.u.invoke(down) as Boolean) {
                    // The event channel is created on first use and the listening loop is started
                    // once. z is set to true before the loop starts, so a later drag start while
                    // listening skips this block.
                    if (!body.z) {
                        if (body.x == null) {
                            body.x = Channel(Channel.UNLIMITED)
                        }
                        body.z = true
                        body.startListeningForEvents()
                    }
                    // The down change is added to the velocity tracker before the start event is
                    // sent.
                    state.addPointerInputChange(down)
                    // The start position takes the slop back off the current position: current at
                    // (120, 40) with slop (8, 0) gives (112, 40).
                    val packed = current.position - slop
                    val channel = body.x
                    if (channel != null) {
                        // On an unlimited channel trySend does not suspend, and its result is not
                        // checked here.
                        channel.trySend(DragEvent.DragStarted(packed))
                    }
                }
                return Unit
            }
            else -> {
                val buffer = target as Spannable
                val tracker = extra as ResolveTypefaceLambda
                val style = first as SpanStyle
                val start = second as Int
                val end = third as Int
                val family = style.f
                // A missing weight uses FontWeight.Normal, a missing style 0 and a missing synthesis 65535.
                val weight = style.c ?: FontWeight.Normal
                val fontStyle = style.d
                val st = if (fontStyle != null) fontStyle.a else 0
                val synthesis = style.e
                val ta = if (synthesis != null) synthesis.a else 65535
                val platform = tracker.d
                // The family may be null. The resolver gets it together with the weight, style and
                // synthesis after the defaults above are applied.
                val typedValue = platform.fontFamilyResolver.resolve(family, weight, FontStyle(st), FontSynthesis(ta))
                val typeface: Typeface
                if (typedValue !is TypefaceResult.Immutable) {
                    // Results that are not immutable are wrapped together with the previous
                    // platform.j and stored back on it.
                    val holder = TypefaceDirtyTrackerLinkedList(typedValue, platform.j)
                    platform.j = holder
                    // The typeface is read from the new list head, which holds the result just
                    // resolved.
                    typeface = holder.d as Typeface
                } else {
                    typeface = typedValue.d as Typeface
                }
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
                // The range includes start and excludes end.
                buffer.setSpan(TypefaceSpan(typeface), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return Unit
    }
}

// Variant 1's bar: the settings app's glass nav bar (MainScreen's NavigationBar) in its compiled call form.
private fun navigationBar(
    modifier: Modifier, backdrop: Backdrop, pressed: Boolean, page: NavPage, onSelect: (NavPage) -> Unit,
    onPress: (Boolean) -> Unit, composer: Composer, changed: Int,
) = composer.emit { NavigationBar(modifier, backdrop, pressed, page, onSelect, onPress) }

// Variant 1's modifier steps in their compiled form: height in dp; padding whose default mask 7 keeps
// start, top and end at 0 and sets the bottom.
private fun heightOf(modifier: Modifier, height: Float) = modifier.height(height.dp)
private fun paddingOf(modifier: Modifier, bottom: Dp, defaults: Int) = modifier.padding(bottom = bottom)


// The list entries' member under the name the compiled code above uses.
private val Pair<*, *>.e get() = second

// Variant 2 is the drag-start callback of an older foundation DragGestureNode. In the served version
// the node runs its own pointer state machine; its members are reached here under the old names:
// u = canDrag (now given the pointer type), z = isListeningForEvents, A = nodeOffset (private),
// x = the event channel (private), and its private startListeningForEvents, which launches the
// node's event loop on its coroutine scope.
private fun DragGestureNode.field(name: String) =
    DragGestureNode::class.java.getDeclaredField(name).apply { isAccessible = true }
/**
 * Each read returns a new lambda that captures the node's canDrag at that moment and tests the
 * change's pointer type.
 */
private val DragGestureNode.u: (PointerInputChange) -> Boolean
    get() {
        val canDrag: (PointerType) -> Boolean = canDrag
        return { change -> canDrag(change.type) }
    }
private var DragGestureNode.z
    get() = isListeningForEvents
    set(value) { isListeningForEvents = value }
/**
 * Each get and set looks the private field up by name. If the field is absent, getDeclaredField
 * throws NoSuchFieldException.
 */
private var DragGestureNode.A: Long
    get() = field("nodeOffset").getLong(this)
    set(value) = field("nodeOffset").setLong(this, value)
/**
 * Reads and writes the private channel field through the same lookup by name on every access.
 */
private var DragGestureNode.x: Channel<DragEvent>?
    get() = field("channel").get(this) as Channel<DragEvent>?
    set(value) = field("channel").set(this, value)
/**
 * The method is looked up on each call. An exception thrown inside it arrives wrapped in
 * InvocationTargetException.
 */
private fun DragGestureNode.startListeningForEvents() {
    DragGestureNode::class.java.getDeclaredMethod("startListeningForEvents").apply { isAccessible = true }.invoke(this)
}

// Variant 3 is Android's typeface span step (SpannableExtensions' setFontAttributes): span style,
// resolver lambda and intrinsics members under the names the compiled code above uses.
private val SpanStyle.f get() = fontFamily
private val SpanStyle.c get() = fontWeight
private val SpanStyle.d get() = fontStyle
private val SpanStyle.e get() = fontSynthesis
private val FontStyle.a get() = value
private val FontSynthesis.a get() = value
private val ResolveTypefaceLambda.d get() = intrinsics
/**
 * The setter stores the new list head on the intrinsics, so later typeface spans chain onto it.
 */
private var AndroidParagraphIntrinsics.j
    get() = resolvedTypefaces
    set(value) { resolvedTypefaces = value }
private val TypefaceDirtyTrackerLinkedList.d get() = typeface
private val TypefaceResult.Immutable.d get() = value
