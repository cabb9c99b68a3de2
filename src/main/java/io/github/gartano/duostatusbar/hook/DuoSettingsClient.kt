package io.github.gartano.duostatusbar.hook

import android.content.Context
import app.preview.DuoLog
import app.settings2.DuoPrefs
import app.settings2.DuoSettings
import app.settings2.Orientation

/**
 * SystemUI's side of the settings: the app saves them with DuoPrefs in its "duo_settings"
 * preferences and broadcasts SETTINGS_CHANGED; the hook reads the same preferences through the
 * app's package context, for the orientation SystemUI is in.
 */
object DuoSettingsClient {
    const val APP_PACKAGE = "io.github.gartano.duostatusbar"

    @Volatile
    private var last: ModuleSettings? = null

    fun lastRead(): ModuleSettings? = last

    /** The app's own context, whose preferences DuoPrefs reads and writes. */
    fun appContext(context: Context): Context =
        if (context.packageName == APP_PACKAGE) context
        else runCatching { context.createPackageContext(APP_PACKAGE, Context.CONTEXT_IGNORE_SECURITY) }.getOrDefault(context)

    /** A failed read keeps the last settings read (or the defaults). */
    fun read(context: Context): ModuleSettings =
        try {
            val app = appContext(context)
            DuoPrefs.loadSettings(app, Orientation.detect(context)).toModuleSettings(DuoPrefs.getRevision(app))
                .also { last = it }
        } catch (t: Throwable) {
            DuoLog.logFailure("settings read", t)
            last ?: ModuleSettings.DEFAULT
        }

    private fun DuoSettings.toModuleSettings(revision: Long) = ModuleSettings(
        enabled = enabled, useRive = useRive, showPercent = showPercent, sizePercent = sizePercent,
        offsetX = offsetX, liveApply = liveApply, systemClockFont = systemClockFont, revealMs = revealMs,
        revision = revision, tapAction = tapAction, doubleTapAction = doubleTapAction,
        longPressAction = longPressAction, indicatorsTapAction = indicatorsTapAction,
        indicatorsDoubleTapAction = indicatorsDoubleTapAction, indicatorsLongPressAction = indicatorsLongPressAction,
        animationsEnabled = animationsEnabled, arrivalEnabled = arrivalEnabled, departureEnabled = departureEnabled,
        chargingEnabled = chargingEnabled, showChargingBolt = showChargingBolt, iconColor = iconColor,
        hideOtherIcons = hideOtherIcons, showInQs = showInQs, showInShade = showInShade, showAirplane = showAirplane,
        dndMode = dndMode, simChoice = simChoice, percentHeight = percentHeight, splitIndicators = splitIndicators,
        indicatorsOffsetX = indicatorsOffsetX, lockRing = lockRing, wifiDots = wifiDots, edgePadding = edgePadding,
        engineMode = engineMode, middleSlot = middleSlot, showWifiGlyph = showWifiGlyph, showCellDots = showCellDots,
        eventMask = eventMask, downloadProgressEnabled = downloadProgressEnabled, burnInEnabled = burnInEnabled,
        hiddenStockIcons = hiddenStockIcons, designStyle = designStyle, iosMode = iosMode,
        iosBatteryOffset = iosBatteryOffset, iosBatteryScale = iosBatteryScale, iosWifiOffset = iosWifiOffset,
        iosWifiScale = iosWifiScale, iosCellOffset = iosCellOffset, iosCellScale = iosCellScale,
        simDisplay = simDisplay, iosPercentInside = iosPercentInside, hideExtras = hideExtras,
    )
}
