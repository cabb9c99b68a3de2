/*
 * Drives Rive animation views from DuoVisual values for the settings previews. StatusBarPreview
 * keeps simulated device state in Compose state, maps it through DuoMapping.visual and hands the
 * result to one RiveDuoLayer per loaded resource. Every host builds its view with setupRive, which
 * writes the view into a MutableState after a 60 ms post and stores that write as readyHook. The
 * AndroidView update block then attaches a DuoBinding once, writes the visual through pushVisual
 * and calls restartRenderer. restartRenderer schedules a keepAlive that reruns readyHook after 2
 * s, so on disposal each host removes its posted runnables and clears readyHook.
 */
package app.preview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.format.DateFormat
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import app.controls.SettingSlider
import app.controls.SettingSwitch
import app.rive.runtime.kotlin.RiveAnimationView
import app.rive.runtime.kotlin.core.Fit
import app.rive.runtime.kotlin.core.RendererType
import io.github.gartano.duostatusbar.R
import io.github.gartano.duostatusbar.hook.DuoBinding
import io.github.gartano.duostatusbar.hook.DuoMapping
import io.github.gartano.duostatusbar.hook.DuoVisual
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

/**
 * Indexed by cellularBucket, whose slider range of 0..3 gives exactly four positions, so bucket 0
 * shows "5G" and bucket 3 shows "2G".
 */
val cellularLabels = listOf("5G", "4G", "3G", "2G")

/**
 * Interactive status bar preview: each control edits local state, and the resulting DuoVisual is
 * pushed to the visible Rive layer. The percent switch is the exception: it reports through
 * onToggle, because style comes from the caller.
 */
