/*
 * Packs several two-argument function bodies into one class: a constructor stores a kind number
 * and two captured values, and invoke casts them and its own two arguments to the types that kind
 * expects, then runs the matching body. Most kinds render a composable through a Composer, kind 5
 * fills a text context menu, kind 8 releases one slot's data and the else branch measures
 * subcomposed content. The private extensions at the end map short names onto Compose members that
 * the file-level suppressions make reachable. Stored values of the wrong type fail with
 * ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class, androidx.compose.runtime.InternalComposeApi::class)

package app.ui

import android.app.RemoteAction
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.textclassifier.TextClassification
import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuComponent
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.internal.DrawableIcon
import androidx.compose.foundation.text.contextmenu.internal.OpenTextContextMenu
import androidx.compose.foundation.text.contextmenu.internal.TextClassificationContextMenuItem
import androidx.compose.foundation.text.contextmenu.internal.addProcessTextItems
import androidx.compose.foundation.text.contextmenu.internal.defaultTextContextMenuItems
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider
import androidx.compose.foundation.text.selection.PlatformSelectionBehaviorsImpl
import androidx.compose.foundation.text.selection.SimpleLayout
import androidx.compose.foundation.text.selection.TextClassificationResult
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.material3.BasicAlertDialogOverride
import androidx.compose.material3.BasicAlertDialogOverrideScope
import androidx.compose.runtime.ComposeNodeLifecycleCallback
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.RecomposeScopeImpl
import androidx.compose.runtime.RememberManager
import androidx.compose.runtime.RememberObserverHolder
import androidx.compose.runtime.ReusableRememberObserverHolder
import androidx.compose.runtime.SlotWriter
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import app.settings2.DuoSettings
import com.kyant.backdrop.backdrops.LayerBackdrop
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

/**
 * Several two-argument callbacks sharing one class; [kind] selects which
 * one runs and [first] / [second] hold what it captured.
 */
class SwitchLambda : (Any?, Any?) -> Any? {
    /**
     * Selects the branch of invoke; 9, and any number outside 0 to 8, reaches the else branch that
     * measures content.
     */
    @JvmField
    val kind: Int

