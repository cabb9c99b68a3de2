package app.preview

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.lightColorScheme

/**
 * Material3's default colour scheme (the default of LocalColorScheme), for Java callers such as
 * DefaultValueProvider: lightColorScheme's JVM name is mangled.
 */
fun defaultColorScheme(): ColorScheme = lightColorScheme()
