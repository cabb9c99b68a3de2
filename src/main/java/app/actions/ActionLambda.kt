/*
 * Turns one invokable class into many single-argument callbacks. Each instance holds up to three
 * captured values and a dispatchId, and invoke casts the captures and the argument to the types
 * its body needs, so a mismatched capture fails with ClassCastException only when the callback
 * runs. The bodies cover Compose drawing (a layer outline, a text field's highlights and text, an
 * outlined field's label gap), text-field key, mouse and IME input with undo and redo, context and
 * toolbar menu building, drag-end velocity, scroll and animation frames, and settings switches
 * that save preferences and hide or restore the stock icons. Below the class, private extensions
 * and small objects give those bodies their vocabulary, and many of them read or call library
 * internals by reflection through field and callPrivate. Most bodies return Unit; cases 1, 10 and
 * 13 return the object they build or look up.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_PARAMETER_TYPE")
package app.actions

import android.app.RemoteAction
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.device.DeviceHelper
import app.preview.ClearPreviewAction
import app.settings2.DuoSettings
import app.settings2.Orientation
import io.github.gartano.duostatusbar.hook.CellReader
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.updateState
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.gestures.ContentInViewNode
import androidx.compose.foundation.gestures.BringIntoViewSpec
import androidx.compose.foundation.gestures.DragEvent
import androidx.compose.foundation.gestures.DragGestureNode
import androidx.compose.foundation.gestures.NestedScrollScope
import androidx.compose.foundation.gestures.ScrollingLogic
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.text.KeyCommand
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.TextFieldKeyInput
import androidx.compose.foundation.text.TextLayoutResultProxy
import androidx.compose.foundation.text.UndoManager
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuKeys
import androidx.compose.foundation.text.selection.MouseSelectionObserver
import androidx.compose.foundation.text.selection.SelectionAdjustment
import androidx.compose.foundation.text.selection.TextFieldPreparedSelection
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment.Horizontal as HorizontalAlignment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.DrawTransform
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.input.pointer.util.VelocityTracker1D
import androidx.compose.ui.input.pointer.util.addPointerInputChange
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.PointerInputModifierNode
import androidx.compose.ui.node.requireLayoutNode
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.MultiParagraph
import androidx.compose.ui.text.Paragraph
import androidx.compose.ui.text.ParagraphInfo
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.CommitTextCommand
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.EditProcessor
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TextInputSession
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextForegroundStyle
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleEventObserver
import app.core.SwitchFunction
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

// One function object for many lambda bodies; dispatchId picks the body and the captured values are cast per body.
class ActionLambda(
    @JvmField val captured1: Any?,
    @JvmField val captured2: Any?,
    @JvmField val captured3: Any?,
    @JvmField val dispatchId: Int
) : (Any?) -> Any? {

    /**
     * Builds the scroll-frame callback. The BringIntoViewSpec is accepted but not stored, and the
     * node, job and scroll scope become the three captures under dispatchId 16, which invoke
     * routes to onScrollFrame.
     */
    constructor(node: ContentInViewNode, config: BringIntoViewSpec, job: Job, scrollScope: NestedScrollScope) :
        this(node, job, scrollScope, 16)

    /**
     * Per-frame callback for an Animatable's animation. It copies the frame into the animator's
     * internal state, then clamps the value to the animator's bounds. When clamping changes the
     * value, the animation is stopped at the bound and the shared BooleanRef records that the
     * bound was hit.
     */
    private fun onAnimationFrame(arg: Any?): Any? {
        val animator = captured1 as Animatable<*, *>
        val animState = captured2 as AnimState
        val clamped = captured3 as Ref.BooleanRef
        val frame = arg as AnimFrame
        // The frame is synced first so that the internal state holds this frame's value before it
        // is read and clamped.
        AnimationUtils.syncState(frame, animator.internalState)
        val valueState = frame.value
        // Example: with an upper bound of 100 and a frame value of 104, bounded is 100 and the
        // branch below runs. A frame value of 60 comes back unchanged and nothing else happens.
        val bounded = Animatable.clamp(animator, valueState.value)
        if (bounded != valueState.value) {
            // The animator's internal state and the captured AnimationState both get the bounded
            // value, so neither keeps the overshoot.
            animator.internalState.valueState.value = bounded
            animState.valueState.value = bounded
            // Running is cleared before onCancel is invoked, so the frame is already marked as not
            // running when onCancel runs.
            frame.running.value = false
            frame.onCancel.invoke()
            clamped.element = true
        }
        return Unit
    }

    /**
     * Draws content while cutting a horizontal gap out of it around a label. The label's measured
     * size comes from the captured state, and a width of zero or less means nothing is cut and the
     * content is drawn as is. Otherwise the label is aligned inside the surface width less the
     * start and end padding. The gap is widened by IndicatorDefaults.padding on each side and
     * clamped to the surface, and the content is drawn with that rectangle excluded.
     */
    private fun drawIndicator(arg: Any?): Any? {
        val sizeState = captured1 as SizeState
        val padding = captured2 as PaddingValues
        val alignment = captured3 as HorizontalAlignment
        val drawer = arg as ContentDrawScope
        // Size packs the width into the high 32 bits and the height into the low 32 bits as float
        // bits. The shifts and masks below unpack them in that order.
        val size = (sizeState.get() as Size).packed
        val width = Float.fromBits((size shr 32).toInt())
        if (width > 0.0f) {
            val gap = drawer.toPx(IndicatorDefaults.padding)
            val surface = drawer.surface
            val start = drawer.toPx(padding.start(drawer.layoutDirection))
            val end = drawer.toPx(padding.end(drawer.layoutDirection))
            // Left edge of the label in px. The alignment places a label of the rounded width
            // inside the space between the paddings, and adding the start padding turns that
            // position into a surface coordinate.
            val left = alignment.align(
                Helpers.roundToInt(width),
                Helpers.roundToInt(Float.fromBits((surface.size() shr 32).toInt()) - start - end),
                drawer.layoutDirection
            ) + start
            val two = 2f
            val halfWidth = width / two
            val center = left + halfWidth
            // Example: surface 300 px wide, start and end padding 16 px, a start-aligned label 100
            // px wide and a gap of 10 px. Left is 16, center is 66, rawLeft is 6 and rawRight is
            // 126, so the cut spans 6 to 126. A label flush at the left edge would give a negative
            // rawLeft, which is clamped to 0.
            val rawLeft = center - halfWidth - gap
            val clipLeft = if (rawLeft < 0.0f) 0.0f else rawLeft
            val rawRight = center + halfWidth + gap
            val surfaceWidth = Float.fromBits((surface.size() shr 32).toInt())
            val clipRight = if (rawRight > surfaceWidth) surfaceWidth else rawRight
            val height = Float.fromBits((0xffffffffL and size).toInt())
            // The cut band runs from minus half to plus half the label height, so it is centred on
            // the surface's top edge at y = 0.
            val top = -height / two
            val bottom = height / two
            val context = surface.context
            // The draw context's size is saved before clipping so that CanvasRestore can put it
            // back along with the canvas state.
            val previousSize = context.currentSize()
            context.canvas().save()
            // Clip op 0 maps to ClipOp.Difference in the clipRect helper. Everything except the
            // band is kept, so no content is painted inside the label gap.
            try {
                ((context.transform as DrawTransform).context as DrawContext).canvas()
                    .clipRect(clipLeft, top, clipRight, bottom, 0)
                drawer.drawContent()
            } finally {
                // Restoring in finally keeps canvas saves and restores balanced even when
                // drawContent throws.
                CanvasRestore.restore(context, previousSize)
            }
        } else {
            drawer.drawContent()
        }
        return Unit
    }

    /**
     * Per-frame callback of a bring-into-view scroll animation. The frame's delta is sent through
     * the scroll scope's scroll dispatch, and the animation job is cancelled as soon as a frame is
     * not fully consumed.
     */
    private fun onScrollFrame(arg: Any?): Any? {
        val node = captured1 as ContentInViewNode
        val job = captured2 as Job
        val scrollScope = captured3 as NestedScrollScope
        val delta = arg as Float
        val direction: Float
        // The delta is negated unless the node scrolls in reverse. The consumed amount is
        // multiplied by the same direction below, so delta and consumed are compared in the same
        // sign convention.
        if (node.reverseDirection) {
            direction = 1.0f
        } else {
            direction = -1.0f
        }
        val scaled = direction * delta
        val logic = node.logic
        // The float delta becomes an Offset on the node's scroll axis, reversed if the logic
        // requires it. The dispatch result goes back through the same reversal before it is turned
        // into a float again.
        val offset = logic.reverseIfNeeded(logic.toOffset(scaled))
        val scopeLogic = scrollScope.logic
        val consumed = logic.toFloat(logic.reverseIfNeeded(scopeLogic.dispatchScroll(scopeLogic.scrollScope, offset, 1))) * direction
        // Example: a frame delta of 10 with only 6 consumed gives 6 < 10, so the job is cancelled
        // with a CancellationException whose message carries both numbers. A fully consumed 10
        // leaves the job running.
        if (Math.abs(consumed) < Math.abs(delta)) {
            val message = "Scroll animation cancelled because scroll was not consumed ($consumed < $delta)"
            val cancellation = CancellationException(message)
            // The cause is set explicitly to null. A throwable accepts initCause only once, so its
            // cause cannot be set again later.
            cancellation.initCause(null)
            job.cancel(cancellation)
        }
        return Unit
    }

    /**
     * Routes to the body chosen by dispatchId. Values 0 to 16 have explicit branches, and any
     * other value runs the drag-end velocity body in else.
     */
    override fun invoke(p0: Any?): Any? = when (dispatchId) {
        // Draws a layer's outline with the shape node's paint, shifted one pixel right and down.
        // The canvas is first clipped to the same outline, so the drawing stays within the
        // outline's shape.
        0 -> {
            val outline = captured1 as Outline
            val shape = captured2 as Path
            val node = captured3 as ShapeNode
            val scope = p0 as DrawScope
            (scope.drawContext().transform as DrawTransform).translate(1.0f, 1.0f)
            // The translate back sits in finally, so the draw transform returns to its prior
            // offset even when clipping or drawing throws. The inner save and restore only undo
            // the clip.
            try {
                val canvas = scope.drawContext().canvas()
                canvas.save()
                // The captured Path is scratch space: ClipHelper resets it and fills it only for
                // rounded outlines.
                ClipHelper.clipOutline(canvas, outline, shape)
                Outline.draw(canvas, outline, node.paint)
                canvas.restore()
            } finally {
                (scope.drawContext().transform as DrawTransform).translate(-1.0f, -1.0f)
            }
            Unit
        }
        // Builds and returns a ClearPreviewAction from the captured handler, runnable and state.
        // The argument is not read.
        1 -> {
            val handler = captured1 as Handler
            val runnable = captured2 as Runnable
            val state = captured3 as StateHolder
            ClearPreviewAction(handler, runnable, state)
        }
        // Draws a legacy text field: first at most one highlight, then the laid-out text, clipped
        // to the field when the text overflows. Highlight offsets are in original text coordinates
        // and go through the OffsetMapping, so they match the transformed text that was laid out.
        2 -> {
            val fieldState = captured1 as LegacyTextFieldState
            val selectionRange = (captured2 as TextFieldValue).selection
            val offsetMap = captured3 as OffsetMapping
            val scope = p0 as DrawScope
            // Without a layout result nothing is drawn, neither a highlight nor text.
            val holder = fieldState.layoutResult()
            if (holder != null) {
                val canvas = scope.drawContext().canvas()
                val selectionPreview = (fieldState.selectionPreviewRange.value as TextRange).packed
                val deletionPreview = (fieldState.deletionPreviewRange.value as TextRange).packed
                val layout = holder.value
                val input = layout.input
                val paragraphs = layout.paragraphs
                val paint = fieldState.highlightPaint
                val selectionColor = fieldState.selectionBackgroundColor
                // At most one highlight is drawn per frame, chosen in this order: a non-empty
                // selection preview, else a non-empty deletion preview, else the real selection. A
                // collapsed range means that kind of highlight is absent.
                if (!TextRange.collapsed(selectionPreview)) {
                    paint.setColor(selectionColor)
                    val start = offsetMap.originalToTransformed(TextRange.min(selectionPreview))
                    val end = offsetMap.originalToTransformed(TextRange.max(selectionPreview))
                    // A range whose ends map to the same transformed offset draws nothing.
                    if (start != end) {
                        canvas.drawPath(layout.getPathForRange(start, end), paint)
                    }
                } else if (!TextRange.collapsed(deletionPreview)) {
                    // The deletion preview is painted in the text colour at a fifth of its alpha.
                    // ColorValue.UNSPECIFIED is the fallback when the style has no colour.
                    val textColor = input.style.color()
                    var color: ColorValue? = ColorValue(textColor)
                    if (textColor == 16L) {
                        color = null
                    }
                    val resolved: Long
                    if (color != null) {
                        resolved = color.value
                    } else {
                        resolved = ColorValue.UNSPECIFIED
                    }
                    // Example: opaque text with alpha 1.0 gives a highlight alpha of 0.2, and text
                    // at alpha 0.5 gives 0.1.
                    paint.setColor(ColorValue.withAlpha(resolved, ColorValue.alpha(resolved) * 0.2f))
                    val start = offsetMap.originalToTransformed(TextRange.min(deletionPreview))
                    val end = offsetMap.originalToTransformed(TextRange.max(deletionPreview))
                    if (start != end) {
                        canvas.drawPath(layout.getPathForRange(start, end), paint)
                    }
                } else if (!TextRange.collapsed(selectionRange)) {
                    paint.setColor(selectionColor)
                    val start = offsetMap.originalToTransformed(TextRange.min(selectionRange))
                    val end = offsetMap.originalToTransformed(TextRange.max(selectionRange))
                    if (start != end) {
                        canvas.drawPath(layout.getPathForRange(start, end), paint)
                    }
                }
                val layoutSize = layout.size
                // Clip only when the text overflows its bounds and overflow is not visible.
                val shouldClip = ((layoutSize shr 32).toInt() < paragraphs.width || paragraphs.didExceedMaxLines ||
                    (layoutSize and 0xffffffffL).toInt() < paragraphs.height) && input.overflow != 3
                // Overflow value 3 is what the input mapping gives TextOverflow.Visible. Example:
                // a 100 x 20 px layout whose paragraphs are 120 px wide, with Clip overflow, is
                // clipped to the rectangle from 0,0 to 100,20. The same text with Visible overflow
                // is drawn unclipped.
                if (shouldClip) {
                    // The clip rectangle starts at offset 0 and uses the layout's int width and
                    // height. Both are converted to floats and repacked with the width in the high
                    // 32 bits and the height in the low 32 bits, the layout Size expects.
                    val widthBits = (layoutSize shr 32).toInt().toFloat().toRawBits().toLong()
                    val clipBounds = Geometry.rect(
                        0L,
                        ((layoutSize and 0xffffffffL).toInt().toFloat().toRawBits().toLong() and 0xffffffffL) or (widthBits shl 32)
                    )
                    // This save is paired with the restore in finally, which checks the same
                    // shouldClip flag, so saves and restores stay balanced.
                    canvas.save()
                    CanvasOps.clipToRect(canvas, clipBounds)
                }
                val spanStyle = input.style.spanStyle
                val decoration = spanStyle.decoration
                val foreground = spanStyle.foreground
                // Missing decoration, shadow or draw style fall back to NONE, NONE and Fill,
                // so painting never receives null.
                val resolvedDecoration = if (decoration == null) TextDecoration.NONE else decoration
                val shadow = spanStyle.shadow
                val resolvedShadow = if (shadow == null) Shadow.NONE else shadow
                val drawStyle = spanStyle.drawStyle
                val resolvedDrawStyle = if (drawStyle == null) Fill else drawStyle
                try {
                    // A brush foreground is painted across all paragraphs in one call. Its alpha
                    // is the foreground's own, or 1.0 when the foreground is the unspecified one.
                    val brush = foreground.brush()
                    val unset = UnsetForeground
                    if (brush != null) {
                        ParagraphSet.paint(
                            paragraphs,
                            canvas,
                            brush,
                            if (foreground !== unset) foreground.alpha() else 1.0f,
                            resolvedShadow,
                            resolvedDecoration,
                            resolvedDrawStyle
                        )
                    } else {
                        // Without a brush, each paragraph is painted one below the other in the
                        // foreground colour. The colour is ColorValue.UNSPECIFIED when the
                        // foreground is unset.
                        val color = if (foreground !== unset) foreground.color() else ColorValue.UNSPECIFIED
                        canvas.save()
                        val entries = paragraphs.paragraphInfoList
                        val count = entries.size
                        for (index in 0 until count) {
                            val entry = entries[index] as ParagraphInfo
                            entry.paragraph.paint(canvas, color, resolvedShadow, resolvedDecoration, resolvedDrawStyle)
                            // Each paragraph is drawn at the current origin, and the canvas then
                            // moves down by its height. Example: paragraphs 30 and 20 px high are
                            // drawn at y 0 and y 30. The surrounding save and restore undo the
                            // accumulated translation.
                            canvas.translate(0.0f, entry.paragraph.height())
                        }
                        canvas.restore()
                    }
                } finally {
                    if (shouldClip) {
                        canvas.restore()
                    }
                }
            }
            Unit
        }
        // Input-session callback. It applies the IME's edit commands to the edit buffer, pushes
        // the resulting value to the current session if there is one, and then reports the value
        // through the field's value-change callback.
        3 -> {
            val buffer = captured1 as EditProcessor
            @Suppress("UNCHECKED_CAST")
            val onValueChange = captured2 as (Any?) -> Any?
            val sessionRef = captured3 as Ref.ObjectRef<*>
            val commands = p0 as List<*>
            val session = sessionRef.element as TextInputSession?
            val value = buffer.apply(commands)
            // The session is read from the shared ObjectRef at call time. A session started after
            // this callback was built is the one updated, and a cleared reference skips the
            // update.
            session?.update(null, value)
            onValueChange.invoke(value)
            Unit
        }
        // Hardware-key handler for a legacy text field. The captured KeyCommand picks an edit on
        // the prepared selection, which carries the text, selection and layout for this key press.
        // Delete and insert commands go through the key input's apply. NEW_LINE and TAB in a
        // single-line field instead write into the shared BooleanRef whether the key was consumed.
        4 -> {
            val command = captured1 as KeyCommand
            val handler = captured2 as TextFieldKeyInput
            val consumed = captured3 as Ref.BooleanRef
            val prepared = p0 as TextFieldPreparedSelection
            when (command) {
                KeyCommand.COPY -> handler.selectionManager.copy(false)
                KeyCommand.PASTE -> handler.selectionManager.paste()
                KeyCommand.CUT -> handler.selectionManager.cut()
                KeyCommand.LEFT_CHAR -> {
                    // Clearing cachedX drops the remembered horizontal position used by vertical
                    // moves, so the next UP or DOWN starts from the new caret column.
                    prepared.state.cachedX = null
                    if (prepared.text.content.length > 0) {
                        // With a collapsed selection, the caret moves one character. With a range,
                        // the caret collapses to the range's left edge: its start in left-to-right
                        // text and its end otherwise. Empty text changes nothing.
                        if (TextRange.collapsed(prepared.selection)) {
                            prepared.moveCursorLeft()
                        } else if (prepared.isLtr()) {
                            val start = TextRange.min(prepared.selection)
                            prepared.setSelection(start, start)
                        } else {
                            val end = TextRange.max(prepared.selection)
                            prepared.setSelection(end, end)
                        }
                    }
                }
                // Mirror of LEFT_CHAR: a range collapses to its right edge, which is the end in
                // left-to-right text and the start otherwise.
                KeyCommand.RIGHT_CHAR -> {
                    prepared.state.cachedX = null
                    if (prepared.text.content.length > 0) {
                        if (TextRange.collapsed(prepared.selection)) {
                            prepared.moveCursorRight()
                        } else if (prepared.isLtr()) {
                            val end = TextRange.max(prepared.selection)
                            prepared.setSelection(end, end)
                        } else {
                            val start = TextRange.min(prepared.selection)
                            prepared.setSelection(start, start)
                        }
                    }
                }
                // In right-to-left text the word to the left is the next word, so the offset
                // helpers are swapped. A null offset leaves the selection as it was.
                KeyCommand.LEFT_WORD -> {
                    val caret = prepared.state
                    caret.cachedX = null
                    val text = prepared.text
                    val content = text.content
                    val sameContent = text.content
                    if (content.length > 0) {
                        if (prepared.isLtr()) {
                            caret.cachedX = null
                            if (sameContent.length > 0) {
                                val offset = prepared.getPreviousWordOffset()
                                if (offset != null) {
                                    val value = offset.toInt()
                                    prepared.setSelection(value, value)
                                }
                            }
                        } else {
                            caret.cachedX = null
                            if (sameContent.length > 0) {
                                val offset = prepared.getNextWordOffset()
                                if (offset != null) {
                                    val value = offset.toInt()
                                    prepared.setSelection(value, value)
                                }
                            }
                        }
                    }
                }
                KeyCommand.RIGHT_WORD -> {
                    val caret = prepared.state
                    caret.cachedX = null
                    val text = prepared.text
                    val content = text.content
                    val sameContent = text.content
                    if (content.length > 0) {
                        if (prepared.isLtr()) {
                            caret.cachedX = null
                            if (sameContent.length > 0) {
                                val offset = prepared.getNextWordOffset()
                                if (offset != null) {
                                    val value = offset.toInt()
                                    prepared.setSelection(value, value)
                                }
                            }
                        } else {
                            caret.cachedX = null
                            if (sameContent.length > 0) {
                                val offset = prepared.getPreviousWordOffset()
                                if (offset != null) {
                                    val value = offset.toInt()
                                    prepared.setSelection(value, value)
                                }
                            }
                        }
                    }
                }
                KeyCommand.PREV_PARAGRAPH -> prepared.moveCursorPrevByParagraph()
                KeyCommand.NEXT_PARAGRAPH -> prepared.moveCursorNextByParagraph()
                // UP and DOWN do not clear cachedX, so a run of vertical moves keeps the starting
                // column. They need a layout result; without one the caret stays put.
                KeyCommand.UP -> {
                    if (prepared.text.content.length > 0) {
                        val layout = prepared.layout
                        if (layout != null) {
                            // Moves by -1 line through the library's private jumpByLinesOffset,
                            // reached through callPrivate.
                            val offset = prepared.verticalOffset(layout, -1)
                            prepared.setSelection(offset, offset)
                        }
                    }
                }
                KeyCommand.DOWN -> {
                    if (prepared.text.content.length > 0) {
                        val layout = prepared.layout
                        if (layout != null) {
                            val offset = prepared.verticalOffset(layout, 1)
                            prepared.setSelection(offset, offset)
                        }
                    }
                }
                // Page moves use the layout proxy rather than the raw layout result, and do
                // nothing when the proxy is absent.
                KeyCommand.PAGE_UP -> {
                    if (prepared.text.content.length > 0) {
                        val layoutHolder = prepared.layoutHolder
                        if (layoutHolder != null) {
                            val offset = prepared.pageOffset(layoutHolder, -1)
                            prepared.setSelection(offset, offset)
                        }
                    }
                }
                KeyCommand.PAGE_DOWN -> {
                    if (prepared.text.content.length > 0) {
                        val layoutHolder = prepared.layoutHolder
                        if (layoutHolder != null) {
                            val offset = prepared.pageOffset(layoutHolder, 1)
                            prepared.setSelection(offset, offset)
                        }
                    }
                }
                KeyCommand.LINE_START -> prepared.moveCursorToLineStart()
                KeyCommand.LINE_END -> prepared.moveCursorToLineEnd()
                KeyCommand.LINE_LEFT -> {
                    prepared.state.cachedX = null
                    if (prepared.text.content.length > 0) {
                        if (prepared.isLtr()) {
                            prepared.moveCursorToLineStart()
                        } else {
                            prepared.moveCursorToLineEnd()
                        }
                    }
                }
                KeyCommand.LINE_RIGHT -> {
                    prepared.state.cachedX = null
                    if (prepared.text.content.length > 0) {
                        if (prepared.isLtr()) {
                            prepared.moveCursorToLineEnd()
                        } else {
                            prepared.moveCursorToLineStart()
                        }
                    }
                }
                // HOME and END jump to offset 0 and to the text length. Example: for text of
                // length 12, END sets the selection to 12..12.
                KeyCommand.HOME -> {
                    prepared.state.cachedX = null
                    if (prepared.text.content.length > 0) {
                        prepared.setSelection(0, 0)
                    }
                }
                KeyCommand.END -> {
                    prepared.state.cachedX = null
                    val text = prepared.text
                    if (text.content.length > 0) {
                        val length = text.content.length
                        prepared.setSelection(length, length)
                    }
                }
                // deleteIfSelectedOr returns commands that delete the selection when one exists,
                // and otherwise those built by the given SwitchFunction. A null result applies no
                // command.
                KeyCommand.DELETE_PREV_CHAR -> {
                    val commands = prepared.deleteIfSelectedOr(SwitchFunction(8))
                    if (commands != null) {
                        handler.applyCommands(commands)
                    }
                }
                KeyCommand.DELETE_NEXT_CHAR -> {
                    val commands = prepared.deleteIfSelectedOr(SwitchFunction(9))
                    if (commands != null) {
                        handler.applyCommands(commands)
                    }
                }
                KeyCommand.DELETE_PREV_WORD -> {
                    val commands = prepared.deleteIfSelectedOr(SwitchFunction(10))
                    if (commands != null) {
                        handler.applyCommands(commands)
                    }
                }
                KeyCommand.DELETE_NEXT_WORD -> {
                    val commands = prepared.deleteIfSelectedOr(SwitchFunction(11))
                    if (commands != null) {
                        handler.applyCommands(commands)
                    }
                }
                KeyCommand.DELETE_FROM_LINE_START -> {
                    val commands = prepared.deleteIfSelectedOr(SwitchFunction(12))
                    if (commands != null) {
                        handler.applyCommands(commands)
                    }
                }
                KeyCommand.DELETE_TO_LINE_END -> {
                    val commands = prepared.deleteIfSelectedOr(SwitchFunction(13))
                    if (commands != null) {
                        handler.applyCommands(commands)
                    }
                }
                // A multi-line field gets a newline committed with new cursor position 1, which
                // places the caret after the inserted character.
                KeyCommand.NEW_LINE -> {
                    if (!handler.singleLine) {
                        handler.applyCommands(Helpers.listOf(CommitTextCommand("\n", 1)))
                    } else {
                        // In a single-line field the IME action runs instead, and its result
                        // decides whether the key event counts as consumed.
                        val runner = handler.state.keyboardActionRunner
                        val imeAction = handler.imeAction
                        consumed.element = runner.owner.actionHandler.performImeAction(imeAction)
                    }
                }
                // TAB inserts a tab character only in multi-line fields. In a single-line field it
                // is marked unconsumed, which leaves the key to other handlers.
                KeyCommand.TAB -> {
                    if (!handler.singleLine) {
                        handler.applyCommands(Helpers.listOf(CommitTextCommand("\t", 1)))
                    } else {
                        consumed.element = false
                    }
                }
                // Selects from 0 to the text length; empty text is left alone.
                KeyCommand.SELECT_ALL -> {
                    prepared.state.cachedX = null
                    val text = prepared.text
                    if (text.content.length > 0) {
                        prepared.setSelection(0, text.content.length)
                    }
                }
                // Each SELECT_ command first moves the caret like its plain counterpart.
                // selectMovement then turns the move into a selection that keeps the original
                // start and ends at the new caret.
                KeyCommand.SELECT_LEFT_CHAR -> {
                    prepared.moveCursorLeft()
                    prepared.selectMovement()
                }
                KeyCommand.SELECT_RIGHT_CHAR -> {
                    prepared.moveCursorRight()
                    prepared.selectMovement()
                }
                // Same word stepping as LEFT_WORD, including the swap for right-to-left text,
                // followed by selectMovement.
                KeyCommand.SELECT_LEFT_WORD -> {
                    val caret = prepared.state
                    caret.cachedX = null
                    val text = prepared.text
                    val content = text.content
                    val sameContent = text.content
                    if (content.length > 0) {
                        if (prepared.isLtr()) {
                            caret.cachedX = null
                            if (sameContent.length > 0) {
                                val offset = prepared.getPreviousWordOffset()
                                if (offset != null) {
                                    val value = offset.toInt()
                                    prepared.setSelection(value, value)
                                }
                            }
                        } else {
                            caret.cachedX = null
                            if (sameContent.length > 0) {
                                val offset = prepared.getNextWordOffset()
                                if (offset != null) {
                                    val value = offset.toInt()
                                    prepared.setSelection(value, value)
                                }
                            }
                        }
                    }
                    prepared.selectMovement()
                }
                KeyCommand.SELECT_RIGHT_WORD -> {
                    val caret = prepared.state
                    caret.cachedX = null
                    val text = prepared.text
                    val content = text.content
                    val sameContent = text.content
                    if (content.length > 0) {
                        if (prepared.isLtr()) {
                            caret.cachedX = null
                            if (sameContent.length > 0) {
                                val offset = prepared.getNextWordOffset()
                                if (offset != null) {
                                    val value = offset.toInt()
                                    prepared.setSelection(value, value)
                                }
                            }
                        } else {
                            caret.cachedX = null
                            if (sameContent.length > 0) {
                                val offset = prepared.getPreviousWordOffset()
                                if (offset != null) {
                                    val value = offset.toInt()
                                    prepared.setSelection(value, value)
                                }
                            }
                        }
                    }
                    prepared.selectMovement()
                }
                KeyCommand.SELECT_PREV_PARAGRAPH -> {
                    prepared.moveCursorPrevByParagraph()
                    prepared.selectMovement()
                }
                KeyCommand.SELECT_NEXT_PARAGRAPH -> {
                    prepared.moveCursorNextByParagraph()
                    prepared.selectMovement()
                }
                KeyCommand.SELECT_LINE_START -> {
                    prepared.moveCursorToLineStart()
                    prepared.selectMovement()
                }
                KeyCommand.SELECT_LINE_END -> {
                    prepared.moveCursorToLineEnd()
                    prepared.selectMovement()
                }
                KeyCommand.SELECT_LINE_LEFT -> {
                    prepared.state.cachedX = null
                    if (prepared.text.content.length > 0) {
                        if (prepared.isLtr()) {
                            prepared.moveCursorToLineStart()
                        } else {
                            prepared.moveCursorToLineEnd()
                        }
                    }
                    prepared.selectMovement()
                }
                KeyCommand.SELECT_LINE_RIGHT -> {
                    prepared.state.cachedX = null
                    if (prepared.text.content.length > 0) {
                        if (prepared.isLtr()) {
                            prepared.moveCursorToLineEnd()
                        } else {
                            prepared.moveCursorToLineStart()
                        }
                    }
                    prepared.selectMovement()
                }
                KeyCommand.SELECT_UP -> {
                    if (prepared.text.content.length > 0) {
                        val layout = prepared.layout
                        if (layout != null) {
                            val offset = prepared.verticalOffset(layout, -1)
                            prepared.setSelection(offset, offset)
                        }
                    }
                    prepared.selectMovement()
                }
                KeyCommand.SELECT_DOWN -> {
                    if (prepared.text.content.length > 0) {
                        val layout = prepared.layout
                        if (layout != null) {
                            val offset = prepared.verticalOffset(layout, 1)
                            prepared.setSelection(offset, offset)
                        }
                    }
                    prepared.selectMovement()
                }
                KeyCommand.SELECT_PAGE_UP -> {
                    if (prepared.text.content.length > 0) {
                        val layoutHolder = prepared.layoutHolder
                        if (layoutHolder != null) {
                            val offset = prepared.pageOffset(layoutHolder, -1)
                            prepared.setSelection(offset, offset)
                        }
                    }
                    prepared.selectMovement()
                }
                KeyCommand.SELECT_PAGE_DOWN -> {
                    if (prepared.text.content.length > 0) {
                        val layoutHolder = prepared.layoutHolder
                        if (layoutHolder != null) {
                            val offset = prepared.pageOffset(layoutHolder, 1)
                            prepared.setSelection(offset, offset)
                        }
                    }
                    prepared.selectMovement()
                }
                // selectMovement runs even when the text is empty and the move was skipped.
                KeyCommand.SELECT_HOME -> {
                    prepared.state.cachedX = null
                    if (prepared.text.content.length > 0) {
                        prepared.setSelection(0, 0)
                    }
                    prepared.selectMovement()
                }
                KeyCommand.SELECT_END -> {
                    prepared.state.cachedX = null
                    val text = prepared.text
                    if (text.content.length > 0) {
                        val length = text.content.length
                        prepared.setSelection(length, length)
                    }
                    prepared.selectMovement()
                }
                // Collapses the selection onto its end, read from the low 32 bits of the packed
                // range. Example: selection 3..9 becomes 9..9, and a reversed 9..3 becomes 3..3.
                KeyCommand.DESELECT -> {
                    prepared.state.cachedX = null
                    if (prepared.text.content.length > 0) {
                        val range = prepared.selection
                        val end = (range and 0xffffffffL).toInt()
                        prepared.setSelection(end, end)
                    }
                }
                // Undo first snapshots the current text and selection. It then pops one entry only
                // if the undo stack holds at least two, treating the top entry as the current
                // state and restoring the one beneath it.
                KeyCommand.UNDO -> {
                    val undo = handler.undoManager
                    undo?.record(TextFieldValue.copyWith(prepared.currentValue, prepared.text, prepared.selection, 4))
                    val history = handler.undoManager
                    if (history != null) {
                        val top = history.undoStack
                        val next = top?.next as StackNode?
                        val restored: TextFieldValue?
                        if (top != null && next != null) {
                            // Example: with stack B over A, B moves onto the redo stack, the
                            // stored character count drops by the length of B's text, and A goes
                            // to onValueChange. With A alone, nothing changes.
                            history.undoStack = next
                            history.storedLength -= (top.value as TextFieldValue).text.content.length
                            val current = top.value as TextFieldValue
                            val redoTop = history.redoStack
                            history.redoStack = StackNode(redoTop, current)
                            restored = next.value as TextFieldValue
                        } else {
                            restored = null
                        }
                        if (restored != null) {
                            handler.onValueChange.invoke(restored)
                        }
                    }
                }
                // Redo pops the top redo entry and pushes it back onto the undo stack. It adds
                // that entry's text length to the stored count and hands the entry's value to
                // onValueChange. An empty redo stack does nothing.
                KeyCommand.REDO -> {
                    val history = handler.undoManager
                    if (history != null) {
                        val redoTop = history.redoStack
                        val restored: TextFieldValue?
                        if (redoTop != null) {
                            history.redoStack = redoTop.next as StackNode?
                            val value = redoTop.value as TextFieldValue
                            val undoTop = history.undoStack
                            history.undoStack = StackNode(undoTop, value)
                            val length = history.storedLength
                            history.storedLength = value.text.content.length + length
                            restored = redoTop.value as TextFieldValue
                        } else {
                            restored = null
                        }
                        if (restored != null) {
                            handler.onValueChange.invoke(restored)
                        }
                    }
                }
                // These commands are accepted and ignored.
                KeyCommand.CENTER, KeyCommand.CHARACTER_PALETTE -> {
                }
            }
            Unit
        }
        // Switch callback that stores the new checked state. When the switch turns on while the
        // stock-icon hiding setting is set, it asks SettingsStore to hide the icons, and
        // PermissionCallback writes the reported result into the permission state. Turning the
        // switch off only updates the state.
        5 -> {
            val context = captured1 as Context
            val toggleState = captured2 as StateHolder
            val permissionState = captured3 as StateHolder
            val checked = p0 as Boolean
            toggleState.value = checked
            if (checked) {
                if (DuoSettings.isEnabled(context)) {
                    SettingsStore.applyState(context, true, PermissionCallback(context, permissionState, 3))
                }
            }
            Unit
        }
        // Update-check switch. It stores the state, saves it as check_updates in the private
        // duo_settings preferences, and reschedules through DeviceHelper. On enable it also asks
        // for the notification permission.
        6 -> {
            val context = captured1 as Context
            val requester = captured2 as PermissionRequester
            val state = captured3 as StateHolder
            val enabled = p0 as Boolean
            state.value = enabled
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a read of the preference right after this sees the new value.
            context.getSharedPreferences("duo_settings", 0).edit().putBoolean("check_updates", enabled).apply()
            DeviceHelper.applyUpdateSchedule(context)
            if (enabled) {
                requester.request("android.permission.POST_NOTIFICATIONS")
            }
            Unit
        }
        // Document-picker result. A null Uri, as when the picker is dismissed, does nothing.
        // Otherwise the import runs in a coroutine on the captured scope, and its result lands in
        // the captured state.
        7 -> {
            val scope = captured1 as CoroutineScope
            val context = captured2 as Context
            val state = captured3 as StateHolder
            val uri = p0 as Uri?
            if (uri != null) {
                CoroutineLauncher.launch(scope, null, null, ImportTask(context, uri, state, null, 3), 3)
            }
            Unit
        }
        // Settings editor callback for one orientation. It stores and saves the new settings, then
        // announces the change through a broadcast and SettingsNotifier. It restores the stock
        // icons when this change leaves neither orientation enabled while hiding is on.
        8 -> {
            val context = captured1 as Context
            val orientation = captured2 as Orientation
            val state = captured3 as StateHolder
            val updated = p0 as DuoSettings
            // The old enabled flag is read before the state is overwritten; reading it afterwards
            // would always see the new value.
            val wasEnabled = (state.value as DuoSettings).enabled
            state.value = updated
            DuoSettings.save(context, updated, orientation)
            context.sendBroadcast(Intent("io.github.gartano.duostatusbar.SETTINGS_CHANGED"))
            SettingsNotifier.notifyChanged(context)
            val landscape = Orientation.LANDSCAPE
            val otherOrientation = if (orientation == landscape) Orientation.PORTRAIT else landscape
            // Example: with hiding on, editing portrait from enabled to disabled while landscape
            // is also disabled calls applyState with false. If landscape is still enabled, or
            // portrait was already disabled, nothing more happens.
            if (wasEnabled && !updated.enabled && DuoSettings.isEnabled(context) &&
                !DuoSettings.load(context, otherOrientation).enabled
            ) {
                SettingsStore.applyState(context, false, SwitchFunction(22))
            }
            Unit
        }
        // Fills a Compose context menu from the menu state's entries, in order: plain items,
        // text-classification entries and separators. Each item gets a label lambda, an optional
        // leading icon and a click action.
        9 -> {
            val menuState = captured1 as MenuState
            val context = captured2 as Context?
            val host = captured3 as ToolbarHost
            val scope = p0 as ContextMenuScope
            var icon: ComposableBlock? = null
            val entries = menuState.items
            val size = (entries as Collection<*>).size
            var index = 0
            while (index < size) {
                val entry = (entries as List<*>)[index] as MenuEntry
                if (entry is MenuItem) {
                    val label = LabelContent(0, entry)
                    // Only a non-zero icon resource gets an icon block; zero means no icon.
                    if (entry.iconRes != 0) {
                        val content = IconContent(1, entry)
                        icon = ComposableBlock(-1930700965, content, true)
                    }
                    ContextMenuScope.addItem(scope, label, icon, BoundAction(entry, 7, host), 6)
                } else if (entry is ClassificationItem) {
                    // Classification entries need a Context and are skipped when it is null.
                    if (context != null) {
                        val actionIndex = entry.index
                        val classification = entry.classification
                        // A negative index stands for the classification itself, whose click
                        // starts its intent. An index of 0 or more picks one of its remote
                        // actions, whose click sends that action's pending intent.
                        if (actionIndex < 0) {
                            val label = LabelContent(1, classification)
                            val drawable = classification.icon
                            val classificationIcon: ComposableBlock?
                            if (drawable != null) {
                                val content = IconContent(2, drawable)
                                classificationIcon = ComposableBlock(-1123224187, content, true)
                            } else {
                                classificationIcon = null
                            }
                            ContextMenuScope.addItem(scope, label, classificationIcon, BoundAction(context, 8, classification), 6)
                        } else {
                            val action = classification.actions[actionIndex] as RemoteAction
                            // The first action always gets an icon block; later actions get one
                            // only when the action asks for its icon to be shown.
                            val isPrimary = actionIndex == 0
                            val label = LabelContent(2, action)
                            val actionIcon: ComposableBlock?
                            if (!isPrimary && !action.shouldShowIcon()) {
                                actionIcon = null
                            } else {
                                val content = IconContent(3, action)
                                actionIcon = ComposableBlock(-1261173016, content, true)
                            }
                            ContextMenuScope.addItem(scope, label, actionIcon, RemoteActionRunner(14, action), 6)
                        }
                    }
                } else if (entry is MenuSeparator) {
                    // Separators add a divider to the scope directly, without a label or click.
                    scope.items.add(MenuDivider)
                }
                // icon is reset on each pass so that an item without an icon resource does not
                // reuse the previous item's icon.
                index++
                icon = null
            }
            Unit
        }
        // Passes the captured class, name and parameter types, together with the argument string,
        // to CellReader.resolveMethod and returns its result unchanged.
        10 -> CellReader.resolveMethod(captured1 as Class<*>, captured2 as String, captured3 as Array<Class<*>>, p0 as String)
        // Mouse-drag callback that extends the selection to the pointer position using the
        // captured adjustment. It acts only when the field is enabled, its text is non-empty and
        // it has a layout. On success it consumes the pointer change and sets the shared flag.
        11 -> {
            val gestureHandler = captured1 as MouseSelectionObserver
            val mode = captured2 as SelectionAdjustment
            val consumed = captured3 as Ref.BooleanRef
            val change = p0 as PointerInputChange
            val position = change.position
            val controller = gestureHandler.controller as TextFieldSelectionManager
            val handled: Boolean
            // If any check fails, the change stays unconsumed and the flag untouched.
            if (controller.isEnabled() && controller.currentValue().text.content.length != 0 &&
                controller.fieldState?.layoutResult() != null
            ) {
                gestureHandler.updateSelection(controller.currentValue(), position, false, mode)
                handled = true
            } else {
                handled = false
            }
            if (handled) {
                change.consume()
                consumed.element = true
            }
            Unit
        }
        // Builds the text toolbar's items: a separator, then cut, copy, paste, select all and
        // autofill, each only when it applies, then a closing separator. The clipboard actions run
        // in the captured scope through BoundAction. Each MenuAction closes the menu after running
        // when it has no close check or the check returns true.
        12 -> {
            val controller = captured1 as TextFieldSelectionManager
            val scope = captured2 as CoroutineScope
            val context = captured3 as Context
            val builder = p0 as MenuBuilder
            val leadingItems = builder.items
            val menuItems = builder.items
            val separator = MenuSeparator
            // leadingItems and menuItems are the same list, so the opening separator comes before
            // every item.
            leadingItems.add(separator)
            // Cut needs a non-empty selection and an editable field; copy below needs only the
            // selection.
            val canCut = !TextRange.collapsed(controller.currentValue().selection) && (controller.editable.value as Boolean)
            val cutTask = ClipboardTask(controller, null, 1)
            val cutAction = BoundAction(scope, cutTask)
            val cutResources = context.resources
            val cutCallback = MenuAction(cutAction, 6, null)
            if (canCut) {
                val label = cutResources.getString(android.R.string.cut)
                val key = TextContextMenuKeys.CUT
                menuItems.add(MenuItem(key, label, android.R.attr.actionModeCutDrawable, cutCallback))
            }
            val nothingSelected = TextRange.collapsed(controller.currentValue().selection)
            val copyTask = ClipboardTask(controller, null, 2)
            val copyAction = BoundAction(scope, copyTask)
            val copyResources = context.resources
            val copyCallback = MenuAction(copyAction, 6, null)
            if (!nothingSelected) {
                val label = copyResources.getString(android.R.string.copy)
                val key = TextContextMenuKeys.COPY
                menuItems.add(MenuItem(key, label, android.R.attr.actionModeCopyDrawable, copyCallback))
            }
            val canPaste: Boolean
            if (controller.editable.value as Boolean) {
                val clipEntry = controller.clipEntry.value as ClipEntryHolder?
                canPaste = clipEntry != null && clipEntry.clipData.description.hasMimeType("text/*")
            } else {
                canPaste = false
            }
            val pasteTask = ClipboardTask(controller, null, 3)
            val pasteAction = BoundAction(scope, pasteTask)
            val pasteResources = context.resources
            val pasteCallback = MenuAction(pasteAction, 6, null)
            if (canPaste) {
                val label = pasteResources.getString(android.R.string.paste)
                val key = TextContextMenuKeys.PASTE
                menuItems.add(MenuItem(key, label, android.R.attr.actionModePasteDrawable, pasteCallback))
            }
            // Select all appears when the selection does not already cover the whole text.
            // Example: for text abc, selection 0..1 has length 1, not 3, so the item is shown;
            // selection 0..3 hides it.
            val canSelectAll = TextRange.length(controller.currentValue().selection) != controller.currentValue().text.content.length
            val selectAllTask = SelectionTask(controller, 0)
            val selectAllDone = SelectionTask(controller, 1)
            val selectAllResources = context.resources
            // Select all's action runs SelectionTask 1, and SelectionTask 0 is its close check, so
            // the menu closes only once the whole text is selected.
            val selectAllCallback = MenuAction(selectAllDone, 6, selectAllTask)
            if (canSelectAll) {
                val label = selectAllResources.getString(android.R.string.selectAll)
                val key = TextContextMenuKeys.SELECT_ALL
                menuItems.add(MenuItem(key, label, android.R.attr.actionModeSelectAllDrawable, selectAllCallback))
            }
            // Autofill needs an editable field with a collapsed selection, and its item has no
            // icon resource.
            val canAutofill = (controller.editable.value as Boolean) && TextRange.collapsed(controller.currentValue().selection)
            val autofillTask = SelectionTask(controller, 2)
            val autofillResources = context.resources
            val autofillCallback = MenuAction(autofillTask, 6, null)
            if (canAutofill) {
                val label = autofillResources.getString(android.R.string.autofill)
                val key = TextContextMenuKeys.AUTOFILL
                menuItems.add(MenuItem(key, label, 0, autofillCallback))
            }
            menuItems.add(separator)
            Unit
        }
        // Lifecycle effect body. It registers an observer that runs the callback held in the state
        // whenever the chosen event arrives, and returns the disposable result that removes that
        // observer.
        13 -> {
            val owner = captured1 as LifecycleOwner
            val event = captured2 as Lifecycle.Event
            val state = captured3 as StateHolder
            val observer = LifecycleCallback(event, 1, state)
            owner.lifecycle.addObserver(observer)
            // This is the effect's result, so disposing the effect removes the observer.
            LifecycleDisposable(owner, 3, observer)
        }
        // Cases 14 to 16 keep their bodies in the private methods above, with the same capture
        // layout.
        14 -> onAnimationFrame(p0)
        15 -> drawIndicator(p0)
        16 -> onScrollFrame(p0)
        else -> {
            // Drag-end body, reached for any dispatchId without its own branch. It records the
            // final pointer change and computes the fling velocity capped at the view's maximum.
            // It then resets the tracker for the next gesture and, if the drag node has a channel,
            // sends it a DragStopped event.
            val tracker = captured1 as VelocityTracker
            val yTracker = tracker.yTracker
            val xTracker = tracker.xTracker
            val pointerNode = captured2 as PointerInputModifierNode
            val flingNode = captured3 as DragGestureNode
            VelocityTracking.addPointer(tracker, p0 as PointerInputChange, 0L)
            val inputNode = pointerNode as DelegatableNode
            // The cap comes from the view configuration of the layout node that owns the pointer
            // node, and the same value is used for both axes.
            val maxVelocity = NodeUtils.requireLayoutNode(inputNode).viewConfiguration.maximumFlingVelocity()
            val maximum = Geometry.pack(maxVelocity, maxVelocity)
            // A cap that is zero, negative or NaN fails with IllegalArgumentException; the negated
            // comparisons make NaN fail too.
            if (!(VelocityValue.x(maximum) > 0.0f) || !(VelocityValue.y(maximum) > 0.0f)) {
                Preconditions.fail("maximumVelocity should be a positive value. You specified=" + VelocityValue.describe(maximum))
            }
            // Each axis is computed by its own one-dimensional tracker with the matching cap, and
            // x is packed into the high 32 bits.
            val velocity = Geometry.pack(
                xTracker.calculateVelocity(VelocityValue.x(maximum)),
                yTracker.calculateVelocity(VelocityValue.y(maximum))
            )
            // Clearing each tracker's sample array and index, and zeroing the last-move time,
            // makes the next drag start with no history.
            val xSamples = xTracker.samples
            ArrayUtils.fill(0, xSamples.size, null, xSamples)
            xTracker.index = 0
            val ySamples = yTracker.samples
            ArrayUtils.fill(0, ySamples.size, null, ySamples)
            yTracker.index = 0
            tracker.lastTime = 0L
            val channel = flingNode.channel
            // trySend does not suspend; when the channel cannot take the event, the event is
            // dropped.
            if (channel != null) {
                // NaN components are sent as zero.
                val event = Geometry.pack(
                    if (VelocityValue.x(velocity).isNaN()) 0.0f else VelocityValue.x(velocity),
                    if (!VelocityValue.y(velocity).isNaN()) VelocityValue.y(velocity) else 0.0f
                )
                channel.trySend(FlingEvent(event))
            }
            Unit
        }
    }
}

