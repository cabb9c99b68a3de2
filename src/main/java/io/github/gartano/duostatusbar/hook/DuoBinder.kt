/*
 * Looks up the Rive view-model properties the Duo element writes, once, keyed by name. Each list
 * pairs a property name with the DuoVisual getter whose value DuoBinding.apply writes into it, in
 * list order. Adding an entry here therefore both binds and writes a property.
 */
package io.github.gartano.duostatusbar.hook

import app.rive.runtime.kotlin.core.ViewModelInstance
import java.util.concurrent.locks.Lock

/** Resolves the Duo view model's properties by name; one the file lacks stays unbound. */
object DuoBinder {
    /**
     * Bound with the numbers but left out of every list, so apply never writes it; only
     * requestReveal does.
     */
    const val REVEAL = "revealMs"

    internal val NUMBERS: List<Pair<String, (DuoVisual) -> Int>> = listOf(
        "level" to DuoVisual::level, "wifiDots" to DuoVisual::wifiDots, "cellDots" to DuoVisual::cellDots,
        "middleMode" to DuoVisual::middleMode, "eventId" to DuoVisual::eventId,
    )
    internal val BOOLEANS: List<Pair<String, (DuoVisual) -> Boolean>> = listOf(
        "charging" to DuoVisual::charging, "saver" to DuoVisual::saver, "showPercent" to DuoVisual::showPercent,
        "airplane" to DuoVisual::airplane, "dnd" to DuoVisual::dnd, "wifi" to DuoVisual::wifi,
        "showNetDots" to DuoVisual::showNetDots, "showExtraIcons" to DuoVisual::showExtraIcons,
        "wifiAsDots" to DuoVisual::wifiAsDots, "showRing" to DuoVisual::showRing,
        "showIndicators" to DuoVisual::showIndicators, "eventVisible" to DuoVisual::eventVisible,
    )
    internal val STRINGS: List<Pair<String, (DuoVisual) -> String>> = listOf(
        "netLabel" to DuoVisual::netLabel, "middleStyle" to DuoVisual::middleStyle,
        "clockText" to DuoVisual::clockText, "percentText" to DuoVisual::percentText,
    )

    /** A null [vm] (no view model bound) yields a binding that misses every property. */
    @JvmStatic
    fun bind(vm: ViewModelInstance?, lock: Lock?): DuoBinding {
        // A lookup that throws, such as one for a name the file lacks, becomes null rather than
        // failing the whole bind; vm!! runs only when vm is non-null.
        fun <P> find(get: () -> P): P? = if (vm == null) null else runCatching(get).getOrNull()
        // Every name gets a key, null when unbound, and apply counts each null as missed.
        return DuoBinding(
            numbers = (NUMBERS.map { it.first } + REVEAL).associateWith { find { vm!!.getNumberProperty(it) } },
            booleans = BOOLEANS.associate { (name, _) -> name to find { vm!!.getBooleanProperty(name) } },
            strings = STRINGS.associate { (name, _) -> name to find { vm!!.getStringProperty(name) } },
            lock = lock,
        )
    }
}
