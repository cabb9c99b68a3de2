package app.ui

import android.content.Context
import androidx.compose.animation.Crossfade
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Shape
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import app.preview.VisualContent
import io.github.gartano.duostatusbar.hook.DuoVisual
import kotlinx.coroutines.delay
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.material3.OutlinedButton
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.settings2.LoadState
import io.github.gartano.duostatusbar.R
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.viewinterop.AndroidView
import io.github.gartano.duostatusbar.hook.DuoMapping
import io.github.gartano.duostatusbar.hook.IosCanvasView
import io.github.gartano.duostatusbar.hook.IosIconKind
import io.github.gartano.duostatusbar.hook.IosVisual

/** The settings app's shared composables, as the screens reach them. */
object SettingsScreens {

    /** Snaps a 0..1 [fraction] to the nearest of [steps] + 1 intervals (a discrete slider); 0 steps leave it. */
    @JvmStatic
    fun quantize(steps: Int, fraction: Float): Float =
        if (steps > 0) kotlin.math.round(fraction * (steps + 1)) / (steps + 1) else fraction

    /**
     * The module-health card for [state]: what to do when SystemUI has not loaded the module, or
     * when the loaded module misbehaves. In Android's safe mode (modules off) only the contact
     * action is offered. Every button is disabled while [busy].
     */
    @Composable
    @JvmStatic
    fun moduleHealthCard(
        state: LoadState,
        busy: Boolean,
        onOpenManager: () -> Unit,
        onRestart: () -> Unit,
        onReboot: () -> Unit,
        onExportLog: () -> Unit,
        onReportBug: () -> Unit,
        onContact: () -> Unit,
    ) {
        val context: Context = LocalContext.current
        val message = if (state == LoadState.NEVER_LOADED) R.string.module_health_never else R.string.module_health_loaded
        HomeCard {
            ModuleHealthCard(
                R.string.module_health_title, message, context.packageManager.isSafeMode, state, busy,
                onOpenManager, onRestart, onReboot, onExportLog, onReportBug, onContact,
            )(this)
        }
    }


    /**
     * A live event's icon: the ring (split into its two halves when [split]) with the event's
     * flash, the event picked by its [mask] bit (1 alarm, 2 flashlight, 4 screenshot, 64 unlock).
     * Dimmed when not [active]; [rawRes] names the Rive design shown on a device, [scale] 0 keeps
     * the default size.
     */
    @Composable
    @JvmStatic
    fun dualStateCell(mask: Int, active: Boolean, rawRes: Int, split: Boolean, scale: Float) {
        val size = if (scale > 0f) 32.dp * scale else 32.dp
        Canvas(Modifier.size(size).alpha(if (active) 1f else 0.45f)) {
            val ring = Stroke(this.size.minDimension / 10f)
            if (split) {
                drawArc(Palette.Accent, 100f, 160f, false, style = ring)
                drawArc(Palette.TextPrimary, 280f, 160f, false, style = ring)
            } else {
                drawCircle(Palette.Accent, style = ring)
            }
            // One dot per event bit, around the ring: alarm top, flashlight right, screenshot bottom, unlock left.
            val angle = when (mask) { 1 -> 0; 2 -> 1; 4 -> 2; else -> 3 }
            val r = this.size.minDimension / 2f
            val at = when (angle) { 0 -> Offset(r, r / 2f); 1 -> Offset(r * 1.5f, r); 2 -> Offset(r, r * 1.5f); else -> Offset(r / 2f, r) }
            drawCircle(Palette.TextPrimary, r / 5f, at)
        }
    }

    /** A line of explanation, as the feature previews and dialogs show it. */
    @Composable
    @JvmStatic
    fun bodyText(text: String) = Text(text, color = Palette.TextSecondary, style = MaterialTheme.typography.bodyMedium)

    /** [GlassEdgeFades] for Java callers (Dp params mangle its name): strip heights in dp. */
    @Composable
    @JvmStatic
    fun edgeFades(backdrop: com.kyant.backdrop.Backdrop, modifier: Modifier, topHeight: Float, bottomHeight: Float) =
        GlassEdgeFades(backdrop, modifier, topHeight.dp, bottomHeight.dp)

    /** [GlassSurface] for Java callers (its Color param mangles the name): [color] as packed Color bits. */
    @Composable
    @JvmStatic
    fun glassSurface(
        backdrop: com.kyant.backdrop.Backdrop, modifier: Modifier, shape: androidx.compose.ui.graphics.Shape,
        enabled: Boolean = false, pressed: Boolean = false,
        blurRadius: Float = if (enabled) GlassTokens.EnabledBlurRadius else GlassTokens.BlurRadius, color: Long,
        showBorder: Boolean = true,
        highlight: () -> com.kyant.backdrop.highlight.Highlight? = { com.kyant.backdrop.highlight.Highlight.Default },
        shadow: () -> com.kyant.backdrop.shadow.Shadow? = { com.kyant.backdrop.shadow.Shadow.Default },
        content: @Composable () -> Unit,
    ) = GlassSurface(backdrop, modifier, shape, enabled, pressed, blurRadius, Color(color.toULong()), showBorder, highlight, shadow, content)

