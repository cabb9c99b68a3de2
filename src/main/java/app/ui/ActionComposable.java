package app.ui;

/**
 * One lambda class for three calls, chosen by the constructor: mode 0 calls stringRow, mode 1
 * calls settingsItem, and mode 2 calls the material3 function. primaryArg, secondaryArg and
 * tertiaryArg hold different types in each mode.
 */
public final class ActionComposable implements t7.e_2 {
    public final int mode;
    public final Object primaryArg;
    public final Object secondaryArg;
    public final Object tertiaryArg;
    public final boolean enabled;
    public final boolean checked;
    public final int changedFlags;

    public ActionComposable(String desc, boolean enabled, boolean checked, int changedFlags, g1.r_2 modifier, t7.a_2 content, int flags) {
        this.mode = 0;
        this.primaryArg = desc;
        this.enabled = enabled;
        this.checked = checked;
        this.changedFlags = changedFlags;
        this.secondaryArg = modifier;
        this.tertiaryArg = content;
    }

    /**
     * In this mode changedFlags is forwarded as the last argument of settingsItem, not combined
     * into the changed value.
     */
    public ActionComposable(app.settings2.DuoSettings2 dialog, t7.c_2 onConfirm, PermissionChecker onDismiss, boolean enabled, boolean checked, int flags, int changedFlags) {
        this.mode = 1;
        this.primaryArg = dialog;
        this.secondaryArg = onConfirm;
        this.tertiaryArg = onDismiss;
        this.enabled = enabled;
        this.checked = checked;
        this.changedFlags = changedFlags;
    }

    public ActionComposable(boolean enabled, t7.c_2 onDismissRequest, g1.r_2 modifier, boolean checked, r0.h3_2 shape, int changedFlags) {
        this.mode = 2;
        this.enabled = enabled;
        this.primaryArg = onDismissRequest;
        this.secondaryArg = modifier;
        this.checked = checked;
        this.tertiaryArg = shape;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {
        // The casts depend on the mode set by the constructor. Reading the fields under a
        // different mode throws ClassCastException.
        switch (this.mode) {
            case 0: {
                String desc = (String) this.primaryArg;
                g1.r_2 modifier = (g1.r_2) this.secondaryArg;
                t7.a_2 content = (t7.a_2) this.tertiaryArg;

                u0.p_2 composer = (u0.p_2) composerArg;
                ((Integer) changedArg).getClass();
                // changedFlags is passed as a plain argument here, and the changed value is fixed
                // at y(1).
                ComposeActions.stringRow(desc, this.enabled, this.checked, this.changedFlags, modifier, content, composer, u0.w_2.y(1));
                break;
            }
            case 1: {
                app.settings2.DuoSettings2 dialog = (app.settings2.DuoSettings2) this.primaryArg;
                t7.c_2 onConfirm = (t7.c_2) this.secondaryArg;
                PermissionChecker onDismiss = (PermissionChecker) this.tertiaryArg;

                u0.p_2 composer = (u0.p_2) composerArg;
                ((Integer) changedArg).getClass();
                // The fixed y(3073) does not depend on any stored field.
                ComposeActions.settingsItem(dialog, onConfirm, onDismiss,
                        this.enabled, this.checked, composer, u0.w_2.y(3073), this.changedFlags);
                break;
            }
            default: {
                t7.c_2 onDismissRequest = (t7.c_2) this.primaryArg;
                g1.r_2 modifier = (g1.r_2) this.secondaryArg;
                r0.h3_2 shape = (r0.h3_2) this.tertiaryArg;

                u0.p_2 composer = (u0.p_2) composerArg;
                ((Integer) changedArg).getClass();
                // Only this branch sets the low bit on changedFlags. The other two branches pass
                // fixed values.
                androidx.compose.material3.a_2.a(this.enabled, onDismissRequest,
                        modifier, this.checked, shape,
                        composer, u0.w_2.y(this.changedFlags | 1));
                break;
            }
        }
        return g7.o_2.a;
    }
}
