/*
 * Runs one SettingsScreens.iconWithLabel call as a two-argument function. invoke casts its first
 * argument to the Composer, passes the stored count, modifier and text along with it, and returns
 * Unit.
 */
package app.ui;

/**
 * Holds the arguments for SettingsScreens.iconWithLabel. changedFlags gets its low bit set when it
 * is passed.
 */
public final class IconWithLabelLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int count;

    public final androidx.compose.ui.Modifier modifier;

    public final String text;

    public final int changedFlags;

    public IconWithLabelLambda(int count, androidx.compose.ui.Modifier modifier, String text, int changedFlags) {
        this.count = count;
        this.modifier = modifier;
        this.text = text;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).getClass();
        // updateChangedFlags adjusts the stored flags before iconWithLabel sees them, so the bits
        // given at construction are not forwarded as they stand.
        SettingsScreens.iconWithLabel(this.count, this.modifier, this.text, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return kotlin.Unit.INSTANCE;
    }
}