    /**
     * A feature preview: the element drawn as [from], then as [to], crossfading every 1.4 s;
     * [phase] (0..1) is where in that cycle it starts. [size] is the height in dp (0 keeps 32), on
     * [tint] (ARGB bits, 0 for none); [rawRes] names the Rive design shown on a device.
     */
    @Composable
    @JvmStatic
    fun crossfadeDuoIcon(
        from: DuoVisual, to: DuoVisual, modifier: Modifier? = null, size: Float = 0f, tint: Long = 0L, phase: Float = 0f, rawRes: Int,
    ) {
        val showTo = remember { mutableStateOf(false) }
        LaunchedEffect(phase) {
            delay((1400 * (1f - phase.coerceIn(0f, 1f))).toLong())
            while (true) {
                showTo.value = !showTo.value
                delay(1400)
            }
        }
        val height = if (size > 0f) size.dp else 32.dp
        val base = (modifier ?: Modifier).height(height).width(height * 3)
        Crossfade(showTo.value, if (tint != 0L) base.background(Color(tint.toInt())) else base) { second ->
            VisualContent(if (second) to else from, Modifier.height(height).width(height * 3), 0)
        }
    }

    /** A picture ([iconRes], a drawable) over its label [text], as a tab or tile shows it. */
    @Composable
    @JvmStatic
    fun iconWithLabel(iconRes: Int, modifier: Modifier, text: String) =
        Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
            Image(painterResource(iconRes), contentDescription = null, modifier = Modifier.size(24.dp))
            Text(text, color = Palette.TextPrimary, style = MaterialTheme.typography.labelSmall)
        }

    /**
     * One iOS glyph ([kind]) drawn as the hook draws it ([IosCanvasView]) from [visual], in a
     * [width]×[height] dp box moved by [x], [y] dp.
     */
    @Composable
    @JvmStatic
    @JvmName("iosSignalIcon")
    internal fun iosSignalIcon(kind: IosIconKind, visual: IosVisual, x: Float, y: Float, width: Float, height: Float) =
        AndroidView(
            factory = { IosCanvasView(it, kind) },
            modifier = Modifier.offset(x.dp, y.dp).size(width.dp, height.dp),
            update = { it.render(visual) },
        )

    /**
     * The element with its battery level running from [fromLevel] to [toLevel] and back, over and
     * over (charging when [charging]). [size] is the height in dp (0 keeps 32); [rawRes] names the
     * Rive design shown on a device.
     */
    @Composable
    @JvmStatic
    fun animatedDuoIcon(fromLevel: Int, toLevel: Int, modifier: Modifier, size: Float, rawRes: Int, charging: Boolean) {
        val level by rememberInfiniteTransition().animateValue(
            fromLevel, toLevel, Int.VectorConverter, infiniteRepeatable(tween(1400), RepeatMode.Reverse),
        )
        val height = if (size > 0f) size.dp else 32.dp
        VisualContent(DuoMapping.visual(level = level, charging = charging), modifier.height(height).width(height * 3), 0)
    }

    /**
     * [labeledSlider] for Java callers, with a [trailing] slot (e.g. the value or a reset button)
     * at the end of its row.
     */
    @Composable
    @JvmStatic
    fun labeledSlider(
        label: String,
        value: Float,
        range: ClosedFloatingPointRange<Float>,
        steps: Int = 0,
        enabled: Boolean = true,
        trailing: (@Composable () -> Unit)? = null,
        onValueChange: (Float) -> Any?,
    ) = Row(verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.weight(1f)) { app.ui.labeledSlider(label, value, onValueChange, range, steps, enabled) }
        trailing?.invoke()
    }

    /** A tonal button with a check mark, in the given [shape] and [colors]. */
    @Composable
    @JvmStatic
    fun checkButton(modifier: Modifier, shape: Shape, colors: ButtonColors, onClick: () -> Unit, enabled: Boolean) =
        FilledTonalButton(onClick, modifier, enabled, shape, colors) { Icon(Icons.Filled.Check, contentDescription = null) }

    /** The backup confirm dialog's buttons' labels: replace (runs the import) and cancel. */
    @JvmField
    val backupReplaceLabel: @Composable RowScope.() -> Unit = { app.preview.ButtonLambda(18)(null) }

    @JvmField
    val backupCancelLabel: @Composable RowScope.() -> Unit = { app.preview.ButtonLambda(19)(null) }

    /** TransformOrigin(pivotX, pivotY), boxed for Java callers (its value class has no Java-callable box). */
    @JvmStatic
    fun transformOrigin(pivotX: Float, pivotY: Float): Any = androidx.compose.ui.graphics.TransformOrigin(pivotX, pivotY)
    /**
     * An action button labelled by [ButtonLabel]'s [variant] (1: clear the stage override), with
     * its in-progress text while [loading]; it takes no tap while loading or not [enabled].
     */
    @Composable
    @JvmStatic
    fun clearDataButton(variant: Int, loading: Boolean, enabled: Boolean, onClick: () -> Unit) {
        OutlinedButton(onClick, enabled = enabled && !loading) { ButtonLabel(variant, loading).invoke(this, currentComposer, 0) }
    }
}
