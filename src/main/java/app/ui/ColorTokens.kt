package app.ui

import androidx.compose.ui.unit.dp

/** Stroke sizes of the glass surfaces (GlassBackdropDrawer's outlines). */
object ColorTokens {
    /** The hairline width of glass outlines, as the panels' 1dp border. */
    val borderWidth = 1.dp

    /**
     * The extra width of the glow halo around the border (DrawLambda kind 2). No source gives it:
     * 2dp is a chosen value.
     */
    val haloWidth = 2.dp
}