// Names the merged lambda bodies use, mapped onto the served Compose, coroutine and app classes.

/** The node whose paint a layer's outline is drawn with (case 0). */
interface ShapeNode {
    /**
     * The paint that case 0 draws the outline with.
     */
    val paint: Paint
}

/**
 * Short names for the generic Compose types that the lambda bodies cast their captures to.
 */
private typealias AnimFrame = AnimationScope<Float, AnimationVector1D>
private typealias AnimState = AnimationState<Float, AnimationVector1D>
private typealias SizeState = State<*>
private typealias StateHolder = MutableState<Any?>
private typealias ComposableBlock = ComposableLambdaImpl
private typealias MenuBuilder = MenuList
private typealias MenuState = MenuList
private typealias PermissionRequester = androidx.activity.result.ActivityResultLauncher<String>
private typealias ToolbarHost = MenuSession

/**
 * Finds a declared field by name on the target's class or the nearest superclass that declares it,
 * and makes it accessible. It throws NoSuchFieldException when no class in the chain declares the
 * field. Because runCatching is inline, the return inside it leaves field itself.
 */
private fun field(target: Any, name: String): java.lang.reflect.Field {
    var type: Class<*>? = target.javaClass
    while (type != null) {
        runCatching { return type!!.getDeclaredField(name).apply { isAccessible = true } }
        type = type.superclass
    }
    throw NoSuchFieldException(name)
}

