@file:OptIn(InternalComposeApi::class)

package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi

// The compiled composable bodies of the merged lambda classes (AdaptiveBackdropBox, MultiStepLambda,
// SwitchLambda, app.preview.ComposeLambda) call the Composer under its R8 member names; these map
// them to the real members.
internal fun Composer.N(flag: Int, execute: Boolean) = shouldExecute(execute, flag)
internal fun Composer.Q() = skipToGroupEnd()
internal fun Composer.K() = rememberedValue()
internal fun Composer.f0(value: Any?) = updateRememberedValue(value)
internal fun Composer.f(value: Any?) = changed(value)

// Runs composable content in the caller's composition, as the compiled calls do.
internal fun Composer.emit(content: @Composable () -> Unit) = (content as (Composer, Int) -> Unit)(this, 0)
