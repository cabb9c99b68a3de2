package app.ui

import app.settings2.DuoPrefs
import app.settings2.DuoSettings

/**
 * Writes the one DuoSettings field chosen by index and passes the copy to onUpdate. Each branch
 * casts value to its own type, so a value of the wrong type throws ClassCastException. The fields
 * of branches 0, 1, 3, 4, 5, 12, 14 and the last are matched by type only.
 */
class SettingUpdater(
    val onUpdate: (DuoSettings) -> Unit,
    val settings: DuoSettings,
    val index: Int,
) : (Any?) -> Unit {
    /**
     * Without an explicit index, the updater takes the design style branch (index 2).
     */
    constructor(settings: DuoSettings, onUpdate: (DuoSettings) -> Unit) : this(onUpdate, settings, 2)

    override fun invoke(value: Any?) {
        when (index) {
            0 -> onUpdate(settings.copy(liveApply = value as Boolean))
            1 -> onUpdate(
                if (value as Boolean) {
                    settings.copy(downloadProgressEnabled = true)
                } else {
                    settings.copy(downloadProgressEnabled = false)
                },
            )
            2 -> {
                val style = value as String
                val normalizedStyle = DuoPrefs.normalizeDesignStyle(style)
                // Picking a style that normalizes to the stored one sends no update at all.
                if (normalizedStyle != settings.designStyle) {
                    onUpdate(settings.copy(designStyle = normalizedStyle))
                }
            }
            3 -> onUpdate(settings.copy(showPercent = value as Boolean))
            4 -> onUpdate(settings.copy(systemClockFont = value as Boolean))
            5 -> onUpdate(settings.copy(percentHeight = (value as Float).toInt()))
            6 -> onUpdate(settings.copy(showInQs = value as Boolean))
            7 -> onUpdate(settings.copy(showInShade = value as Boolean))
            // Branches 8 to 11 set or clear one bit of eventMask (1, 2, 4, 64) and keep
            // the rest. For example, mask 7 with branch 9 turned off gives 5.
            8 -> onUpdate(settings.copy(eventMask = if (value as Boolean) settings.eventMask or 1 else settings.eventMask and 1.inv()))
            9 -> onUpdate(settings.copy(eventMask = if (value as Boolean) settings.eventMask or 2 else settings.eventMask and 2.inv()))
            10 -> onUpdate(settings.copy(eventMask = if (value as Boolean) settings.eventMask or 4 else settings.eventMask and 4.inv()))
            11 -> onUpdate(settings.copy(eventMask = if (value as Boolean) settings.eventMask or 64 else settings.eventMask and 64.inv()))
            12 -> onUpdate(settings.copy(showChargingBolt = value as Boolean))
            13 -> {
                // At position 50 the inner expression is (50 * 170 + 50) / 100 + 50 = 135. Adding
                // 50 before dividing by 100 rounds to the nearest step.
                val next = value as Float
                // Maps the 0..100 slider position onto the 50..220 range.
                onUpdate(settings.copy(sizePercent = ((next.toInt().coerceIn(0, 100) * 170 + 50) / 100 + 50).coerceIn(50, 220)))
            }
            14 -> onUpdate(settings.copy(chargingEnabled = value as Boolean))
            15 -> {
                // lockRing follows the switch. offsetX stays as is while the switch is on, and when
                // it is off it is clamped to -200..200.
                val offset = value as Boolean
                onUpdate(settings.copy(offsetX = if (offset) settings.offsetX else settings.offsetX.coerceIn(-200, 200), lockRing = offset))
            }
            16 -> onUpdate(settings.copy(offsetX = value as Int))
            else -> onUpdate(settings.copy(indicatorsOffsetX = value as Int))
        }
    }
}
