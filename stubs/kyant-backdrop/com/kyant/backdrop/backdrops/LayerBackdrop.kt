// Stand-in for the kyant backdrop library's layer backdrops (not served): the real library records
// the marked layer so glass can sample it; the plain stand-in draws the layer as it is and keeps
// only the handles.
package com.kyant.backdrop.backdrops

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.kyant.backdrop.Backdrop

class LayerBackdrop : Backdrop

class CombinedBackdrop(val backdrops: List<Backdrop>) : Backdrop

@Composable
fun rememberLayerBackdrop(): LayerBackdrop = remember { LayerBackdrop() }

@Composable
fun rememberCombinedBackdrop(first: Backdrop, second: Backdrop): Backdrop =
    remember(first, second) { CombinedBackdrop(listOf(first, second)) }

@Suppress("UNUSED_PARAMETER")
fun Modifier.layerBackdrop(backdrop: LayerBackdrop): Modifier = this