/**
 * Calls the first method declared on owner with this name and argument count, whatever its
 * visibility. first throws NoSuchElementException when none matches, and overloads with the same
 * count cannot be told apart.
 */
private fun callPrivate(target: Any, owner: Class<*>, name: String, vararg args: Any?): Any? =
    owner.declaredMethods.first { it.name == name && it.parameterCount == args.size }
        .apply { isAccessible = true }.invoke(target, *args)

// Reading a state's value where the merged code reads it off its holder.
private val Boolean.value get() = this
/**
 * Lets a frame's float be read as valueState.value, as if it were a state.
 */
private val Float.value get() = this
/**
 * Converts a Dp to pixels with the receiver's density.
 */
private fun androidx.compose.ui.unit.Density.toPx(dp: androidx.compose.ui.unit.Dp) = dp.toPx()

private object AnimationUtils {
    // Copies the animation frame's values into the given state.
    fun syncState(frame: AnimFrame, state: AnimationState<*, *>) = frame.updateState(state as AnimState)
}
/**
 * Lets the bodies write Animatable.clamp while the call goes to ValueAnimatorOps.
 */
private val Animatable = ValueAnimatorOps
private object ValueAnimatorOps {
    /**
     * Calls Animatable's synthetic accessor for clampToBounds reflectively and returns the value
     * it produces for the animator.
     */
    fun clamp(animator: Animatable<*, *>, value: Float): Float =
        Animatable::class.java.getDeclaredMethod("access\$clampToBounds", Animatable::class.java, Any::class.java)
            .invoke(null, animator, value) as Float
}
/**
 * These read the backing fields behind delegated properties, so writes go straight to the state
 * objects the animation itself uses.
 */
