/*
 * Packs six composable bodies into one three-argument function, chosen by kind: a text field
 * minimum-size layout modifier, a tinted context menu icon, two classification menu icons built
 * from a Drawable or a RemoteAction's icon, a selection magnifier modifier, and a wrapper that
 * calls a captured composable. The modifier kinds take a Modifier, a Composer and changed flags,
 * keep their cached values in the composer's remembered slots and return a new Modifier. The
 * content kinds return Unit after running or skipping their group. The private helpers below build
 * the measure, center and magnifier lambdas that those bodies remember.
 */
@file:OptIn(InternalComposeApi::class)
@file:Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.compose.state

import android.app.RemoteAction
import android.graphics.drawable.Drawable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.resolveDefaults
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.foundation.text.selection.animatedSelectionMagnifier
import androidx.compose.foundation.text.selection.calculateSelectionMagnifierCenterAndroid
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuItemWithComposableLeadingIcon
import androidx.compose.foundation.text.computeSizeForDefaultText
import androidx.compose.foundation.text.contextmenu.internal.TextClassificationMenuIcons
import androidx.compose.foundation.magnifier
import androidx.compose.foundation.text.selection.TextFieldSelectionManager

// Shared body of several composable lambdas; kind selects the one that runs.
internal class ComposeLambda(private val kind: Int, private val captured: Any?) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = when (kind) {
        0 -> { val modifier = p1 as Modifier; val composer = p2 as Composer; (p3 as Number).toInt()
            // Remembered slots are matched by call order inside this group, so each
            // rememberedValue below must run on every composition in the same sequence, whether or
            // not it then updates.
            composer.startReplaceGroup(1582736677)
            val density = composer.consume(LocalDensity)
            val fontFamilyResolver = composer.consume(LocalFontFamilyResolver)
            val layoutDirection = composer.consume(LocalLayoutDirection)
            val style = captured as TextStyle
            // The direction is compared by ordinal, so only a switch between left-to-right and
            // right-to-left re-resolves the style.
            val styleChanged = composer.changed(style) or composer.changed(layoutDirection.ordinal)
            var resolved = composer.rememberedValue()
            if (styleChanged || resolved === Composer.Empty) {
                resolved = resolveDefaults(style, layoutDirection)
                composer.updateRememberedValue(resolved)
            }
            val resolvedStyle = resolved as TextStyle
            val fontChanged = composer.changed(fontFamilyResolver) or composer.changed(resolvedStyle)
            var typefaceState = composer.rememberedValue()
            if (fontChanged || typefaceState === Composer.Empty) {
                // Resolve yields a State rather than a typeface, so the typeface is read through
                // value below, and a later change to it shows up on recomposition.
                typefaceState = fontFamilyResolver.resolve(
                    resolvedStyle.fontFamily,
                    resolvedStyle.fontWeight ?: FontWeight.Normal,
                    resolvedStyle.fontStyle ?: FontStyle.Normal,
                    resolvedStyle.fontSynthesis ?: FontSynthesis.All
                )
                composer.updateRememberedValue(typefaceState)
            }
            val typeface = typefaceState as State<*>
            var sizeHolder = composer.rememberedValue()
            // The holder is created once and then mutated in place, so its identity never changes
            // across recompositions.
            if (sizeHolder === Composer.Empty) {
                val initialTypeface = typeface.value
                sizeHolder = TextFieldSize().also {
                    it.layoutDirection = layoutDirection
                    it.density = density
                    it.fontFamilyResolver = fontFamilyResolver
                    it.style = style
                    it.typeface = initialTypeface
                    it.minSize = computeSizeForDefaultText(style, density, fontFamilyResolver)
                }
                composer.updateRememberedValue(sizeHolder)
            }
            val size = sizeHolder as TextFieldSize
            val currentTypeface = typeface.value
            // Recompute the minimum size only when one of its inputs changed.
            if (layoutDirection != size.layoutDirection || density != size.density ||
                fontFamilyResolver != size.fontFamilyResolver || resolvedStyle != size.style ||
                currentTypeface != size.typeface) {
                size.layoutDirection = layoutDirection
                size.density = density
                size.fontFamilyResolver = fontFamilyResolver
                size.style = resolvedStyle
                size.typeface = currentTypeface
                size.minSize = computeSizeForDefaultText(resolvedStyle, density, fontFamilyResolver)
            }
            // The holder is the same instance on every pass, so after the first composition
            // changedInstance stays false and the layout lambda is built once. That lambda reads
            // minSize at measure time, so the in-place update above still takes effect.
            val sizeChanged = composer.changedInstance(size)
            var measure = composer.rememberedValue()
            if (sizeChanged || measure === Composer.Empty) {
                measure = SizeLayoutLambda(0, size)
                composer.updateRememberedValue(measure)
            }
            val result = Modifier.layout(measure as MeasureScope.(Measurable, Constraints) -> MeasureResult)
            composer.endReplaceGroup(); result }
        1 -> { val color = p1 as Color; val composer = p2 as Composer; var changed = (p3 as Number).toInt()
            // When the caller left the color's change bits unset, they are filled from the
            // composer: 4 if the packed color value differs from last time, 2 if it is the same.
            if (changed and 6 == 0) { changed = changed or if (composer.changed(color.value.toLong())) 4 else 2 }
            if (composer.shouldExecute(changed and 0x13 != 18, changed and 1)) {
                // Shifting left by 3 and masking with 0x70 moves the color bits up, and
                // MenuIconBox shifts them back. For example, changed 4 becomes 32 here, then 32
                // shr 3 and 0xe gives 4 again for the icon.
                MenuIconBox.content((captured as TextContextMenuItemWithComposableLeadingIcon).icon, color, composer, changed shl 3 and 0x70)
            } else composer.skipToGroupEnd(); Unit }
        2 -> { val composer = p2 as Composer; val changed = (p3 as Number).toInt()
            // Kinds 2 and 3 differ only in the icon source: a captured Drawable here, a
            // RemoteAction's icon in the next kind.
            if (composer.shouldExecute(changed and 0x11 != 16, changed and 1)) TextClassificationMenuIcons.drawableIcon(captured as Drawable, composer, 48)
            else composer.skipToGroupEnd(); Unit }
        3 -> { val composer = p2 as Composer; val changed = (p3 as Number).toInt()
            if (composer.shouldExecute(changed and 0x11 != 16, changed and 1)) TextClassificationMenuIcons.platformIcon((captured as RemoteAction).icon, composer, 48)
            else composer.skipToGroupEnd(); Unit }
        4 -> { val modifier = p1 as Modifier; val composer = p2 as Composer; (p3 as Number).toInt()
            val manager = captured as TextFieldSelectionManager
            composer.startReplaceGroup(1980580247)
            val density = composer.consume(LocalDensity)
            var sizeState = composer.rememberedValue()
            if (sizeState === Composer.Empty) {
                // The size starts at IntSize.Zero until the platform magnifier reports its real
                // size.
                sizeState = mutableStateOf(IntSize.Zero)
                composer.updateRememberedValue(sizeState)
            }
            val magnifierSize = sizeState as MutableState<*>
            val managerChanged = composer.changedInstance(manager)
            var center = composer.rememberedValue()
            if (managerChanged || center === Composer.Empty) {
                // Keyed on the manager instance, so a new selection manager gets a new center
                // lambda while the shared size state is kept.
                center = MagnifierCenterLambda(manager, 10, magnifierSize)
                composer.updateRememberedValue(center)
            }
            val magnifierCenter = center as Function0<*>
            val densityChanged = composer.changed(density)
            var platform = composer.rememberedValue()
            if (densityChanged || platform === Composer.Empty) {
                // Keyed on density because the size callback converts dp to pixels with it.
                platform = PlatformMagnifierLambda(density, magnifierSize, 1)
                composer.updateRememberedValue(platform)
            }
            val platformMagnifier = platform as Function1<*, *>
            // The composed factory runs the animated magnifier when the modified element composes,
            // feeding it the center lambda and the platform magnifier built above.
            val result = modifier.composed(factory = AnimatedMagnifierFactory(platformMagnifier, magnifierCenter))
            composer.endReplaceGroup(); result }
        else -> { val composer = p2 as Composer; val changed = (p3 as Number).toInt()
            // Passes 0 as the changed flags, so the wrapped composable gets no information about
            // unchanged inputs.
            if (composer.shouldExecute(changed and 0x11 != 16, changed and 1)) (captured as Function2<Composer, Int, Any?>).invoke(composer, 0)
            else composer.skipToGroupEnd(); Unit }
    }
}

