// Stand-in for the kyant backdrop library's Highlight (not served): the edge highlight of a glass
// surface; the plain stand-in does not draw it.
package com.kyant.backdrop.highlight

class Highlight {
    companion object {
        val Default = Highlight()
    }
}