private val AnimationState<*, *>.valueState get() = field(this, "value\$delegate").get(this) as MutableState<Float>
private val AnimFrame.onCancel get() = field(this, "onCancel").get(this) as () -> Unit
private val AnimFrame.running get() = field(this, "isRunning\$delegate").get(this) as MutableState<Any?>

private object IndicatorDefaults {
    /** The gap around an outlined text field's label. */
    val padding = 4.dp
}
private fun State<*>.get() = value
private val Size.packed get() = packedValue
private fun PaddingValues.start(direction: LayoutDirection) = calculateStartPadding(direction)
private fun PaddingValues.end(direction: LayoutDirection) = calculateEndPadding(direction)
private val ContentDrawScope.surface: DrawScope get() = this
private fun DrawScope.size() = size.packedValue
private val DrawScope.context get() = drawContext
private fun DrawScope.drawContext() = drawContext
private fun DrawContext.currentSize() = size.packedValue
private fun DrawContext.canvas() = canvas
/**
 * Returns the value of the first declared field on the transform's class that holds a DrawContext.
 */
private val DrawTransform.context: DrawContext
    get() = javaClass.declaredFields.map { it.isAccessible = true; it.get(this) }.first { it is DrawContext } as DrawContext
/**
 * Op 0 selects ClipOp.Difference, and any other value selects ClipOp.Intersect.
 */
