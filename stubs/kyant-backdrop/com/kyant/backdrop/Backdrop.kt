// Stand-in for the kyant backdrop library's Backdrop (a glass renderer, not served): in this plain
// stand-in a backdrop is only a handle; drawBackdrop draws its surface and content without sampling it.
package com.kyant.backdrop

interface Backdrop
