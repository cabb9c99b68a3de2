/*
 * Compose content lambda that draws one dual-state settings cell. Its first argument is chosen by
 * kind: 1, 2, 4, or 64 for any other kind. Each branch picks the old animation resource when the
 * design style is exactly "old", reads the split-indicator setting and passes active through. When
 * the composer allows skipping, it skips to the group end instead.
 */
package app.ui;

import androidx.compose.runtime.Composer;

import app.settings2.DuoSettings;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import io.github.gartano.duostatusbar.R;

public final class SettingsIconLambda implements Function2<Object, Object, Object> {
    public final int kind;
    public final boolean active;
    public final DuoSettings settings;

    /**
     * kind comes last here and selects the cell value. settings is read at each composition, not
     * at construction.
     */
    public SettingsIconLambda(boolean active, DuoSettings settings, int kind) {
        this.kind = kind;
        this.active = active;
        this.settings = settings;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                // Example: changed 2 has low bits 2, so false is passed and the composer may skip;
                // changed 1 passes true with bit 0 set.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // Any other style string, including "Old" with a capital, picks R.raw.duo; a
                    // null style throws on equals.
                    int animation = this.settings.getDesignStyle().equals("old") ? R.raw.duo_old : R.raw.duo;
                    boolean split = this.settings.getSplitIndicators();
                    SettingsScreens.dualStateCell(1, this.active, animation, split, 0.0f, composer, 6);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    int animation = this.settings.getDesignStyle().equals("old") ? R.raw.duo_old : R.raw.duo;
                    boolean split = this.settings.getSplitIndicators();
                    SettingsScreens.dualStateCell(2, this.active, animation, split, 0.0f, composer, 6);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    int animation = this.settings.getDesignStyle().equals("old") ? R.raw.duo_old : R.raw.duo;
                    boolean split = this.settings.getSplitIndicators();
                    SettingsScreens.dualStateCell(4, this.active, animation, split, 0.0f, composer, 6);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Every kind outside 0 to 2 falls here, so any other value draws cell 64.
            default: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    int animation = this.settings.getDesignStyle().equals("old") ? R.raw.duo_old : R.raw.duo;
                    boolean split = this.settings.getSplitIndicators();
                    SettingsScreens.dualStateCell(64, this.active, animation, split, 0.0f, composer, 6);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
