/*
 * Builds an InsetsHolder from a view's root window insets and makes that holder its own root, also
 * recording the root view; it returns null while the view has no root insets.
 */
package app.insets;

import android.view.View;
import android.view.WindowInsets;

public abstract class RootInsets
{
    public static InsetsHolder getRootInsets(final View view)
    {
        final WindowInsets windowInsets = view.getRootWindowInsets();
        if (windowInsets == null) return null;

        final InsetsHolder rootInsets = InsetsHolder.forView(null, windowInsets);

        final InsetsImpl insetsHolderImpl = rootInsets.impl;
        insetsHolderImpl.setRootInsets(rootInsets);
        insetsHolderImpl.setRootView(view.getRootView());

        return rootInsets;
    }
}
