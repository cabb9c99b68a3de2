package app.ui

import app.settings2.DuoSettings

/** The groups of settings whose change from the defaults a section marks. */
enum class SettingGroup { ENGINE }

object SettingStatus {
    /** Whether [settings] differ from the defaults in [group]: the engine away from automatic. */
    fun isModified(group: SettingGroup, settings: DuoSettings): Boolean = when (group) {
        SettingGroup.ENGINE -> settings.engineMode != "auto"
    }
}
