package app.ui

/** Decides whether an array of strings passes (AcceptAllFilter takes all). */
fun interface ArrayFilter {
    fun accept(it: Array<String>): Boolean
}
