@file:OptIn(InternalComposeApi::class)

package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi

// Runs composable content in the caller's composition, as the compiled calls do.
internal fun Composer.emit(content: @Composable () -> Unit) = (content as (Composer, Int) -> Unit)(this, 0)
