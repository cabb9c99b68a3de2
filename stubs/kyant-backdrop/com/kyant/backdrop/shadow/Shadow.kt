// Stand-in for the kyant backdrop library's Shadow (not served): the drop shadow of a glass
// surface; the plain stand-in does not draw it.
package com.kyant.backdrop.shadow

class Shadow {
    companion object {
        val Default = Shadow()
    }
}
