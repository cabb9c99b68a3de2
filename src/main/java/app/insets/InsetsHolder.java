/*
 * Wraps platform WindowInsets in an impl chosen by SDK level at construction, and adds helpers
 * around it. forView builds a holder and, when the view is attached, links it to the root window
 * insets and the root view. The copy constructor rebuilds whichever impl class the source holds.
 * Equality and hashing defer entirely to the impl, and toWindowInsets only unwraps impls that are
 * WrappedInsetsImpl.
 */
package app.insets;

import android.view.View;
import android.view.WindowInsets;

import android.graphics.Insets;
import android.os.Build;

import java.util.Objects;

public final class InsetsHolder
{
    public static final InsetsHolder CONSUMED = TypedInsetsImpl.CONSUMED;

    public final InsetsImpl impl;

    /**
     * Builds the impl for the running SDK, keeping a reference back to this holder.
     */
    public InsetsHolder(final WindowInsets windowInsets)
    {
        // On SDK 29 the first test fails and GestureInsetsImpl is chosen; below 28
        // StableInsetsImpl is used. Passing this lets each impl refer back to its owning holder.
        impl = Build.VERSION.SDK_INT >= 30 ? new TypedInsetsImpl(this, windowInsets) : Build.VERSION.SDK_INT >= 29 ? new GestureInsetsImpl(this, windowInsets) : Build.VERSION.SDK_INT >= 28 ? new CutoutInsetsImpl(this, windowInsets) : new StableInsetsImpl(this, windowInsets);
    }

    /**
     * Shrinks each side by the given amount, clamping at zero. Left 10 minus 15 gives 0, and when
     * no side changes, the same insets object is returned.
     */
    public static Insets subtract(final Insets insets, final int left, final int top, final int right, final int bottom)
    {
        final int max_left   = Math.max(0, insets.left - left);
        final int max_top    = Math.max(0, insets.top - top);
        final int max_right  = Math.max(0, insets.right - right);
        final int max_bottom = Math.max(0, insets.bottom - bottom);
        if (max_left == insets.left && (max_top == insets.top && (max_right == insets.right && max_bottom == insets.bottom))) {
            return insets;
        }
        return Insets.of(max_left, max_top, max_right, max_bottom);
    }

    public static InsetsHolder forView(
        final View    view,
        final WindowInsets windowInsets
    ) {
        // A null WindowInsets fails here, before any impl is built.
        final InsetsHolder insetsHolder = new InsetsHolder(Objects.requireNonNull(windowInsets));
        // Root data only exists once the view is attached; a null or detached view gets a holder
        // with no root links.
        if (view != null && view.isAttachedToWindow()) {
            final InsetsHolder rootInsets = RootInsets.getRootInsets(view);

            final InsetsImpl   impl       = insetsHolder.impl;

            impl.setRootInsets(rootInsets);
            impl.setRootView(view.getRootView());
        }
        return insetsHolder;
    }

    public final int getTop()
    {
        final InsetsImpl impl = this.impl;
        return impl.getInsets().top;
    }

    public final WindowInsets toWindowInsets()
    {
        final InsetsImpl impl = this.impl;
        // Any impl that is not a WrappedInsetsImpl yields null, and InsetsListener returns that
        // null to the view.
        if (impl instanceof WrappedInsetsImpl) {
            return ((WrappedInsetsImpl) impl).platformInsets;
        }
        return null;
    }

    @Override
    public final boolean equals(final Object o)
    {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InsetsHolder)) {
            return false;
        }
        final InsetsHolder insetsHolder = (InsetsHolder) o;
        return Objects.equals(impl, insetsHolder.impl);
    }

    @Override
    public final int hashCode()
    {
        final InsetsImpl impl = this.impl;
        return impl == null ? 0 : impl.hashCode();
    }

    public InsetsHolder(final InsetsHolder insets)
    {
        if (insets != null) {
            final InsetsImpl impl = insets.impl;
            // Each branch builds an impl of the source's class owned by this holder; the source
            // impl then runs copyStateTo with this holder.
            if (impl instanceof TypedInsetsImpl) {
                this.impl = new TypedInsetsImpl(this, (TypedInsetsImpl) impl);
            } else if (impl instanceof GestureInsetsImpl) {
                this.impl = new GestureInsetsImpl(this, (GestureInsetsImpl) impl);
            } else if (impl instanceof CutoutInsetsImpl) {
                this.impl = new CutoutInsetsImpl(this, (CutoutInsetsImpl) impl);
            } else if (impl instanceof StableInsetsImpl) {
                this.impl = new StableInsetsImpl(this, (StableInsetsImpl) impl);
            } else if (impl instanceof WrappedInsetsImpl) {
                this.impl = new WrappedInsetsImpl(this, (WrappedInsetsImpl) impl);
            } else {
                this.impl = new InsetsImpl(this);
            }
            impl.copyStateTo(this);
            return;
        }
        // A null source gets a bare InsetsImpl and copies nothing.
        this.impl = new InsetsImpl(this);
    }
}
