package app.ui

import app.settings2.DuoSettings
import app.settings2.DuoSettings2

/**
 * Writes the one DuoSettings2 field chosen by index and passes the copy to onUpdate. Each branch
 * casts value to its own type, so a value of the wrong type throws ClassCastException.
 */
class SettingUpdater(
    val onUpdate: t7.c_2,
    val settings: DuoSettings2,
    val index: Int,
) : t7.c_2 {
    /**
     * Without an explicit index, the updater takes the design style branch (index 2).
     */
    constructor(settings: DuoSettings2, onUpdate: t7.c_2) : this(onUpdate, settings, 2)

    override fun invoke(value: Any?): Any? {
        when (index) {
            0 -> onUpdate(settings.copy(debugFrameTiming = value as Boolean))
            // eventLogFlag is reset to false whichever way the switch goes.
            1 -> onUpdate(
                if (value as Boolean) {
                    settings.copy(eventLogging = true, eventLogFlag = false)
                } else {
                    settings.copy(eventLogging = false, eventLogFlag = false)
                },
            )
            2 -> {
                val style = value as String
                val normalizedStyle = DuoSettings.normalizeDesignStyle(style)
                // Picking a style that normalizes to the stored one sends no update at all.
                if (normalizedStyle != settings.designStyle) {
                    onUpdate(settings.copy(designStyle = normalizedStyle))
                }
            }
            3 -> onUpdate(settings.copy(showEngineSelector = value as Boolean))
            4 -> onUpdate(settings.copy(fullScreenPicker = value as Boolean))
            5 -> onUpdate(settings.copy(paletteOverlayApp = (value as Float).toInt()))
            6 -> onUpdate(settings.copy(managedProfilePickerEnabled = value as Boolean))
            7 -> onUpdate(settings.copy(lockTilesEnabled = value as Boolean))
            // Branches 8 to 11 set or clear one bit of eventCategoryMask (1, 2, 4, 64) and keep
            // the rest. For example, mask 7 with branch 9 turned off gives 5.
            8 -> onUpdate(settings.copy(eventCategoryMask = if (value as Boolean) settings.eventCategoryMask or 1 else settings.eventCategoryMask and 1.inv()))
            9 -> onUpdate(settings.copy(eventCategoryMask = if (value as Boolean) settings.eventCategoryMask or 2 else settings.eventCategoryMask and 2.inv()))
            10 -> onUpdate(settings.copy(eventCategoryMask = if (value as Boolean) settings.eventCategoryMask or 4 else settings.eventCategoryMask and 4.inv()))
            11 -> onUpdate(settings.copy(eventCategoryMask = if (value as Boolean) settings.eventCategoryMask or 64 else settings.eventCategoryMask and 64.inv()))
            12 -> onUpdate(settings.copy(themedBatteryGlyph = value as Boolean))
            13 -> {
                // At position 50 the inner expression is (50 * 170 + 50) / 100 + 50 = 135. Adding
                // 50 before dividing by 100 rounds to the nearest step.
                val next = value as Float
                // Maps the 0..100 slider position onto the 50..220 range.
                onUpdate(settings.copy(tileHgap = s6.a_2.f((s6.a_2.f(next.toInt(), 0, 100) * 170 + 50) / 100 + 50, 50, 220)))
            }
            14 -> onUpdate(settings.copy(tileResin = value as Boolean))
            15 -> {
                // callTimerOffset follows the switch. clockOffset stays as is while the switch is
                // on, and when it is off it is passed through f with -200 and 200.
                val offset = value as Boolean
                onUpdate(settings.copy(clockOffset = if (offset) settings.clockOffset else s6.a_2.f(settings.clockOffset, -200, 200), callTimerOffset = offset))
            }
            16 -> onUpdate(settings.copy(clockOffset = value as Int))
            else -> onUpdate(settings.copy(batterySize = value as Int))
        }
        return g7.o_2.a
    }
}
