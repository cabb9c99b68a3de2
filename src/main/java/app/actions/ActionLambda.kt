package app.actions

import android.app.RemoteAction
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.alignment.HorizontalAlignment
import app.animation.AnimFrame
import app.animation.AnimState
import app.animation.AnimationUtils
import app.animation.ValueAnimator
import app.checks.Preconditions
import app.clip.ClipHelper
import app.clipboard.ClipEntryHolder
import app.composable.ComposableBlock
import app.contextmenu.ClassificationItem
import app.contextmenu.MenuEntry
import app.contextmenu.MenuItem
import app.contextmenu.MenuKeys
import app.contextmenu.MenuSeparator
import app.contextmenu.MenuState
import app.core.CancellableJob
import app.core.CoroutineLauncher
import app.core.CoroutineScope
import app.device.DeviceHelper
import app.dims.IndicatorDefaults
import app.draw.DrawingScope
import app.draw.FillStyle
import app.drawutil.CanvasRestore
import app.geometry.Geometry
import app.gestures.VelocityTracking
import app.graphics.CanvasOps
import app.graphics.ClipShape
import app.graphics.ColorValue
import app.graphics.DrawTransform
import app.graphics.OutlineShape
import app.graphics.ShadowSpec
import app.input.CommitText
import app.input.FieldValue
import app.input.InputSession
import app.input.OffsetMap
import app.labels.LabelContent
import app.lambdas.IndexedLambda
import app.launcher.PermissionRequester
import app.layout.PaddingSpec
import app.menu.MenuBuilder
import app.menuitems.MenuDivider
import app.menuitems.MenuScope
import app.node.ContentDrawer
import app.node.NodeUtils
import app.observers.LifecycleCallback
import app.pointer.PointerChange
import app.pointer.PointerInputNode
import app.pointer.PointerNode
import app.preview.ClearPreviewAction
import app.preview.MenuAction
import app.runtime.StateHolder
import app.scroll.FlingEvent
import app.scroll.FlingNode
import app.scroll.ScrollAnimatorNode
import app.scroll.ScrollConfig
import app.scroll.ScrollScopeImpl
import app.selection.ClipboardTask
import app.selection.SelectionController
import app.selection.SelectionGestureHandler
import app.selection.SelectionTask
import app.selection.TextPreparedSelection
import app.selectionmode.SelectionMode
import app.settings2.DuoSettings
import app.settings2.DuoSettings2
import app.settings2.Orientation
import app.settings2.SettingsStore
import app.settingsui.PermissionCallback
import app.shapes.SizeValue
import app.state.SizeState
import app.stdlib.Helpers
import app.support.CanvasContext
import app.support.InputBuffer
import app.support.SettingsNotifier
import app.support.StackNode
import app.tasks.ImportTask
import app.tasks.RemoteActionRunner
import app.text.ParagraphEntry
import app.text.ParagraphSet
import app.text.TextRangeValue
import app.textfield.BoundAction
import app.textfield.EditKeyCommand
import app.textfield.IconContent
import app.textfield.KeyInputHandler
import app.textfield.LifecycleDisposable
import app.textfield.TextFieldState
import app.textstyle.DecorationStyle
import app.textstyle.UnsetForeground
import app.toolbar.ToolbarHost
import app.tracking.VelocityTracker2D
import app.util.ArrayUtils
import app.velocity.VelocityValue
import io.github.gartano.duostatusbar.hook.CellReader
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