@Composable
fun StatusBarPreview(
    modifier: Modifier = Modifier,
    height: Int,
    fadeMillis: Int = 1000,
    riveRes: Int,
    style: String,
    onToggle: (Boolean) -> Unit,
    enabled: Boolean,
    timeOverride: String = ""
) {
    var level by remember { mutableFloatStateOf(78f) }
    var charging by remember { mutableStateOf(false) }
    var saver by remember { mutableStateOf(false) }
    var airplane by remember { mutableStateOf(false) }
    var dnd by remember { mutableStateOf(false) }
    var notifDots by remember { mutableStateOf(false) }
    // signal, cellLevel and cellularBucket use rememberSaveable, so they survive recreation of the
    // screen; the other simulated values return to their defaults.
    var signal by rememberSaveable { mutableFloatStateOf(3f) }
    var cellLevel by rememberSaveable { mutableFloatStateOf(4f) }
    var mobileData by remember { mutableStateOf(true) }
    var wifiDots by remember { mutableStateOf(false) }
    var cellularBucket by rememberSaveable { mutableIntStateOf(0) }
    // Incremented by the Restart button and passed to each layer, whose effects keyed on it reset
    // the active view after the fade delay.
    var restartKey by remember { mutableIntStateOf(0) }
    val context = LocalContext.current

    // Recomputed once a minute so the clock text stays current.
    val minute = (System.currentTimeMillis() / 60000L).toInt()
    // The string is rebuilt only when minute, style or timeOverride differs at a recomposition,
    // and a non-empty timeOverride wins over the system clock.
    val previewClock = remember(minute, style, timeOverride) {
        if (timeOverride.isNotEmpty()) {
            timeOverride
        } else if (style == "clock") {
            // Follow the system 24h setting.
            val pattern = if (DateFormat.is24HourFormat(context)) "H:mm" else "h:mm"
            // At 14:05 this yields "14:05" with the 24-hour setting and "2:05" without it.
            SimpleDateFormat(pattern, Locale.getDefault()).format(Date())
        } else ""
    }

    // Slider floats are truncated by toInt, so a level of 78.9 is sent as 78. Several switches are
    // mapped across names: notifDots both hides the net dots and shows the extra icons, mobileData
    // feeds wifi, and wifiDots feeds density.
    val visual = DuoMapping.visual(
        level = level.toInt(), charging = charging, saver = saver, showPercent = true,
        rssi = signal.toInt(), network = cellLevel.toInt(), airplane = airplane, dnd = dnd,
        wifi = mobileData, netLabel = cellularLabels[cellularBucket],
        showNetDots = !notifDots, showExtraIcons = notifDots, density = wifiDots,
        clockStyle = style, clockMainText = previewClock,
    )

    Column(modifier = modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Box(
            modifier = Modifier.fillMaxWidth().height(height.dp).background(Color(0xFF101014)),
            contentAlignment = Alignment.Center
        ) {
            // Every resource shown so far stays composed; only the active one is visible.
            var loadedRes by remember { mutableStateOf(setOf(riveRes)) }
            LaunchedEffect(riveRes) { loadedRes = loadedRes + riveRes }
            // A layer is active only when riveRes equals its own resource id, so at most one of
            // the two is visible.
            if (R.raw.duo_old in loadedRes) {
                RiveDuoLayer(R.raw.duo_old, riveRes == R.raw.duo_old, visual, Modifier.fillMaxSize(), height, restartKey, fadeMillis)
            }
            if (R.raw.duo in loadedRes) {
                RiveDuoLayer(R.raw.duo, riveRes == R.raw.duo, visual, Modifier.fillMaxSize(), height, restartKey, fadeMillis)
            }
        }
        // When disabled, the controls are dimmed to 0.45 alpha and also receive enabled = false.
        Column(modifier = Modifier.alpha(if (enabled) 1f else 0.45f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // steps = 0 makes the battery slider continuous over 0..100.
            LabeledMeter(stringResource(R.string.preview_battery, level.toInt()), level, 0f..100f, 0, enabled) { level = it }
            LabeledToggle(stringResource(R.string.preview_charging), charging, enabled) { charging = it }
            LabeledToggle(stringResource(R.string.preview_saver), saver, enabled) { saver = it }
            LabeledToggle(stringResource(R.string.preview_percent), style == "percent", enabled) { onToggle(it) }
            LabeledToggle(stringResource(R.string.preview_airplane), airplane, enabled) { airplane = it }
            LabeledToggle(stringResource(R.string.preview_dnd), dnd, enabled) { dnd = it }
            LabeledToggle(stringResource(R.string.preview_dnd_dots), notifDots, enabled) { notifDots = it }
            // A range of 0..3 with 2 steps allows only 0, 1, 2 and 3.
            LabeledMeter(stringResource(R.string.preview_wifi, signal.toInt()), signal, 0f..3f, 2, enabled) { signal = it }
            // A range of 0..4 with 3 steps allows the whole numbers 0 through 4.
            LabeledMeter(stringResource(R.string.preview_cell, cellLevel.toInt()), cellLevel, 0f..4f, 3, enabled) { cellLevel = it }
            // The switch is checked when mobileData is false, so its value is inverted in both
            // directions.
            LabeledToggle(stringResource(R.string.preview_wifi_off), !mobileData, enabled) { mobileData = !it }
            LabeledToggle(stringResource(R.string.preview_wifi_dots), wifiDots, enabled) { wifiDots = it }
            LabeledMeter(
                stringResource(R.string.preview_network, cellularLabels[cellularBucket]),
                cellularBucket.toFloat(), 0f..3f, 2, enabled
            ) { cellularBucket = it.roundToInt() }
            Button(onClick = { restartKey++ }, enabled = enabled) {
                Text("Restart")
            }
        }
    }
}

/**
 * Render any [DuoVisual] through the Rive renderer.
 *
 * [visualAt] is sampled with a time value that loops every [cycleMillis]
 * while the host is resumed.
 */
@Composable
@JvmName("RivePreviewHost") // callable from Java (SettingsOptionAction) despite its Dp and Color parameters
fun RivePreviewHost(
    modifier: Modifier = Modifier,
    size: Dp = 56.dp,
    cycleMillis: Long = 2800L,
    autoReplay: Boolean = false,
    timeScale: Float = 1f,
    riveRes: Int,
    tint: Color? = Color(0xFF101014),
    visualAt: (Float) -> DuoVisual
) {
    // These states hold the published view and its binding; the binding is attached on the first
    // update that sees a view.
    val viewState = remember { mutableStateOf<RiveAnimationView?>(null) }
    val bindingState = remember { mutableStateOf<DuoBinding?>(null) }
    val readyHook = remember { mutableStateOf<Runnable?>(null) }
    val mainHandler = remember { Handler(Looper.getMainLooper()) }
    val time = remember { mutableFloatStateOf(0f) }
    val resumed = rememberIsResumed()
    // Each tick reruns readyHook, which writes the same view into viewState again.
    val keepAlive = remember { Runnable { readyHook.value?.run() } }
    // Removing keepAlive and clearing readyHook stops posted runnables from writing the view into
    // state after the host leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            mainHandler.removeCallbacks(keepAlive)
            readyHook.value = null
        }
    }
    // time is the elapsed fraction of the cycle. For example, with cycleMillis 2800 and 4200 ms
    // since start, 4200 % 2800 = 1400, giving 0.5. start is sampled again on each resume, so the
    // cycle restarts at 0.
    LaunchedEffect(cycleMillis, resumed) {
        if (!resumed) return@LaunchedEffect
        val start = withFrameMillis { it }
        while (true) {
            withFrameMillis { now -> time.floatValue = ((now - start) % cycleMillis).toFloat() / cycleMillis }
        }
    }
    // When autoReplay is set, the view is reset every cycleMillis while resumed; the loop ends
    // when resumed or the keys change.
    LaunchedEffect(autoReplay, cycleMillis, resumed) {
        if (!autoReplay || !resumed) return@LaunchedEffect
        while (true) {
            delay(cycleMillis)
            viewState.value?.reset()
        }
    }

    // A null tint skips both the circular clip and the background.
    val boxModifier = if (tint != null) modifier.size(size).clip(CircleShape).background(tint) else modifier.size(size)
    Box(modifier = boxModifier, contentAlignment = Alignment.Center) {
        AndroidView(
            factory = { ctx -> setupRive(ctx, viewState, riveRes, readyHook) },
            modifier = Modifier.fillMaxSize(),
            update = {
                val ready = viewState.value
                if (ready != null) {
                    // The binding is reused for the life of this host; this function never clears
                    // bindingState.
                    val binding = bindingState.value ?: DuoBinding.attach(ready).also { bindingState.value = it }
                    // Because update reads time.floatValue, it reruns on every frame tick.
                    // timeScale multiplies the fraction, so with 2f a time of 0.75 is sampled as
                    // 1.5.
                    pushVisual(binding, visualAt(time.floatValue * timeScale))
                    restartRenderer(ready, mainHandler, keepAlive)
                }
            }
        )
    }
}

