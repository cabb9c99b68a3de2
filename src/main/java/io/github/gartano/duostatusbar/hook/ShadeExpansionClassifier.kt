/*
 * Picks the shade owner from whole tokens of a class name, split on anything but letters, digits
 * and underscore, so "x$QS_PANEL" gives QS but "QS_PANELS" gives NONE.
 */
package io.github.gartano.duostatusbar.hook

object ShadeExpansionClassifier {
    /** Splits [value] into runs of letters, digits and underscores. */
    private fun tokenize(value: String): Set<String> {
        val tokens = LinkedHashSet<String>()
        val current = StringBuilder()
        value.forEach { character ->
            if (character.isLetterOrDigit() || character == '_') current.append(character)
            else if (current.isNotEmpty()) { tokens.add(current.toString()); current.setLength(0) }
        }
        // Flushes the last run when the string ends inside a token.
        if (current.isNotEmpty()) tokens.add(current.toString())
        return tokens
    }

    fun ownerOf(className: String?): ShadeOwner {
        if (className == null) return ShadeOwner.NONE
        val tokens = tokenize(className)
        // QS is tested first, so a name holding both tokens yields QS.
        return when {
            "QS_PANEL" in tokens -> ShadeOwner.QS
            "NOTIFICATION_PANEL" in tokens -> ShadeOwner.NOTIFICATION
            else -> ShadeOwner.NONE
        }
    }
}
