package app.ui

import androidx.compose.runtime.mutableStateListOf

/** Which customisation cards are open; one controller is shared by every card on the page. */
interface CardController {
    fun isExpanded(card: CardType): Boolean

    fun toggle(card: CardType)
}

/** Every card starts open; the collapsed ones are kept in snapshot state so their cards redraw. */
class CardControllerImpl : CardController {
    private val collapsed = mutableStateListOf<CardType>()

    override fun isExpanded(card: CardType): Boolean = card !in collapsed

    override fun toggle(card: CardType) {
        if (!collapsed.remove(card)) collapsed += card
    }
}