private fun Canvas.clipRect(left: Float, top: Float, right: Float, bottom: Float, op: Int) =
    clipRect(left, top, right, bottom, if (op == 0) ClipOp.Difference else ClipOp.Intersect)
private object CanvasRestore {
    // Restores the canvas and resets the draw context's size to the value saved before drawing.
    fun restore(context: DrawContext, size: Long) {
        context.canvas.restore()
        context.size = Size(size)
    }
}
private object Helpers {
    /**
     * kotlin.math.round rounds ties to the even neighbour, so 2.5 gives 2 and 3.5 gives 4.
     */
    fun roundToInt(value: Float) = kotlin.math.round(value).toInt()
    fun <T> listOf(value: T) = kotlin.collections.listOf(value)
}

/**
 * Reads the scroll node's reverseDirection flag through reflection.
 */
private val ContentInViewNode.reverseDirection get() = field(this, "reverseDirection").getBoolean(this)
private val ContentInViewNode.logic get() = field(this, "scrollingLogic").get(this) as ScrollingLogic
/**
 * Takes the first declared field of the scope's class that holds a ScrollingLogic.
 */
private val NestedScrollScope.logic get() = javaClass.declaredFields.map { it.isAccessible = true; it.get(this) }.first { it is ScrollingLogic } as ScrollingLogic
/**
 * These run ScrollingLogic's member extensions with the logic as receiver, mapping between a float
 * on the scroll axis and an Offset.
 */