/**
 * Render a fixed [visual] through a Rive view built from [resId].
 */
@Composable
fun RiveVisualPreview(visual: DuoVisual, modifier: Modifier, resId: Int, settleDelayMillis: Long = 0L) {
    // Changing resId discards every remembered value and the AndroidView, so a new view is built
    // for the new resource.
    key(resId) {
        val viewState = remember { mutableStateOf<RiveAnimationView?>(null) }
        val bindingState = remember { mutableStateOf<DuoBinding?>(null) }
        // Starting at NaN makes the first comparison differ, because NaN equals no width, so the
        // renderer always starts on the first ready update.
        val lastWidth = remember { mutableStateOf(Float.NaN) }
        val readyHook = remember { mutableStateOf<Runnable?>(null) }
        val mainHandler = remember { Handler(Looper.getMainLooper()) }
        // A plain array rather than state, so setting the flag does not trigger recomposition; it
        // allows only one pending settle at a time.
        val settlePosted = remember { booleanArrayOf(false) }
        // The flag is cleared before readyHook runs, so the next update may post another settle.
        val settle = remember {
            Runnable {
                settlePosted[0] = false
                readyHook.value?.run()
            }
        }
        val keepAlive = remember { Runnable { readyHook.value?.run() } }
        DisposableEffect(Unit) {
            onDispose {
                mainHandler.removeCallbacks(settle)
                mainHandler.removeCallbacks(keepAlive)
                readyHook.value = null
            }
        }

        AndroidView(
            factory = { ctx -> setupRive(ctx, viewState, resId, readyHook) },
            modifier = modifier.clipToBounds(),
            update = { view ->
                val ready = viewState.value
                if (ready != null) {
                    val binding = bindingState.value ?: DuoBinding.attach(ready).also { bindingState.value = it }
                    pushVisual(binding, visual)
                    // Restart the renderer whenever the laid-out width changes.
                    val width = view.width.toFloat()
                    // The renderer is restarted only when the laid-out width changes, not on every
                    // update.
                    if (width != lastWidth.value) {
                        lastWidth.value = width
                        restartRenderer(ready, mainHandler, keepAlive)
                    }
                    if (!settlePosted[0]) {
                        settlePosted[0] = true
                        // A settleDelayMillis of 0 still runs settle on a later main-thread pass,
                        // not inline.
                        mainHandler.postDelayed(settle, settleDelayMillis)
                    }
                }
            }
        )
    }
}

