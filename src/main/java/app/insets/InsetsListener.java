/*
 * Adapts an InsetsCallback to the platform listener: each incoming WindowInsets is wrapped by
 * InsetsHolder.forView and given to the callback, and the holder it returns is unwrapped back for
 * the view.
 */
package app.insets;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsListener implements View.OnApplyWindowInsetsListener
{
    public final InsetsCallback listener;

    public InsetsListener(final View view, final InsetsCallback listener)
    {
        this.listener = listener;
    }

    @Override
    public WindowInsets onApplyWindowInsets(final View view, final WindowInsets windowInsets)
    {
        return this.listener.dispatchInsets(view, InsetsHolder.forView(view, windowInsets))
            .toWindowInsets();
    }
}
