package io.github.gartano.duostatusbar.hook

const val SURFACE_QS = "qs header"
const val SURFACE_SHADE = "shade header"

fun panelTransitionActions(features: FeatureSet): Set<PanelTransitionAction> =
    when (features.owner) {
        BarOwner.DUO -> setOf(PanelTransitionAction.DUO_PANEL_STATE)
        BarOwner.IOS -> setOf(PanelTransitionAction.IOS_REFRESH)
        BarOwner.NONE -> emptySet()
    }

fun duoRegistrationsFor(features: FeatureSet): Set<DuoRegistration> {
    // With no owner nothing is registered; any other owner, including IOS, still gets
    // PANEL_EXPANSION.
    if (features.owner == BarOwner.NONE) return emptySet()

    return buildSet {
        add(DuoRegistration.PANEL_EXPANSION)
        // Everything below needs the Duo runtime, so an IOS owner stops at panel expansion.
        if (!features.duoRuntime) return@buildSet

        add(DuoRegistration.STATUS_LAYOUT)
        if (features.has(DuoFeature.EVENT_FLASHLIGHT)) add(DuoRegistration.FLASHLIGHT)
        if (features.has(DuoFeature.EVENT_SCREENSHOT)) add(DuoRegistration.SCREENSHOT)
        if (features.has(DuoFeature.EVENT_UNLOCK)) add(DuoRegistration.UNLOCK)
        // One touch registration serves all three features; it is added once if any of them is on.
        if (
            features.has(DuoFeature.RING_GESTURES) ||
            features.has(DuoFeature.INDICATOR_GESTURES) ||
            features.has(DuoFeature.DOWNLOAD)
        ) {
            add(DuoRegistration.STATUS_TOUCH)
        }
    }
}

// Extra surfaces enabled by the surface toggles. Only the surfaces other than the primary
// status bar are included.
fun desiredSurfaces(settings: ModuleSettings): Set<String> =
    buildSet {
        if (settings.showInQs) add(SURFACE_QS)
        if (settings.showInShade) add(SURFACE_SHADE)
    }

fun ownerActions(current: FeatureSet, next: FeatureSet): Set<OwnerAction> =
    buildSet {
        // Teardown is emitted whenever the next set lacks the runtime, even if it was already off;
        // attach only on the off-to-on edge. Switching DUO to IOS yields TEARDOWN_DUO,
        // STOP_DUO_MONITOR and ATTACH_IOS.
        if (!next.duoRuntime) {
            add(OwnerAction.STOP_DUO_MONITOR)
            add(OwnerAction.TEARDOWN_DUO)
        } else if (!current.duoRuntime) {
            add(OwnerAction.ATTACH_DUO)
        }

        if (!next.iosRuntime) {
            add(OwnerAction.TEARDOWN_IOS)
        } else if (!current.iosRuntime) {
            add(OwnerAction.ATTACH_IOS)
        }
    }

// Surfaces besides the primary status bar that follow a setting toggle.
private val EXTRA_SURFACES = setOf(SURFACE_QS, SURFACE_SHADE)

// Whether a surface should be running given the current per-surface settings. A toggled
// surface follows its setting; anything unrecognised is treated as enabled.
fun surfaceEnabled(name: String, settings: ModuleSettings): Boolean =
    when (name) {
        SURFACE_QS -> settings.showInQs
        SURFACE_SHADE -> settings.showInShade
        else -> true
    }

// Surfaces that are currently live but no longer enabled, and so should be torn down.
// Pure. The primary status bar is never dropped here (it is not a member of
// `EXTRA_SURFACES`, so it fails both tests).
fun surfacesToDrop(
    live: Collection<String>,
    settings: ModuleSettings,
): Set<String> =
    live
        .filter {
            it in EXTRA_SURFACES && it !in desiredSurfaces(settings)
        }
        .toSet()