/**
 * Shows the label above a SettingSlider and passes the value, range, steps, enabled flag and
 * callback through unchanged.
 */
@Composable
fun LabeledMeter(
    label: String,
    value: Float,
    range: ClosedFloatingPointRange<Float>,
    steps: Int,
    enabled: Boolean,
    onValueChange: (Float) -> Unit
) {
    Column {
        Text(label, style = MaterialTheme.typography.bodySmall)
        SettingSlider(value, range, steps, enabled, onValueChange)
    }
}

/** One Rive layer of the status bar preview; faded out while not [active]. */
@Composable
fun RiveDuoLayer(
    resId: Int,
    active: Boolean,
    visual: DuoVisual,
    modifier: Modifier,
    height: Int,
    restartKey: Int,
    fadeMillis: Int
) {
    // Checked once per layer; if Rive cannot initialise, a plain dark box fills the slot, and no
    // view or effects are created.
    val context = LocalContext.current
    val riveReady = remember { RiveInit.ensure(context) }
    if (!riveReady) {
        Box(modifier.background(Color(0xFF202024)))
        return
    }
    val viewState = remember { mutableStateOf<RiveAnimationView?>(null) }
    val bindingState = remember { mutableStateOf<DuoBinding?>(null) }
    val readyHook = remember { mutableStateOf<Runnable?>(null) }
    val mainHandler = remember { Handler(Looper.getMainLooper()) }
    // Holds the view returned by the factory and is cleared on disposal.
    val createdView = remember { mutableStateOf<RiveAnimationView?>(null) }
    val keepAlive = remember { Runnable { readyHook.value?.run() } }
    DisposableEffect(Unit) {
        onDispose {
            mainHandler.removeCallbacks(keepAlive)
            createdView.value = null
            readyHook.value = null
        }
    }
    // Activation posts readyHook so the view is written into state again. Deactivation drops the
    // binding, so the next activation attaches a fresh one in update.
    LaunchedEffect(active) {
        mainHandler.removeCallbacks(keepAlive)
        if (active) {
            readyHook.value?.let { mainHandler.post(it) }
        } else {
            bindingState.value = null
        }
    }
    // After the fade has had time to finish, the newly active view is reset so its animation
    // starts from the beginning; a Restart press triggers the same reset.
    LaunchedEffect(active, restartKey) {
        if (active) {
            delay(fadeMillis.toLong())
            viewState.value?.reset()
        }
    }
    // While active, the element's reveal is played again every few seconds, as on the bar.
    LaunchedEffect(active) { RevealTask(active, true, 3_000L, bindingState).run(this) }
    // An inactive layer is paused only after fadeMillis.
    LaunchedEffect(active, false, restartKey) {
        if (!active) {
            delay(fadeMillis.toLong())
            viewState.value?.pause()
        }
    }

    // Inactive layers stay composed but are drawn at alpha 0.
    Box(modifier = modifier.alpha(if (active) 1f else 0f)) {
        AndroidView(
            factory = { ctx ->
                setupRive(ctx, viewState, resId, readyHook).also {
                    createdView.value = it
                    // A view created while its layer is already inactive starts paused.
                    if (!active) it.pause()
                }
            },
            modifier = Modifier.fillMaxSize().padding(8.dp),
            update = {
                val ready = viewState.value
                if (active && ready != null) {
                    // Visuals are pushed and the renderer restarted only while the layer is active
                    // and its view has been published.
                    val binding = bindingState.value ?: DuoBinding.attach(ready).also { bindingState.value = it }
                    pushVisual(binding, visual)
                    restartRenderer(ready, mainHandler, keepAlive)
                }
            }
        )
    }
}

