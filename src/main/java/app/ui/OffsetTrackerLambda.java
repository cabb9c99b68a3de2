package app.ui;

/**
 * Kind 0 renders a button with a cached StateSetterAction. Any other kind takes two rects and
 * stores an overlap-center fraction in state.
 */
public final class OffsetTrackerLambda implements t7.e_2 {
    public final int kind;
    public final u0.w0_2 state;

    public OffsetTrackerLambda(u0.w0_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object c(Object first, Object second) {
        int kind = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        u0.w0_2 state = this.state;
        switch (kind) {
            case 0:
                u0.p_2 composer = (u0.p_2) first;
                int intValue = (Integer) second;
                if (composer.N(intValue & 1, (intValue & 3) != 2)) {
                    Object cached = composer.K();
                    // The slot is not keyed, so the action is created once and keeps the state
                    // captured at that first pass.
                    if (cached == u0.l_2.a) {
                        cached = new app.preview.StateSetterAction(state, 6);
                        composer.f0(cached);
                    }
                    r0.y1_2.g((t7.a_2) cached, null, false, null, null, null, SettingsScreens.glyphLambda22, composer, 805306374, 510);
                } else {
                    composer.Q();
                }
                return unit;
            default:
                b3.k_2 current = (b3.k_2) first;
                b3.k_2 other = (b3.k_2) second;
                float baseline = r0.h1_2.a;
                int otherLeft = other.a;
                int otherBottom = other.d;
                int otherRight = other.c;
                int otherTop = other.b;
                int currentRight = current.c;
                int currentTop = current.b;
                int currentBottom = current.d;
                int currentLeft = current.a;
                // Center of the overlap of both rects, as a fraction of the other rect's size.
                float f = 1.0F;
                float f1;
                // If other starts at or right of current's right edge, the x fraction is 0. If
                // other ends at or left of current's left edge, it is 1. If other.c() is 0, it is
                // 0.
                if (otherLeft < currentRight) {
                    if (otherRight <= currentLeft) {
                        f1 = 1.0F;
                    } else if (other.c() != 0) {
                        int max = Math.max(currentLeft, otherLeft);
                        // The midpoint uses integer division before scaling. Example: current x
                        // 0..100 and other x 50..150 overlap on 50..100, whose midpoint is 75.
                        // Then (75 - 50) / 100 gives 0.25, if other.c() is 100.
                        f1 = (float) ((Math.min(current.c, otherRight) + max) / 2 - otherLeft) / other.c();
                    } else {
                        f1 = 0.0F;
                    }
                } else {
                    f1 = 0.0F;
                }
                // Vertically: other at or below current's bottom gives 0, other ending at or above
                // current's top leaves 1, and other.b() being 0 gives 0.
                if (otherTop < currentBottom) {
                    if (otherBottom > currentTop) {
                        if (other.b() != 0) {
                            int max = Math.max(currentTop, otherTop);
                            f = (float) ((Math.min(currentBottom, otherBottom) + max) / 2 - otherTop) / other.b();
                        } else {
                            f = 0.0F;
                        }
                    }
                } else {
                    f = 0.0F;
                }
                // The x fraction and y fraction are packed into one long and stored as an n1.q0_2.
                long h = n1.j0_2.h(f1, f);
                state.setValue(new n1.q0_2(h));
                return unit;
        }
    }
}
