/*
 * Replays one of three composable calls with captured arguments when invoked with a Composer and a
 * changed-flags Integer. Kind 0 calls SettingsCards.NavigationBar, kind 1 calls material3
 * DropdownMenuItemContent and other kinds call material3 Slider. The Object fields are shared
 * slots whose real type depends on kind and are cast back in each branch. Every branch passes
 * changedFlags with bit 0 forced on through updateChangedFlags and returns Unit.
 */
package app.ui;

public final class ComposeRunner implements kotlin.jvm.functions.Function2 {
    /**
     * Set to 1 by the first constructor; the second constructor takes it as an argument.
     */
    public final int kind;
    /**
     * Backdrop for kind 0, composable lambda for kind 1, SliderState otherwise.
     */
    public final Object state;
    /**
     * NavPage for kind 0, click callback for kind 1, MutableInteractionSource otherwise.
     */
    public final Object model;
    public final androidx.compose.ui.Modifier modifier;
    public final boolean enabled;
    /**
     * Function1 for kind 0, MenuItemColors for kind 1, a composable lambda passed as the slider's
     * thumb slot otherwise; trailing follows the same pattern.
     */
    public final Object leading;
    public final Object trailing;
    /**
     * Captured from the caller; the incoming changedArg is only cast and never used in the flags.
     */
    public final int changedFlags;

    /**
     * Builds kind 1 only; state becomes the first argument of DropdownMenuItemContent.
     */
    public ComposeRunner(androidx.compose.runtime.internal.ComposableLambdaImpl state, kotlin.jvm.functions.Function0 model, androidx.compose.ui.Modifier modifier, boolean enabled, androidx.compose.material3.MenuItemColors leading, androidx.compose.foundation.layout.PaddingValues trailing,
            int changedFlags) {
        kind = 1;
        this.state = state;
        this.model = model;
        this.modifier = modifier;
        this.enabled = enabled;
        this.leading = leading;
        this.trailing = trailing;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0:
                {
                    com.kyant.backdrop.Backdrop state = (com.kyant.backdrop.Backdrop) this.state;
                    NavPage model = (NavPage) this.model;
                    kotlin.jvm.functions.Function1 leading = (kotlin.jvm.functions.Function1) this.leading;
                    kotlin.jvm.functions.Function1 trailing = (kotlin.jvm.functions.Function1) this.trailing;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    // OR-ing 1 sets bit 0 before updateChangedFlags adjusts the value, e.g.
                    // changedFlags 6 becomes 7.
                    int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                    SettingsCards.INSTANCE.NavigationBar(modifier, state, enabled, model, leading, trailing, composer, flags);
                    break;
                }
            case 1:
                {
                    androidx.compose.runtime.internal.ComposableLambdaImpl state = (androidx.compose.runtime.internal.ComposableLambdaImpl) this.state;
                    kotlin.jvm.functions.Function0 model = (kotlin.jvm.functions.Function0) this.model;
                    androidx.compose.material3.MenuItemColors leading = (androidx.compose.material3.MenuItemColors) this.leading;
                    androidx.compose.foundation.layout.PaddingValues trailing = (androidx.compose.foundation.layout.PaddingValues) this.trailing;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                    // Parameters with no captured value are passed as null, and only bit 0 of the
                    // flags is kept.
                    androidx.compose.material3.MenuKt.DropdownMenuItemContent((kotlin.jvm.functions.Function2) state, model, modifier, null, null, enabled, leading, trailing, null, composer, flags & 1);
                    break;
                }
            default:
                {
                    androidx.compose.material3.SliderState state = (androidx.compose.material3.SliderState) this.state;
                    androidx.compose.foundation.interaction.MutableInteractionSource model = (androidx.compose.foundation.interaction.MutableInteractionSource) this.model;
                    androidx.compose.runtime.internal.ComposableLambdaImpl leading = (androidx.compose.runtime.internal.ComposableLambdaImpl) this.leading;
                    androidx.compose.runtime.internal.ComposableLambdaImpl trailing = (androidx.compose.runtime.internal.ComposableLambdaImpl) this.trailing;
                    androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
                    ((Integer) changedArg).getClass();
                    int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1);
                    // As for the menu item, only bit 0 of the flags is forwarded; leading and
                    // trailing fill the two Function3 slots.
                    androidx.compose.material3.SliderKt.Slider(state, modifier, enabled, null, model, (kotlin.jvm.functions.Function3) leading, (kotlin.jvm.functions.Function3) trailing, composer, flags & 1, 8);
                    break;
                }
        }
        return kotlin.Unit.INSTANCE;
    }

    /**
     * General constructor, used for kind 0 and the slider kind; leading and trailing must match
     * the casts in the chosen branch.
     */
    public ComposeRunner(androidx.compose.ui.Modifier modifier, Object state, boolean enabled, Object model, kotlin.Function leading,
            kotlin.Function trailing, int changedFlags, int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.state = state;
        this.enabled = enabled;
        this.model = model;
        this.leading = leading;
        this.trailing = trailing;
        this.changedFlags = changedFlags;
    }
}
