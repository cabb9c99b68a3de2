package app.ui;

import app.core.SwitchFunction;
import app.preview.RivePreviewKt;
import io.github.gartano.duostatusbar.R;
import io.github.gartano.duostatusbar.hook.DuoPart;

/**
 * Composable content chosen by kind. Kinds 0 to 9 each render their own content, any other kind
 * falls to the default branch, and value is passed to every branch.
 */
public final class SettingsOptionAction implements t7.e_2 {
    public final int kind;
    public final int value;

    /**
     * The constructor takes value before kind, the reverse of the field order, so call sites must
     * keep that order.
     */
    public SettingsOptionAction(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {
        // Every branch renders only when composer.N, fed bit 0 of changed and whether the low two
        // bits differ from 2, returns true; otherwise it calls composer.Q instead.
        switch (kind) {
            case 0: {
                u0.p_2 composer = (u0.p_2) composerArg;
                int changed = (Integer) changedArg;
                // Renders only when the composer reports a change, otherwise skips the group.
                if (composer.N(changed & 1, (changed & 3) != 2)) {
                    // The number goes after a single space, so value 3 yields the body text
                    // followed by " 3".
                    r0.o3_2.b(a.a_2.Z(R.string.settings_backup_confirm_body, composer) + " " + value, null, 0L, 0L, null, 0L,
                            0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                } else {
                    composer.Q();
                }
                return g7.o_2.a;
            }
            case 1: {
                u0.p_2 composer = (u0.p_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.N(changed & 1, (changed & 3) != 2)) {
                    // Both visuals share mask 32247 and differ only in the third flag.
                    SettingsScreens.crossfadeDuoIcon(ComposeActions.visual(false, 0, false, false, false, 32247),
                            ComposeActions.visual(false, 0, true, false, false, 32247), null, 0.0f, 0L, 0.0f, value,
                            composer, 0, 124);
                } else {
                    composer.Q();
                }
                return g7.o_2.a;
            }
            case 2: {
                u0.p_2 composer = (u0.p_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.N(changed & 1, (changed & 3) != 2)) {
                    // The SwitchFunction is built only when composer.K returns the u0.l_2.a
                    // sentinel and is then handed to f0; any other returned object is reused as
                    // is.
                    Object rememberedValue = composer.K();
                    if (rememberedValue == u0.l_2.a) {
                        rememberedValue = new SwitchFunction(24);
                        composer.f0(rememberedValue);
                    }
                    RivePreviewKt.RivePreviewHost(null, 0.0f, 0L, true, 0.0f, value, null, (t7.c_2) rememberedValue,
                            composer, 100666368, 183);
                } else {
                    composer.Q();
                }
                return g7.o_2.a;
            }
            case 3: {
                u0.p_2 composer = (u0.p_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.N(changed & 1, (changed & 3) != 2)) {
                    Object rememberedValue = composer.K();
                    if (rememberedValue == u0.l_2.a) {
                        // This branch matches kind 2 except for the SwitchFunction code, 25
                        // instead of 24.
                        rememberedValue = new SwitchFunction(25);
                        composer.f0(rememberedValue);
                    }
                    RivePreviewKt.RivePreviewHost(null, 0.0f, 0L, true, 0.0f, value, null, (t7.c_2) rememberedValue,
                            composer, 100666368, 183);
                } else {
                    composer.Q();
                }
                return g7.o_2.a;
            }
            case 4: {
                u0.p_2 composer = (u0.p_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.N(changed & 1, (changed & 3) != 2)) {
                    // The two visuals differ only in the mask, 32567 against 32311.
                    SettingsScreens.crossfadeDuoIcon(ComposeActions.visual(false, 0, false, false, false, 32567),
                            ComposeActions.visual(false, 0, false, false, false, 32311), null, 0.0f, 0L, 0.0f, value,
                            composer, 0, 124);
                } else {
                    composer.Q();
                }
                return g7.o_2.a;
            }
            case 5: {
                u0.p_2 composer = (u0.p_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.N(changed & 1, (changed & 3) != 2)) {
                    // The two visuals differ only in the mask, 32762 against 32767.
                    SettingsScreens.crossfadeDuoIcon(ComposeActions.visual(false, 0, false, false, false, 32762),
                            ComposeActions.visual(false, 0, false, false, false, 32767), null, 0.0f, 0L, 0.0f, value,
                            composer, 0, 124);
                } else {
                    composer.Q();
                }
                return g7.o_2.a;
            }
            case 6: {
                u0.p_2 composer = (u0.p_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.N(changed & 1, (changed & 3) != 2)) {
                    // Same mask on both sides; only the first flag changes to true.
                    SettingsScreens.crossfadeDuoIcon(ComposeActions.visual(false, 0, false, false, false, 32763),
                            ComposeActions.visual(true, 0, false, false, false, 32763), null, 0.0f, 0L, 0.0f, value,
                            composer, 0, 124);
                } else {
                    composer.Q();
                }
                return g7.o_2.a;
            }
            case 7: {
                u0.p_2 composer = (u0.p_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.N(changed & 1, (changed & 3) != 2)) {
                    // Same mask 28669 on both sides; only the fifth flag changes to true.
                    SettingsScreens.crossfadeDuoIcon(ComposeActions.visual(false, 0, false, false, false, 28669),
                            ComposeActions.visual(false, 0, false, false, true, 28669), null, 0.0f, 0L, 0.0f, value,
                            composer, 0, 124);
                } else {
                    composer.Q();
                }
                return g7.o_2.a;
            }
            case 8: {
                u0.p_2 composer = (u0.p_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.N(changed & 1, (changed & 3) != 2)) {
                    // Only the second argument changes, from 0 to 100.
                    SettingsScreens.crossfadeDuoIcon(ComposeActions.visual(false, 0, false, false, false, 32735),
                            ComposeActions.visual(false, 100, false, false, false, 32735), null, 0.0f, 0L, 0.0f, value,
                            composer, 0, 124);
                } else {
                    composer.Q();
                }
                return g7.o_2.a;
            }
            case 9: {
                u0.p_2 composer = (u0.p_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.N(changed & 1, (changed & 3) != 2)) {
                    // The second visual is the first one passed through DuoPart.RING.apply, so
                    // only that part differs.
                    SettingsScreens.crossfadeDuoIcon(ComposeActions.visual(false, 0, false, false, false, 32767),
                            DuoPart.RING.apply(ComposeActions.visual(false, 0, false, false, false, 32767)), null, 0.0f,
                            0L, 0.0f, value, composer, 0, 124);
                } else {
                    composer.Q();
                }
                return g7.o_2.a;
            }
            default: {
                u0.p_2 composer = (u0.p_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.N(changed & 1, (changed & 3) != 2)) {
                    // Both visuals are identical. This is the only branch with a nonzero float,
                    // 0.22727273f, and a last argument of 92 instead of 124.
                    SettingsScreens.crossfadeDuoIcon(ComposeActions.visual(false, 0, false, false, false, 32767),
                            ComposeActions.visual(false, 0, false, false, false, 32767), null, 0.0f, 0L, 0.22727273f,
                            value, composer, 0, 92);
                } else {
                    composer.Q();
                }
                return g7.o_2.a;
            }
        }
    }
}
