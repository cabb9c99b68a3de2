/*
 * Chooses what to do after a settings change. With nightMode 0 the result is KEEP_UNREACHABLE only
 * when the element was running, its shape is unchanged, it is not reachable, and the picker is
 * visible or it is enabled; every other case is TEARDOWN. For example, wasRunning true,
 * shapeChanged false, reachable false, pickerVisible false and isEnabled true keep it. With any
 * other nightMode, the result is REFRESH when the picker is visible and ENABLE otherwise.
 */
package io.github.gartano.duostatusbar.hook;

public final class SettingsApply {

    public static final SettingsApplyAction settingsApplyAction(
            int nightMode, boolean shapeChanged, boolean wasRunning, boolean reachable,
            boolean pickerVisible, boolean isEnabled) {
        if (nightMode == 0) {
            if (!wasRunning || shapeChanged || reachable || !(pickerVisible || isEnabled)) {
                return SettingsApplyAction.TEARDOWN;
            }
            return SettingsApplyAction.KEEP_UNREACHABLE;
        }
        return pickerVisible ? SettingsApplyAction.REFRESH : SettingsApplyAction.ENABLE;
    }

}