/**
 * Places the label and a SettingSwitch side by side, centred in a full-width row.
 */
@Composable
fun LabeledToggle(label: String, checked: Boolean, enabled: Boolean, onToggle: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, style = MaterialTheme.typography.bodySmall)
        SettingSwitch(checked, enabled, onToggle)
    }
}

/**
 * Builds the Rive view for resId, but does not put it into viewState directly: the write happens
 * in a posted runnable that is also stored in readyHook for hosts to rerun.
 */
fun setupRive(
    context: Context,
    viewState: MutableState<RiveAnimationView?>,
    resId: Int,
    readyHook: MutableState<Runnable?>?
): RiveAnimationView {
    // The fallback view is returned without being written to viewState or readyHook, so the host
    // update blocks never bind or push to it.
    if (!RiveInit.ensure(context)) {
        DuoLog.logWarn("Rive preview setup failed: RiveInit.ensure returned false")
        return RiveAnimationView(context)
    }
    val view = try {
        // The Canvas renderer is used, with the artboard and state machine named "Duo", CONTAIN
        // fit, autoplay and auto-binding.
        val builder = RiveAnimationView.Builder(context)
            .setRendererType(RendererType.Canvas)
            .setResource(resId)
            .setArtboardName("Duo")
            .setStateMachineName("Duo")
            .setFit(Fit.CONTAIN)
            .setAutoplay(true)
            .setAutoBind(true)
        RiveAnimationView(builder)
    } catch (e: Throwable) {
        DuoLog.logDebug("Rive preview setup failed: ${e.javaClass.simpleName}: ${e.message}")
        return RiveAnimationView(context)
    }
    // The view is published to the composition shortly after construction.
    val publish = { viewState.value = view }
    val ready = Runnable { publish() }
    // Stored so that keepAlive, settle and layer activation can write this same view into state
    // again.
    readyHook?.value = ready
    view.postDelayed(ready, 60L)
    return view
}

/** One writer, everywhere: every preview path pushes through here. */
fun pushVisual(binding: DuoBinding, visual: DuoVisual) {
    try {
        // apply returns the number of properties that did not bind, and only a non-zero count is
        // logged.
        val missed = binding.apply(visual)
        if (missed > 0) DuoLog.logVerbose("preview: $missed of 59 properties did not bind")
    } catch (e: Throwable) {
        DuoLog.logDebug("preview push: ${e.javaClass.simpleName}: ${e.message}")
    }
}

@Composable
fun rememberIsResumed(): Boolean {
    // Starts false. Lifecycle observers receive the events up to the current state when added, so
    // an already-resumed owner sets it to true.
    var isResumed by remember { mutableStateOf(false) }
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { isResumed = true }
    LifecycleEventEffect(Lifecycle.Event.ON_PAUSE) { isResumed = false }
    return isResumed
}

/** Cancels the pending [keepAlive] tick, starts the renderer and schedules the tick again in 2s. */
fun restartRenderer(view: RiveAnimationView, mainHandler: Handler, keepAlive: Runnable) {
    // Removing the pending tick first keeps at most one keepAlive queued per handler and runnable.
    mainHandler.removeCallbacks(keepAlive)
    // A null artboardRenderer is skipped, and a failed start is logged rather than thrown.
    runCatching { view.artboardRenderer?.start() }.onFailure {
        DuoLog.logDebug("preview renderer start: ${it.javaClass.simpleName}: ${it.message}")
    }
    // Every restart pushes the next keepAlive tick 2 s into the future.
    mainHandler.postDelayed(keepAlive, 2_000)
}
