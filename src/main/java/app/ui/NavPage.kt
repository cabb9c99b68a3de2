package app.ui

/** The app's pages, one per bottom nav item, in nav order. */
enum class NavPage {
    HOME,
    CUSTOMIZATION,
    REPORT,
    SETTINGS,
}
