package app.ui;

import app.settings2.DuoSettings2;
import io.github.gartano.duostatusbar.R;

/**
 * Kinds 0, 1 and 2 pass 1, 2 and 4 as the first argument of dualStateCell; every other kind passes
 * 64.
 */
public final class SettingsIconLambda implements t7.e_2 {
    public final int kind;
    public final boolean active;
    public final DuoSettings2 settings;

    public SettingsIconLambda(boolean active, DuoSettings2 settings, int kind) {
        this.kind = kind;
        this.active = active;
        this.settings = settings;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                u0.p_2 composer = (u0.p_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.N(changed & 1, (changed & 3) != 2)) {
                    DuoSettings2 duoSettings2 = this.settings;
                    // Only the exact string "old" selects duo_old, and any other value uses duo. A
                    // null designStyle throws here.
                    int animation = duoSettings2.designStyle.equals("old") ? R.raw.duo_old : R.raw.duo;
                    boolean split = duoSettings2.splitIndicators;
                    // The scale is always 0.0f and the last argument always 6 in every branch.
                    SettingsScreens.dualStateCell(1, this.active, animation, split, 0.0f, composer, 6);
                } else {
                    composer.Q();
                }
                return g7.o_2.a;
            }
            case 1: {
                u0.p_2 composer = (u0.p_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.N(changed & 1, (changed & 3) != 2)) {
                    DuoSettings2 duoSettings2 = this.settings;
                    int animation = duoSettings2.designStyle.equals("old") ? R.raw.duo_old : R.raw.duo;
                    boolean split = duoSettings2.splitIndicators;
                    SettingsScreens.dualStateCell(2, this.active, animation, split, 0.0f, composer, 6);
                } else {
                    composer.Q();
                }
                return g7.o_2.a;
            }
            case 2: {
                u0.p_2 composer = (u0.p_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.N(changed & 1, (changed & 3) != 2)) {
                    DuoSettings2 duoSettings2 = this.settings;
                    int animation = duoSettings2.designStyle.equals("old") ? R.raw.duo_old : R.raw.duo;
                    boolean split = duoSettings2.splitIndicators;
                    SettingsScreens.dualStateCell(4, this.active, animation, split, 0.0f, composer, 6);
                } else {
                    composer.Q();
                }
                return g7.o_2.a;
            }
            default: {
                u0.p_2 composer = (u0.p_2) composerArg;
                int changed = (Integer) changedArg;
                if (composer.N(changed & 1, (changed & 3) != 2)) {
                    DuoSettings2 duoSettings2 = this.settings;
                    int animation = duoSettings2.designStyle.equals("old") ? R.raw.duo_old : R.raw.duo;
                    boolean split = duoSettings2.splitIndicators;
                    SettingsScreens.dualStateCell(64, this.active, animation, split, 0.0f, composer, 6);
                } else {
                    composer.Q();
                }
                return g7.o_2.a;
            }
        }
    }
}
