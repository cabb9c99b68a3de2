package app.ui;

import java.util.List;

import app.settings2.UpdateInfo;

/**
 * Replays ComposeActions.shellRestart with fifteen captured arguments.
 */
public final class ShellRestartRunner implements t7.e_2 {
    public final PermissionChecker checker;
    public final String title;
    public final List items;
    public final long timestamp;
    public final boolean enabled;
    public final boolean checked;
    public final boolean busy;
    public final t7.a_2 onClick;
    public final boolean expanded;
    public final t7.c_2 onToggle;
    public final boolean visible;
    public final t7.a_2 onRefresh;
    public final String version;
    public final UpdateInfo update;
    public final t7.a_2 onDismiss;

    public ShellRestartRunner(PermissionChecker checker, String title, List items, long timestamp, boolean enabled,
            boolean checked, boolean busy, t7.a_2 onClick, boolean expanded, t7.c_2 onToggle, boolean visible,
            t7.a_2 onRefresh, String version, UpdateInfo update, t7.a_2 onDismiss, int flags) {
        this.checker = checker;
        this.title = title;
        this.items = items;
        this.timestamp = timestamp;
        this.enabled = enabled;
        this.checked = checked;
        this.busy = busy;
        this.onClick = onClick;
        this.expanded = expanded;
        this.onToggle = onToggle;
        this.visible = visible;
        this.onRefresh = onRefresh;
        this.version = version;
        this.update = update;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object c(Object composerArg, Object changedArg) {
        u0.p_2 composer = (u0.p_2) composerArg;
        ((Integer) changedArg).intValue();
        int flags = u0.w_2.y(1);
        // The order must match shellRestart exactly, because adjacent booleans and t7.a_2
        // callbacks of the same type would swap without a compile error.
        ComposeActions.shellRestart(checker, title, items, timestamp, enabled, checked, busy, onClick, expanded,
                onToggle, visible, onRefresh, version, update, onDismiss, composer, flags);
        return g7.o_2.a;
    }
}