    /**
     * Captured value whose type depends on kind, for example ComposableLambdaImpl for kinds 0, 4
     * and 9 or DuoSettings for kind 1; second holds the partner value.
     */
    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    constructor(ignored: Int, kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Builds kind 9: first is the content lambda that receives a BoxWithConstraintsScope and
     * second is the policy that measures what it produces.
     */
    internal constructor(second: MeasurePolicy, first: ComposableLambdaImpl) {
        kind = 9
        this.second = second
        this.first = first
    }

    /**
     * Builds kind 4, which places the content lambda inside SimpleLayout with the given modifier.
     */
    internal constructor(second: Modifier, first: ComposableLambdaImpl, ignored: Int) {
        kind = 4
        this.second = second
        this.first = first
    }

    /**
     * Same fields as the four-argument constructor, taking kind between the two captured values.
     */
    constructor(first: Any?, kind: Int, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * The arguments differ by kind: Composer and changed flags for the composable kinds, menu
     * builder and Context for 5, slot index and slot data for 8, and measure scope and Constraints
     * for the else branch.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val content = first as ComposableLambdaImpl
                val argument = second as LayerBackdrop
                val composer = p1 as Composer
                val changed = p2 as Int
                // When the low two bits of changed equal 2 (e.g. changed = 2 or 6), the first
                // argument is false. If shouldExecute returns false, skipToGroupEnd runs instead of content.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    content(argument, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val item = first as DuoSettings
                val modifier = second as Modifier
                val composer = p1 as Composer
                p2 as Int
                // p2 is only type-checked; the call gets updateChangedFlags(1) rather than the
                // caller's flags, and kinds 2, 6 and 7 do the same.
                composable(composer, updateChangedFlags(1)) { iosSignalIcon(item, modifier) }
                return Unit
            }
            2 -> {
                val target = first as TextContextMenuDataProvider
                val argument = second as TextContextMenuSession
                val composer = p1 as Composer
                p2 as Int
                composable(composer, updateChangedFlags(1)) { OpenTextContextMenu(target, argument) }
                return Unit
            }
            3 -> {
                val painter = first as DrawableIcon
                val drawable = second as Drawable
                val composer = p1 as Composer
                p2 as Int
                composable(composer, updateChangedFlags(49)) { painter.Content(drawable) }
                return Unit
            }
            4 -> {
                val modifier = second as Modifier
                val content = first as ComposableLambdaImpl
                val composer = p1 as Composer
                p2 as Int
                composable(composer, updateChangedFlags(49)) { SimpleLayout(modifier, content as @Composable () -> Unit) }
                return Unit
            }
            5 -> {
                val manager = first as TextFieldSelectionManager
                val coroutineScope = second as CoroutineScope
                val menuBuilder = p1 as TextContextMenuBuilderScope
                val context = p2 as Context
                // editable and the transformed text are read once here and passed with the mapped
                // selection to the process-text items at the end.
                val editable = manager.l.value as Boolean
                val annotatedText = manager.l()
                var classification: TextClassification? = null
                val text: String? = annotatedText?.e
                val range = manager.v
                // Selection mapped through the offset mapping, or null when nothing is selected.
                val mappedRange: TextRange? = if (range != null) {
                    // packedValue keeps start in the high 32 bits and end in the low 32, e.g.
                    // start 3, end 7 gives 0x0000000300000007; each half is mapped from original
                    // to transformed offsets.
                    val packed = range.a
                    val offsetMapping = manager.b
                    val mapped = TextRange(
                        offsetMapping.b((packed shr 32).toInt()),
                        offsetMapping.b((packed and 0xffffffffL).toInt()),
                    )
                    mapped
                } else {
                    null
                }
                // Null when platformSelectionBehaviors is not a PlatformSelectionBehaviorsImpl,
                // which skips classification so only default and process-text items are added.
                val classifier = manager.i
                val defaultItems = manager.defaultTextContextMenuItems(coroutineScope, context)
                if (text != null && mappedRange != null && classifier != null) {
                    val selection = mappedRange.a
                    val handler = classifier.h
                    val lock = classifier.e
                    // tryLock never suspends: if another holder has the mutex, classification
                    // stays null and the menu falls back to default items for this open.
                    if (lock.e()) {
                        // A cached result counts only when both its selection and its text equal
                        // the current ones; a cached range of 3 to 7 is ignored for a current
                        // range of 3 to 8.
                        val cached = classifier.g.value as TextClassificationResult?
                        classification = if (cached != null && selection == cached.b.a && text == cached.a) {
                            cached.c
                        } else {
                            null
                        }
                        // Unlocking only inside the successful tryLock branch matters, since
                        // unlocking a Mutex that is not locked throws.
                        lock.f(null)
                    }
                    if (classification == null) {
                        defaultItems(menuBuilder)
                    } else {
                        // With actions, action 0 becomes the first item; without any, a single
                        // item with index -1 is added only when there is an icon or label and also
                        // an intent or click listener.
                        if (!classification.actions.isEmpty()) {
                            val item = TextClassificationContextMenuItem(handler, classification, 0)
                            menuBuilder.a.a(item)
                        } else if ((classification.icon != null
                                    || !TextUtils.isEmpty(classification.label)) && (classification.intent != null
                                    || classification.onClickListener != null)
                        ) {
                            val item = TextClassificationContextMenuItem(handler, classification, -1)
                            menuBuilder.a.a(item)
                        }
                        // Default items sit between the primary classification item and the
                        // remaining actions.
                        defaultItems(menuBuilder)
                        val actions: List<RemoteAction> = classification.actions
                        val size = actions.size
                        // Index 0 was added above, so three actions add items 1 and 2 here, after
                        // the defaults.
                        for (index in 0 until size) {
                            val action = actions[index]
                            if (index > 0) {
                                val item = TextClassificationContextMenuItem(handler, classification, index)
                                menuBuilder.a.a(item)
                            }
                        }
                    }
                    // Process-text items always come last in this branch and receive the selection
                    // in transformed offsets.
                    menuBuilder.addProcessTextItems(context, editable, text, mappedRange.a)
                } else {
                    // When text, selection or classifier is missing, default items are added, plus
                    // process-text items when text and selection both exist.
                    defaultItems(menuBuilder)
                    if (text != null && mappedRange != null) {
                        menuBuilder.addProcessTextItems(context, editable, text, mappedRange.a)
                    }
                }
                return Unit
            }
            6 -> {
                val target = first as BasicAlertDialogOverride
                val argument = second as BasicAlertDialogOverrideScope
                val composer = p1 as Composer
                p2 as Int
                composable(composer, updateChangedFlags(1)) { with(target) { argument.BasicAlertDialog() } }
                return Unit
            }
            7 -> {
                val target = first as ContextMenuScope
                val argument = second as ContextMenuColors
                val composer = p1 as Composer
                p2 as Int
                composable(composer, updateChangedFlags(1)) { target.Content(argument) }
                return Unit
            }
            8 -> {
                // Called for each slot of a group being removed: node lifecycle callbacks go to
                // releasing, recompose scopes are cleared and released, and observer holders are
                // cleared and forgotten unless reusable; any other data is left alone.
                val owner = first as RememberManager
                val slots = second as SlotWriter
                val index = p1 as Int
                if (p2 is ComposeNodeLifecycleCallback) {
                    owner.f.b(p2)
                } else if (p2 is RememberObserverHolder) {
                    if (p2 !is ReusableRememberObserverHolder) {
                        // Clearing comes before forgetting so the check in removeData confirms the
                        // slot still held this holder before it is handed to the manager.
                        slots.removeData(index, p2)
                        owner.d(p2)
                    }
                } else if (p2 is RecomposeScopeImpl) {
                    slots.removeData(index, p2)
                    p2.d()
                }
                return Unit
            }
            else -> {
                val layout = second as MeasurePolicy
                val content = first as ComposableLambdaImpl
                val measureScope = p1 as SubcomposeMeasureScope
                val constraints = p2 as Constraints
                // Content sees the constraints in Dp through the scope built at the end of the
                // file, converted with the measure scope's density.
                val constraintsScope = boxWithConstraintsScope(measureScope, constraints)
                val wrapped = { c: Composer, f: Int -> content(constraintsScope, c, f) }
                // Content is subcomposed under key Unit, so every pass reuses the same slot, and
                // its measurables go to the stored policy with the incoming constraints.
                return layout.j(
                    measureScope,
                    measureScope.subcompose(Unit, ComposableLambdaImpl(-431986394, true, wrapped) as @Composable () -> Unit),
                    constraints.a,
                )
            }
        }
    }
}

