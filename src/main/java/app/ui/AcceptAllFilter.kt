package app.ui

/** Filter that accepts every array it is given. */
class AcceptAllFilter : ArrayFilter {
    /**
     * Ignores the contents, so empty arrays are accepted too and nothing is ever filtered out.
     */
    override fun accept(it: Array<String>): Boolean = true
}
