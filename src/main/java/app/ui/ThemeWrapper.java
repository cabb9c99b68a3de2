package app.ui;

/**
 * Holds one color scheme built once when the class loads. Every ThemedContainer call reuses it.
 */
public abstract class ThemeWrapper {
    public static final r0.k0_2 DuoColorScheme;

    static {
        long colorSwatch5 = Palette.ColorSwatch5;
        long contrastColor = n1.r_2.c;
        long colorSwatch6 = Palette.ColorSwatch6;
        long colorSwatch8 = Palette.ColorSwatch8;
        long onSecondary = n1.j0_2.d(4280945944L);
        long secondaryContainer = n1.j0_2.d(4280947225L);
        long colorSwatch11 = Palette.ColorSwatch11;
        long colorSwatch1 = Palette.ColorSwatch1;
        long colorSwatch4 = Palette.ColorSwatch4;
        long colorSwatch10 = Palette.ColorSwatch10;
        long colorSwatch17 = Palette.ColorSwatch17;
        long onError = n1.j0_2.d(4280945162L);
        long errorContainer = n1.j0_2.d(4281995796L);
        long onErrorContainer = n1.j0_2.d(4294957782L);
        long colorSwatch3 = Palette.ColorSwatch3;
        long colorSwatch14 = Palette.ColorSwatch14;
        long colorSwatch13 = Palette.ColorSwatch13;
        long scrimColor = n1.r_2.b;
        u0.j2_2 localValue = r0.l0_2.a;
        long inversePrimary = t0.c_2.b;
        long inverseSurface = t0.c_2.c;
        long inverseOnSurface = t0.c_2.a;
        long surfaceBright = t0.c_2.n;
        long surfaceContainerHigh = t0.c_2.o;
        long surfaceContainerHighest = t0.c_2.p;
        long surfaceContainerLow = t0.c_2.q;
        long surfaceContainerLowest = t0.c_2.r;
        long surfaceDim = t0.c_2.s;
        long surfaceContainer = t0.c_2.t;
        long primaryFixed = t0.c_2.j;
        long primaryFixedDim = t0.c_2.k;
        long onPrimaryFixed = t0.c_2.d;
        long onPrimaryFixedVariant = t0.c_2.e;
        long secondaryFixed = t0.c_2.l;
        long secondaryFixedDim = t0.c_2.m;
        long onSecondaryFixed = t0.c_2.f;
        long onSecondaryFixedVariant = t0.c_2.g;
        long tertiaryFixed = t0.c_2.u;
        long tertiaryFixedDim = t0.c_2.v;
        long onTertiaryFixed = t0.c_2.h;
        long onTertiaryFixedVariant = t0.c_2.i;
        // Arguments bind by position only; the local names do not fix the slots. Reordering them
        // changes which role gets which color. colorSwatch8, colorSwatch1 and colorSwatch10 each
        // fill three slots, and colorSwatch5 and colorSwatch11 each fill two.
        DuoColorScheme = new r0.k0_2(colorSwatch5, contrastColor, colorSwatch6, colorSwatch8, inversePrimary, colorSwatch8, onSecondary, secondaryContainer, colorSwatch8, colorSwatch11, colorSwatch1, colorSwatch4, colorSwatch10, colorSwatch1, colorSwatch10, colorSwatch1, colorSwatch10, colorSwatch3, colorSwatch11, colorSwatch5, inverseSurface, inverseOnSurface, colorSwatch17, onError, errorContainer, onErrorContainer, colorSwatch14, colorSwatch13, scrimColor, surfaceBright, surfaceContainer, surfaceContainerHigh, surfaceContainerHighest, surfaceContainerLow, surfaceContainerLowest, surfaceDim, primaryFixed, primaryFixedDim, onPrimaryFixed, onPrimaryFixedVariant, secondaryFixed, secondaryFixedDim, onSecondaryFixed, onSecondaryFixedVariant, tertiaryFixed, tertiaryFixedDim, onTertiaryFixed, onTertiaryFixedVariant);
        r0.l0_2.e(colorSwatch5, contrastColor, n1.j0_2.d(4294368741L), colorSwatch6, n1.j0_2.d(4286204506L), contrastColor, n1.j0_2.d(4294106852L), n1.j0_2.d(4281013530L), n1.j0_2.d(4285225566L), contrastColor, n1.j0_2.d(4293911782L), n1.j0_2.d(4280424731L), n1.j0_2.d(4294637559L), n1.j0_2.d(4280031257L), n1.j0_2.d(4294637559L), n1.j0_2.d(4280031257L), n1.j0_2.d(4293978089L), n1.j0_2.d(4283319366L), n1.j0_2.d(4289930782L), contrastColor, n1.j0_2.d(4294565596L), n1.j0_2.d(4282453515L), n1.j0_2.d(4286608246L), n1.j0_2.d(4292068808L), -264765424);
    }

    /**
     * Applies DuoColorScheme and TextStyles.typography through r0.c1_2.b, unless the composer
     * skips the pass.
     */
    public static final void ThemedContainer(boolean enabled, u0.p_2 composer, int changed) {
        composer.X(596179576);
        // OR-ing 6 sets bits 1 and 2, so the skip test depends only on bits 0 and 4 of changed.
        // With changed 16, flags is 22 and 22 & 0x13 is 18, so the pass may be skipped. With
        // changed 0, flags is 6 and 6 & 0x13 is 2, so the pass composes.
        int flags = changed | 6;
        if (composer.N(flags & 1, (flags & 0x13) != 18)) {
            r0.c1_2.b(DuoColorScheme, null, TextStyles.typography, composer, 3456);
            // After a composed pass the restart lambda captures true, whatever was passed in. A
            // skipped pass keeps the argument.
            enabled = true;
        } else {
            composer.Q();
        }
        // A restart lambda is attached only when composer.r() returns a non-null scope.
        u0.n1_2 scopeUpdate = composer.r();
        if (scopeUpdate != null) {
            scopeUpdate.d = new RestartLambda(changed, 1, enabled);
        }
    }
}
