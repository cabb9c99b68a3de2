/*
 * Draws a bottom navigation bar as a full-width glass strip, with one capsule indicator and a row
 * of tab items laid over it. The selected tab's center is held in pixels in an Animatable. The
 * indicator's position is derived from that center, while its width and height spring between a
 * resting size and a larger pressed size. Pointer input on the bar container goes to a remembered
 * handler that is given the same press state, alpha state and animated center that the indicator
 * reads. Press state also decides whether the indicator or the tab row sits on top, and which
 * backdrop the indicator samples.
 */
package app.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.kyant.backdrop.Backdrop
import com.kyant.backdrop.backdrops.LayerBackdrop
import com.kyant.backdrop.backdrops.layerBackdrop
import com.kyant.backdrop.drawBackdrop
import drawblocks.ColorFillDraw
import drawblocks.ItemClick
import drawblocks.PressHighlightDraw
import io.github.gartano.duostatusbar.R
import kotlinx.coroutines.CoroutineScope
import providers.ShapeProvider
import semanticsblocks.SemanticsBlock

/**
 * Holds everything the bar needs as constructor values; invoke builds the UI inside a
 * BoxWithConstraints scope, so the layout depends on that scope's maxWidth.
 */
class NavBarContent(
    val items: List<NavItem>,
    val density: Density,
    val navPressed: Boolean,
    val selectedPage: NavPage,
    val barHeight: Dp,
    val onDrag: (Boolean) -> Unit,
    val coroutineScope: CoroutineScope,
    val onSelect: (NavPage) -> Unit,
    val contentBackdrop: LayerBackdrop,
    val pressedBackdrop: Backdrop,
    val restingBackdrop: Backdrop,
    val tabsBackdrop: LayerBackdrop,
    val glassBackdrop: Backdrop,
) : BoxWithConstraintsContent {
    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
        // maxWidth is split evenly: 360.dp with 4 items gives 90.dp per tab, so restWidth =
        // min(71.dp, 77.4.dp) = 71.dp and dragWidth = min(94.dp, 88.2.dp) = 88.2.dp. The 0.86 and
        // 0.98 factors keep the indicator narrower than its tab on narrow bars.
        val itemWidth = scope.maxWidth / items.size
        // Pixel values are needed because the animated center and the handler work in pixels, not
        // Dp.
        val itemWidthPx = with(density) { itemWidth.toPx() }
        val restWidth = minOf(71.dp, itemWidth * 0.86f)
        val restHeight = 57.dp
        val dragWidth = minOf(94.dp, itemWidth * 0.98f)
        val dragHeight = 73.dp
        val restWidthPx = with(density) { restWidth.toPx() }

        // indexOfFirst returns -1 when selectedPage isn't in items, and index 0 is used instead so
        // the indicator still has a slot.
        var selectedIndex = items.indexOfFirst { it.page == selectedPage }
        if (selectedIndex < 0) selectedIndex = 0

        // Center of the selected slot in pixels: index 2 with 270px tabs gives 2.5 × 270 = 675px.
        // It is remembered without keys, so this start value is computed only on first
        // composition, and later moves have to go through the Animatable itself.
        val animatedSelectedCenter = remember {
            Animatable((selectedIndex + 0.5f) * itemWidthPx)
        }
        val indicatorPressed = remember { mutableStateOf(false) }
        val indicatorAlpha = remember { mutableStateOf(0f) }
        // Rebuilt only when itemWidthPx changes. derivedStateOf reruns its calculation when the
        // states it reads change, and notifies readers only when the result differs.
        val hoveredIndex = remember(itemWidthPx) {
            derivedStateOf(HoveredIndexCalculation(animatedSelectedCenter, itemWidthPx, items, indicatorPressed))
        }
        val barHeightPx = with(density) { barHeight.toPx() }
        val tint = if (isBackgroundDark()) NavColors.darkTint else NavColors.lightTint
        val isDark = isBackgroundDark()
        val overlayColor = Color.White.copy(alpha = if (isBackgroundDark()) 0.78f else 0.96f)

        // Springs between 0 and 1 as navPressed flips. A damping ratio of 0.7 is below 1, so the
        // value can briefly overshoot before settling.
        val navAnimatedValue = animateFloatAsState(
            if (navPressed) 1f else 0f,
            spring(0.7f, 500f),
            label = "nav press"
        )
        // The 0.01 threshold keeps the bar treated as pressed until the release spring has nearly
        // reached 0, not just until navPressed turns false.
        val isPressed = indicatorPressed.value || navAnimatedValue.value > 0.01f

        val selectionSync = remember(animatedSelectedCenter, itemWidthPx, selectedIndex) {
            SelectionSync(animatedSelectedCenter, selectedIndex, indicatorPressed, itemWidthPx)
        }
        // selectionSync is the effect's block, and it is cancelled and launched again whenever
        // selectedPage or itemWidthPx changes. A newly remembered selectionSync alone does not
        // relaunch an effect that is already running.
        LaunchedEffect(selectedPage, itemWidthPx, selectionSync)

        // One damping and stiffness pair is shared by both size springs, so width and height move
        // together.
        val dampingRatio = 0.8f
        val stiffness = 350f
        val indicatorWidth = animateDpAsState(
            if (indicatorPressed.value) dragWidth else restWidth,
            spring(dampingRatio, stiffness),
            label = "sel width"
        )
        val indicatorHeight = animateDpAsState(
            if (indicatorPressed.value) dragHeight else restHeight,
            spring(dampingRatio, stiffness),
            label = "sel height"
        )

        // Derived on every recomposition from the current animated values. With a 200px bar and a
        // 171px-tall indicator, indicatorY = (200 − 171) / 2 = 14.5px, which centres it
        // vertically, while indicatorX puts the indicator's middle on the animated center.
        val indicatorWidthPx = with(density) { indicatorWidth.value.toPx() }
        val indicatorHeightPx = with(density) { indicatorHeight.value.toPx() }
        val indicatorX = animatedSelectedCenter.value - indicatorWidthPx / 2f
        val indicatorY = (barHeightPx - indicatorHeightPx) / 2f

        // A 50 percent corner radius fully rounds the short sides, giving a capsule.
        val indicatorShape = RoundedCornerShape(50)

        // Keyed on every value the handler captures, so any change produces a new handler. Because
        // the handler is also a pointerInput key, the gesture coroutine on the bar restarts with
        // it.
        val pointerHandler: PointerInputEventHandler = remember(
            onDrag, coroutineScope, animatedSelectedCenter, itemWidthPx, items, onSelect, selectedIndex, restWidthPx
        ) {
            SliderDragHandler(
                onDrag, coroutineScope, indicatorPressed, indicatorAlpha, animatedSelectedCenter,
                itemWidthPx, items, onSelect, selectedIndex, restWidthPx
            )
        }

        // Bar container; the pointer handler drives press, drag and selection
        Box(
            modifier = with(scope) { Modifier.fillMaxWidth().height(barHeight).align(Alignment.BottomCenter) }
                .pointerInput(itemWidthPx, items.size, pointerHandler)
        ) {
            // This layer is recorded into contentBackdrop, and the glass surface and press
            // highlight are drawn inside it.
            Box(modifier = Modifier.fillMaxSize().layerBackdrop(contentBackdrop)) {
                val overlayDraw = remember(overlayColor) { ColorFillDraw(overlayColor) }
                GlassSurface(
                    glassBackdrop,
                    Modifier.fillMaxSize().drawWithContent(overlayDraw),
                    RoundedCornerShape(50),
                    true,
                    navPressed,
                    color = tint,
                    highlight = { null },
                    shadow = { null },
                    content = NavBarLambdas.indicatorContent
                )
                // The highlight is composed only while the press spring is above 0, so the box is
                // removed once the release animation settles.
                if (navAnimatedValue.value > 0f) {
                    val pressDraw = remember(animatedSelectedCenter, indicatorHeightPx, navAnimatedValue) {
                        PressHighlightDraw(animatedSelectedCenter, indicatorHeightPx, navAnimatedValue)
                    }
                    Box(
                        modifier = Modifier.fillMaxSize()
                            .padding(8.dp)
                            .clip(RoundedCornerShape(50))
                            .drawBehind(pressDraw)
                    )
                }
            }

            // Selected indicator — only visual, no input
            val indicatorOffset = remember(indicatorX, indicatorY) { IndicatorOffset(indicatorX, indicatorY) }
            // The indicator samples pressedBackdrop while pressed and restingBackdrop otherwise.
            val indicatorBackdrop = if (isPressed) pressedBackdrop else restingBackdrop
            val shapeProvider = remember(indicatorShape) { ShapeProvider(indicatorShape) }
            // The effect, highlight and surface drawers are remembered on the values they take, so
            // they are rebuilt only when the pressed or dark state, tint, overlay or press
            // animation changes.
            val indicatorEffects = remember(isPressed) { lensEffect(isPressed) }
            val indicatorHighlight = remember(isDark, isPressed) { IndicatorHighlight(isDark, isPressed) }
            val indicatorSurface = remember(isDark, navAnimatedValue, isPressed, tint, overlayColor) {
                IndicatorSurface(isDark, isPressed, tint, overlayColor, navAnimatedValue)
            }
            // zIndex 1 while pressed puts the indicator above the tab row, and at rest the row's
            // zIndex of 1 puts the tabs above it. The shadow uses clip = false so it can extend
            // past the capsule.
            Box(
                modifier = Modifier.zIndex(if (isPressed) 1f else 0f)
                    .offset(indicatorOffset)
                    .width(indicatorWidth.value)
                    .height(indicatorHeight.value)
                    .shadow(8.dp, indicatorShape, clip = false)
                    .drawBackdrop(
                        backdrop = indicatorBackdrop,
                        shape = shapeProvider,
                        effects = indicatorEffects,
                        highlight = indicatorHighlight,
                        shadow = null,
                        onDrawSurface = indicatorSurface
                    )
            )

            // Tab items — highlighted under the indicator while pressed, otherwise the selected one
            Row(
                modifier = Modifier.zIndex(if (isPressed) 0f else 1f)
                    .fillMaxSize()
                    .semantics(mergeDescendants = false, properties = SemanticsBlock())
                    .layerBackdrop(tabsBackdrop)
            ) {
                // While pressed, only the hovered tab is accent; at rest, only the selected tab is
                // accent; every other case stays white. For example, with page 0 selected and the
                // bar pressed over tab 2, tab 2 is accent and tab 0 is white.
                items.forEachIndexed { index, item ->
                    val isSelected = item.page == selectedPage
                    val isHovered = hoveredIndex.value == index
                    var targetColor = Color.White
                    if (isHovered && isPressed) {
                        targetColor = Palette.Accent
                    } else if (isSelected && !isPressed) {
                        targetColor = Palette.Accent
                    }
                    // Each tab animates its own colour toward targetColor, so a change fades
                    // rather than jumps.
                    val tabColor = animateColorAsState(targetColor)
                    // Remembered by call position inside the loop, so it stays tied to the index,
                    // not to the item.
                    val interactionSource = remember { MutableInteractionSource() }
                    val onClick = remember(onSelect, item) { ItemClick(onSelect, item) }
                    Column(
                        modifier = Modifier.weight(1f)
                            .fillMaxHeight()
                            .selectable(
                                selected = isSelected,
                                interactionSource = interactionSource,
                                indication = null,
                                role = Role.Tab,
                                onClick = onClick
                            )
                            .padding(horizontal = 2.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The icon is looked up first in navItemCache, then in navItemList, with
                        // nav_home used if neither has the page.
                        val iconRes = NavItems.navItemCache[item.page]
                            ?: NavItems.navItemList[item.page]
                            ?: R.drawable.nav_home
                        // The selected icon is drawn at 24.dp and the others at 17.dp, tinted with
                        // the animated tab colour.
                        Image(
                            painter = painterResource(iconRes),
                            contentDescription = null,
                            modifier = Modifier.size(if (isSelected) 24.dp else 17.dp),
                            colorFilter = ColorFilter.tint(tabColor.value)
                        )
                        Spacer(Modifier.height(2.dp))
                        // The label is limited to one line with an ellipsis, so long strings can't
                        // make the tab taller.
                        Text(
                            text = stringResource(item.label),
                            color = tabColor.value,
                            fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }
            }
        }
    }
}
