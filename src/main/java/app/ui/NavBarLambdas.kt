package app.ui

import androidx.compose.runtime.Composable

/** Fixed composable content of the nav bar. */
object NavBarLambdas {
    /** The bar's glass holds no content of its own; tabs and indicator are drawn over it. */
    val indicatorContent: @Composable () -> Unit = {}
}
