package app.ui

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable

/** Content drawn inside a BoxWithConstraints, sized from its constraints. */
interface BoxWithConstraintsContent {
    @Composable
    fun invoke(scope: BoxWithConstraintsScope)
}
