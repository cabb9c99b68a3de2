/*
 * Compose function that calls ComposeActions.shellRestart again with fifteen captured arguments.
 * It computes the changed flags from a constant 1 rather than from any stored value; the incoming
 * changed integer is only unboxed.
 */
package app.ui;

import java.util.List;

import app.settings2.UpdateInfo;

public final class ShellRestartRunner implements kotlin.jvm.functions.Function2 {
    public final PermissionChecker checker;
    public final String title;
    public final List items;
    public final long timestamp;
    public final boolean enabled;
    public final boolean checked;
    public final boolean busy;
    public final kotlin.jvm.functions.Function0 onClick;
    public final boolean expanded;
    public final kotlin.jvm.functions.Function1 onToggle;
    public final boolean visible;
    public final kotlin.jvm.functions.Function0 onRefresh;
    public final String version;
    public final UpdateInfo update;
    public final kotlin.jvm.functions.Function0 onDismiss;

    public ShellRestartRunner(PermissionChecker checker, String title, List items, long timestamp, boolean enabled,
            boolean checked, boolean busy, kotlin.jvm.functions.Function0 onClick, boolean expanded, kotlin.jvm.functions.Function1 onToggle, boolean visible,
            kotlin.jvm.functions.Function0 onRefresh, String version, UpdateInfo update, kotlin.jvm.functions.Function0 onDismiss, int flags) {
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
    public final Object invoke(Object composerArg, Object changedArg) {
        // A composerArg that is not a Composer, or a changedArg that is not an Integer, throws
        // ClassCastException before anything is drawn.
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) composerArg;
        ((Integer) changedArg).intValue();
        // Unlike its sibling lambdas, this one always passes a fixed 1 to updateChangedFlags
        // rather than stored flags with bit 0 set.
        int flags = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1);
        // The order must match shellRestart exactly, because adjacent booleans and Function0
        // callbacks of the same type would swap without a compile error.
        ComposeActions.shellRestart(checker, title, items, timestamp, enabled, checked, busy, onClick, expanded,
                onToggle, visible, onRefresh, version, update, onDismiss, composer, flags, 0);
        return kotlin.Unit.INSTANCE;
    }
}