// One function object for many lambda bodies; dispatchId picks the body and the captured values are cast per body.
class ActionLambda(
    @JvmField val captured1: Any?,
    @JvmField val captured2: Any?,
    @JvmField val captured3: Any?,
    @JvmField val dispatchId: Int
) : (Any?) -> Any? {

    /**
     * Routes to body 16 (onScrollFrame) with the node, job and scope as the captured values. The
     * config argument is not kept.
     */
    constructor(node: ScrollAnimatorNode, config: ScrollConfig, job: CancellableJob, scrollScope: ScrollScopeImpl) :
        this(node, job, scrollScope, 16)

    /**
     * Syncs the frame into the animator's state, then clamps the value. If the value was outside
     * the allowed bounds, both states get the clamped value, the frame stops, onCancel runs, and
     * clamped is set so the caller can tell the animation ended on a bound.
     */
    private fun onAnimationFrame(arg: Any?): Any? {
        val animator = captured1 as ValueAnimator
        val animState = captured2 as AnimState
        val clamped = captured3 as Ref.BooleanRef
        val frame = arg as AnimFrame
        AnimationUtils.syncState(frame, animator.internalState)
        val valueState = frame.value
        val bounded = ValueAnimator.clamp(animator, valueState.value)
        // Only a changed value means clamping happened. A value already in range leaves the frame
        // running.
        if (bounded != valueState.value) {
            animator.internalState.valueState.value = bounded
            animState.valueState.value = bounded
            frame.running.value = false
            frame.onCancel.invoke()
            clamped.element = true
        }
        return Unit
    }

    /**
     * Draws the content clipped to a strip around the indicator. The packed size holds the width
     * as float bits in the high 32 bits and the height in the low 32 bits. With zero or negative
     * width, the content is drawn unclipped.
     */
    private fun drawIndicator(arg: Any?): Any? {
        val sizeState = captured1 as SizeState
        val padding = captured2 as PaddingSpec
        val alignment = captured3 as HorizontalAlignment
        val drawer = arg as ContentDrawer
        val size = (sizeState.get() as SizeValue).packed
        val width = Float.fromBits((size shr 32).toInt())
        if (width > 0.0f) {
            val gap = drawer.toPx(IndicatorDefaults.padding)
            val surface = drawer.surface
            val start = drawer.toPx(padding.start(drawer.layoutDirection))
            val end = drawer.toPx(padding.end(drawer.layoutDirection))
            // The indicator is aligned within the surface width minus the start and end padding,
            // then shifted right by the start padding.
            val left = alignment.align(
                Helpers.roundToInt(width),
                Helpers.roundToInt(Float.fromBits((surface.size() shr 32).toInt()) - start - end),
                drawer.layoutDirection
            ) + start
            val two = 2f
            val halfWidth = width / two
            val center = left + halfWidth
            // Expands the strip by gap on each side and keeps it inside [0, surfaceWidth]. For
            // example, left 10, width 40, gap 8 and surface 300 give a clip from 2 to 58.
            val rawLeft = center - halfWidth - gap
            val clipLeft = if (rawLeft < 0.0f) 0.0f else rawLeft
            val rawRight = center + halfWidth + gap
            val surfaceWidth = Float.fromBits((surface.size() shr 32).toInt())
            val clipRight = if (rawRight > surfaceWidth) surfaceWidth else rawRight
            val height = Float.fromBits((0xffffffffL and size).toInt())
            // The vertical clip is symmetric about y = 0, from -height/2 to height/2.
            val top = -height / two
            val bottom = height / two
            val context = surface.context
            val previousSize = context.currentSize()
            // Saved before the try and restored in finally, so an exception from drawContent never
            // leaves the clip on the canvas.
            context.canvas().save()
            try {
                ((context.transform as DrawTransform).context as CanvasContext).canvas()
                    .clipRect(clipLeft, top, clipRight, bottom, 0)
                drawer.drawContent()
            } finally {
                CanvasRestore.restore(context, previousSize)
            }
        } else {
            drawer.drawContent()
        }
        return Unit
    }

    /**
     * Turns one scroll frame's delta into a dispatched scroll. The direction is -1 unless
     * reverseDirection is set, and it is applied both before dispatch and to the consumed result,
     * so both values carry the sign of delta. If less than the whole delta is consumed, the job is
     * cancelled. For example, delta 10 with 6 consumed cancels it.
     */
    private fun onScrollFrame(arg: Any?): Any? {
        val node = captured1 as ScrollAnimatorNode
        val job = captured2 as CancellableJob
        val scrollScope = captured3 as ScrollScopeImpl
        val delta = arg as Float
        val direction: Float
        if (node.reverseDirection) {
            direction = 1.0f
        } else {
            direction = -1.0f
        }
        val scaled = direction * delta
        val logic = node.logic
        val offset = logic.reverseIfNeeded(logic.toOffset(scaled))
        val scopeLogic = scrollScope.logic
        // Multiplying by direction again undoes the sign flip from above. Without it, the
        // comparison below would mix the two sign conventions.
        val consumed = logic.toFloat(logic.reverseIfNeeded(scopeLogic.dispatchScroll(scopeLogic.scrollScope, offset, 1))) * direction
        if (Math.abs(consumed) < Math.abs(delta)) {
            val message = "Scroll animation cancelled because scroll was not consumed ($consumed < $delta)"
            val cancellation = CancellationException(message)
            // Sets the cause to null explicitly. Throwable allows initCause only once, so no cause
            // can be attached to this exception later.
            cancellation.initCause(null)
            job.cancel(cancellation)
        }
        return Unit
    }

    /**
     * Every id from 0 to 16 has its own body, and any other id runs the velocity body at the end.
     * The captured values must have the types that id's body casts them to, or the cast throws.
     */
    override fun invoke(p0: Any?): Any? = when (dispatchId) {
        0 -> {
            val outline = captured1 as OutlineShape
            val shape = captured2 as ClipShape
            val node = captured3 as ShapeNode
            val scope = p0 as DrawingScope
            (scope.drawContext().transform as DrawTransform).translate(1.0f, 1.0f)
            try {
                val canvas = scope.drawContext().canvas()
                canvas.save()
                ClipHelper.clipOutline(canvas, outline, shape)
                OutlineShape.draw(canvas, outline, node.paint)
                canvas.restore()
            } finally {
                (scope.drawContext().transform as DrawTransform).translate(-1.0f, -1.0f)
            }
            Unit
        }
        1 -> {
            val handler = captured1 as Handler
            val runnable = captured2 as Runnable
            val state = captured3 as StateHolder
            ClearPreviewAction(handler, runnable, state)
        }
        2 -> {
            val fieldState = captured1 as TextFieldState
            val selectionRange = (captured2 as FieldValue).selection
            val offsetMap = captured3 as OffsetMap
            val scope = p0 as DrawingScope
            // Nothing is drawn until a layout result exists.
            val holder = fieldState.layoutResult()
            if (holder != null) {
                val canvas = scope.drawContext().canvas()
                val selectionPreview = (fieldState.selectionPreviewRange.value as TextRangeValue).packed
                val deletionPreview = (fieldState.deletionPreviewRange.value as TextRangeValue).packed
                val layout = holder.value
                val input = layout.input
                val paragraphs = layout.paragraphs
                val paint = fieldState.highlightPaint
                val selectionColor = fieldState.selectionBackgroundColor
                // Only one highlight is drawn, in this priority order: selection preview, then
                // deletion preview, then the real selection.
                if (!TextRangeValue.collapsed(selectionPreview)) {
                    paint.setColor(selectionColor)
                    // Range ends are mapped through offsetMap into transformed-text offsets before
                    // building the path. A range that maps to a single point draws nothing.
                    val start = offsetMap.toTransformed(TextRangeValue.min(selectionPreview))
                    val end = offsetMap.toTransformed(TextRangeValue.max(selectionPreview))
                    if (start != end) {
                        canvas.drawPath(layout.pathForRange(start, end), paint)
                    }
                } else if (!TextRangeValue.collapsed(deletionPreview)) {
                    val textColor = input.style.color()
                    var color: ColorValue? = ColorValue(textColor)
                    // A text color equal to 16L counts as absent, and UNSPECIFIED is used instead.
                    if (textColor == 16L) {
                        color = null
                    }
                    val resolved: Long
                    if (color != null) {
                        resolved = color.value
                    } else {
                        resolved = ColorValue.UNSPECIFIED
                    }
                    // The deletion preview uses the text color at 20% of its own alpha. For
                    // example, alpha 1.0 becomes 0.2 and alpha 0.5 becomes 0.1.
                    paint.setColor(ColorValue.withAlpha(resolved, ColorValue.alpha(resolved) * 0.2f))
                    val start = offsetMap.toTransformed(TextRangeValue.min(deletionPreview))
                    val end = offsetMap.toTransformed(TextRangeValue.max(deletionPreview))
                    if (start != end) {
                        canvas.drawPath(layout.pathForRange(start, end), paint)
                    }
                } else if (!TextRangeValue.collapsed(selectionRange)) {
                    paint.setColor(selectionColor)
                    val start = offsetMap.toTransformed(TextRangeValue.min(selectionRange))
                    val end = offsetMap.toTransformed(TextRangeValue.max(selectionRange))
                    if (start != end) {
                        canvas.drawPath(layout.pathForRange(start, end), paint)
                    }
                }
                val layoutSize = layout.size
                // Clip only when the text overflows its bounds and overflow is not visible.
                val shouldClip = ((layoutSize shr 32).toInt() < paragraphs.width || paragraphs.didOverflow ||
                    (layoutSize and 0xffffffffL).toInt() < paragraphs.height) && input.overflow != 3
                if (shouldClip) {
                    // Builds a clip rect from the origin to the layout size. Width and height are
                    // converted from ints to float bits and packed with width high, so 200 by 50
                    // gives the rect (0, 0, 200, 50).
                    val widthBits = (layoutSize shr 32).toInt().toFloat().toRawBits().toLong()
                    val clipBounds = Geometry.rect(
                        0L,
                        ((layoutSize and 0xffffffffL).toInt().toFloat().toRawBits().toLong() and 0xffffffffL) or (widthBits shl 32)
                    )
                    // This save is matched by the restore in the finally below, which runs only
                    // when shouldClip is true.
                    canvas.save()
                    CanvasOps.clipToRect(canvas, clipBounds)
                }
                val spanStyle = input.style.spanStyle
                val decoration = spanStyle.decoration
                val foreground = spanStyle.foreground
                // Missing decoration, shadow or draw style fall back to NONE, NONE and FillStyle,
                // so painting never receives null.
                val resolvedDecoration = if (decoration == null) DecorationStyle.NONE else decoration
                val shadow = spanStyle.shadow
                val resolvedShadow = if (shadow == null) ShadowSpec.NONE else shadow
                val drawStyle = spanStyle.drawStyle
                val resolvedDrawStyle = if (drawStyle == null) FillStyle else drawStyle
                try {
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
                        val color = if (foreground !== unset) foreground.color() else ColorValue.UNSPECIFIED
                        // Paragraphs are stacked by translating down by each one's height. The
                        // surrounding save and restore put the canvas back at the top afterwards.
                        canvas.save()
                        val entries = paragraphs.paragraphList
                        val count = entries.size
                        for (index in 0 until count) {
                            val entry = entries[index] as ParagraphEntry
                            entry.paragraph.paint(canvas, color, resolvedShadow, resolvedDecoration, resolvedDrawStyle)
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
        3 -> {
            val buffer = captured1 as InputBuffer
            @Suppress("UNCHECKED_CAST")
            val onValueChange = captured2 as (Any?) -> Any?
            val sessionRef = captured3 as Ref.ObjectRef<*>
            val commands = p0 as List<*>
            // The session is read from the ref at call time, not when the lambda was made. A null
            // session skips the update, but onValueChange still runs.
            val session = sessionRef.element as InputSession?
            val value = buffer.apply(commands)
            // The input session is updated before onValueChange is notified.
            session?.update(null, value)
            onValueChange.invoke(value)
            Unit
        }
        4 -> {
            val command = captured1 as EditKeyCommand
            val handler = captured2 as KeyInputHandler
            val consumed = captured3 as Ref.BooleanRef
            val prepared = p0 as TextPreparedSelection
            when (command) {
                EditKeyCommand.COPY -> handler.selectionManager.copy(false)
                EditKeyCommand.PASTE -> handler.selectionManager.paste()
                EditKeyCommand.CUT -> handler.selectionManager.cut()
                EditKeyCommand.LEFT_CHAR -> {
                    // Horizontal moves reset cachedX. UP, DOWN and the page commands leave it
                    // unchanged.
                    prepared.caretState.cachedX = null
                    // Empty text ignores the command.
                    if (prepared.text.content.length > 0) {
                        // A non-collapsed selection collapses to its visual left edge instead of
                        // moving: the minimum in LTR text and the maximum in RTL text.
                        if (TextRangeValue.collapsed(prepared.selection)) {
                            prepared.moveCharLeft()
                        } else if (prepared.isLtr()) {
                            val start = TextRangeValue.min(prepared.selection)
                            prepared.setSelection(start, start)
                        } else {
                            val end = TextRangeValue.max(prepared.selection)
                            prepared.setSelection(end, end)
                        }
                    }
                }
                // Mirror of LEFT_CHAR: a selection collapses to its visual right edge.
                EditKeyCommand.RIGHT_CHAR -> {
                    prepared.caretState.cachedX = null
                    if (prepared.text.content.length > 0) {
                        if (TextRangeValue.collapsed(prepared.selection)) {
                            prepared.moveCharRight()
                        } else if (prepared.isLtr()) {
                            val end = TextRangeValue.max(prepared.selection)
                            prepared.setSelection(end, end)
                        } else {
                            val start = TextRangeValue.min(prepared.selection)
                            prepared.setSelection(start, start)
                        }
                    }
                }
                EditKeyCommand.LEFT_WORD -> {
                    val caret = prepared.caretState
                    caret.cachedX = null
                    val text = prepared.text
                    val content = text.content
                    val sameContent = text.content
                    if (content.length > 0) {
                        // Left means the previous word in LTR text and the next word in RTL text.
                        // A null offset leaves the selection unchanged.
                        if (prepared.isLtr()) {
                            caret.cachedX = null
                            if (sameContent.length > 0) {
                                val offset = prepared.previousWordOffset()
                                if (offset != null) {
                                    val value = offset.toInt()
                                    prepared.setSelection(value, value)
                                }
                            }
                        } else {
                            caret.cachedX = null
                            if (sameContent.length > 0) {
                                val offset = prepared.nextWordOffset()
                                if (offset != null) {
                                    val value = offset.toInt()
                                    prepared.setSelection(value, value)
                                }
                            }
                        }
                    }
                }
                EditKeyCommand.RIGHT_WORD -> {
                    val caret = prepared.caretState
                    caret.cachedX = null
                    val text = prepared.text
                    val content = text.content
                    val sameContent = text.content
                    if (content.length > 0) {
                        // Mirror of LEFT_WORD: right means the next word in LTR text and the
                        // previous word in RTL text.
                        if (prepared.isLtr()) {
                            caret.cachedX = null
                            if (sameContent.length > 0) {
                                val offset = prepared.nextWordOffset()
                                if (offset != null) {
                                    val value = offset.toInt()
                                    prepared.setSelection(value, value)
                                }
                            }
                        } else {
                            caret.cachedX = null
                            if (sameContent.length > 0) {
                                val offset = prepared.previousWordOffset()
                                if (offset != null) {
                                    val value = offset.toInt()
                                    prepared.setSelection(value, value)
                                }
                            }
                        }
                    }
                }
                EditKeyCommand.PREV_PARAGRAPH -> prepared.moveToPreviousParagraph()
                EditKeyCommand.NEXT_PARAGRAPH -> prepared.moveToNextParagraph()
                EditKeyCommand.UP -> {
                    if (prepared.text.content.length > 0) {
                        val layout = prepared.layout
                        if (layout != null) {
                            val offset = prepared.verticalOffset(layout, -1)
                            prepared.setSelection(offset, offset)
                        }
                    }
                }
                EditKeyCommand.DOWN -> {
                    if (prepared.text.content.length > 0) {
                        val layout = prepared.layout
                        if (layout != null) {
                            val offset = prepared.verticalOffset(layout, 1)
                            prepared.setSelection(offset, offset)
                        }
                    }
                }
                EditKeyCommand.PAGE_UP -> {
                    if (prepared.text.content.length > 0) {
                        val layoutHolder = prepared.layoutHolder
                        if (layoutHolder != null) {
                            val offset = prepared.pageOffset(layoutHolder, -1)
                            prepared.setSelection(offset, offset)
                        }
                    }
                }
                EditKeyCommand.PAGE_DOWN -> {
                    if (prepared.text.content.length > 0) {
                        val layoutHolder = prepared.layoutHolder
                        if (layoutHolder != null) {
                            val offset = prepared.pageOffset(layoutHolder, 1)
                            prepared.setSelection(offset, offset)
                        }
                    }
                }
                EditKeyCommand.LINE_START -> prepared.moveToLineStart()
                EditKeyCommand.LINE_END -> prepared.moveToLineEnd()
                // The visual line edge depends on direction: the left edge is the line start in
                // LTR text and the line end in RTL text.
                EditKeyCommand.LINE_LEFT -> {
                    prepared.caretState.cachedX = null
                    if (prepared.text.content.length > 0) {
                        if (prepared.isLtr()) {
                            prepared.moveToLineStart()
                        } else {
                            prepared.moveToLineEnd()
                        }
                    }
                }
                EditKeyCommand.LINE_RIGHT -> {
                    prepared.caretState.cachedX = null
                    if (prepared.text.content.length > 0) {
                        if (prepared.isLtr()) {
                            prepared.moveToLineEnd()
                        } else {
                            prepared.moveToLineStart()
                        }
                    }
                }
                EditKeyCommand.HOME -> {
                    prepared.caretState.cachedX = null
                    if (prepared.text.content.length > 0) {
                        prepared.setSelection(0, 0)
                    }
                }
                EditKeyCommand.END -> {
                    prepared.caretState.cachedX = null
                    val text = prepared.text
                    if (text.content.length > 0) {
                        val length = text.content.length
                        prepared.setSelection(length, length)
                    }
                }
                EditKeyCommand.DELETE_PREV_CHAR -> {
                    // A null result means there are no commands to apply.
                    val commands = prepared.deleteIfSelectedOr(IndexedLambda(8))
                    if (commands != null) {
                        handler.applyCommands(commands)
                    }
                }
                EditKeyCommand.DELETE_NEXT_CHAR -> {
                    val commands = prepared.deleteIfSelectedOr(IndexedLambda(9))
                    if (commands != null) {
                        handler.applyCommands(commands)
                    }
                }
                EditKeyCommand.DELETE_PREV_WORD -> {
                    val commands = prepared.deleteIfSelectedOr(IndexedLambda(10))
                    if (commands != null) {
                        handler.applyCommands(commands)
                    }
                }
                EditKeyCommand.DELETE_NEXT_WORD -> {
                    val commands = prepared.deleteIfSelectedOr(IndexedLambda(11))
                    if (commands != null) {
                        handler.applyCommands(commands)
                    }
                }
                EditKeyCommand.DELETE_FROM_LINE_START -> {
                    val commands = prepared.deleteIfSelectedOr(IndexedLambda(12))
                    if (commands != null) {
                        handler.applyCommands(commands)
                    }
                }
                EditKeyCommand.DELETE_TO_LINE_END -> {
                    val commands = prepared.deleteIfSelectedOr(IndexedLambda(13))
                    if (commands != null) {
                        handler.applyCommands(commands)
                    }
                }
                EditKeyCommand.NEW_LINE -> {
                    // Multi-line fields insert a newline. Single-line fields run the IME action
                    // instead, and consumed reports whether that action was handled.
                    if (!handler.singleLine) {
                        handler.applyCommands(Helpers.listOf(CommitText("\n", 1)))
                    } else {
                        val runner = handler.state.keyboardActionRunner
                        val imeAction = handler.imeAction
                        consumed.element = runner.owner.actionHandler.performImeAction(imeAction)
                    }
                }
                EditKeyCommand.TAB -> {
                    if (!handler.singleLine) {
                        handler.applyCommands(Helpers.listOf(CommitText("\t", 1)))
                    } else {
                        // Single-line fields report a tab as not consumed.
                        consumed.element = false
                    }
                }
                EditKeyCommand.SELECT_ALL -> {
                    prepared.caretState.cachedX = null
                    val text = prepared.text
                    if (text.content.length > 0) {
                        prepared.setSelection(0, text.content.length)
                    }
                }
                // Each SELECT_ command performs the matching move, then selectMovement.
                EditKeyCommand.SELECT_LEFT_CHAR -> {
                    prepared.moveCharLeft()
                    prepared.selectMovement()
                }
                EditKeyCommand.SELECT_RIGHT_CHAR -> {
                    prepared.moveCharRight()
                    prepared.selectMovement()
                }
                EditKeyCommand.SELECT_LEFT_WORD -> {
                    val caret = prepared.caretState
                    caret.cachedX = null
                    val text = prepared.text
                    val content = text.content
                    val sameContent = text.content
                    if (content.length > 0) {
                        if (prepared.isLtr()) {
                            caret.cachedX = null
                            if (sameContent.length > 0) {
                                val offset = prepared.previousWordOffset()
                                if (offset != null) {
                                    val value = offset.toInt()
                                    prepared.setSelection(value, value)
                                }
                            }
                        } else {
                            caret.cachedX = null
                            if (sameContent.length > 0) {
                                val offset = prepared.nextWordOffset()
                                if (offset != null) {
                                    val value = offset.toInt()
                                    prepared.setSelection(value, value)
                                }
                            }
                        }
                    }
                    prepared.selectMovement()
                }
                EditKeyCommand.SELECT_RIGHT_WORD -> {
                    val caret = prepared.caretState
                    caret.cachedX = null
                    val text = prepared.text
                    val content = text.content
                    val sameContent = text.content
                    if (content.length > 0) {
                        if (prepared.isLtr()) {
                            caret.cachedX = null
                            if (sameContent.length > 0) {
                                val offset = prepared.nextWordOffset()
                                if (offset != null) {
                                    val value = offset.toInt()
                                    prepared.setSelection(value, value)
                                }
                            }
                        } else {
                            caret.cachedX = null
                            if (sameContent.length > 0) {
                                val offset = prepared.previousWordOffset()
                                if (offset != null) {
                                    val value = offset.toInt()
                                    prepared.setSelection(value, value)
                                }
                            }
                        }
                    }
                    prepared.selectMovement()
                }
                EditKeyCommand.SELECT_PREV_PARAGRAPH -> {
                    prepared.moveToPreviousParagraph()
                    prepared.selectMovement()
                }
                EditKeyCommand.SELECT_NEXT_PARAGRAPH -> {
                    prepared.moveToNextParagraph()
                    prepared.selectMovement()
                }
                EditKeyCommand.SELECT_LINE_START -> {
                    prepared.moveToLineStart()
                    prepared.selectMovement()
                }
                EditKeyCommand.SELECT_LINE_END -> {
                    prepared.moveToLineEnd()
                    prepared.selectMovement()
                }
                EditKeyCommand.SELECT_LINE_LEFT -> {
                    prepared.caretState.cachedX = null
                    if (prepared.text.content.length > 0) {
                        if (prepared.isLtr()) {
                            prepared.moveToLineStart()
                        } else {
                            prepared.moveToLineEnd()
                        }
                    }
                    prepared.selectMovement()
                }
                EditKeyCommand.SELECT_LINE_RIGHT -> {
                    prepared.caretState.cachedX = null
                    if (prepared.text.content.length > 0) {
                        if (prepared.isLtr()) {
                            prepared.moveToLineEnd()
                        } else {
                            prepared.moveToLineStart()
                        }
                    }
                    prepared.selectMovement()
                }
                EditKeyCommand.SELECT_UP -> {
                    if (prepared.text.content.length > 0) {
                        val layout = prepared.layout
                        if (layout != null) {
                            val offset = prepared.verticalOffset(layout, -1)
                            prepared.setSelection(offset, offset)
                        }
                    }
                    prepared.selectMovement()
                }
                EditKeyCommand.SELECT_DOWN -> {
                    if (prepared.text.content.length > 0) {
                        val layout = prepared.layout
                        if (layout != null) {
                            val offset = prepared.verticalOffset(layout, 1)
                            prepared.setSelection(offset, offset)
                        }
                    }
                    prepared.selectMovement()
                }
                EditKeyCommand.SELECT_PAGE_UP -> {
                    if (prepared.text.content.length > 0) {
                        val layoutHolder = prepared.layoutHolder
                        if (layoutHolder != null) {
                            val offset = prepared.pageOffset(layoutHolder, -1)
                            prepared.setSelection(offset, offset)
                        }
                    }
                    prepared.selectMovement()
                }
                EditKeyCommand.SELECT_PAGE_DOWN -> {
                    if (prepared.text.content.length > 0) {
                        val layoutHolder = prepared.layoutHolder
                        if (layoutHolder != null) {
                            val offset = prepared.pageOffset(layoutHolder, 1)
                            prepared.setSelection(offset, offset)
                        }
                    }
                    prepared.selectMovement()
                }
                EditKeyCommand.SELECT_HOME -> {
                    prepared.caretState.cachedX = null
                    if (prepared.text.content.length > 0) {
                        prepared.setSelection(0, 0)
                    }
                    prepared.selectMovement()
                }
                EditKeyCommand.SELECT_END -> {
                    prepared.caretState.cachedX = null
                    val text = prepared.text
                    if (text.content.length > 0) {
                        val length = text.content.length
                        prepared.setSelection(length, length)
                    }
                    prepared.selectMovement()
                }
                EditKeyCommand.DESELECT -> {
                    prepared.caretState.cachedX = null
                    if (prepared.text.content.length > 0) {
                        val range = prepared.selection
                        // Collapses onto the offset stored in the low 32 bits of the packed range.
                        val end = (range and 0xffffffffL).toInt()
                        prepared.setSelection(end, end)
                    }
                }
                EditKeyCommand.UNDO -> {
                    val undo = handler.undoManager
                    // The current state is recorded first, so the top of the undo stack is the
                    // state being left. Undo needs at least two entries: the top and the one under
                    // it.
                    undo?.record(FieldValue.copyWith(prepared.originalValue, prepared.text, prepared.selection, 4))
                    val history = handler.undoManager
                    if (history != null) {
                        // Pops the top entry onto the redo stack and restores the entry below it.
                        // For example, undo [C, B, A] gives undo [B, A], redo [C], and value B.
                        // With only one entry, nothing is restored.
                        val top = history.undoStack
                        val next = top?.next as StackNode?
                        val restored: FieldValue?
                        if (top != null && next != null) {
                            history.undoStack = next
                            // storedLength drops by the text length of the popped entry. REDO adds
                            // the same amount back when it pushes, which keeps the two branches in
                            // step.
                            history.storedLength -= (top.value as FieldValue).text.content.length
                            val current = top.value as FieldValue
                            val redoTop = history.redoStack
                            history.redoStack = StackNode(redoTop, current)
                            restored = next.value as FieldValue
                        } else {
                            restored = null
                        }
                        if (restored != null) {
                            handler.onValueChange.invoke(restored)
                        }
                    }
                }
                EditKeyCommand.REDO -> {
                    val history = handler.undoManager
                    if (history != null) {
                        val redoTop = history.redoStack
                        val restored: FieldValue?
                        if (redoTop != null) {
                            // Moves the top redo entry back onto the undo stack and makes it the
                            // current value. An empty redo stack does nothing.
                            history.redoStack = redoTop.next as StackNode?
                            val value = redoTop.value as FieldValue
                            val undoTop = history.undoStack
                            history.undoStack = StackNode(undoTop, value)
                            val length = history.storedLength
                            history.storedLength = value.text.content.length + length
                            restored = redoTop.value as FieldValue
                        } else {
                            restored = null
                        }
                        if (restored != null) {
                            handler.onValueChange.invoke(restored)
                        }
                    }
                }
                // Nothing is done here for these two commands.
                EditKeyCommand.SYSTEM_HANDLED, EditKeyCommand.PLATFORM_HANDLED -> {
                }
            }
            Unit
        }
        5 -> {
            val context = captured1 as Context
            val toggleState = captured2 as StateHolder
            val permissionState = captured3 as StateHolder
            val checked = p0 as Boolean
            // The toggle state is updated before any check, so it reflects the new value even when
            // nothing is applied.
            toggleState.value = checked
            // The store is applied only when the toggle turns on and the settings are enabled.
            // Turning it off only updates the state.
            if (checked) {
                if (DuoSettings.isEnabled(context)) {
                    SettingsStore.applyState(context, true, PermissionCallback(context, permissionState, 3))
                }
            }
            Unit
        }
        6 -> {
            val context = captured1 as Context
            val requester = captured2 as PermissionRequester
            val state = captured3 as StateHolder
            val enabled = p0 as Boolean
            state.value = enabled
            // Mode 0 is Context.MODE_PRIVATE. apply() writes to disk asynchronously, and the new
            // value is in memory before the schedule below reads it.
            context.getSharedPreferences("duo_settings", 0).edit().putBoolean("check_updates", enabled).apply()
            DeviceHelper.applyUpdateSchedule(context)
            // Notification permission is requested only when the option is turned on.
            if (enabled) {
                requester.request("android.permission.POST_NOTIFICATIONS")
            }
            Unit
        }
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
        8 -> {
            val context = captured1 as Context
            val orientation = captured2 as Orientation
            val state = captured3 as StateHolder
            val updated = p0 as DuoSettings2
            // Must be read before state is overwritten on the next line.
            val wasEnabled = (state.value as DuoSettings2).enabled
            state.value = updated
            DuoSettings.save(context, updated, orientation)
            context.sendBroadcast(Intent("io.github.gartano.duostatusbar.SETTINGS_CHANGED"))
            SettingsNotifier.notifyChanged(context)
            val landscape = Orientation.LANDSCAPE
            val otherOrientation = if (orientation == landscape) Orientation.PORTRAIT else landscape
            // Turns the store off only when this orientation went from enabled to disabled, the
            // settings are enabled, and the other orientation's saved settings are disabled too.
            if (wasEnabled && !updated.enabled && DuoSettings.isEnabled(context) &&
                !DuoSettings.load(context, otherOrientation).enabled
            ) {
                SettingsStore.applyState(context, false, IndexedLambda(22))
            }
            Unit
        }
        9 -> {
            val menuState = captured1 as MenuState
            val context = captured2 as Context?
            val host = captured3 as ToolbarHost
            val scope = p0 as MenuScope
            // Reset to null after every entry, so an item without an icon never reuses the
            // previous item's icon.
            var icon: ComposableBlock? = null
            val entries = menuState.items
            val size = (entries as Collection<*>).size
            var index = 0
            while (index < size) {
                val entry = (entries as List<*>)[index] as MenuEntry
                if (entry is MenuItem) {
                    val label = LabelContent(0, entry)
                    if (entry.iconRes != 0) {
                        val content = IconContent(1, entry)
                        icon = ComposableBlock(-1930700965, content, true)
                    }
                    MenuScope.addItem(scope, label, icon, BoundAction(entry, 7, host), 6)
                } else if (entry is ClassificationItem) {
                    // Classification entries are skipped when there is no context.
                    if (context != null) {
                        val actionIndex = entry.index
                        val classification = entry.classification
                        // A negative index adds the classification as a single item. Otherwise the
                        // entry is one of its RemoteActions.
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
                            MenuScope.addItem(scope, label, classificationIcon, BoundAction(context, 8, classification), 6)
                        } else {
                            val action = classification.actions[actionIndex] as RemoteAction
                            val isPrimary = actionIndex == 0
                            val label = LabelContent(2, action)
                            val actionIcon: ComposableBlock?
                            if (!isPrimary && !action.shouldShowIcon()) {
                                actionIcon = null
                            } else {
                                val content = IconContent(3, action)
                                actionIcon = ComposableBlock(-1261173016, content, true)
                            }
                            MenuScope.addItem(scope, label, actionIcon, RemoteActionRunner(14, action), 6)
                        }
                    }
                } else if (entry is MenuSeparator) {
                    scope.items.add(MenuDivider)
                }
                index++
                icon = null
            }
            Unit
        }
        10 -> CellReader.resolveMethod(captured1 as Class<*>, captured2 as String, captured3 as Array<Class<*>>, p0 as String)
        11 -> {
            val gestureHandler = captured1 as SelectionGestureHandler
            val mode = captured2 as SelectionMode
            val consumed = captured3 as Ref.BooleanRef
            val change = p0 as PointerChange
            val position = change.position
            val controller = gestureHandler.controller as SelectionController
            val handled: Boolean
            // Selection is updated only for an enabled controller with non-empty text and a layout
            // result. Only then are the change consumed and the flag set.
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
        12 -> {
            val controller = captured1 as SelectionController
            val scope = captured2 as CoroutineScope
            val context = captured3 as Context
            val builder = p0 as MenuBuilder
            // Both names refer to the same list. Items are added in this order: separator, cut,
            // copy, paste, select all, autofill, separator.
            val leadingItems = builder.items
            val menuItems = builder.items
            val separator = MenuSeparator
            leadingItems.add(separator)
            // Cut needs a non-empty selection and an editable field.
            val canCut = !TextRangeValue.collapsed(controller.currentValue().selection) && (controller.editable.value as Boolean)
            // Each task and callback is built even when its item is not added.
            val cutTask = ClipboardTask(controller, null, 1)
            val cutAction = BoundAction(scope, cutTask)
            val cutResources = context.resources
            val cutCallback = MenuAction(cutAction, 6, null)
            if (canCut) {
                val label = cutResources.getString(android.R.string.cut)
                val key = MenuKeys.CUT
                menuItems.add(MenuItem(key, label, android.R.attr.actionModeCutDrawable, cutCallback))
            }
            val nothingSelected = TextRangeValue.collapsed(controller.currentValue().selection)
            val copyTask = ClipboardTask(controller, null, 2)
            val copyAction = BoundAction(scope, copyTask)
            val copyResources = context.resources
            val copyCallback = MenuAction(copyAction, 6, null)
            if (!nothingSelected) {
                val label = copyResources.getString(android.R.string.copy)
                val key = MenuKeys.COPY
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
                val key = MenuKeys.PASTE
                menuItems.add(MenuItem(key, label, android.R.attr.actionModePasteDrawable, pasteCallback))
            }
            // Select all is hidden once the whole text is selected. Empty text has length 0 equal
            // to the selection length, so it hides too.
            val canSelectAll = TextRangeValue.length(controller.currentValue().selection) != controller.currentValue().text.content.length
            val selectAllTask = SelectionTask(controller, 0)
            val selectAllDone = SelectionTask(controller, 1)
            val selectAllResources = context.resources
            val selectAllCallback = MenuAction(selectAllDone, 6, selectAllTask)
            if (canSelectAll) {
                val label = selectAllResources.getString(android.R.string.selectAll)
                val key = MenuKeys.SELECT_ALL
                menuItems.add(MenuItem(key, label, android.R.attr.actionModeSelectAllDrawable, selectAllCallback))
            }
            // Autofill needs an editable field with a collapsed selection.
            val canAutofill = (controller.editable.value as Boolean) && TextRangeValue.collapsed(controller.currentValue().selection)
            val autofillTask = SelectionTask(controller, 2)
            val autofillResources = context.resources
            val autofillCallback = MenuAction(autofillTask, 6, null)
            if (canAutofill) {
                val label = autofillResources.getString(android.R.string.autofill)
                val key = MenuKeys.AUTOFILL
                menuItems.add(MenuItem(key, label, 0, autofillCallback))
            }
            menuItems.add(separator)
            Unit
        }
        13 -> {
            val owner = captured1 as LifecycleOwner
            val event = captured2 as Lifecycle.Event
            val state = captured3 as StateHolder
            val observer = LifecycleCallback(event, 1, state)
            // The observer is added here and handed to the returned LifecycleDisposable together
            // with the owner.
            owner.lifecycle.addObserver(observer)
            LifecycleDisposable(owner, 3, observer)
        }
        14 -> onAnimationFrame(p0)
        15 -> drawIndicator(p0)
        16 -> onScrollFrame(p0)
        else -> {
            val tracker = captured1 as VelocityTracker2D
            val yTracker = tracker.yTracker
            val xTracker = tracker.xTracker
            val pointerNode = captured2 as PointerNode
            val flingNode = captured3 as FlingNode
            // The pointer is added to the tracker before the velocity is read.
            VelocityTracking.addPointer(tracker, p0 as PointerChange, 0L)
            val inputNode = pointerNode as PointerInputNode
            val maxVelocity = NodeUtils.requireLayoutNode(inputNode).viewConfiguration.maximumFlingVelocity()
            val maximum = Geometry.pack(maxVelocity, maxVelocity)
            // Both components must be greater than zero. A NaN or zero maximum fails here.
            if (!(VelocityValue.x(maximum) > 0.0f) || !(VelocityValue.y(maximum) > 0.0f)) {
                Preconditions.fail("maximumVelocity should be a positive value. You specified=" + VelocityValue.describe(maximum))
            }
            val velocity = Geometry.pack(
                xTracker.calculateVelocity(VelocityValue.x(maximum)),
                yTracker.calculateVelocity(VelocityValue.y(maximum))
            )
            // Both trackers' samples, indexes and lastTime are cleared after reading, so the next
            // gesture starts without old samples.
            val xSamples = xTracker.samples
            ArrayUtils.fill(0, xSamples.size, null, xSamples)
            xTracker.index = 0
            val ySamples = yTracker.samples
            ArrayUtils.fill(0, ySamples.size, null, ySamples)
            yTracker.index = 0
            tracker.lastTime = 0L
            val channel = flingNode.channel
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