// The library pieces behind this file's merged bodies. Kind 0 is foundation's textFieldMinSize
// composed body: its internal TextFieldSize holder (the inputs and the minimum size they give) and
// the layout that keeps the field at least that size. Kind 1 is the desktop text context menu's
// composable leading icon, tinted with the menu's icon colour. Kind 4 is the Android text field's
// selection magnifier (textFieldMagnifier): the center lambda, the platform magnifier lambda and the
// animated selection magnifier they feed.
private class TextFieldSize {
    var layoutDirection: LayoutDirection? = null
    var density: Density? = null
    var fontFamilyResolver: FontFamily.Resolver? = null
    var style: TextStyle? = null
    var typeface: Any? = null
    /**
     * This stays Zero until kind 0 fills it, and the layout lambda reads it on each measure.
     */
    var minSize: IntSize = IntSize.Zero
}

/**
 * Raises the incoming minimum to the stored size but never past the maximum. With constraints 0 to
 * 300 wide and a minSize width of 120, the child gets minWidth 120; with 500 it gets 300. The
 * layout takes the child's measured size and places the child at the origin, mirrored in
 * right-to-left layouts.
 */
@Suppress("UNUSED_PARAMETER")
private fun SizeLayoutLambda(kind: Int, size: TextFieldSize): MeasureScope.(Measurable, Constraints) -> MeasureResult =
    { measurable, constraints ->
        val minSize = size.minSize
        val childConstraints = constraints.copy(
            minWidth = minSize.width.coerceIn(constraints.minWidth, constraints.maxWidth),
            minHeight = minSize.height.coerceIn(constraints.minHeight, constraints.maxHeight),
        )
        val measured = measurable.measure(childConstraints)
        layout(measured.width, measured.height) { measured.placeRelative(0, 0) }
    }

