package app.settings2

/** What the app knows about the module in SystemUI, as the home badge shows it. */
enum class LoadState {
    /** Loaded and reporting. */
    RUNNING,
    /** SystemUI has never loaded the module (not enabled in the Xposed manager, or no reboot yet). */
    NEVER_LOADED,
    /** Loaded before the app was last updated: SystemUI must restart to run the new code. */
    RESTART,
    /** Loaded, but the element is switched off in the settings. */
    DISABLED,
    /** Loaded, but no status report has reached the app. */
    NO_REPORT,
}