// The members the merged lambdas call under their renamed names, mapped to the served ones.

/** Runs [content] with the given [composer] and changed flags, as a restart lambda does. */
private fun composable(composer: Composer, changed: Int, content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit)(composer, changed)
}

/**
 * Builds a State whose value reads editable on every access instead of keeping the value from
 * creation.
 */
private val TextFieldSelectionManager.l: State<Boolean>
    get() = object : State<Boolean> { override val value get() = editable }
private fun TextFieldSelectionManager.l(): AnnotatedString? = transformedText
/**
 * Null when nothing has been selected yet, which keeps kind 5 away from classification and
 * process-text items.
 */
private val TextFieldSelectionManager.v: TextRange? get() = latestSelection
private val TextFieldSelectionManager.b: OffsetMapping get() = offsetMapping
private val TextFieldSelectionManager.i get() = platformSelectionBehaviors as? PlatformSelectionBehaviorsImpl
/**
 * Maps an offset in the untransformed text to its position in the transformed text.
 */
private fun OffsetMapping.b(offset: Int) = originalToTransformed(offset)
private val AnnotatedString.e get() = text
private val TextRange.a get() = packedValue
private val PlatformSelectionBehaviorsImpl.h get() = context
private val PlatformSelectionBehaviorsImpl.e get() = mutex
private val PlatformSelectionBehaviorsImpl.g get() = textClassificationResult
/**
 * Returns false rather than waiting when the mutex is already held.
 */
private fun Mutex.e() = tryLock()
/**
 * A null owner unlocks without checking which holder locked it.
 */
private fun Mutex.f(owner: Any?) = unlock(owner)
private val TextClassificationResult.a get() = text
private val TextClassificationResult.b get() = selection
private val TextClassificationResult.c get() = textClassification
private val TextContextMenuBuilderScope.a get() = this
private fun TextContextMenuBuilderScope.a(component: TextContextMenuComponent) = addComponent(component)

private val RememberManager.f get() = this
private fun RememberManager.b(callback: ComposeNodeLifecycleCallback) = releasing(callback)
private fun RememberManager.d(holder: RememberObserverHolder) = forgetting(holder)
private fun RecomposeScopeImpl.d() = release()

/** Clears the slot at [index] that held [data] (the group is being removed). */
private fun SlotWriter.removeData(index: Int, data: Any?) {
    // clear returns what the slot held; if that is not the same object as data, the slot table
    // disagrees with the removed group and check throws IllegalStateException.
    check(clear(index) === data) { "Slot table is out of sync" }
}

private val Constraints.a get() = this
private fun MeasurePolicy.j(scope: MeasureScope, measurables: List<Measurable>, constraints: Constraints): MeasureResult =
    with(this) { scope.measure(measurables, constraints) }

/** BoxWithConstraints' scope: the incoming [constraints] read in the measure scope's density. */
private fun boxWithConstraintsScope(density: Density, constraints: Constraints): BoxWithConstraintsScope =
    object : BoxWithConstraintsScope, BoxScope by BoxScopeInstance {
        // Raw pixel constraints are exposed unchanged; the Dp properties below convert them on
        // each read.
        override val constraints = constraints
        override val minWidth: Dp get() = with(density) { constraints.minWidth.toDp() }
        // An unbounded max width reads as Dp.Infinity instead of converting the infinite pixel
        // value; at density 2, a bounded maxWidth of 200 pixels reads as 100dp.
        override val maxWidth: Dp get() = with(density) { if (constraints.hasBoundedWidth) constraints.maxWidth.toDp() else Dp.Infinity }
        override val minHeight: Dp get() = with(density) { constraints.minHeight.toDp() }
        override val maxHeight: Dp get() = with(density) { if (constraints.hasBoundedHeight) constraints.maxHeight.toDp() else Dp.Infinity }
    }
