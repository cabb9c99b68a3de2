package app.ui

/** The cards of the customisation page. */
enum class CardType {
    IOS_MODE, ENGINE, CUSTOMIZE, ANIMATIONS, APPEARANCE, SIM, SURFACES, ICONS, ACTIONS, LIVE_EVENTS, DOWNLOAD,
}