private fun ScrollingLogic.reverseIfNeeded(offset: Offset) = with(this) { offset.reverseIfNeeded() }
private fun ScrollingLogic.toOffset(delta: Float) = with(this) { delta.toOffset() }
private fun ScrollingLogic.toFloat(offset: Offset) = with(this) { offset.toFloat() }
private val ScrollingLogic.scrollScope get() = field(this, "outerStateScope").get(this) as ScrollScope
/**
 * Calls the first static accessor whose name starts with access$performScroll, passing the Offset
 * as its packed long, and wraps the returned long back into an Offset.
 */
private fun ScrollingLogic.dispatchScroll(scope: ScrollScope, offset: Offset, source: Int): Offset =
    Offset(ScrollingLogic::class.java.declaredMethods.first { it.name.startsWith("access\$performScroll") }
        .invoke(null, this, scope, offset.packedValue, source) as Long)

private object ClipHelper {
    // Clips the canvas to an outline. Rectangles and generic paths clip directly, while a rounded
    // rectangle is first built into the scratch path.
    fun clipOutline(canvas: Canvas, outline: Outline, scratch: Path) {
        when (outline) {
            is Outline.Rectangle -> canvas.clipRect(outline.rect)
            is Outline.Rounded -> {
                // The path is reset first so that no earlier contour stays in the reused path.
                scratch.reset()
                scratch.addRoundRect(outline.roundRect)
                canvas.clipPath(scratch)
            }
            is Outline.Generic -> canvas.clipPath(outline.path)
        }
    }
}
/**
 * Lets case 0 write Outline.draw, routed to OutlineOps.
 */
private val Outline = OutlineOps
private object OutlineOps {
    fun draw(canvas: Canvas, outline: Outline, paint: Paint) = canvas.drawOutline(outline, paint)
}

private fun LegacyTextFieldState.layoutResult() = layoutResult
/**
 * Each read wraps the current preview range in a new state, so the value is a snapshot taken at
 * read time.
 */
private val LegacyTextFieldState.selectionPreviewRange get() = mutableStateOf(selectionPreviewHighlightRange)
private val LegacyTextFieldState.deletionPreviewRange get() = mutableStateOf(deletionPreviewHighlightRange)
private val TextRange.packed get() = packedValue
private fun TextRange.Companion.collapsed(packed: Long) = TextRange(packed).collapsed
private fun TextRange.Companion.collapsed(range: TextRange) = range.collapsed
private fun TextRange.Companion.min(packed: Long) = TextRange(packed).min
private fun TextRange.Companion.min(range: TextRange) = range.min
private fun TextRange.Companion.max(packed: Long) = TextRange(packed).max
private fun TextRange.Companion.max(range: TextRange) = range.max
private fun TextRange.Companion.length(range: TextRange) = range.length
/**
 * Masks the range's packed value; with 0xffffffffL this yields the end offset kept in the low 32
 * bits.
 */
private infix fun TextRange.and(mask: Long) = packedValue and mask

/** A layout's input as the drawing body reads it: the style and the overflow as its int value. */
private class LayoutInputView(val style: TextStyle, val overflow: Int)
/**
 * Packs the layout input's style and overflow, with overflow as an int: Clip 1, Ellipsis 2,
 * Visible 3, StartEllipsis 4, anything else 5.
 */
private val TextLayoutResult.input
    get() = LayoutInputView(layoutInput.style, with(androidx.compose.ui.text.style.TextOverflow) {
        when (layoutInput.overflow) { Clip -> 1; Ellipsis -> 2; Visible -> 3; StartEllipsis -> 4; else -> 5 }
    })
private val TextLayoutResult.paragraphs get() = multiParagraph
private infix fun androidx.compose.ui.unit.IntSize.shr(bits: Int) = packedValue shr bits
private infix fun androidx.compose.ui.unit.IntSize.and(mask: Long) = packedValue and mask
/**
 * The colour as its packed bits in a Long, the form ColorValue works with.
 */
