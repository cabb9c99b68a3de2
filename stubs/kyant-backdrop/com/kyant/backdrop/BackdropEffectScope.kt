// Stand-in for the kyant backdrop library's BackdropEffectScope (not served): the receiver of the
// effects block; it gives the block its density, and the plain effects change nothing.
package com.kyant.backdrop

import androidx.compose.ui.unit.Density

interface BackdropEffectScope : Density
