/*
 * Two-argument lambda whose meaning depends on kind. Kind 0 acts as composable content for a
 * cancel TextButton, and its click action is a StateSetterAction remembered once per slot. Any
 * other kind takes two IntRects and writes the centre of their overlap into state. That centre is
 * expressed as fractions of the second rect and packed by SettingsScreens.transformOrigin.
 */
package app.ui;

public final class OffsetTrackerLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final int kind;
    /**
     * The remembered cancel action captures this state in kind 0. Other kinds store the computed
     * origin in it.
     */
    public final androidx.compose.runtime.MutableState state;

    public OffsetTrackerLambda(androidx.compose.runtime.MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        int kind = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        androidx.compose.runtime.MutableState state = this.state;
        switch (kind) {
            case 0:
                androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) first;
                int intValue = (Integer) second;
                // Low two bits equal to 2 let the composer skip the button. Otherwise the body
                // runs.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    Object cached = composer.rememberedValue();
                    // There are no keys, so the action is created only while the slot is empty,
                    // which is on the first pass.
                    if (cached == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        cached = new app.preview.StateSetterAction(state, 6);
                        composer.updateRememberedValue(cached);
                    }
                    androidx.compose.material3.ButtonKt.TextButton((kotlin.jvm.functions.Function0) cached, null, false, null, null, null, null, null, null, SettingsScreens.backupCancelLabel, composer, 805306374, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            default:
                // Here both arguments are IntRects. The fractions are measured against other's
                // left and top edges.
                androidx.compose.ui.unit.IntRect current = (androidx.compose.ui.unit.IntRect) first;
                androidx.compose.ui.unit.IntRect other = (androidx.compose.ui.unit.IntRect) second;
                float baseline = androidx.compose.material3.MenuKt.getMenuVerticalMargin();
                int otherLeft = other.getLeft();
                int otherBottom = other.getBottom();
                int otherRight = other.getRight();
                int otherTop = other.getTop();
                int currentRight = current.getRight();
                int currentTop = current.getTop();
                int currentBottom = current.getBottom();
                int currentLeft = current.getLeft();
                // Center of the overlap of both rects, as a fraction of the other rect's size.
                float f = 1.0F;
                float f1;
                // Worked example: current spans 0 to 100 and other spans 50 to 150 with width 100.
                // The overlap is 50 to 100, its integer midpoint is 75, and (75 - 50) / 100 gives
                // 0.25. If other starts at or after current's right edge, the result is 0. If
                // other ends at or before current's left edge, the result is 1.
                if (otherLeft < currentRight) {
                    if (otherRight <= currentLeft) {
                        f1 = 1.0F;
                    } else if (other.getWidth() != 0) {
                        int max = Math.max(currentLeft, otherLeft);
                        // The midpoint uses integer division before the cast, so odd sums round
                        // down. For example, 50 + 101 gives 75.
                        f1 = (float) ((Math.min(current.getRight(), otherRight) + max) / 2 - otherLeft) / other.getWidth();
                    } else {
                        f1 = 0.0F;
                    }
                } else {
                    f1 = 0.0F;
                }
                // The vertical axis mirrors the horizontal one. If other lies entirely above
                // current, f keeps its initial value of 1. A zero height gives 0 and avoids
                // dividing by zero.
                if (otherTop < currentBottom) {
                    if (otherBottom > currentTop) {
                        if (other.getHeight() != 0) {
                            int max = Math.max(currentTop, otherTop);
                            f = (float) ((Math.min(currentBottom, otherBottom) + max) / 2 - otherTop) / other.getHeight();
                        } else {
                            f = 0.0F;
                        }
                    }
                } else {
                    f = 0.0F;
                }
                // The x fraction and y fraction are packed into one long and stored as a TransformOrigin.
                Object h = SettingsScreens.transformOrigin(f1, f);
                state.setValue(h);
                return unit;
        }
    }
}
