package app.ui

import android.os.Build

/**
 * Guesses from the build fingerprint and hardware name whether the app
 * runs on an emulator.
 */
object EmulatorCheck {
    /** False when the device looks like an emulator. */
    val isPhysicalDevice: Boolean

    /**
     * Both flags come from the same test below, so they are always equal.
     */
    val isPhysicalHardware: Boolean
    val isPhysicalBuild: Boolean

    init {
        val fp = Build.FINGERPRINT
        val hw = Build.HARDWARE
        // Any one match marks an emulator. The checks are case-sensitive.
        val isEmu = fp.startsWith("generic")
                || fp.contains("emulator")
                || hw.contains("ranchu")
                || hw.contains("goldfish")
        isPhysicalHardware = !isEmu
        isPhysicalBuild = !isEmu
        // Read before deviceScale is initialised, so this must stay in the init block above that
        // property.
        isPhysicalDevice = isPhysicalHardware
    }

    /** 0.5 on an emulator, 1 otherwise. */
    val deviceScale: Float = if (!isPhysicalDevice) 0.5f else 1f
}