private fun TextStyle.color() = color.value.toLong()
private val SpanStyle.decoration get() = textDecoration
private val SpanStyle.foreground get() = textForegroundStyle
private fun TextForegroundStyle.brush() = brush
private fun TextForegroundStyle.alpha() = alpha
private fun TextForegroundStyle.color() = color.value.toLong()
private val UnsetForeground = TextForegroundStyle.Unspecified
private val TextDecoration.Companion.NONE get() = TextDecoration.None
private val Shadow.Companion.NONE get() = Shadow.None
/**
 * Turns packed colour bits back into a Color.
 */
private fun Paint.setColor(packed: Long) { color = Color(packed.toULong()) }
private fun Paint.setColor(value: Color) { color = value }
private fun Paragraph.height() = height
private fun Paragraph.paint(canvas: Canvas, color: Long, shadow: Shadow, decoration: TextDecoration, style: DrawStyle) =
    paint(canvas, Color(color.toULong()), shadow, decoration, style)

/** A packed colour (Color's bits as a Long). */
private class ColorValue(val value: Long) {
    companion object {
        /**
         * The packed value the text body compares the style colour against and uses as its
         * fallback colour.
         */
        const val UNSPECIFIED = 16L
        fun alpha(packed: Long) = Color(packed.toULong()).alpha
        /**
         * Keeps the colour's components and replaces only its alpha. Example: an opaque colour
         * with alpha 0.2 becomes 20 percent opaque.
         */
        fun withAlpha(packed: Long, alpha: Float) = Color(packed.toULong()).copy(alpha = alpha).value.toLong()
    }
}
private object Geometry {
    fun rect(topLeft: Long, size: Long) = Rect(Offset(topLeft), Size(size))
    /**
     * Packs the float bit patterns with x in the high 32 bits and y in the low 32 bits;
     * VelocityValue.x and y unpack them in the same order.
     */
    fun pack(x: Float, y: Float) = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
}
private object CanvasOps {
    fun clipToRect(canvas: Canvas, rect: Rect) = canvas.clipRect(rect)
}
private object ParagraphSet {
    fun paint(paragraphs: MultiParagraph, canvas: Canvas, brush: Brush, alpha: Float, shadow: Shadow, decoration: TextDecoration, style: DrawStyle) =
        paragraphs.paint(canvas, brush, alpha, shadow, decoration, style)
}

/**
 * Casts the raw list to EditCommands, so a non-command element would fail inside apply.
 */
private fun EditProcessor.apply(commands: List<*>) = apply(commands as List<EditCommand>)
private fun TextInputSession.update(old: TextFieldValue?, value: TextFieldValue) = updateState(old, value)

private val String.content get() = this
/**
 * Calls the base class's private isLtr through callPrivate; the key bodies use its result to swap
 * left and right for right-to-left text.
 */
private fun TextFieldPreparedSelection.isLtr() =
    callPrivate(this, androidx.compose.foundation.text.selection.BaseTextPreparedSelection::class.java, "isLtr") as Boolean
/**
 * Replaces the selection with start..end; equal values give a collapsed caret.
 */
private fun TextFieldPreparedSelection.setSelection(start: Int, end: Int) { selection = TextRange(start, end) }
private val TextFieldPreparedSelection.layout get() = layoutResult
private val TextFieldPreparedSelection.layoutHolder get() = layoutResultProxy
/**
 * Calls the private jumpByLinesOffset with the layout and a signed line count, where -1 is up and
 * 1 is down.
 */
private fun TextFieldPreparedSelection.verticalOffset(layout: TextLayoutResult, lines: Int) =
    callPrivate(this, androidx.compose.foundation.text.selection.BaseTextPreparedSelection::class.java, "jumpByLinesOffset", layout, lines) as Int
/**
 * Does the same for pages through jumpByPagesOffset on the layout proxy.
 */
private fun TextFieldPreparedSelection.pageOffset(layout: TextLayoutResultProxy, pages: Int) =
    callPrivate(this, TextFieldPreparedSelection::class.java, "jumpByPagesOffset", layout, pages) as Int
/**
 * Adapts the SwitchFunction into the block that deleteIfSelectedOr expects. It passes the prepared
 * selection and casts the result to an EditCommand or null.
 */
private fun TextFieldPreparedSelection.deleteIfSelectedOr(command: SwitchFunction) = deleteIfSelectedOr { command(this) as EditCommand? }
private fun TextFieldKeyInput.applyCommands(commands: List<EditCommand>) {
    // Finds TextFieldKeyInput's declared apply whose first parameter is a List, and invokes it
    // with the commands.
    TextFieldKeyInput::class.java.declaredMethods.first { it.name == "apply" && it.parameterTypes[0] == List::class.java }
        .apply { isAccessible = true }.invoke(this, commands)
}
/**
 * Maps the stored int to an ImeAction by matching hashCode, which for this value class equals its
 * int value. An int outside the nine listed values makes first throw.
 */
private val TextFieldKeyInput.imeAction: ImeAction
    get() = field(this, "imeAction").getInt(this).let { raw ->
        with(ImeAction) { listOf(Unspecified, None, Default, Go, Search, Send, Previous, Next, Done) }.first { it.hashCode() == raw }
    }
/**
 * Reads the key input's value-change callback so that undo and redo can report the restored value.
 */
private val TextFieldKeyInput.onValueChange get() = field(this, "onValueChange").get(this) as (TextFieldValue) -> Unit
/** The field's IME action runner, reached the way the key handler runs a single-line field's action. */
private class ImeActionRunner(private val state: LegacyTextFieldState) {
    /**
     * owner and actionHandler both return this, so runner.owner.actionHandler.performImeAction
     * reaches the method below.
     */
    val owner get() = this
    val actionHandler get() = this
    /**
     * Runs the state's IME-action callback and returns its result, which the NEW_LINE body stores
     * as the consumed flag.
     */
    fun performImeAction(action: ImeAction) = state.onImeActionPerformedWithResult.invoke(action)
}
private val LegacyTextFieldState.keyboardActionRunner get() = ImeActionRunner(this)
private fun TextFieldValue.Companion.copyWith(value: TextFieldValue, text: String, selection: TextRange, mask: Int) =
    value.copy(text = text, selection = selection)
private fun UndoManager.record(value: TextFieldValue) = makeSnapshot(value)
/**
 * Each read wraps the raw Entry in a new StackNode, and each write stores the raw Entry back, or
 * null.
 */
private var UndoManager.undoStack: StackNode?
    get() = field(this, "undoStack").get(this)?.let { StackNode(it) }
    set(node) = field(this, "undoStack").set(this, node?.raw)
private var UndoManager.redoStack: StackNode?
    get() = field(this, "redoStack").get(this)?.let { StackNode(it) }
    set(node) = field(this, "redoStack").set(this, node?.raw)
/**
 * Running count of characters across the undo stack, kept in the field storedCharacters.
 */
private var UndoManager.storedLength: Int
    get() = field(this, "storedCharacters").getInt(this)
    set(length) = field(this, "storedCharacters").setInt(this, length)
/** An undo manager's stack entry (UndoManager.Entry). */
private class StackNode(val raw: Any) {
    // Creates a new UndoManager.Entry through its two-argument constructor, with the next entry
    // and the value.
    constructor(next: StackNode?, value: Any?) : this(
        Class.forName("androidx.compose.foundation.text.UndoManager\$Entry").declaredConstructors
            .first { it.parameterCount == 2 }.apply { isAccessible = true }.newInstance(next?.raw, value)
    )
    // Reading next builds a fresh wrapper, so two StackNodes for one entry are different objects;
    // compare raw instead.
    val next: StackNode? get() = field(raw, "next").get(raw)?.let { StackNode(it) }
    val value: Any? get() = field(raw, "value").get(raw)
}

private val DuoSettings = DuoSettingsOps
private object DuoSettingsOps {
    /**
     * isEnabled means the stock-icon hiding preference is set, as read by
     * DuoPrefs.isHideStockIcons.
     */
    fun isEnabled(context: Context) = app.settings2.DuoPrefs.isHideStockIcons(context)
    fun save(context: Context, settings: DuoSettings, orientation: Orientation) = app.settings2.DuoPrefs.saveSettings(context, settings, orientation)
    fun load(context: Context, orientation: Orientation) = app.settings2.DuoPrefs.loadSettings(context, orientation)
}
private object SettingsStore {
    /** Hides or shows the stock icons (icon_blacklist over Shizuku) and reports the result. */
    fun applyState(context: Context, hide: Boolean, onResult: (Any?) -> Any?) =
        app.settings2.ContentProviderManager.post(context, hide) { onResult(it) }
}
private object SettingsNotifier {
    /**
     * Publishes the changed settings through the app's settings store.
     */
    fun notifyChanged(context: Context) = app.store.SettingsStore.publish(context)
}
/** Keeps the stock-icon permission state in step with the last apply result. */
private class PermissionCallback(val context: Context, val state: StateHolder, val kind: Int) : (Any?) -> Any? {
    /**
     * A null or non-Boolean result makes the cast throw before the state is written.
     */
    override fun invoke(granted: Any?): Any? {
        state.value = granted as Boolean
        return Unit
    }
}
private fun PermissionRequester.request(permission: String) = launch(permission)
private object CoroutineLauncher {
    // A null context falls back to EmptyCoroutineContext, and a null start falls back to
    // CoroutineStart.DEFAULT.
    fun launch(scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?, block: suspend CoroutineScope.() -> Unit, mask: Int) =
        scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT, block)
}
/** Reads the picked backup into the pending-import state, which the confirm dialog then shows. */
private fun ImportTask(context: Context, uri: Uri, state: StateHolder, continuation: Any?, kind: Int): suspend CoroutineScope.() -> Unit = {
    state.value = app.store.SettingsStore.readImportFile(context, uri)
}

/** One entry of a text context menu. */
private interface MenuEntry
/**
 * A plain menu item: its key, its label, a drawable resource or 0, and the callback run with the
 * open session.
 */
