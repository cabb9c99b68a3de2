package app.ui;

/**
 * Holds the arguments for SettingsScreens.iconWithLabel. changedFlags gets its low bit set when it
 * is passed.
 */
public final class TextComposable implements t7.e_2 {
    public final int count;

    public final g1.r_2 modifier;

    public final String text;

    public final int changedFlags;

    public TextComposable(int count, g1.r_2 modifier, String text, int changedFlags) {
        this.count = count;
        this.modifier = modifier;
        this.text = text;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {
        u0.p_2 composer = (u0.p_2) composerArg;
        ((Integer) changedArg).getClass();
        SettingsScreens.iconWithLabel(this.count, this.modifier, this.text, composer, u0.w_2.y(this.changedFlags | 1));
        return g7.o_2.a;
    }
}