/**
 * Casts the item's leadingIcon to a composable taking a Color. A null icon stays null, and a value
 * that is not a three-argument function fails with ClassCastException.
 */
private val TextContextMenuItemWithComposableLeadingIcon.icon get() = leadingIcon as Any? as ((Color, Composer, Int) -> Unit)?

private object MenuIconBox {
    fun content(icon: ((Color, Composer, Int) -> Unit)?, color: Color, composer: Composer, changed: Int) {
        // A null icon draws nothing. The shift undoes the shl 3 applied by kind 1, so the color's
        // change bits line up with the icon's first parameter.
        icon?.invoke(color, composer, changed shr 3 and 0xe)
    }
}

/**
 * Reads the size state on every call rather than capturing its value, so the center follows the
 * magnifier size once it is reported.
 */
@Suppress("UNUSED_PARAMETER")
private fun MagnifierCenterLambda(manager: TextFieldSelectionManager, kind: Int, size: MutableState<*>): () -> Offset =
    { calculateSelectionMagnifierCenterAndroid(manager, size.value as IntSize) }

/**
 * Builds the platform magnifier around a given center and writes its size back in pixels for the
 * center lambda to read. For example, a 100 by 40 dp magnifier at density 2 stores IntSize(200,
 * 80).
 */
@Suppress("UNUSED_PARAMETER")
private fun PlatformMagnifierLambda(density: Density, size: MutableState<*>, kind: Int): (() -> Offset) -> Modifier =
    { center ->
        Modifier.magnifier(
            sourceCenter = { center() },
            onSizeChanged = { dpSize ->
                (size as MutableState<IntSize>).value =
                    with(density) { IntSize(dpSize.width.roundToPx(), dpSize.height.roundToPx()) }
            },
        )
    }

/**
 * Casts the stored lambdas back to their typed forms only when the composed factory runs.
 */
private fun AnimatedMagnifierFactory(platformMagnifier: Function1<*, *>, center: Function0<*>): @Composable Modifier.() -> Modifier =
    { animatedSelectionMagnifier(center as () -> Offset, platformMagnifier as (() -> Offset) -> Modifier) }