private class MenuItem(val key: Any, val label: String, val iconRes: Int, val callback: (ToolbarHost) -> Unit) : MenuEntry
private object MenuSeparator : MenuEntry
private class ClassificationItem(val index: Int, val classification: android.view.textclassifier.TextClassification) : MenuEntry
/**
 * Both MenuBuilder and MenuState name this list type: case 12 appends entries to it and case 9
 * reads them in order.
 */
private class MenuList(val items: MutableList<MenuEntry> = mutableListOf())
/** The open menu: closing it ends the session. */
private interface MenuSession {
    fun close()
}
private val TextContextMenuKeys.CUT get() = CutKey
private val TextContextMenuKeys.COPY get() = CopyKey
private val TextContextMenuKeys.PASTE get() = PasteKey
private val TextContextMenuKeys.SELECT_ALL get() = SelectAllKey
private val TextContextMenuKeys.AUTOFILL get() = AutofillKey
private val ContextMenuScope = MenuScopeOps
private object MenuScopeOps {
    /**
     * Adds a labelled item to the scope, casting the icon block to the Color-taking composable
     * that a leading icon expects.
     */
    fun addItem(scope: ContextMenuScope, label: @Composable () -> String, icon: ComposableBlock?, onClick: () -> Unit, mask: Int) =
        scope.item(label, leadingIcon = icon as (@Composable (Color) -> Unit)?, onClick = onClick)
}
private class SeparatorList(private val scope: ContextMenuScope) {
    /**
     * Ignores the given value and adds a separator to the scope.
     */
    fun add(divider: Any) = scope.separator()
}
private val ContextMenuScope.items get() = SeparatorList(this)
private val MenuDivider = Unit
/**
 * Wraps a lambda as a ComposableLambdaImpl with the given key and tracking flag.
 */
private fun ComposableBlock(key: Int, block: Any, tracked: Boolean) = ComposableLambdaImpl(key, tracked, block)
/**
 * kind picks the label source: 0 a MenuItem's label, 1 a classification's label, anything else a
 * RemoteAction's title.
 */
private fun LabelContent(kind: Int, source: Any): @Composable () -> String = {
    when (kind) {
        0 -> (source as MenuItem).label
        1 -> (source as android.view.textclassifier.TextClassification).label.toString()
        else -> (source as RemoteAction).title.toString()
    }
}
/** A menu item's leading icon: the item's drawable resource (Android drawables have no Compose painter here). */
private fun IconContent(kind: Int, source: Any): @Composable (Color) -> Unit = { tint ->
    if (kind == 1) {
        // Only kind 1 draws: the MenuItem's drawable resource, tinted with the colour the menu
        // passes in.
        androidx.compose.foundation.Image(painterResource((source as MenuItem).iconRes), null, colorFilter = ColorFilter.tint(tint))
    }
}
/** A menu item's click: item callbacks close the host, classifications start their intent. */
private class BoundAction(val target: Any?, val kind: Int, val extra: Any?) : () -> Unit {
    /**
     * A scope and a suspend task become kind 0, which falls through to the launch branch.
     */
    constructor(scope: CoroutineScope, task: suspend CoroutineScope.() -> Unit) : this(scope, 0, task)
    override fun invoke() {
        when (kind) {
            // Kind 7 runs the item's callback with the captured session.
            7 -> (target as MenuItem).callback(extra as ToolbarHost)
            // Kind 8 starts the classification's intent from the context when it has one; without
            // an intent nothing happens.
            8 -> @Suppress("DEPRECATION") (extra as android.view.textclassifier.TextClassification).intent?.let {
                (target as Context).startActivity(it)
            }
            else -> (target as CoroutineScope).launch(start = CoroutineStart.UNDISPATCHED, block = extra as suspend CoroutineScope.() -> Unit)
        }
    }
}
private class RemoteActionRunner(val kind: Int, val action: RemoteAction) : () -> Unit {
    /**
     * PendingIntent.send throws CanceledException if the intent has been cancelled.
     */
    override fun invoke() = action.actionIntent.send()
}
/** Runs the item's action, then closes the menu unless the close check says to keep it. */
private class MenuAction(val onClick: () -> Any?, val mask: Int, val closeCheck: (() -> Any?)?) : (ToolbarHost) -> Unit {
    override fun invoke(host: ToolbarHost) {
        // The action runs before the close check, so select all's check sees the selection after
        // selecting.
        onClick()
        // A null check closes at once; otherwise only a result equal to true closes.
        if (closeCheck == null || closeCheck.invoke() == true) host.close()
    }
}
private fun ClipboardTask(controller: TextFieldSelectionManager, continuation: Any?, kind: Int): suspend CoroutineScope.() -> Unit = {
    when (kind) {
        // Kind 1 cuts, kind 2 copies with true as its argument, and any other kind pastes.
        1 -> controller.cut()
        2 -> controller.copy(true)
        else -> controller.paste()
    }
}
/** Kind 0: select all's close check (true once the whole text is selected); 1: select all; 2: autofill. */
private class SelectionTask(val controller: TextFieldSelectionManager, val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        // Example: text of length 5 with selection 0..5 gives true, and 1..5 gives false.
        0 -> controller.value.selection.length == controller.value.text.length
        1 -> controller.selectAll()
        else -> controller.autofill()
    }
}
/** The clipboard entry the paste item checks; built as plain text when the manager reports pasteable text. */
private class ClipEntryHolder(val clipData: android.content.ClipData)
/**
 * A new state is built on each read. The ClipData is an empty plain-text clip whose description
 * reports text/plain, so the paste check depends only on canShowPasteMenuItem.
 */
private val TextFieldSelectionManager.clipEntry: State<ClipEntryHolder?>
    get() = mutableStateOf(if (canShowPasteMenuItem()) ClipEntryHolder(android.content.ClipData.newPlainText("", "")) else null)
private fun TextFieldSelectionManager.isEnabled() = enabled
private fun TextFieldSelectionManager.currentValue() = value
private val TextFieldSelectionManager.fieldState get() = state
/**
 * Finds the first declared field of the observer's class that holds a TextFieldSelectionManager.
 */
private val MouseSelectionObserver.controller: Any
    get() = javaClass.declaredFields.map { it.isAccessible = true; it.get(this) }.first { it is TextFieldSelectionManager }
/**
 * Calls the first static accessor whose name starts with access$updateSelection. It passes the
 * manager found above, the value, the position as its packed long, the handle flag and the
 * adjustment.
 */
private fun MouseSelectionObserver.updateSelection(value: TextFieldValue, position: Offset, startHandle: Boolean, mode: SelectionAdjustment) {
    TextFieldSelectionManager::class.java.declaredMethods.first { it.name.startsWith("access\$updateSelection") }
        .invoke(null, controller, value, position.packedValue, false, startHandle, mode, false)
}

/** LifecycleEventEffect's observer: runs the latest callback on the chosen event. */
private class LifecycleCallback(val event: Lifecycle.Event, val kind: Int, val state: StateHolder) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // The callback is read from the state on each event, so replacing it there takes effect
        // without registering the observer again.
        if (event == this.event) (state.value as () -> Unit).invoke()
    }
}
private class LifecycleDisposable(val owner: LifecycleOwner, val kind: Int, val observer: LifecycleEventObserver) :
    androidx.compose.runtime.DisposableEffectResult {
    /**
     * Removes the observer registered in case 13.
     */
    override fun dispose() = owner.lifecycle.removeObserver(observer)
}

private object VelocityTracking {
    /**
     * Adds the change to the tracker with a zero offset.
     */
    fun addPointer(tracker: VelocityTracker, change: PointerInputChange, offset: Long) = tracker.addPointerInputChange(change, Offset(offset))
}
private fun VelocityTracker.tracker1D(name: String): VelocityTracker1D {
    // Uses the field on the tracker itself when it is declared there, and otherwise the one held
    // by platformVelocityTracker.
    val owner: Any = runCatching { field(this, name); this }.getOrElse { platformVelocityTracker }
    return field(owner, name).get(owner) as VelocityTracker1D
}
private val VelocityTracker.xTracker get() = tracker1D("xVelocityTracker")
private val VelocityTracker.yTracker get() = tracker1D("yVelocityTracker")
private var VelocityTracker.lastTime: Long
    get() = 0L
    set(time) {
        // Same lookup for the last move time: the tracker's own field if declared there, else
        // platformVelocityTracker's.
        val owner: Any = runCatching { field(this, "lastMoveEventTimeStamp"); this }.getOrElse { platformVelocityTracker }
        field(owner, "lastMoveEventTimeStamp").setLong(owner, time)
    }
/**
 * The raw sample array of a one-dimensional tracker; the drag-end body clears every slot.
 */
private val VelocityTracker1D.samples get() = field(this, "samples").get(this) as Array<Any?>
private var VelocityTracker1D.index: Int
    get() = field(this, "index").getInt(this)
    set(value) = field(this, "index").setInt(this, value)
private object ArrayUtils {
    // Fills from index from up to, but not including, index to.
    fun fill(from: Int, to: Int, value: Any?, array: Array<Any?>) = array.fill(value, from, to)
}
private object NodeUtils {
    fun requireLayoutNode(node: DelegatableNode) = node.requireLayoutNode()
}
private fun ViewConfiguration.maximumFlingVelocity() = maximumFlingVelocity
private object VelocityValue {
    /**
     * Unpacks the high 32 bits as x and the low 32 bits as y, matching Geometry.pack.
     */
    fun x(packed: Long) = Float.fromBits((packed shr 32).toInt())
    fun y(packed: Long) = Float.fromBits(packed.toInt())
    fun describe(packed: Long) = Velocity(x(packed), y(packed)).toString()
}
private object Preconditions {
    /**
     * Always throws IllegalArgumentException with the given message.
     */
    fun fail(message: String): Nothing = throw IllegalArgumentException(message)
}
/**
 * The drag node's event channel, or null when none is set; the drag-end body sends its DragStopped
 * event there.
 */
private val DragGestureNode.channel get() = field(this, "channel").get(this) as kotlinx.coroutines.channels.Channel<DragEvent>?
private fun FlingEvent(packed: Long) = DragEvent.DragStopped(Velocity(VelocityValue.x(packed), VelocityValue.y(packed)), false)
