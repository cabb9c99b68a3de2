package io.github.gartano.duostatusbar.hook

/**
 * True when no bar owner is left and the settings apply action keeps the
 * unreachable state.
 */
fun keepIosOnUnreachable(owner: BarOwner, action: SettingsApplyAction): Boolean =
    owner == BarOwner.NONE && action == SettingsApplyAction.KEEP_UNREACHABLE
