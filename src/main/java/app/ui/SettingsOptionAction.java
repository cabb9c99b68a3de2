/*
 * Compose content lambda whose kind picks one settings preview, each driven by the single int
 * value. Kind 0 shows the backup confirmation text with value appended. Kinds 2 and 3 host
 * RivePreviewHost with a remembered progress-to-visual function. Kind 1, kinds 4 to 9 and the
 * default each crossfade between two DuoVisual states built by ComposeActions.visual. Every branch
 * returns Unit.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import app.preview.PreviewKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import io.github.gartano.duostatusbar.R;
import io.github.gartano.duostatusbar.hook.DuoPart;
import io.github.gartano.duostatusbar.hook.DuoVisual;

public final class SettingsOptionAction implements Function2<Object, Object, Object> {
    public final int kind;
    public final int value;

    /**
     * value comes first and kind second. Every branch passes value on: as appended text in kind 0,
     * and as an argument to crossfadeDuoIcon or RivePreviewHost elsewhere.
     */
    public SettingsOptionAction(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Every branch renders only when composer.shouldExecute, fed whether the low two bits of
        // changed differ from 2 and bit 0, returns true; otherwise it skips to the group's end.
        switch (kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                // Renders only when the composer reports a change, otherwise skips the group.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // The string resource is looked up at each composition, and value follows one
                    // space; for value 3 the text ends in " 3".
                    SettingsScreens.bodyText(StringResources_androidKt.stringResource(R.string.settings_backup_confirm_body, composer, 0) + " " + value,
                            composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // The two visuals differ only in the third flag, false then true, and both use
                    // mask 32247. The trailing 0 and 124 go to crossfadeDuoIcon unchanged.
                    SettingsScreens.crossfadeDuoIcon(ComposeActions.visual(false, 0, false, false, false, 32247),
                            ComposeActions.visual(false, 0, true, false, false, 32247), null, 0.0f, 0L, 0.0f, value,
                            composer, 0, 124);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // The visual function is built only when nothing is remembered yet, and is then
                    // remembered; a remembered one is reused as is.
                    Object rememberedValue = composer.rememberedValue();
                    if (rememberedValue == Composer.Companion.getEmpty()) {
                        // The lambda ignores progress and calls ComposeActions.create on each
                        // invocation.
                        rememberedValue = (Function1<Float, DuoVisual>) progress -> ComposeActions.create();
                        composer.updateRememberedValue(rememberedValue);
                    }
                    // The remembered function is passed as a raw Function1. value is the only
                    // per-instance input; the rest of the arguments are constants.
                    PreviewKt.RivePreviewHost(null, 0.0f, 0L, true, 0.0f, value, null, (Function1) rememberedValue,
                            composer, 100666368, 183);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 3: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    Object rememberedValue = composer.rememberedValue();
                    // Example: progress 0.49 yields the plain create() visual, while exactly 0.5
                    // or more yields DuoPart.RING applied to it.
                    if (rememberedValue == Composer.Companion.getEmpty()) {
                        // This branch matches kind 2 except that from half the cycle on only the
                        // ring is shown (DuoPart.RING).
                        rememberedValue = (Function1<Float, DuoVisual>) progress -> progress < 0.5f
                                ? ComposeActions.create() : DuoPart.RING.apply(ComposeActions.create());
                        composer.updateRememberedValue(rememberedValue);
                    }
                    PreviewKt.RivePreviewHost(null, 0.0f, 0L, true, 0.0f, value, null, (Function1) rememberedValue,
                            composer, 100666368, 183);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 4: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // Here only the mask changes, from 32567 to 32311. These differ by 256, a
                    // single bit (0x100).
                    SettingsScreens.crossfadeDuoIcon(ComposeActions.visual(false, 0, false, false, false, 32567),
                            ComposeActions.visual(false, 0, false, false, false, 32311), null, 0.0f, 0L, 0.0f, value,
                            composer, 0, 124);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 5: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // The masks 32762 and 32767 differ by 5, that is in bits 0x1 and 0x4; all
                    // other arguments match.
                    SettingsScreens.crossfadeDuoIcon(ComposeActions.visual(false, 0, false, false, false, 32762),
                            ComposeActions.visual(false, 0, false, false, false, 32767), null, 0.0f, 0L, 0.0f, value,
                            composer, 0, 124);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 6: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // Both use mask 32763; only the first boolean flips, from false to true.
                    SettingsScreens.crossfadeDuoIcon(ComposeActions.visual(false, 0, false, false, false, 32763),
                            ComposeActions.visual(true, 0, false, false, false, 32763), null, 0.0f, 0L, 0.0f, value,
                            composer, 0, 124);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 7: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // Both use mask 28669; only the fifth boolean flips, from false to true.
                    SettingsScreens.crossfadeDuoIcon(ComposeActions.visual(false, 0, false, false, false, 28669),
                            ComposeActions.visual(false, 0, false, false, true, 28669), null, 0.0f, 0L, 0.0f, value,
                            composer, 0, 124);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 8: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // Both use mask 32735; only the int argument changes, from 0 to 100.
                    SettingsScreens.crossfadeDuoIcon(ComposeActions.visual(false, 0, false, false, false, 32735),
                            ComposeActions.visual(false, 100, false, false, false, 32735), null, 0.0f, 0L, 0.0f, value,
                            composer, 0, 124);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 9: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // The second visual is DuoPart.RING applied to an otherwise identical visual
                    // with mask 32767.
                    SettingsScreens.crossfadeDuoIcon(ComposeActions.visual(false, 0, false, false, false, 32767),
                            DuoPart.RING.apply(ComposeActions.visual(false, 0, false, false, false, 32767)), null, 0.0f,
                            0L, 0.0f, value, composer, 0, 124);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // Both visuals are identical. Only the float 0.22727273 and the trailing 92,
                    // instead of 0.0f and 124, set this case apart. Any kind above 9 lands here.
                    SettingsScreens.crossfadeDuoIcon(ComposeActions.visual(false, 0, false, false, false, 32767),
                            ComposeActions.visual(false, 0, false, false, false, 32767), null, 0.0f, 0L, 0.22727273f,
                            value, composer, 0, 92);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
