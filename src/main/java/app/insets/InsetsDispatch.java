/*
 * Static pass-throughs to the View inset methods: each forwards its arguments unchanged and
 * returns whatever the view returns.
 */
package app.insets;

import android.view.View;
import android.view.WindowInsets;

public abstract class InsetsDispatch
{
    public static void requestApplyInsets(final View view)
    {
        view.requestApplyInsets();
    }

    public static WindowInsets onApplyInsets(final View view, final WindowInsets windowInsets)
    {
        return view.onApplyWindowInsets(windowInsets);
    }

    public static WindowInsets dispatchApplyInsets(final View view, final WindowInsets windowInsets)
    {
        return view.dispatchApplyWindowInsets(windowInsets);
    }
}
