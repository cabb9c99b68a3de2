/*
 * Builds one Material 3 color scheme at class initialization from Palette swatches, ThemeValues
 * constants and a few raw ARGB literals. ThemedContainer applies that scheme and the default
 * typography through MaterialTheme inside a restart group. It also registers a restart lambda so
 * Compose can run the scope again later.
 */
package app.ui;

public abstract class ThemeWrapper {
    public static final androidx.compose.material3.ColorScheme DuoColorScheme;

    static {
        long colorSwatch5 = Palette.ColorSwatch5;
        long contrastColor = ThemeValues.white;
        long colorSwatch6 = Palette.ColorSwatch6;
        long colorSwatch8 = Palette.ColorSwatch8;
        // These colors have no Palette or ThemeValues constant, so they are given here as packed
        // ARGB literals.
        long onSecondary = androidx.compose.ui.graphics.ColorKt.Color(4280945944L);
        long secondaryContainer = androidx.compose.ui.graphics.ColorKt.Color(4280947225L);
        long colorSwatch11 = Palette.ColorSwatch11;
        long colorSwatch1 = Palette.ColorSwatch1;
        long colorSwatch4 = Palette.ColorSwatch4;
        long colorSwatch10 = Palette.ColorSwatch10;
        long colorSwatch17 = Palette.ColorSwatch17;
        long onError = androidx.compose.ui.graphics.ColorKt.Color(4280945162L);
        long errorContainer = androidx.compose.ui.graphics.ColorKt.Color(4281995796L);
        long onErrorContainer = androidx.compose.ui.graphics.ColorKt.Color(4294957782L);
        long colorSwatch3 = Palette.ColorSwatch3;
        long colorSwatch14 = Palette.ColorSwatch14;
        long colorSwatch13 = Palette.ColorSwatch13;
        long scrimColor = ThemeValues.black;
        androidx.compose.runtime.ProvidableCompositionLocal localValue = androidx.compose.material3.ColorSchemeKt.getLocalColorScheme();
        long inversePrimary = ThemeValues.inversePrimary;
        long inverseSurface = ThemeValues.inverseSurface;
        long inverseOnSurface = ThemeValues.inverseOnSurface;
        long surfaceBright = ThemeValues.surfaceBright;
        long surfaceContainerHigh = ThemeValues.surfaceContainerHigh;
        long surfaceContainerHighest = ThemeValues.surfaceContainerHighest;
        long surfaceContainerLow = ThemeValues.surfaceContainerLow;
        long surfaceContainerLowest = ThemeValues.surfaceContainerLowest;
        long surfaceDim = ThemeValues.surfaceDim;
        long surfaceContainer = ThemeValues.surfaceContainer;
        long primaryFixed = ThemeValues.primaryFixed;
        long primaryFixedDim = ThemeValues.primaryFixedDim;
        long onPrimaryFixed = ThemeValues.onPrimaryFixed;
        long onPrimaryFixedVariant = ThemeValues.onPrimaryFixedVariant;
        long secondaryFixed = ThemeValues.secondaryFixed;
        long secondaryFixedDim = ThemeValues.secondaryFixedDim;
        long onSecondaryFixed = ThemeValues.onSecondaryFixed;
        long onSecondaryFixedVariant = ThemeValues.onSecondaryFixedVariant;
        long tertiaryFixed = ThemeValues.tertiaryFixed;
        long tertiaryFixedDim = ThemeValues.tertiaryFixedDim;
        long onTertiaryFixed = ThemeValues.onTertiaryFixed;
        long onTertiaryFixedVariant = ThemeValues.onTertiaryFixedVariant;
        // The arguments are positional, so reordering them reassigns colors to different roles.
        // Several swatches fill more than one slot, for example colorSwatch8 in the fourth, sixth
        // and ninth slots and colorSwatch1 in the eleventh, fourteenth and sixteenth.
        DuoColorScheme = ThemeValues.colorScheme(colorSwatch5, contrastColor, colorSwatch6, colorSwatch8, inversePrimary, colorSwatch8, onSecondary, secondaryContainer, colorSwatch8, colorSwatch11, colorSwatch1, colorSwatch4, colorSwatch10, colorSwatch1, colorSwatch10, colorSwatch1, colorSwatch10, colorSwatch3, colorSwatch11, colorSwatch5, inverseSurface, inverseOnSurface, colorSwatch17, onError, errorContainer, onErrorContainer, colorSwatch14, colorSwatch13, scrimColor, surfaceBright, surfaceContainer, surfaceContainerHigh, surfaceContainerHighest, surfaceContainerLow, surfaceContainerLowest, surfaceDim, primaryFixed, primaryFixedDim, onPrimaryFixed, onPrimaryFixedVariant, secondaryFixed, secondaryFixedDim, onSecondaryFixed, onSecondaryFixedVariant, tertiaryFixed, tertiaryFixedDim, onTertiaryFixed, onTertiaryFixedVariant);
    }

    /**
     * Applies DuoColorScheme and TypographyDefaults.defaultStyles through MaterialTheme, unless the composer
     * skips the pass.
     */
    public static final void ThemedContainer(boolean enabled, androidx.compose.runtime.Composer composer, int changed) {
        // Every path below reaches endRestartGroup, so the group opened here always closes.
        composer.startRestartGroup(596179576);
        // Bits 1 and 2 are forced on. For example, changed 0 gives flags 6, and 6 & 0x13 is 2, so
        // the body runs. Changed 16 gives flags 22, and 22 & 0x13 is 18, so the composer may skip.
        int flags = changed | 6;
        if (composer.shouldExecute((flags & 0x13) != 18, flags & 1)) {
            // The content lambda emits nothing, so this call sets up the theme without drawing any
            // children.
            androidx.compose.material3.MaterialThemeKt.MaterialTheme(DuoColorScheme, null, TypographyDefaults.defaultStyles, (kotlin.jvm.functions.Function2) (c, i) -> kotlin.Unit.INSTANCE, composer, 3456, 2);
            // When the body runs, enabled is overwritten with true before it is captured below. On
            // a skipped pass the incoming value is kept.
            enabled = true;
        } else {
            composer.skipToGroupEnd();
        }
        // endRestartGroup can return null. In that case no restart lambda is registered.
        androidx.compose.runtime.ScopeUpdateScope scopeUpdate = composer.endRestartGroup();
        if (scopeUpdate != null) {
            // The lambda receives the original changed value, not flags, together with the
            // possibly overwritten enabled value.
            scopeUpdate.updateScope(new ModeActionLambda(changed, 1, enabled));
        }
    }
}
